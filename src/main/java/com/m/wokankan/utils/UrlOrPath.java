/*
 * Holds the app's server endpoint URLs as string constants. Each one is the shared base address
 * plus a controller segment (Login, My, Device, Farming, Message) and an action name. One helper
 * returns a local storage directory and creates it if needed. The trailing GET or POST in many
 * names is only part of the name; nothing here sets the HTTP method.
 */
package com.m.wokankan.utils;

import android.os.Environment;

import java.io.File;

public class UrlOrPath {
    /**
     * Every endpoint below joins this base with a literal, so each one is a compile-time constant
     * that javac copies into the classes that read it. After changing the base, those classes must
     * be recompiled too, not only this one.
     */
    private static final String BASIC_URL = "https://api.backend-host.example/woscanscan2.0";

//----------------------------------------------------------------------------------------------------------------------------固定文件存储路径
    private static final String FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kanpengbao/";

//----------------------------------------------------------------------------------------------------------------------------Login
    public final static String LOGIN_PHONEMESSAGECODE = BASIC_URL + "/Login/PhoneMessageCode";

    /**
     * Separate from LOGIN_PHONEMESSAGECODE above: this path ends in SendMsg, not PhoneMessageCode.
     */
    public final static String LOGIN_SENDMSG = BASIC_URL + "/Login/SendMsg";  //获取验证码

    public final static String Login_JudgeMessageCode = BASIC_URL + "/Login/JudgeMessageCode";  //判断验证码

    public final static String LOGIN_PHONELOGPWD = BASIC_URL + "/Login/PhoneLogpwd"; // 手机登陆

    public final static String LOGIN_REGISTERACCOUNT = BASIC_URL + "/Login/RegisterAccount"; //注册

    public final static String LOGIN_ISREGISER = BASIC_URL + "/Login/IsRegister";       //检测注册

    public final static String LOGIN_FORGETPWDLOGIN = BASIC_URL + "/Login/ForgetPwdLogin";   //重置密码

    /**
     * Lives under the Login controller like the sign-in endpoints, so a change to the /Login
     * segment affects it as well.
     */
    public final static String LOGIN_REFRESHTOKEN = BASIC_URL + "/Login/RefreshToken";

    public final static String Login_GetUserAgreement_GET = BASIC_URL + "/Login/GetUserAgreement";  //获取用户协议


//-----------------------------------------------------------------------------------------------------------------------------My
    public static final String My_Logout_POST = BASIC_URL + "/My/Logout"; //登出

    public static final String My_DeviceFault_GET = BASIC_URL + "/My/DeviceFault";//报修

    public static final String My_AddOrBackoutDeviceAuthority_POST = BASIC_URL + "/My/AddOrBackoutDeviceAuthority";  //添加删除权限

    /**
     * Separate from My_ModifyBaseInfo_POST below; the two paths are ModifyInfo and ModifyBaseInfo.
     */
    public static final String My_ModifyInfo_POST = BASIC_URL + "/My/ModifyInfo";

    public static final String My_ModifyBaseInfo_POST = BASIC_URL + "/My/ModifyBaseInfo";//修改基本信息

    public static final String My_ModifyBindingPhone_POST = BASIC_URL + "/My/ModifyBindingPhone";//修改绑定号码

    public static final String My_ModifyPwd_POST = BASIC_URL + "/My/ModifyPwd";  //修改密码

    /**
     * BackoutRelevance and the ConfirmCancelRelevance endpoint that follows are two different
     * actions on the server, not aliases of each other.
     */
    public final static String My_BackoutRelevance_POST = BASIC_URL + "/My/BackoutRelevance";   //撤销关联

    public final static String My_ConfirmCancelRelevance_POST = BASIC_URL + "/My/ConfirmCancelRelevance"; //确认取消关联

    public final static String My_GetQRCode_GET = BASIC_URL + "/My/GetQRCode";   //获取二维码

    public final static String My_GetPayFeeRecord_GET = BASIC_URL + "/My/GetPayFeeRecord";  //查找充值记录

    public final static String My_GetPayFeeResult_GET = BASIC_URL + "/My/GetPayFeeResult";  //查找支付结果

    public final static String My_WeChatPayFee_POST = BASIC_URL + "/My/WeChatPayFee";    //微信充值

    public final static String My_AliPayFee_POST = BASIC_URL + "/My/AliPayFee";        //支付宝充值

    public final static String My_SelectDeviceCommunicationFeeDue_GET = BASIC_URL + "/My/SelectDeviceCommunicationFeeDue";  //设备欠费查询

    /**
     * Share queries sit under /My, while sharing and revoking a share (Device_ShareDevice_POST,
     * Device_BackoutShare_POST) sit under /Device. The controller segment must match the one the
     * server uses.
     */
    public final static String My_SelectShareDevice_GET = BASIC_URL + "/My/SelectShareDevice";    //设备分享查询

    public final static String My_Relevance_POST = BASIC_URL + "/My/Relevance";     //设备关联

    public final static String My_SelectRelevance_GET = BASIC_URL + "/My/SelectRelevance";   //获取关联设备

    public final static String My_GetDeviceRelevancePage_GET = BASIC_URL + "/My/GetDeviceRelevancePage";  //获取设备关联页面

    public final static String My_GetDeviceUnitPrice_GET = BASIC_URL + "/My/GetDeviceUnitPrice";  //获取设备单价

    public final static String My_GetProvinceCityAreaName_GET = BASIC_URL + "/My/GetProvinceCityAreaName";   //获取省市区名称

    public final static String My_AppUpgrade_GET = BASIC_URL + "/My/AppUpgrade";     //APP升级接口


//-----------------------------------------------------------------------------------------------------------------------------Device

    public final static String Device_EffectiveAccumulatedTemperature_GET = BASIC_URL + "/Device/EffectiveAccumulatedTemperature";// 获取累计有效温度

    public final static String Device_InterpretData_GET = BASIC_URL + "/Device/InterpretData";  //获取详细信息

    /**
     * The Get and Set camera policy endpoints share the Device controller and differ only in the
     * action prefix.
     */
    public final static String Device_GetCameraPolicy_GET = BASIC_URL + "/Device/GetCameraPolicy"; //获取摄像头策略

    public final static String Device_SetCameraPolicy_POST = BASIC_URL + "/Device/SetCameraPolicy";//设置摄像头策略

    public final static String Device_GetCameraPicture_GET = BASIC_URL + "/Device/GetCameraPicture";//获取摄像头照片

    /**
     * The constant name says AddDevice, but the path is AddAndModifyDevice, and the path string is
     * what the server receives.
     */
    public final static String Device_AddDevice_POST = BASIC_URL + "/Device/AddAndModifyDevice"; //添加修改设备

    public final static String Device_BackoutBinding_POST = BASIC_URL + "/Device/BackoutBinding";//解除绑定

    public final static String Device_ScanCodeBindingAccount_POST = BASIC_URL + "/Device/ScanCodeBindingAccount";//二维码绑定

    public final static String Device_DecodeData_GET = BASIC_URL + "/Device/DecodeData";//发送解析指令

    /**
     * The four DEVICE_*DETAILS constants differ only in the action: AllDetails, AlarmDetails,
     * NormalDetails and ExceptionDetails.
     */
    public final static String DEVICE_ALLDETAILS = BASIC_URL + "/Device/AllDetails";  //全部数据

    public final static String DEVICE_ALARMDETAILS = BASIC_URL + "/Device/AlarmDetails";   //告警数据

    public final static String DEVICE_NORMALDETAILS = BASIC_URL + "/Device/NormalDetails"; //常规数据

    public final static String DEVICE_EXCEPTIONDETAILS = BASIC_URL + "/Device/ExceptionDetails";  //异常数据

    public final static String Device_ShareDevice_POST = BASIC_URL + "/Device/ShareDevice";  //设备共享

    public final static String Device_CommonShareAccount_GET = BASIC_URL + "/Device/CommonShareAccount";  //获取常用分享账户

    public final static String Device_BackoutShare_POST = BASIC_URL + "/Device/BackoutShare";  //撤销共享设备

    public final static String DEVICE_HISTORYDATA_GET = BASIC_URL + "/Device/HistoryData";   //获取历史数据

    public final static String Device_AddPlantName_POST = BASIC_URL + "/Device/AddPlantName";   //设置品种名称

    public final static String Device_GetMyDevice_GET = BASIC_URL + "/Device/GetMyDevice";     //获取我的设备

    public final static String Device_GetPlantKinds_GET = BASIC_URL + "/Device/GetPlantKinds";    //获取品种

    /**
     * Pairs with Device_SetCameraParam_POST below. Its name lacks the underscore its neighbours
     * use, so search for it exactly as written.
     */
    public final static String DeviceGetCameraParam_GET = BASIC_URL + "/Device/GetCameraParam";     //获取摄像头参数

    public final static String Device_TakePicture_POST = BASIC_URL + "/Device/TakePicture";    //远程拍照

    public final static String Device_SetCameraParam_POST = BASIC_URL + "/Device/SetCameraParam";

    /**
     * Its path is LowTemperatureData, which is separate from the LowTemperature path of
     * DEVICE_LOWTEMPERATURE_GET further down; keep the two apart when editing.
     */
    public final static String Device_LowTemperatureData_GET = BASIC_URL + "/Device/LowTemperatureData"; //获取低点温度

    public final static String Device_GetCropSpecies_GET = BASIC_URL + "/Device/GetCropSpecies";

    public final static String Device_GetDeviceSharePage_GET = BASIC_URL + "/Device/GetDeviceSharePage"; //获取设备分享页面


    public final static String DEVICE_LOWTEMPERATURE_GET = BASIC_URL + "/Device/LowTemperature";   //获取低温点数据

    /**
     * Its path is AccumulatedTemperature, which is separate from the
     * EffectiveAccumulatedTemperature path at the top of the Device group.
     */
    public final static String DEVICE_ACCUMULATEDTEMPERATURE_GET = BASIC_URL + "/Device/AccumulatedTemperature";   //获取累积温度


//-----------------------------------------------------------------------------------------------------------------------------Farming
    //添加农事信息
    public final static String Farming_AddFarmingInformation_POST = BASIC_URL + "/Farming/AddFarmingInformation";
    //获取农事设备
    public static final String Farming_FarmingDevice_GET = BASIC_URL + "/Farming/FarmingDevice";

    //删除农事设备
    public static final String Farming_DeleteFarmingDevice_POST = BASIC_URL + "/Farming/DeleteFarmingDevice";

    //获取农事详情
    public static final String Farming_FarmingDetails_GET = BASIC_URL + "/Farming/FarmingDetails";

    //上传图片和视频
    public final static String Farming_UploadImageAndViedo_POST = BASIC_URL + "/Farming/UploadImageAndViedo";

//-----------------------------------------------------------------------------------------------------------------------------Message
    //我的消息获取
    public static final String Message_DeviceMessage_GET = BASIC_URL + "/Message/DeviceMessage";

    //消息已读
    public static final String Message_ReadInfo_POST = BASIC_URL + "/Message/ReadInfo";

//-----------------------------------------------------------------------------------------------------------------------------Method
    public static String GETFILEPATH() {
        // FILE_PATH is computed once, when this class is first loaded, from the external storage
        // root. It ends with a slash, so callers can append a file name directly.
        File file = new File(FILE_PATH);
        if (!file.exists()) {
            // mkdirs also creates any missing parent folders. Its result is not checked, so the
            // path is returned even when creation fails.
            file.mkdirs();
        }
        return FILE_PATH;
    }


}
