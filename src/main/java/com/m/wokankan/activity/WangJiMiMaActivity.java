/*
 * Resets a forgotten password using the phone number, an SMS code and the new password typed
 * twice. The "完成" text in the title bar acts as the submit button. It validates the inputs in a
 * fixed order and, if all pass, httpwangjimima posts the double-hashed passwords with the code.
 * The code button calls httpsend, which starts a 60-second countdown on success. After a
 * successful reset the stored "logpwd" is removed, and httptuichu logs out and relaunches the app.
 */
package com.m.wokankan.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;
import com.m.wokankan.utils.CountDownUtil;
import com.m.wokankan.utils.Util;

import okhttp3.Call;

public class WangJiMiMaActivity extends BasicActivity {
    EditText etpassnew,etpassnew2;
    EditText phone;
    TextView yan;
    EditText yanzhengma  ;
    @Override
    protected void init() {
        settitle("重置密码");
        setbari1(R.mipmap.a_arrow_left);
        TextView login=setbart2("完成");
        login.setBackgroundColor(Color.parseColor("#D9EEFF"));
        login.setTextColor(getResources().getColor(R.color.blue));
        login.setPadding(15,5,15,5);
        // The listener is attached before the EditText fields are looked up below. This works
        // because onClick can only run after init has finished assigning them.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 *
                 * 判断手机号是否正确
                 * 判断新密码是否小于8或者大于15
                 * 判断两次输入新密码是否一样
                 * 判断密码必须大于等于8位由数字与字母组成
                 */
                String phone_zuihou=phone.getText().toString();
                String etpassnew_zuihou=etpassnew.getText().toString();
                String etpassnew2_zuihou=etpassnew2.getText().toString();
                // The check order decides which toast the user sees: code, phone, empty passwords,
                // too long, too short, mismatch, then the character rule. Only the first failing
                // check is reported.
                if(TextUtils.isEmpty(yanzhengma.getText())){
                    ToastUtils.showLong("请输入正确的验证码");
                }else if(!RegexUtils.isMobileSimple(phone_zuihou)) {
                    ToastUtils.showLong("请输入正确的手机号");
                }else if(TextUtils.isEmpty(etpassnew_zuihou)||TextUtils.isEmpty(etpassnew2_zuihou)){
                    ToastUtils.showLong("密码不能为空");
                }else if (etpassnew_zuihou.length() > 15) {
                    ToastUtils.showLong("密码不能大于15个字符");
                }else if (etpassnew_zuihou.length() <= 7) {
                    ToastUtils.showLong("密码必须大于等于8位由数字与字母组成");
                } else if (!etpassnew_zuihou.equals(etpassnew2_zuihou)) {
                    ToastUtils.showLong("再次确认密码与新密码不一致");
                }else if (!etpassnew_zuihou.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,30}$")) {
                    ToastUtils.showLong("密码必须大于等于8位由数字与字母组成");
                }  else{
                    httpwangjimima();//能运行到这一步证明新密码和确认密码一样
                }
            }
        });
        phone=(EditText) f(R.id.phone);
        etpassnew=(EditText) f(R.id.etpassnew);
        etpassnew2=(EditText) f(R.id.etpassnew2);
        yan=(TextView) f(R.id.tvyanzhengma);
        yanzhengma=(EditText) f(R.id.et_yanzhengma);
        yan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RegexUtils.isMobileSimple(phone.getText().toString())) {
                    // Sends useType 1 and passes the code label, so the countdown is shown on it.
                    httpsend(1,phone.getText().toString(),yan);
                }else{
                    ToastUtils.showLong("请输入正确的手机号");
                }
            }
        });
    }
    @Override
    protected int getlayout(Bundle savedInstanceState) {
        return R.layout.activity_wangjimima;
    }
    void httpsend(int useType, String phone, TextView tv){

        // Only a successful response starts the 60-second countdown on tv; the failure and
        // token-refresh callbacks leave it unchanged.
        Http.post("https://api.backend.example/app2.0/Login/SendMsg")
                .addparam("phone",phone)
                .addparam("useType",useType)
                .build(new AutoTokenCallBack() {


                    @Override
                    public void onRespons(Call call, String body) {

                        CountDownUtil c = new CountDownUtil(tv);
                        c.setCountDownMillis(60 * 1000L)
                                .start();

                    }

                    @Override
                    public void onFailur(Call call, String message, int ec) {

                    }

                    @Override
                    public void onRefreshToken(String refreshToken) {

                    }
                });
    }
    void httpwangjimima(){
        // The phone and code are read straight from the fields at send time. Both password fields
        // are hashed twice with Util.MD532XIAOXEI, and they are equal here because the submit
        // checks already compared them.
        Http.post("https://api.backend.example/app2.0/Login/ForgetPwdLogin")
                .addparam("phone",phone.getText().toString())
                .addparam("newPwd",Util.MD532XIAOXEI(Util.MD532XIAOXEI(etpassnew.getText().toString())))
                .addparam("confirmPwd", Util.MD532XIAOXEI(Util.MD532XIAOXEI(etpassnew2.getText().toString())))
                .addparam("messageCode",yanzhengma.getText())
                .build(new AutoTokenCallBack() {


                    @Override
                    public void onRespons(Call call, String body) {
                        ToastUtils.showShort("请使用新密码登录");
                        // Clears any saved "logpwd" before logging out; httptuichu clears it again
                        // in both of its outcomes.
                        SPStaticUtils.remove("logpwd");
                        httptuichu();
                    }

                    @Override
                    public void onFailur(Call call, String message, int ec) {

                    }

                    @Override
                    public void onRefreshToken(String refreshToken) {

                    }
                });
    }
       /*
    请求的接口标题：退出
    接口地址：/My/Logout
    状态：Post请求
    请求的参数：
   phone：用户手机号码
   longitude：经度
   latitude:纬度
   versionCode：版本号
   versionName：版本名称
   */
    void httptuichu(){

        // Success and failure both clear "logpwd" and relaunch the app, so the reset ends with a
        // restart either way. A token refresh repeats this call.
        Http.post("https://api.backend.example/app2.0/My/Logout")
                .addparam("phone", SPStaticUtils.getString("phone",""))
                .addparam("longitude",SPStaticUtils.getString("longitude"))
                .addparam("latitude",SPStaticUtils.getString("latitude"))
                .addparam("versionCode",AppUtils.getAppVersionCode())
                .addparam("versionName",AppUtils.getAppVersionName())
                .build(new AutoTokenCallBack() {


                    @Override
                    public void onFailur(Call call, String message, int ec) {
                        SPStaticUtils.remove("logpwd");
                        AppUtils.relaunchApp();
                    }

                    @Override
                    public void onRespons(Call call, String body) {
                        SPStaticUtils.remove("logpwd");
                        AppUtils.relaunchApp();
                    }

                    @Override
                    public void onRefreshToken(String refreshToken) {

                        httptuichu();

                    }
                });
    }
}
