/*
 * Lets the user either set the phone number that receives alarm notification calls or change the
 * account's bound phone number. The int extra "flag", read in init, chooses between the two. Both
 * paths first get an SMS code through httpsend, which starts a 60-second countdown on the code
 * button once that request succeeds. Setting the alarm number posts through httpgerenxinxi and
 * closes the screen. Changing the number posts through httpgenghuanhaoma, stores the new number
 * and calls httptuichu, which logs out and relaunches the app.
 */
package com.m.wokankan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class SheZhibaojingdianhuaActivity extends BasicActivity {

    Button butok;
    EditText et_phone,et_yanzhengma,et_logpwd;
    TextView tvyanzhengma;
    TextView tv;
    /**
     * Any value other than 1 selects the change-number mode, including the default 0 when the
     * extra is absent.
     */
    private int flag=0;//1为设置报警电话，其余都为换号码
    LinearLayout ll_logpwd;
    @Override
    protected void init() {
        setbari1(R.mipmap.a_arrow_left);
        flag=getIntent().getIntExtra("flag",0);
        tv=(TextView) f(R.id.tv);
        et_logpwd=(EditText) f(R.id.et_logpwd);
        ll_logpwd=(LinearLayout) f(R.id.ll_logpwd);
         if(flag==1){
             settitle("设置报警告知电话");
             tv.setText("设置报警告知电话，当有设备发生报警没有及时处理时，此手机号会接收报警告知电话。");
             // The login password row is needed only to change the number, so it is hidden in
             // alarm-phone mode; the submit handler reads et_logpwd only when flag is not 1.
             ll_logpwd.setVisibility(View.GONE);
         }else{
             settitle("更换电话号码");
             tv.setText("更换手机号后，将会使用新手机号进行登录");
             ll_logpwd.setVisibility(View.VISIBLE);
         }
        tvyanzhengma=(TextView) f(R.id.tvyanzhengma);
        et_phone=(EditText) f(R.id.et_phone);
        et_yanzhengma=(EditText) f(R.id.et_yanzhengma);
        butok=(Button) f(R.id.butok);
        butok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: phone format, then a non-empty code, then (in
                // change-number mode only) a non-empty password. The first failure shows its toast
                // and nothing is sent.
                if (RegexUtils.isMobileSimple(et_phone.getText().toString())) {
                    if (!TextUtils.isEmpty(et_yanzhengma.getText().toString())) {
                        if(flag==1){
                            // Empty uname and imageUrl are passed, so this profile request carries
                            // only the alarm phone and the code.
                            httpgerenxinxi("","",et_phone.getText().toString(),et_yanzhengma.getText().toString());
                        }else {
                            String cunchuqianlogpwd=et_logpwd.getText().toString();
                            if(TextUtils.isEmpty(cunchuqianlogpwd)){
                                ToastUtils.showLong("请输入登陆密码");
                            }else {
                                // The password is passed through Util.MD532XIAOXEI twice before it
                                // is sent; the raw text is never placed in the request.
                                httpgenghuanhaoma(et_phone.getText().toString(), et_yanzhengma.getText().toString(),Util.MD532XIAOXEI(Util.MD532XIAOXEI(cunchuqianlogpwd)));
                            }
                        }
                    } else {
                        ToastUtils.showLong("请输入正确的验证码");
                    }

                }else{
                    ToastUtils.showLong("请输入正确的手机号");
                }

            }
        });
        tvyanzhengma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone format is checked before asking for a code, so no request goes out for
                // a malformed number.
                if (RegexUtils.isMobileSimple(et_phone.getText().toString())) {
                    httpsend(1,et_phone.getText().toString(),tvyanzhengma);
                }else{
                    ToastUtils.showLong("请输入正确的手机号");
                }
            }
        });
    }




/*
* 发送验证码
* */
    void httpsend(int useType, String phone, TextView tv){

        // useType is always 1 from this screen. Only a successful response starts the countdown on
        // tv; the failure and token-refresh callbacks leave tv untouched.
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




    void httpgenghuanhaoma(String newPhone,String messageCode,String logpwd){
        // The current number comes from the "phone" preference and the new one from the field, so
        // the request carries both the old and the new value.
        Http.post("https://api.backend.example/app2.0/My/ModifyBindingPhone")
                .addparam("phone", SPStaticUtils.getString("phone",""))
                .addparam("newPhone",newPhone)
                .addparam("logpwd",logpwd)
                .addparam("messageCode",messageCode)
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String body) {
                        // The new number is stored before httptuichu runs, so the logout request
                        // that follows reads and sends the new number rather than the old one.
                        SPStaticUtils.put("phone",newPhone);
                        ToastUtils.showLong("修改完成，请重新登录");
                        httptuichu();
                    }

                    @Override
                    public void onRefreshToken(String refreshToken) {
                        // Resends the same change request with identical arguments when the
                        // token-refresh callback fires.
                        httpgenghuanhaoma( newPhone, messageCode, logpwd);
                    }

                    @Override
                    public void onFailur(Call call, String message, int ec) {

                    }
                });
    }

    void httpgerenxinxi(String uname, String imageUrl, String alarmPhone, String messageCode){
        Http.post("https://api.backend.example/app2.0/My/ModifyInfo")
                .addparam("phone",SPStaticUtils.getString("phone",""))
                .addparam("uname",uname)
                .addparam("imageUrl",imageUrl)
                .addparam("alarmPhone",alarmPhone)
                .addparam("messageCode",messageCode)
                .build(new AutoTokenCallBack() {


                    @Override
                    public void onRespons(Call call, String body) {
                        // The alarm number is cached locally under "alarmPhone" only after the
                        // server accepts it; the screen then closes.
                        SPStaticUtils.put("alarmPhone",alarmPhone);
                        finish();
                    }

                    @Override
                    public void onRefreshToken(String refreshToken) {
                        httpgerenxinxi(uname,imageUrl,alarmPhone,messageCode);
                    }

                    @Override
                    public void onFailur(Call call, String message, int ec) {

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

        // The app is relaunched whether logout succeeds or fails, so either outcome restarts it. A
        // token refresh simply repeats this logout call.
        Http.post("https://api.backend.example/app2.0/My/Logout")
                .addparam("phone", SPStaticUtils.getString("phone",""))
                .addparam("longitude",SPStaticUtils.getString("longitude"))
                .addparam("latitude",SPStaticUtils.getString("latitude"))
                .addparam("versionCode",AppUtils.getAppVersionCode())
                .addparam("versionName",AppUtils.getAppVersionName())
                .build(new AutoTokenCallBack() {


                    @Override
                    public void onFailur(Call call, String message, int ec) {
                        AppUtils.relaunchApp();
                    }

                    @Override
                    public void onRespons(Call call, String body) {
                        AppUtils.relaunchApp();
                    }

                    @Override
                    public void onRefreshToken(String refreshToken) {

                        httptuichu();

                    }
                });
    }
    @Override
    protected int getlayout(Bundle savedInstanceState) {
        return R.layout.activity_shezhibaojingdianhua;
    }
}
