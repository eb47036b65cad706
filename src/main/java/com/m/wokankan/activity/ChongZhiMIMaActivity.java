/*
 * Lets a signed-in user change their password and then forces a fresh login. The 完成 button in the
 * title bar validates the three inputs. It sends the old, new and confirmation passwords to the
 * ModifyPwd endpoint, each passed through Util.MD532XIAOXEI twice. On success it stores the new
 * transformed password under "logpwd" and calls the Logout endpoint. Whether logout succeeds or
 * fails, "logpwd" is removed and the app is relaunched. Each request resends itself with the same
 * arguments when its callback reports a refreshed token, and a failed ModifyPwd leaves the screen
 * as it is.
 */
package com.m.wokankan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;
import com.m.wokankan.utils.Util;

import okhttp3.Call;

public class ChongZhiMIMaActivity extends BasicActivity {
    EditText etpassold,etpassnew,etpassnew2;
    @Override
    protected int getlayout(Bundle savedInstanceState) {
        return R.layout.activity_chongzhimima;
    }

    @Override
    protected void init() {
        settitle("重置密码");
        setbari1(R.mipmap.a_arrow_left);
        TextView b= setbart2("完成");
        b.setBackgroundColor(Color.parseColor("#D9EEFF"));
        b.setTextColor(getResources().getColor(R.color.blue));
        b.setPadding(15,5,15,5);
        // The checks run in order and stop at the first failure: all three fields non-empty, new
        // length at most 15, new length above 7, both new entries equal, then the pattern. With
        // the cap of 15, the pattern's 8 to 30 range allows only 8 to 15 letters and digits, and
        // the value cannot be all digits or all letters. For example, "abc12345" is sent, while
        // "12345678" fails the first lookahead and shows the letters-and-digits message.
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String oldpass=etpassold.getText().toString();
                String newpass=etpassnew.getText().toString();
                String newpass2=etpassnew2.getText().toString();
                if (!TextUtils.isEmpty(oldpass)&&!TextUtils.isEmpty(newpass)&&!TextUtils.isEmpty(newpass2)){
                    if (newpass.length()>15){
                        ToastUtils.showLong("密码不能大于15个字符");
                    }else if (newpass.length()<=7){
                        ToastUtils.showLong("密码必须大于等于8位由数字与字母组成");
                    }else if (!newpass.equals(newpass2)){
                        ToastUtils.showLong("再次确认密码与新密码不一致");
                    }else if (newpass.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,30}$")){
                        http(oldpass,newpass,newpass2);
                    }else ToastUtils.showLong("密码必须大于等于8位由数字与字母组成");
                }else ToastUtils.showLong("密码不能为空");
            }
        });
        // The fields are assigned after the listener is attached. This works because a click can
        // only happen once init has finished.
        etpassold= (EditText) f(R.id.etpassold);
        etpassnew= (EditText) f(R.id.etpassnew);
        etpassnew2= (EditText) f(R.id.etpassnew2);
        f(R.id.wangji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ChongZhiMIMaActivity.this,WangJiMiMaActivity.class));
            }
        });
    }
    void http(final String oldPwd, final String newPwd, final String newPwd2){
        Http.post("https://api.service.example/woscanscan2.0/My/ModifyPwd")
                .addparam("oldPwd", Util.MD532XIAOXEI(Util.MD532XIAOXEI(oldPwd)))
                .addparam("newPwd", Util.MD532XIAOXEI(Util.MD532XIAOXEI(newPwd)))
                .addparam("confirmPwd", Util.MD532XIAOXEI(Util.MD532XIAOXEI(newPwd2)))
                .addparam("phone", SPStaticUtils.getString("phone",""))
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String respons) {
                        ToastUtils.showLong("修改完成，请重新登录");
                        // The password is saved in the same double-transformed form that was sent
                        // as newPwd.
                        SPStaticUtils.put("logpwd",Util.MD532XIAOXEI(Util.MD532XIAOXEI(newPwd)));
                        httptuichu();
                    }

                    @Override
                    public void onRefreshToken(String newToken) {
                        http(oldPwd,newPwd,newPwd2);
                    }

                    @Override
                    public void onFailur(Call call, String msg, int code) {

                    }
                });
    }

    /**
     * Reports logout with the saved phone, the stored longitude and latitude, and the app version.
     * Success and failure both clear "logpwd" and relaunch the app, so either outcome returns the
     * user to a fresh start.
     */
    void httptuichu(){
        Http.post("https://api.service.example/woscanscan2.0/My/Logout")
                .addparam("phone",SPStaticUtils.getString("phone",""))
                .addparam("longitude",SPStaticUtils.getString("longitude"))
                .addparam("latitude",SPStaticUtils.getString("latitude"))
                .addparam("versionCode", AppUtils.getAppVersionCode())
                .addparam("versionName", AppUtils.getAppVersionName())
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String respons) {
                        SPStaticUtils.remove("logpwd");
                        AppUtils.relaunchApp();
                    }

                    @Override
                    public void onRefreshToken(String newToken) {
                        httptuichu();
                    }

                    @Override
                    public void onFailur(Call call, String msg, int code) {
                        SPStaticUtils.remove("logpwd");
                        AppUtils.relaunchApp();
                    }
                });
    }
}
