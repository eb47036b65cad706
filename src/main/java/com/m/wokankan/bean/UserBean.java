package com.m.wokankan.bean;

/**
 * The account as Login/PhoneLogpwd and Login/PhoneMessageCode return it. Every value is a String,
 * because each one is stored with SPStaticUtils.put and read back with getString.
 */
public class UserBean {

    private String token;
    private String address;
    private String alarmPhone;
    private String baseName;
    private String id;
    private String imageUrl;
    private String phone;
    private String uname;
    private String serverPhone;

    public String getToken() {
        return token;
    }

    public String getAddress() {
        return address;
    }

    public String getAlarmPhone() {
        return alarmPhone;
    }

    public String getBaseName() {
        return baseName;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPhone() {
        return phone;
    }

    public String getUname() {
        return uname;
    }

    public String getServerPhone() {
        return serverPhone;
    }

}
