/*
 * Shows the user agreement screen. It sets the status bar colour and portrait orientation,
 * inflates the layout, and makes the back row close the screen. It then fetches the agreement
 * title and body from the server and puts them into the two text views. The request resends itself
 * when its callback reports a refreshed token. A failure leaves the layout's own text in place.
 */
package com.m.wokankan.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.m.wokankan.R;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAgreeTextActivity extends AppCompatActivity {

    TextView tvtitle,text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.blue), 0);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_agree_text);
        init();
    }

    /**
     * The views must be looked up before http() runs, because the response handler writes into
     * tvtitle and text.
     */
    private void init() {
        tvtitle = (TextView) findViewById(R.id.tvtitle);
        text = (TextView) findViewById(R.id.text);
        ((LinearLayout)findViewById(R.id.ll_return)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        http();
    }

    void http(){
        Http.get("https://api.service.example/woscanscan2.0/Login/GetUserAgreement")
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String respons) {
                        try {
                            // Both keys are read before either view is touched. A missing key
                            // therefore throws JSONException and leaves both views unchanged.
                            JSONObject jsonObject=new JSONObject(respons);
                            String userAgreement = jsonObject.getString("userAgreement");
                            String agreementTitle = jsonObject.getString("agreementTitle");
                            // An empty value keeps whatever text the layout already shows for that
                            // view.
                            if (!TextUtils.isEmpty(userAgreement))text.setText(userAgreement);
                            if (!TextUtils.isEmpty(agreementTitle))tvtitle.setText(agreementTitle);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRefreshToken(String newToken) {
                        http();
                    }

                    @Override
                    public void onFailur(Call call, String msg, int code) {
                    }
                });
    }
}
