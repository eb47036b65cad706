/*
 * Collects a phone number, checks it with a simple mobile-number pattern, and posts it together
 * with the user's own stored phone as a link request. A success response shows a notice and closes
 * the screen, and a token refresh repeats the same request.
 */
package com.m.wokankan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;

import okhttp3.Call;

public class AddGuanLianZhangHaoActivity extends BasicActivity {
    EditText et;
    Button

            but;

    @Override
    protected void init() {
        settitle("添加关联账号");
        setbari1(R.mipmap.a_arrow_left);
        et=(EditText) f(R.id.et);
        but=(Button) f(R.id.but);
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ph=et.getText().toString();
                // A number that fails the format check only triggers a toast, so no request is
                // made.
                if( RegexUtils.isMobileSimple(ph)){
                    http(ph);
                }else{
                    ToastUtils.showShort("请输入正确的手机号");
                }
            }
        });
    }

    /**
     * relevancePhone is final so the callback can resend the same number after a token refresh.
     */
    void http(final String relevancePhone){
        // The user's own number comes from shared preferences under the key "phone"; if that key
        // is missing, the default is sent instead.
        Http.post("https://api.app.example/woscanscan2.0/My/Relevance")
                .addparam("phone", SPStaticUtils.getString("phone",""))
                .addparam("relevancePhone",relevancePhone)
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String body) {
                    ToastUtils.showLong("已发送关联申请，等待对方同意");
                    // Closing the screen here means the user cannot send the request twice.
                    finish();
                    }

                    @Override
                    public void onFailur(Call call, String msg, int code) {

                    }

                    // Retry the request once the token has been refreshed
                    @Override
                    public void onRefreshToken(String token) {
                        http(relevancePhone);
                    }
                });
    }

    @Override
    protected int getlayout(Bundle savedInstanceState) {
        // This layout must contain the views with ids et and but that init looks up.
        return R.layout.activity_addguanlianzhanghao;
    }
}
