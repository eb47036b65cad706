/*
 * First step of device sharing. It lists the devices returned for the saved phone and lets the
 * user tick any number of them. Ticked devices are tracked by device name in list, which the row
 * checkboxes update. When the next text is pressed, list is passed under "list" to
 * DeviceShare2Activity. The device request resends itself when its callback reports a refreshed
 * token.
 */
package com.m.wokankan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 设备分享页
 */
public class DeviceShareActivity extends BasicActivity {
    TextView tv;
    RecyclerView recyclerView;
     /**
      * Holds the names of the ticked devices. It outlives view recycling, so it, not the
      * checkboxes, decides what is selected.
      */
     ArrayList<String> list=new ArrayList<>();
    @Override
    protected int getlayout(Bundle savedInstanceState) {
        return R.layout.activity_device_share;
    }

    @Override
    protected void init() {
        setbari1(R.mipmap.a_arrow_left);
        settitle("设备分享");
        tv= (TextView) f(R.id.tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list.size()==0){
                    ToastUtils.showShort("请选择设备");
                }else {
                    Intent i=new Intent(DeviceShareActivity.this,DeviceShare2Activity.class);
                    i.putExtra("list",list);
                    startActivity(i);
                }
            }
        });
        recyclerView= (RecyclerView) f(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        http();
    }
    private void http(){
        Http.get("https://api.service.example/woscanscan2.0/Device/GetMyDevice")
                .addparam("phone", SPStaticUtils.getString("phone"))
                .tag(DeviceShareActivity.this)
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String respons) {
                        // Parses the response as a JSON array of Bean, filling fields by name:
                        // deviceAddress, deviceRemarkName, deviceName and plantingOfCrops.
                        List<Bean> l= GsonUtils.fromJson(respons,GsonUtils.getListType(Bean.class));
                        adapter.setNewData(l);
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
    /**
     * Each row shows the remark name, address and crops. The checkbox is keyed by deviceName,
     * which is not displayed.
     */
    BaseQuickAdapter adapter=new BaseQuickAdapter<Bean, BaseViewHolder>(R.layout.item_device_share) {
        @Override
        protected void convert(@NonNull BaseViewHolder helper, final Bean item) {
            CheckBox cb=helper.getView(R.id.cb);
            TextView tv1=helper.getView(R.id.tv1);
            TextView tv2=helper.getView(R.id.tv2);
            TextView tv3=helper.getView(R.id.tv3);
            tv1.setText(item.getDeviceRemarkName());
            tv2.setText(item.getDeviceAddress());
            tv3.setText(item.getPlantingOfCrops());
            // The old listener is dropped before setChecked. Without this, restoring a recycled
            // row's state would fire the previous item's listener and add or remove the wrong
            // name.
            cb.setOnCheckedChangeListener(null);
            // The checked state comes from list, so a row scrolled away and back keeps its tick.
            cb.setChecked(list.contains(item.getDeviceName()));
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b){
                        // Adding does not check for an existing entry, and remove deletes only the
                        // first match. The two calls stay balanced only while each name is added
                        // once per tick.
                        list.add(item.getDeviceName());
                    }else {
                        list.remove(item.getDeviceName());
                    }
                }
            });
        }
    };
    /**
     * Holds one device row as parsed from GetMyDevice. Its getters feed the row views and the
     * selection list.
     */
    class Bean{
        private String deviceAddress;
        private String deviceRemarkName;
        private String deviceName;
        private String plantingOfCrops;

        public String getDeviceAddress() {
            return deviceAddress;
        }

        public void setDeviceAddress(String deviceAddress) {
            this.deviceAddress = deviceAddress;
        }

        public String getDeviceRemarkName() {
            return deviceRemarkName;
        }

        public void setDeviceRemarkName(String deviceRemarkName) {
            this.deviceRemarkName = deviceRemarkName;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getPlantingOfCrops() {
            return plantingOfCrops;
        }

        public void setPlantingOfCrops(String plantingOfCrops) {
            this.plantingOfCrops = plantingOfCrops;
        }
    }
}
