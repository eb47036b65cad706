/*
 * Lists the user's devices with their card expiry times and lets the user tick which ones to pay
 * for, then passes the ticked devices to the payment screen. init wires the toolbar, the pay
 * button and the list, then calls http, which fetches the devices for the stored phone number and
 * fills the adapter. The ticked set lives in list, which the adapter's checkboxes edit and the
 * button sends on as an Intent extra.
 */
package com.m.wokankan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class LiuLiangJiaoFeiActivity extends BasicActivity {

    RecyclerView recyclerView;
    Button but;

    @Override
    protected void init() {
        settitle("设备列表");
        setbari1(R.mipmap.a_arrow_left);
        // The right-hand toolbar text opens the payment history screen.
        setbart2("缴费记录").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LiuLiangJiaoFeiActivity.this,JiaoFeiJiLuActivity.class));
            }
        });
        recyclerView = (RecyclerView) f(R.id.recyclerview);
        but = (Button) f(R.id.but);
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving with nothing ticked only shows a toast, so the payment screen never gets
                // an empty list from here.
                if (list.size()==0)
                    ToastUtils.showShort("您还没有选择要缴费的设备");
                else
                    startActivity(new Intent(LiuLiangJiaoFeiActivity.this,LiuLiangJiaoFeiPayActivity.class).putExtra("list",list));
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        http();
    }

    /**
     * Ticked devices in the order they were ticked; filled by the checkbox listeners and emptied
     * whenever a fresh device list arrives.
     */
    ArrayList<Bean> list = new ArrayList<>();
    BaseQuickAdapter<Bean, BaseViewHolder> adapter = new BaseQuickAdapter<Bean, BaseViewHolder>(R.layout.item_liuliangjiaofei) {
        @Override
        protected void convert(@NonNull BaseViewHolder helper, final Bean item) {
            // With recycling off, every bind gets a fresh row whose checkbox starts unticked, so
            // one device's tick state or listener never shows up on another device's row.
            helper.setIsRecyclable(false);
            TextView tv1 = helper.getView(R.id.tv1);
            TextView tv2 = helper.getView(R.id.tv2);
            TextView tv3 = helper.getView(R.id.tv3);
            CheckBox cb = helper.getView(R.id.cb);


            tv1.setText(item.deviceRemarkName);
            tv2.setText("位置："+item.deviceAddress);
            String time = item.cardOverTime;
            // A time after now shows grey and a past one shows red. A time that fails to parse
            // also counts as past, so it shows red.
            if (isTimeInFuture(time)) {
                // 设置时间文本颜色为灰色
                tv3.setTextColor(Color.GRAY);
            } else {
                // 设置时间文本颜色为红色
                tv3.setTextColor(Color.RED);
            }

            tv3.setText(item.cardOverTime);

            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Removing before adding keeps each device in list at most once, even if the
                    // listener fires repeatedly for the same row.
                    list.remove(item);
                    if (isChecked) {
                        list.add(item);
                    }
                }
            });
            // The listener is already attached, so restoring the tick runs it too; the
            // remove-then-add leaves the single entry in place.
            if (list.contains(item)) {
                cb.setChecked(true);
            }
        }
    };

    /**
     * Parses the time as "yyyy-MM-dd HH:mm:ss" in the device's default time zone and compares it
     * with the current clock. For example, "2000-01-01 00:00:00" returns false.
     */
    boolean isTimeInFuture(String timeStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long timeInMillis = sdf.parse(timeStr).getTime();
            long currentTimeMillis = System.currentTimeMillis();
            return timeInMillis > currentTimeMillis;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends the saved phone number, or an empty string if none is stored, and expects a JSON array
     * of Bean objects.
     */
    void http() {
        Http.get("https://api.devicefee.example/woscanscan2.0/My/SelectDeviceCommunicationFeeDue").addparam("phone", SPStaticUtils.getString("phone", "")).build(new AutoTokenCallBack() {
            @Override
            public void onRefreshToken(String newToken) {
                // After the token is refreshed, the same request is sent again.
                http();
            }

            @Override
            public void onFailur(Call call, String msg, int code) {

            }

            @Override
            public void onRespons(Call call, String data) {
                // Ticks are cleared because the old Bean objects are replaced, and entries left in
                // list would no longer match any row.
                list.clear();
                List<Bean> bean = GsonUtils.fromJson(data, GsonUtils.getListType(Bean.class));
                adapter.setNewData(bean);
            }
        });
    }


    @Override
    protected int getlayout(Bundle savedInstanceState) {
        return R.layout.activity_liuliangjiaofei;
    }

    /**
     * Gson fills the public fields by name from the device list response.
     */
    public class Bean implements Serializable {
        public String cardOverTime;
        public String deviceName;
        public String deviceRemarkName;
        public String deviceAddress;
    }
}
