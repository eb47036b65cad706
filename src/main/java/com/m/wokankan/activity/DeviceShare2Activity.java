/*
 * Second step of device sharing. It takes the device names chosen on the previous screen, lets the
 * user type or pick a phone number to share them with, and posts the share. On start it loads the
 * account's common share accounts into a three-column grid, and tapping a cell copies its number
 * into the input. The confirm text checks that the input is a mobile number, then sends the
 * current phone, the target phone, an authority flag from the checkbox and every device name. On
 * success it opens the success screen and closes this one. Cancel closes both this screen and
 * DeviceShareActivity.
 */
package com.m.wokankan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceShare2Activity extends BasicActivity {
    TextView tv;
    EditText et;
    CheckBox cb;
    RecyclerView recyclerView;
    ArrayList<String> list=new ArrayList<>();//上一个页面传过来的要分享的设备名称
    @Override
    protected int getlayout(Bundle savedInstanceState) {
        return R.layout.activity_device_share_2;
    }

    @Override
    protected void init() {
        setbari1(R.mipmap.a_arrow_left);
        settitle("设备分享");
        setbart2("取消").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.finishActivity(DeviceShareActivity.class);
                finish();
            }
        });
        // Replaces the empty default with the names that DeviceShareActivity passed under "list".
        list= getIntent().getStringArrayListExtra("list");
        tv= (TextView) f(R.id.tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exact mobile number is accepted. The checkbox becomes authority 1 when
                // ticked and 0 otherwise.
                if (RegexUtils.isMobileExact(et.getText().toString())){
                    http2(SPStaticUtils.getString("phone",""),et.getText().toString(),cb.isChecked()?1:0,list);
                }else {
                    ToastUtils.showLong("请输入正确的手机号");
                }
            }
        });
        et= (EditText) f(R.id.et);
        cb= (CheckBox) f(R.id.cb);
        recyclerView= (RecyclerView) f(R.id.recyclerview);
        GridLayoutManager g=new GridLayoutManager(this,3);
        recyclerView.setLayoutManager(g);
        // adapter is a field initializer, so it already exists when init runs.
        recyclerView.setAdapter(adapter);
        http(SPStaticUtils.getString("phone",""));
    }
    void http(final String phone){
        Http.get("https://api.service.example/woscanscan2.0/Device/CommonShareAccount")
                .addparam("phone",phone)
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String respons) {
                        // Accounts parsed before a JSONException are still shown, because
                        // setNewData runs after the catch. A bad first element gives an empty
                        // grid.
                        List<String> l=new ArrayList<>();
                        try {
                            JSONArray jsonArray=new JSONArray(respons);
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                l.add(jsonObject.getString("commonShareAccount"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        adapter.setNewData(l);
                    }

                    @Override
                    public void onRefreshToken(String newToken) {
                        http(phone);
                    }

                    @Override
                    public void onFailur(Call call, String msg, int code) {

                    }
                });
    }
    void http2( final String phone, final String sharephone, int auth, final ArrayList<String> list){
        Http request=Http.formpost("https://api.service.example/woscanscan2.0/Device/ShareDevice")
                .addformparam("phone",phone)
                .addformparam("sharePhone",sharephone)
                .addformparam("authority",auth);
        // deviceNames is added once per device, so three selected devices give three form fields
        // with the same name.
        for (String s:list){
            request.addformparam("deviceNames",s);
        }
        // On success the share-success screen opens and this screen finishes. A failure leaves the
        // input as it is, so the user can press confirm again.
        request.build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String respons) {
                        startActivity(new Intent(DeviceShare2Activity.this,DeviceShareSucceedActivity.class));
                        finish();
                    }

                    @Override
                    public void onRefreshToken(String newToken) {
                        http2(phone,sharephone,auth,list);
                    }

                    @Override
                    public void onFailur(Call call, String msg, int code) {

                    }
                });
    }
    /**
     * Each cell shows one account. Tapping it fills the phone field, which still goes through the
     * mobile-number check on confirm.
     */
    BaseQuickAdapter adapter=new BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_one_textview) {
        @Override
        protected void convert(@NonNull BaseViewHolder helper, final String item) {
            TextView t=helper.getView(R.id.tetxt);
            t.setText(item);
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   et.setText(item);
                }
            });
        }
    };
}
