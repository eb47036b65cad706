/*
 * Takes the devices chosen on the device list, asks for a number of years and charges the price
 * per device per year through Alipay or WeChat Pay. init reads the devices from the Intent, shows
 * one row for each, wires the years field and the payment choice, and fetches the unit price. The
 * years field keeps nianxian and zongjia up to date. Tapping pay sends both values, with the
 * device names, to the server endpoint for the chosen method. The server's reply then starts the
 * matching payment SDK. For Alipay the result returns through handler, which marks the button as
 * done when the payment succeeds.
 */
package com.m.wokankan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LiuLiangJiaoFeiPayActivity extends BasicActivity {

    /**
     * Devices passed in under the "list" extra; init reads it and the total uses its size.
     */
    ArrayList<LiuLiangJiaoFeiActivity.Bean> list;
    RadioGroup rg;
    /**
     * Price per device per year; this starting value is used until httpgetdanjia replaces it with
     * the server's "money" value.
     */
    double danjia = 10000;
    /**
     * Total charge, recomputed only when the years text changes.
     */
    double zongjia = 0;
    LinearLayout ll;
    int nianxian = 0;
    EditText et;
    TextView tvpay;
    TextView tvdanjia;
    TextView tvzongjia;

    @Override
    protected void init() {
        settitle("流量缴费");
        setbari1(R.mipmap.a_arrow_left);
        // The cast relies on the sender storing an ArrayList of Bean under "list".
        list = (ArrayList<LiuLiangJiaoFeiActivity.Bean>) getIntent().getSerializableExtra("list");
        ll = (LinearLayout) f(R.id.ll);
        tvdanjia = (TextView) f(R.id.tvdanjia);
        tvzongjia = (TextView) f(R.id.tvzongjia);
        tvpay = (TextView) f(R.id.tvpay);

        tvpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every device's deviceName goes into the order, in list order.
                List<String> arr = new ArrayList<>();
                for (LiuLiangJiaoFeiActivity.Bean b : list) {
                    arr.add(b.deviceName);
                }

                // Blocks payment when the field is empty or 0, and when the total is not positive.
                if (nianxian <= 0 || zongjia <= 0) {

                    ToastUtils.showShort("请填写要缴费的时长");
                    return;
                }
                if (payType == 1) {
                    // Both values go as decimal text, for example nianxian 2 becomes "2" and
                    // zongjia 600.0 becomes "600.0".
                    httpzhifubao(arr, nianxian + "", zongjia + "");
                } else if (payType == 2) {
                    httpweixin(arr, nianxian + "", zongjia + "");
                } else
                    ToastUtils.showShort("请选择支付方式");
            }
        });


        et = (EditText) f(R.id.et);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                // An empty field counts as 0 years, so the total falls to 0 and payment stays
                // blocked.
                if (TextUtils.isEmpty(value)) {
                    nianxian = 0;
                    zongjia = danjia * nianxian * list.size();
                    tvzongjia.setText("￥" + zongjia);
                } else {
                    nianxian = Integer.parseInt(value);
                    // Worked example: a price of 100, 2 years and 3 devices gives 100*2*3 = 600.0,
                    // shown as "￥600.0".
                    zongjia = danjia * nianxian * list.size();
                    tvzongjia.setText("￥" + zongjia);
                }
            }
        });


        rg = (RadioGroup) f(R.id.rg);
        // Sets payType to 1 for the rbz button and 2 for the rbw button; any other id leaves it
        // unchanged.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbz:
                        payType = 1;
                        break;
                    case R.id.rbw:
                        payType = 2;
                        break;
                }
            }
        });
        for (LiuLiangJiaoFeiActivity.Bean item : list) {
            addlinerlayout(item);
        }
        // The price arrives asynchronously, so a total typed before the reply uses the starting
        // danjia until the years text changes again.
        httpgetdanjia();
    }


    /**
     * Adds one row to ll showing the device's remark name and its device name.
     */
    void addlinerlayout(LiuLiangJiaoFeiActivity.Bean bean) {
        View view = getLayoutInflater().inflate(R.layout.itme_jiaofeishebei, null);
        TextView tv1 = view.findViewById(R.id.tv1);
        TextView tv2 = view.findViewById(R.id.tv2);
        tv1.setText(bean.deviceRemarkName);
        tv2.setText(bean.deviceName);
        ll.addView(view);
    }

    void httpgetdanjia() {
        Http.get("https://api.devicefee.example/woscanscan2.0/My/GetDeviceUnitPrice").build(new AutoTokenCallBack() {
            @Override
            public void onRefreshToken(String newToken) {
                httpgetdanjia();
            }

            @Override
            public void onFailur(Call call, String msg, int code) {

            }

            @Override
            public void onRespons(Call call, String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    // A reply without "money" throws a JSONException, which is caught, so danjia
                    // keeps its previous value.
                    danjia = object.getDouble("money");
                    tvdanjia.setText("(" + danjia + "元/设备/年)");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a form POST in which deviceNames repeats once for each device, followed by year,
     * money and the saved phone number.
     */
    void httpzhifubao(List<String> arr, String year, String money) {
        Http http = Http.formpost("https://api.devicefee.example/woscanscan2.0/My/AliPayFee");
        for (String s : arr) {
            http.addformparam("deviceNames", s);
        }
        http.addformparam("year", year);
        http.addformparam("money", money);
        http.addformparam("phone", SPStaticUtils.getString("phone", ""));

        http.build(new AutoTokenCallBack() {
            @Override
            public void onRefreshToken(String newToken) {
                // After the token is refreshed, the same order is sent again with unchanged
                // arguments.
                httpzhifubao(arr, year, money);
            }

            @Override
            public void onFailur(Call call, String msg, int code) {

            }

            @Override
            public void onRespons(Call call, String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    String response = object.getString("response");
                    String orderNo = object.getString("orderNo");
                    // The order number is kept in SPStaticUtils so it can be read after this
                    // request finishes.
                    SPStaticUtils.put("orderNo", orderNo);
                    // The "response" string is the order data that PayTask.payV2 receives.
                    zhifubao(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    void httpweixin(List<String> arr, String year, String money) {
        Http http = Http.formpost("https://api.devicefee.example/woscanscan2.0/My/WeChatPayFee");
        for (String s : arr) {
            http.addformparam("deviceNames", s);
        }
        http.addformparam("year", year);
        http.addformparam("money", money);
        http.addformparam("phone", SPStaticUtils.getString("phone", ""));

        http.build(new AutoTokenCallBack() {
            @Override
            public void onRefreshToken(String newToken) {
                httpweixin(arr, year, money);
            }

            @Override
            public void onFailur(Call call, String msg, int code) {

            }

            @Override
            public void onRespons(Call call, String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    String orderNo = object.getString("orderNo");
                    SPStaticUtils.put("orderNo", orderNo);
                    // The whole reply is handed on because weixin reads the signed payment fields
                    // from it.
                    weixin(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 0 means no method chosen yet; 1 is Alipay and 2 is WeChat.
     */
    private int payType = 0;

    /**
     * Copies the server-signed fields (appId, partnerId, prepayId, packageValue, nonceStr,
     * timeStamp, sign) into a PayReq and sends it through the WeChat API. A missing field shows a
     * toast and sends nothing.
     */
    void weixin(String data) {
        try {
            JSONObject object = new JSONObject(data);
            String APP_ID = "YOUR_WECHAT_APP_ID";
            IWXAPI api = WXAPIFactory.createWXAPI(this, null);
            api.registerApp(APP_ID);
            String appId = object.getString("appId");
            String partnerId = object.getString("partnerId");
            String prepayId = object.getString("prepayId");
            String packageValue = object.getString("packageValue");
            String nonceStr = object.getString("nonceStr");
            String timeStamp = object.getString("timeStamp");
            String sign = object.getString("sign");
            PayReq req = new PayReq();
            req.appId = appId;
            req.partnerId = partnerId;
            req.prepayId = prepayId;
            req.packageValue = packageValue;
            req.nonceStr = nonceStr;
            req.timeStamp = timeStamp;
            req.sign = sign;
            api.sendReq(req);
        } catch (JSONException e) {
            ToastUtils.showShort("拉取订单信息失败");
        }
    }

    void zhifubao(String json) {
        // 必须异步调用
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(LiuLiangJiaoFeiPayActivity.this);
                // payV2 blocks until the Alipay flow ends and returns its result as a map of
                // strings, so it runs on the worker thread.
                Map<String, String> result = alipay.payV2(json, true);
                Message msg = new Message();
                msg.what = 0x0312;
                msg.obj = result;
                // The result goes through handler so the UI work after payment runs on the thread
                // that created handler.
                handler.sendMessage(msg);
            }
        };
        // 启动异步线程
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created as a field, so it is bound to the looper of the thread that constructed the
     * activity, which is where its messages are handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Map<String, String> map = (Map<String, String>) msg.obj;
            String r = map.get("memo");
            // Only a resultStatus of "9000" counts as success here; any other status shows the
            // memo text as a toast.
            if ("9000".equals(map.get("resultStatus"))) {
                startActivity(new Intent(LiuLiangJiaoFeiPayActivity.this, PaySuccessActivity.class));
                payok();
            } else
                ToastUtils.showShort(r);
            return false;
        }
    });

    /**
     * Disables the pay button and greys it out so the same order cannot be paid a second time from
     * this screen.
     */
    public void payok() {
        tvpay.setEnabled(false);
        tvpay.setBackgroundColor(Color.GRAY);
        tvpay.setText("已完成");
    }


    @Override
    protected int getlayout(Bundle savedInstanceState) {
        return R.layout.activity_liuliangjiaofeipay;
    }
}
