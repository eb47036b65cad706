/*
 * Confirms a finished device share and shows explanatory sections from the server. Both texts
 * close the earlier sharing screens, DeviceShareActivity and DeviceShare2Activity, before this
 * screen finishes. tv1 also opens FenXiangSheBeiActivity. The sections are fetched once in init
 * and appended to ll as title and description pairs.
 */
package com.m.wokankan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceShareSucceedActivity extends BasicActivity {
    TextView tv1,tv2;
    LinearLayout ll;

    @Override
    protected int getlayout(Bundle savedInstanceState) {
        return R.layout.activity_device_share_succeed ;
    }

    @Override
    protected void init() {
        setbari1(R.mipmap.a_arrow_left);
        settitle("设备分享");
        tv1= (TextView) f(R.id.tv1);
        // Finishing the earlier screens first keeps them from reappearing when the user backs out
        // of FenXiangSheBeiActivity.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.finishActivity(DeviceShareActivity.class);
                ActivityUtils.finishActivity(DeviceShare2Activity.class);
                startActivity(new Intent(DeviceShareSucceedActivity.this,FenXiangSheBeiActivity.class));
                finish();
            }
        });
        tv2= (TextView) f(R.id.tv2);
        // Leaves the whole sharing flow by closing both earlier steps and this screen.
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.finishActivity(DeviceShareActivity.class);
                ActivityUtils.finishActivity(DeviceShare2Activity.class);
                finish();
            }
        });
        ll= (LinearLayout) f(R.id.ll);
        http();
    }
    void http(){
        Http.get("https://api.service.example/woscanscan2.0/Device/GetDeviceSharePage")
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String respons) {
                        // An empty response adds nothing and leaves ll as the layout defines it.
                        if (!TextUtils.isEmpty(respons)){
                            try {
                                JSONObject jsonObject=new JSONObject(respons);
                                // Expects an object whose deviceShareInfo array holds objects with
                                // title and description. A missing key stops the loop, but pairs
                                // added before it stay on screen.
                                JSONArray jsonArray = jsonObject.getJSONArray("deviceShareInfo");
                                for (int i=0;i<jsonArray.length();i++){
                                    JSONObject j=jsonArray.getJSONObject(i);
                                    String description = j.getString("description");
                                    String title = j.getString("title");
                                    // Each entry becomes two views: a black 16 sp title with 15 px
                                    // of padding above and below, then a grey 13 sp description.
                                    // So n entries add 2n children to ll.
                                    TextView t1=new TextView(DeviceShareSucceedActivity.this);
                                    t1.setText(title);
                                    t1.setTextColor(Color.BLACK);
                                    t1.setPadding(0,15,0,15);
                                    t1.setTextSize(16);
                                    // ll is never cleared, so every successful response appends
                                    // its sections below any that are already there.
                                    ll.addView(t1);
                                    TextView t2=new TextView(DeviceShareSucceedActivity.this);
                                    t2.setText(description);
                                    t2.setTextColor(Color.GRAY);
                                    t2.setTextSize(13);
                                    ll.addView(t2);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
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
