/*
 * Shows the result of a fee payment. init binds the receipt views, shows the stored after-sales
 * phone number and then calls http(), which asks the server for the payment result of the order
 * number kept in SharedPreferences. The JSON reply fills the order number, time, amount and payee
 * views. The button closes every activity above LiuLiangJiaoFeiActivity.
 */
package com.m.wokankan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySuccessActivity extends BasicActivity {
    /**
     * Receipt views; they stay empty until the http() response arrives.
     */
    TextView tvmoney,tvno,tvtiem,tvshoukuanfang;
    TextView text;
    Button but;
    @Override
    protected int getlayout(Bundle savedInstanceState) {
        return R.layout.activity_paysuccess;
    }

    @Override
    protected void init() {
        settitle("支付");
        setbari1(R.mipmap.a_arrow_left);
        tvmoney= (TextView) f(R.id.tvmoney);
        tvno= (TextView) f(R.id.tvno);
        tvtiem= (TextView) f(R.id.tvtiem);
        tvshoukuanfang= (TextView) f(R.id.tvshoukuanfang);
        text= (TextView) f(R.id.text);
        // When no serverPhone has been saved, the given default number is shown instead.
        text.setText("无法解决？您可以尝试联系我们\n24小时售后电话："+SPStaticUtils.getString("serverPhone", "4001234567"));
        but= (Button) f(R.id.but);
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The false flag keeps LiuLiangJiaoFeiActivity open and finishes only the
                // activities above it, this one included.
                ActivityUtils.finishToActivity(LiuLiangJiaoFeiActivity.class,false);
            }
        });
        // Runs last, after every receipt view has been bound, because the response callback writes
        // into them.
        http();
    }

    void http()
    {
        Http.get("https://api.service.example/woscanscan2.0/My/GetPayFeeResult")
                .addparam("orderNo", SPStaticUtils.getString("orderNo", ""))
                .build(new AutoTokenCallBack() {
                    // Calls http() again, so a retry reads orderNo from preferences a second time.
                    @Override
                    public void onRefreshToken(String token) {
                        //如果token过期，就会回调这里重新请求接口
                        http();
                    }

                    @Override
                    public void onRespons(Call call,String data) {
                        try {
                            JSONObject object=new JSONObject(data);
                            // All four values are read before any view is set, so one missing key
                            // throws JSONException and leaves every field blank.
                            String orderNo=object.getString("orderNo");
                            String orderTime=object.getString("orderTime");
                            String orderMoney=object.getString("orderMoney");
                            String orderPayee=object.getString("orderPayee");
                            tvno.setText(orderNo);
                            tvtiem.setText(orderTime);
                            tvmoney.setText("￥"+orderMoney);
                            tvshoukuanfang.setText(orderPayee);
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }

                    }

                    @Override
                    public void onFailur(Call call,String s,int code) {

                    }
                });
    }
}
