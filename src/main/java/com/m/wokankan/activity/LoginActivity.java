/*
 * Runs a phone-number login screen that swaps between four panels (login, registration,
 * forgot-password and set-password) inside one activity through showview, with showll remembering
 * the current panel and zorp recording whether the set-password panel was reached from the
 * forgot-password flow (1) or the registration flow (2). Registration and recovery follow the same
 * path: request an SMS code with httpsend, verify it with jiaoyanyanzhengma, then submit a new
 * password through btn_ok, which dispatches on zorp to httpzhuce or httpwangjimima. Login posts
 * the phone, a password value, device details and the last stored coordinates, and on success
 * writes the returned user fields to SPStaticUtils before opening MainActivity. An AMap location
 * client started in init stores coordinates and triggers an automatic login once a fix arrives
 * while a password value is already stored.
 */
package com.m.wokankan.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jaeger.library.StatusBarUtil;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;
import com.m.wokankan.bean.UserBean;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;
import com.m.wokankan.permission.UsesPermission;
import com.m.wokankan.utils.CountDownUtil;
import com.m.wokankan.utils.Util;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * The activity is its own click listener, so one onClick switch on view ids handles every button
 * and link that inintview registers.
 */
public class LoginActivity extends BasicActivity implements View.OnClickListener {


    /**
     * 返回按钮
     */
    TextView tbfanhui;


    /**
     * 登陆界面
     */
    LinearLayout lldenglu;
    /**
     * 注册
     */
    LinearLayout lllzhuce;
    /**
     * 找回密码
     */
    LinearLayout lllpass;
    /**
     * 设置密码
     */
    LinearLayout lll;

    /**
     * 换布局
     */
    LinearLayout showll;

    /**
     * 同意用户协议
     */
    TextView tvyonghuxieyi;

    /**
     * 忘记密码
     */
    TextView tvforgetPwd;

    /**
     * 注册
     */
    LinearLayout llzhuce;

    /**
     * 用户名
     */
    TextInputEditText name;

    /**
     * 密码
     */
    TextInputEditText mima;

    /**
     * 登入
     */
    Button btn_login;


    /**
     * 注册电话号码
     */
    EditText et_phone;

    /**
     * 注册验证码
     */
    EditText et_yanzhengma;

    /**
     * 是否同意用户协议
     */
    CheckBox cb;


    /**
     * 验证码
     */
    Button btn_yanzhengma;

    /**
     * 确定
     */
    Button btn_down;

    /**
     * 找回密码电话号码
     */
    EditText et_passphone;

    /**
     * 找回密码验证码
     */
    EditText et_passyanzhengma;


    /**
     * 密码
     */
    EditText et_pass;

    /**
     * 密码2
     */
    EditText et_pass2;


    /**
     * 确定修改
     */
    Button btn_ok;

    /**
     * 获取验证码
     */
    Button btn_passyanzhengma;

    /**
     * 确定
     */
    Button btn_passdown;

    /**
     * 错误显示提示
     */
    TextView tv_toast;

    /**
     * Every id looked up in inintview has to exist in this layout, since each result is cast
     * straight to its widget type and most receive listeners at once.
     */
    @Override
    protected int getlayout(Bundle savedInstanceState) {
        return R.layout.activity_login;
    }


    /**
     * 注册/忘记密码
     */
    int zorp = 0;


    @Override
    protected void init() {
        StatusBarUtil.setTransparent(LoginActivity.this);
        // Location is requested first; the listener calls http() only once a fix with error code 0
        // arrives, and http() reads name and mima, which inintview binds and the next two lines
        // prefill.
        initLocationOption();
        inintview();
        // Both fields are prefilled from what the last successful login stored, so the password
        // field holds the transformed value rather than what the user typed; http() recognises
        // this by comparing the field with the stored value.
        name.setText(SPStaticUtils.getString("phone", ""));
        mima.setText(SPStaticUtils.getString("logpwd", ""));
        // The permissions are requested through UsesPermission; its onComplete override only
        // delegates to the superclass, so the result changes nothing in this activity.
        String[] str = new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE};
        new UsesPermission(this, str) {
            @Override
            protected void onComplete(@NonNull ArrayList<String> successes, @NonNull ArrayList<String> failure, @NonNull ArrayList<String> complete, @NonNull ArrayList<String> incomplete, @NonNull ArrayList<String> allnever) {
                super.onComplete(successes, failure, complete, incomplete, allnever);
            }
        };
    }

    /**
     * Each control handled in onClick gets this activity as its listener here; the four panels
     * themselves get none and are only shown or hidden by showview.
     */
    private void inintview() {
        tv_toast = (TextView) f(R.id.tv_toast);
        tbfanhui = (TextView) f(R.id.tbfanhui);
        tbfanhui.setOnClickListener(this);
        tvforgetPwd = (TextView) f(R.id.tvforgetPwd);
        tvforgetPwd.setOnClickListener(this);
        tvyonghuxieyi = (TextView) f(R.id.tvyonghuxieyi);
        tvyonghuxieyi.setOnClickListener(this);

        lldenglu = (LinearLayout) f(R.id.lldenglu);
        lllzhuce = (LinearLayout) f(R.id.lllzhuce);
        lllpass = (LinearLayout) f(R.id.lllpass);
        lll = (LinearLayout) f(R.id.lll);
        llzhuce = (LinearLayout) f(R.id.llzhuce);
        llzhuce.setOnClickListener(this);
        name = (TextInputEditText) f(R.id.name);
        mima = (TextInputEditText) f(R.id.mima);
        et_phone = (EditText) f(R.id.et_phone);
        et_yanzhengma = (EditText) f(R.id.et_yanzhengma);
        et_passphone = (EditText) f(R.id.et_passphone);
        et_passyanzhengma = (EditText) f(R.id.et_passyanzhengma);
        et_pass = (EditText) f(R.id.et_pass);
        et_pass2 = (EditText) f(R.id.et_pass2);
        cb = (CheckBox) f(R.id.cb);
        btn_login = (Button) f(R.id.btn_login);
        btn_login.setOnClickListener(this);
        btn_yanzhengma = (Button) f(R.id.btn_yanzhengma);
        btn_yanzhengma.setOnClickListener(this);
        btn_down = (Button) f(R.id.btn_down);
        btn_down.setOnClickListener(this);
        btn_passyanzhengma = (Button) f(R.id.btn_passyanzhengma);
        btn_passyanzhengma.setOnClickListener(this);
        btn_passdown = (Button) f(R.id.btn_passdown);
        btn_passdown.setOnClickListener(this);
        btn_ok = (Button) f(R.id.btn_ok);
        btn_ok.setOnClickListener(this);

        // Registration status is checked as soon as the registration phone field holds a complete
        // number; a request fires on every text change that leaves exactly 11 characters passing
        // isMobileExact, so retyping one digit of a full number sends another request.
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any length other than 11 only hides the error text; the enabled state of
                // btn_yanzhengma and btn_down stays as the last IsRegister response left it.
                if (s.length() == 11) {
                    if (RegexUtils.isMobileExact(s)) {
                        Http.get("https://api.service.example/woscanscan2.0/Login/IsRegister")
                                .addparam("phone", s)
                                .build(new AutoTokenCallBack() {
                                    @Override
                                    public void onRespons(Call call, String s) {
                                        // A successful IsRegister response hides the error text
                                        // and enables both the code and confirm buttons with the
                                        // normal background.
                                        tv_toast.setVisibility(View.GONE);
                                        btn_yanzhengma.setEnabled(true);
                                        btn_down.setEnabled(true);
                                        btn_yanzhengma.setBackgroundResource(R.drawable.button_style);

                                    }

                                    @Override
                                    public void onFailur(Call call, String msg, int code) {
                                        // A failure response shows tv_toast and disables both
                                        // buttons, greying the code button, so registration cannot
                                        // go on for this number until a later check succeeds.
                                        tv_toast.setVisibility(View.VISIBLE);
                                        btn_yanzhengma.setEnabled(false);
                                        btn_down.setEnabled(false);
                                        btn_yanzhengma.setBackgroundResource(R.drawable.rounded_corners_gary);
                                    }

                                    @Override
                                    public void onRefreshToken(String newToken) {

                                    }
                                });
                    } else {
                        // An 11-character entry that fails the mobile pattern only shows a toast
                        // and sends no request.
                        ToastUtils.showShort("请输入正确的手机号");
                    }
                } else {
                    tv_toast.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 显示自己需要显示的页面
     */
    void showview(LinearLayout ll) {
        // The shown panel is recorded so onClick and onKeyDown can decide where back leads; all
        // four panels are hidden before the requested one is shown, so only one stays visible.
        showll = ll;
        lldenglu.setVisibility(View.GONE);
        lllzhuce.setVisibility(View.GONE);
        lllpass.setVisibility(View.GONE);
        lll.setVisibility(View.GONE);
        ll.setVisibility(View.VISIBLE);
        // Panels are compared by id; on the login panel the register entry is shown and the back
        // button hidden, on any other panel the reverse.
        if (ll.getId() == lldenglu.getId()) {
            llzhuce.setVisibility(View.VISIBLE);//登录
            tbfanhui.setVisibility(View.GONE);
        } else {
            llzhuce.setVisibility(View.GONE);
            tbfanhui.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tbfanhui://返回事件

                // showll stays null until showview is first called, so a back tap before that is
                // treated like leaving a sub-panel and resets to login.
                if (showll != null) {
                    // Leaving the set-password panel clears only the two password fields and keeps
                    // phone and code, because httpzhuce and httpwangjimima read those fields
                    // again; zorp picks the panel to return to, and any other value changes no
                    // panel.
                    if (showll.getId() == lll.getId()) {
                        et_pass.getText().clear();
                        et_pass2.getText().clear();
                        if (zorp == 1) {
                            showview(lllpass);
                        } else if (zorp == 2) {
                            showview(lllzhuce);
                        }
                    } else {
                        // Leaving registration or recovery clears the phone and code fields of
                        // both flows before returning to login.
                        et_phone.getText().clear();
                        et_yanzhengma.getText().clear();
                        et_passphone.getText().clear();
                        et_passyanzhengma.getText().clear();
                        showview(lldenglu);
                    }
                } else {
                    et_phone.getText().clear();
                    et_yanzhengma.getText().clear();
                    et_passphone.getText().clear();
                    et_passyanzhengma.getText().clear();
                    showview(lldenglu);
                }

                break;
            case R.id.btn_ok://确定

                String pass = et_pass.getText().toString();
                String pass2 = et_pass2.getText().toString();
                // Both fields must be non-empty; the two length checks on pass then bound it to 8
                // through 15 characters, since more than 15 and 7 or fewer are both rejected.
                if (!TextUtils.isEmpty(pass) && !TextUtils.isEmpty(pass2)) {
                    //密码强度
                    if (pass.length() > 15) {
                        ToastUtils.showLong("密码不能大于15个字符");
                        return;
                    }

                    if (pass.length() <= 7) {
                        ToastUtils.showLong("密码必须大于等于8位由数字与字母组成");
                        return;
                    }

                    // pass2 only has to equal pass, so every rule checked on pass also holds for
                    // it.
                    if (pass.equals(pass2)) {
                        // The lookaheads reject all-digit and all-letter strings and the class
                        // allows only ASCII letters and digits: abcd1234 passes, 12345678 and
                        // abcdefgh fail, and abc_1234 fails on the underscore. The {8,30} bound
                        // never decides here, as the earlier checks already cap the length at 15.
                        if (pass.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,30}$")) {
                            // zorp picks the request; with zorp 0 a valid password sends nothing.
                            if (zorp == 1) {//找回密码
                                httpwangjimima();
                            } else if (zorp == 2) {

                                httpzhuce();//注册
                            }
                        } else {
                            ToastUtils.showLong("密码必须大于等于8位由数字与字母组成");
                        }
                    } else {
                        ToastUtils.showLong("两次输入密码不一致");
                    }
                } else {
                    ToastUtils.showLong("密码不能为空");
                }


                break;
            case R.id.btn_login://登录
                // The account must pass the exact-mobile check, but the password only has to be
                // non-empty, because it may be the stored value restored in init.
                if (!RegexUtils.isMobileExact(name.getText().toString())) {
                    ToastUtils.showShort("请输入正确的账号");
                    return;
                }

                if (TextUtils.isEmpty(mima.getText().toString())) {
                    ToastUtils.showShort("请输入正确的密码");
                    return;
                }
                http();
                break;
            case R.id.btn_down://确定
                String phone = et_phone.getText().toString();
                String yanzhengma = et_yanzhengma.getText().toString();
                if (!RegexUtils.isMobileExact(phone)) {
                    ToastUtils.showShort("请保持手机号正确");
                    return;
                }
                // The code must be exactly six characters; the registration flow also requires the
                // agreement checkbox, which the recovery flow below does not check.
                if (TextUtils.isEmpty(yanzhengma) || yanzhengma.length() != 6) {
                    ToastUtils.showShort("请输入正确的验证码");
                    return;
                }
                if (!cb.isChecked()) {
                    ToastUtils.showShort("请阅读并同意用户协议");
                    return;
                }
                // Verification only switches to the set-password panel on success; the
                // registration itself is sent later from btn_ok.
                jiaoyanyanzhengma(phone, yanzhengma);
                break;
            case R.id.btn_yanzhengma://获取验证码

                if (RegexUtils.isMobileExact(et_phone.getText().toString())) {

                    // useType 1 is sent from the registration panel and 0 from the recovery panel;
                    // the tapped button is passed so the countdown runs on it.
                    httpsend(1, et_phone.getText().toString(), btn_yanzhengma);

                } else {
                    ToastUtils.showShort("请输入正确的手机号");
                }
                break;


            case R.id.btn_passdown://确定

                String passphone = et_passphone.getText().toString();
                String passyanzhengma = et_passyanzhengma.getText().toString();
                if (!RegexUtils.isMobileExact(passphone)) {
                    ToastUtils.showShort("请保持手机号正确");
                    return;
                }
                if (TextUtils.isEmpty(passyanzhengma) || passyanzhengma.length() != 6) {
                    ToastUtils.showShort("请输入正确的验证码");
                    return;
                }
                jiaoyanyanzhengma(passphone, passyanzhengma);
                break;
            case R.id.btn_passyanzhengma://获取验证码

                if (RegexUtils.isMobileExact(et_passphone.getText().toString())) {

                    httpsend(0, et_passphone.getText().toString(), btn_passyanzhengma);

                } else {
                    ToastUtils.showShort("请输入正确的手机号");
                }

                break;

            case R.id.llzhuce://注册
                // zorp is set together with the panel switch because btn_ok and the back handling
                // read it once the set-password panel is reached.
                zorp = 2;
                showview(lllzhuce);
                break;


            case R.id.tvforgetPwd://忘记密码
                zorp = 1;
                showview(lllpass);
                break;
            case R.id.tvyonghuxieyi://用户协议
                startActivity(new Intent(this, CheckAgreeTextActivity.class));
                break;

        }
    }


    /**
     * 校验验证码
     *
     * @param yanzhengma
     */
    void jiaoyanyanzhengma(String phone, String yanzhengma) {
        // Both flows use this request; on success the set-password panel is shown, and a failure
        // leaves the panel unchanged with no message from this code.
        Http.get("https://api.service.example/woscanscan2.0/Login/JudgeMessageCode")
                .addparam("phone", phone)
                .addparam("messageCode", yanzhengma)
                .build(new AutoTokenCallBack() {

                    @Override
                    public void onRespons(Call call, String s) {
                        showview(lll);
                    }

                    @Override
                    public void onFailur(Call call, String msg, int code) {

                    }

                    @Override
                    public void onRefreshToken(String newToken) {

                    }
                });
    }


    /**
     * 正常登陆
     */
    void http() {
        // 只保存两次MD5后的密码，输入框仍是保存的值时原样发送
        String logpwd = mima.getText().toString().equals(SPStaticUtils.getString("logpwd")) ? SPStaticUtils.getString("logpwd") : Util.MD532XIAOXEI(Util.MD532XIAOXEI(mima.getText().toString()));
        // logpwd is captured by the callbacks, so the same value is stored on success and handed
        // to RegisterActivity on failure; the coordinates are the strings the location listener
        // last stored, and device identifiers and the app version go with every login.
        Http.post("https://api.service.example/woscanscan2.0/Login/PhoneLogpwd")
                .addparam("phone", name.getText().toString())
                .addparam("logpwd", logpwd)
                .addparam("manufacturer", DeviceUtils.getManufacturer())
                .addparam("phoneModel", DeviceUtils.getModel())
                .addparam("appId", DeviceUtils.getUniqueDeviceId())
                .addparam("longitude", SPStaticUtils.getString("longitude"))
                .addparam("latitude", SPStaticUtils.getString("latitude"))
                .addparam("versionCode", AppUtils.getAppVersionCode())
                .addparam("versionName", AppUtils.getAppVersionName())
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String s) {
                        // Each user field is stored under its own key, followed by the logpwd
                        // value actually sent; that stored value is what init restores into mima
                        // and what the equality check above recognises, so the location listener
                        // can log in again without the raw password.
                        UserBean ub = GsonUtils.fromJson(s, UserBean.class);
                        SPStaticUtils.put("token", ub.getToken());
                        SPStaticUtils.put("address", ub.getAddress());
                        SPStaticUtils.put("alarmPhone", ub.getAlarmPhone());//平台工作电话
                        SPStaticUtils.put("baseName", ub.getBaseName());
                        SPStaticUtils.put("id", ub.getId());
                        SPStaticUtils.put("imageUrl", ub.getImageUrl());
                        SPStaticUtils.put("phone", ub.getPhone());
                        SPStaticUtils.put("uname", ub.getUname());
                        SPStaticUtils.put("serverPhone", ub.getServerPhone()); //值班电话
                        SPStaticUtils.put("logpwd", logpwd);
                        // finish() removes the login screen, so back from MainActivity does not
                        // return here.
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailur(Call call, String msg, int code) {
                        // Code 30102001 opens RegisterActivity with the phone and the same logpwd
                        // value already sent while this screen stays open; code 20000002 asks the
                        // user to turn on location; other failure codes get no handling here.
                        if (30102001 == code) {
                            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                            intent.putExtra("phone", name.getText().toString());
                            intent.putExtra("logpwd", logpwd);
                            startActivity(intent);
                        } else if (20000002 == code) {
                            ToastUtils.showLong("请打开手机定位");
                        }
                    }

                    @Override
                    public void onRefreshToken(String newToken) {

                    }


                });
    }

    void httpsend(int useType, String phone, Button b) {
        Http.post("https://api.service.example/woscanscan2.0/Login/SendMsg")
                .addparam("phone", phone)
                .addparam("useType", useType)
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String s) {
                        // The countdown starts only after the server accepts the send, lasting
                        // 60000 ms, that is 60 seconds, on the button that was tapped; a failed
                        // send leaves the button as it was.
                        new CountDownUtil(b)
                                .setCountDownMillis(60000L)
                                .start();
                    }

                    @Override
                    public void onFailur(Call call, String msg, int code) {

                    }

                    @Override
                    public void onRefreshToken(String newToken) {

                    }
                });
    }


    /**
     * 忘记密码
     */
    void httpwangjimima() {
        // The recovery panel's phone and code fields are read again, which works because they stay
        // filled on the set-password panel; both password fields are sent, each passed through
        // Util.MD532XIAOXEI twice like the login password.
        Http.post("https://api.service.example/woscanscan2.0/Login/ForgetPwdLogin")
                .addparam("phone", et_passphone.getText().toString())
                .addparam("newPwd", Util.MD532XIAOXEI(Util.MD532XIAOXEI(et_pass.getText().toString())))
                .addparam("confirmPwd", Util.MD532XIAOXEI(Util.MD532XIAOXEI(et_pass2.getText().toString())))
                .addparam("messageCode", et_passyanzhengma.getText())
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String s) {
                        ToastUtils.showShort("请使用新密码登录");
                        // The stored password value is removed so the location listener's
                        // automatic login no longer fires with the old value.
                        SPStaticUtils.remove("logpwd");
                        showview(lldenglu);
                    }

                    @Override
                    public void onFailur(Call call, String msg, int code) {

                    }

                    @Override
                    public void onRefreshToken(String newToken) {

                    }
                });
    }


    /**
     * 注册
     */
    void httpzhuce() {
        // The registration panel's phone and code are read again and both password fields go
        // through Util.MD532XIAOXEI twice; on success nothing is stored, so the user signs in
        // afterwards from the login panel.
        Http.post("https://api.service.example/woscanscan2.0/Login/RegisterAccount")
                .addparam("phone", et_phone.getText().toString())
                .addparam("logpwd", Util.MD532XIAOXEI(Util.MD532XIAOXEI(et_pass.getText().toString())))
                .addparam("confirmPwd", Util.MD532XIAOXEI(Util.MD532XIAOXEI(et_pass2.getText().toString())))
                .addparam("manufacturer", DeviceUtils.getManufacturer())
                .addparam("phoneModel", DeviceUtils.getModel())
                .addparam("appId", DeviceUtils.getUniqueDeviceId())
                .addparam("messageCode", et_yanzhengma.getText())
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String s) {
                        ToastUtils.showShort("注册完成请登录");
                        showview(lldenglu);
                    }

                    @Override
                    public void onFailur(Call call, String msg, int code) {

                    }

                    @Override
                    public void onRefreshToken(String newToken) {

                    }
                });
    }


    /**
     * 初始化定位
     */
    private void initLocationOption() {
        //定位初始化
        mLocationClient = new AMapLocationClient(this);

        //获取一次定位结果
        AMapLocationListener mLocationListener = new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null location or a nonzero error code is ignored and location keeps running;
                // only a successful fix stores the coordinates as strings, and the client is
                // stopped after that first successful fix.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    double lat = aMapLocation.getLatitude();
                    double lng = aMapLocation.getLongitude();
                    String latitude = String.valueOf(lat);
                    String longitude = String.valueOf(lng);
                    // These strings are what http() sends as longitude and latitude.
                    SPStaticUtils.put("latitude", "" + latitude);
                    SPStaticUtils.put("longitude", "" + longitude);

                    // 已保存密码时自动登录
                    if (!"".equals(SPStaticUtils.getString("logpwd", ""))) {
                        // In this screen the value is written only after a successful login and
                        // removed after a password reset, so a non-empty value repeats the login
                        // automatically with the prefilled phone and stored value.
                        http();
                    }
                    mLocationClient.stopLocation();
                }

            }
        };

        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        mLocationClient.startLocation();
    }


    /**
     * Field initializers run at construction, before init, so this null default does not overwrite
     * the client created in initLocationOption even though it is declared after it.
     */
    AMapLocationClient mLocationClient = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁定位客户端，同时销毁定位参数监听，以及定位结果监听。
        mLocationClient.onDestroy();
    }

    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 means no hint has
     * been shown yet.
     */
    long mExitTime = 0;//返回建监听时间
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a sub-panel back acts like the back button in onClick and returns true to consume the
        // key; only the login panel, or no recorded panel, reaches the exit logic.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (showll != null) {
                if (lldenglu.getId() != showll.getId()) {
                    if (showll.getId() == lll.getId()) {
                        et_pass.getText().clear();
                        et_pass2.getText().clear();
                        if (zorp == 1) {
                            showview(lllpass);
                        } else if (zorp == 2) {
                            showview(lllzhuce);
                        }
                    } else {
                        et_phone.getText().clear();
                        et_yanzhengma.getText().clear();
                        et_passphone.getText().clear();
                        et_passyanzhengma.getText().clear();
                        showview(lldenglu);
                    }
                    return true;
                }
            }

            // Two presses within 2000 ms exit: a press at 10000 ms shows the hint and records
            // 10000, a press at 11500 ms (difference 1500) finishes every activity, while one at
            // 12500 ms (difference 2500) shows the hint again.
            if ((System.currentTimeMillis() - mExitTime) > 2000)
            //System.currentTimeMillis()无论何时调用，肯定大于2000
            {
                ToastUtils.showShort("再按一次返回键退出程序");
                mExitTime = System.currentTimeMillis();
                return true;
            } else {
                // All activities are finished before the default handling runs, so the key event
                // still reaches the superclass.
                ActivityUtils.finishAllActivities(true);
                return super.onKeyDown(keyCode, event);
            }


        } else return super.onKeyDown(keyCode, event);
    }

}
