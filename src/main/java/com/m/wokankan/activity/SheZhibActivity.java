/*
 * Edits one text field chosen by the int extra "falg": 1 edits the user name through ModifyInfo, 2
 * the base name and 3 the address, both of them through ModifyBaseInfo. The confirm button rejects
 * empty text with a toast and otherwise sends the request. A successful reply saves the value to
 * SPStaticUtils and finishes the screen, so the caller's onResume shows the new value.
 */
package com.m.wokankan.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;

import okhttp3.Call;

public class SheZhibActivity extends BasicActivity {
    /**
     * Stays 0 when the extra is missing; then no title or length filter is set, and confirm sends
     * nothing.
     */
    int falg = 0;
    EditText et;

    @Override
    protected int getlayout(Bundle savedInstanceState) {
        return R.layout.activity_shezhib;
    }

    @Override
    protected void init() {
        // Read first because both the confirm handler and the title and filter setup below branch
        // on it.
        falg = getIntent().getIntExtra("falg", 0);

        et = (EditText) f(R.id.et);
        setbari1(R.mipmap.a_arrow_left);

        TextView tv_hint = setbart1("取消");
        tv_hint.setTextColor(Color.WHITE);
        tv_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tv_hint2 = setbart2("确定");
        tv_hint2.setBackgroundColor(Color.parseColor("#D9EEFF"));
        tv_hint2.setTextColor(getResources().getColor(R.color.blue));
        tv_hint2.setPadding(15, 5, 15, 5);
        tv_hint2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tx = et.getText().toString();
                if (TextUtils.isEmpty(tx)) {
                    ToastUtils.showLong("不能为空");
                } else {
                    // For 2 the stored address is sent unchanged, and for 3 the stored base name
                    // is, so each request resends the field it does not edit.
                    if (falg == 1) {
                        httpgerenxinxi(tx, "", "", "");
                    } else if (falg == 2) {
                        httpbase(tx, SPStaticUtils.getString("address", ""));
                    } else if (falg == 3) {
                        httpbase(SPStaticUtils.getString("baseName", ""), tx);
                    }
                }
            }
        });

        if (falg == 1) {
            // 控制名字10位
            settitle("设置名字");
            // Caps typed input at 10 characters for the name and 25 for the base name; the address
            // case sets no cap.
            InputFilter[] filters = {new InputFilter.LengthFilter(10)};
            et.setFilters(filters);

        } else if (falg == 2) {
            settitle("设置农场名称");
            InputFilter[] filters = {new InputFilter.LengthFilter(25)};
            et.setFilters(filters);
        } else if (falg == 3) {
            settitle("设置农场地址");
        }
    }

    /**
     * Sends only the new name, with the other fields as empty strings. On a reply it stores
     * "uname" and closes the screen, and after a token refresh it re-sends the same arguments.
     */
    void httpgerenxinxi(final String uname, final String imageUrl, final String alarmPhone, final String messageCode) {
        Http.post("https://api.farmservice.example/woscanscan2.0/My/ModifyInfo").addparam("phone", SPStaticUtils.getString("phone", ""))
                .addparam("uname", uname)
                .addparam("imageUrl", imageUrl)
                .addparam("alarmPhone", alarmPhone)
                .addparam("messageCode", messageCode)
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String respons) {
                        SPStaticUtils.put("uname", uname);
                        finish();
                    }

                    @Override
                    public void onRefreshToken(String newToken) {
                        httpgerenxinxi(uname, imageUrl, alarmPhone, messageCode);
                    }

                    @Override
                    public void onFailur(Call call, String error, int code) {

                    }
                });
    }

    /**
     * Sends the base name and the address together. On a reply it stores both and finishes, and
     * after a token refresh it resends the same pair.
     */
    void httpbase(final String baseName, final String address) {
        Http.post("https://api.farmservice.example/woscanscan2.0/My/ModifyBaseInfo").addparam("phone", SPStaticUtils.getString("phone", ""))
                .addparam("base", baseName)
                .addparam("address", address)
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String respons) {
                        SPStaticUtils.put("baseName", baseName);
                        SPStaticUtils.put("address", address);
                        finish();
                    }

                    @Override
                    public void onRefreshToken(String newToken) {
                        httpbase(baseName, address);
                    }

                    @Override
                    public void onFailur(Call call, String error, int code) {

                    }
                });
    }
}
