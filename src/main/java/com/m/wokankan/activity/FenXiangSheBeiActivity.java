/*
 * Lists the devices this account has shared with other phone numbers and lets the user act on the
 * selected ones. The user can take away edit permission, grant edit permission or stop sharing,
 * each after confirming a dialog. http loads the list for the stored phone number. The overflow
 * icon toggles the action bar and the row checkboxes. onClick turns the checked rows into Bean2
 * pairs and showTwo confirms the action, which posts them as JSON. A successful post reloads the
 * list. Each request calls itself again when AutoTokenCallBack reports a refreshed token.
 */
package com.m.wokankan.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;
import com.m.wokankan.dialog.MYdialog;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class FenXiangSheBeiActivity extends BasicActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    LinearLayout ll;
    TextView tvyichu;
    TextView tvzengjia;
    TextView tvquxiao;
    /**
     * Every checkbox view bound so far, so the overflow icon can show or hide them together.
     * Recycled row views are bound again, so convert adds a checkbox only if it is not already
     * present. The list is cleared before a new list is loaded.
     */
    List<CheckBox> checkBoxList = new ArrayList<>();
    BaseQuickAdapter adapter = new BaseQuickAdapter<Bean, BaseViewHolder>(R.layout.item_fenxiangshebei) {
        @Override
        protected void convert(@NonNull BaseViewHolder helper, Bean item) {
            CheckBox cb = helper.getView(R.id.cb);
            TextView tv1 = helper.getView(R.id.tv1);
            TextView tv2 = helper.getView(R.id.tv2);
            TextView tv3 = helper.getView(R.id.tv3);
            TextView tv4 = helper.getView(R.id.tv4);
            TextView tv5 = helper.getView(R.id.tv5);
            tv1.setText(item.deviceRemarkName);
            tv2.setText("分享帐号：" + item.sharePhone);
            tv3.setText(item.deviceAddress);
            tv4.setText(item.plantingOfCrops);
            // An authority of 1 is shown as the edit label; any other value is shown as the view
            // label.
            tv5.setText(item.authority == 1 ? "编辑" : "查看");
            cb.setTag(item);
            if (!checkBoxList.contains(cb)) {
                checkBoxList.add(cb);
            }
            // The old listener is removed before setChecked, so restoring a recycled checkbox's
            // state does not write into the item that view was previously bound to. The new
            // listener then copies user toggles into item.checked, which onClick reads.
            cb.setOnCheckedChangeListener(null);
            cb.setChecked(item.checked);
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    item.checked = b;
                }
            });

        }
    };

    @Override
    protected int getlayout(Bundle savedInstanceState) {
        return R.layout.activity_fenxiangshebei;
    }

    @Override
    protected void init() {
        settitle("分享的设备");
        setbari1(R.mipmap.a_arrow_left);
        ImageView iv = setbari2(R.mipmap.diandiandian);
        iv.setPadding(0, 20, 0, 20);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ll doubles as the visibility state: when the bar is hidden, the bar and every
                // tracked checkbox are shown, and when it is visible, all of them are hidden.
                if (ll.getVisibility() == View.GONE) {
                    ll.setVisibility(View.VISIBLE);
                    for (CheckBox item : checkBoxList) {
                        item.setVisibility(View.VISIBLE);
                    }
                } else {
                    ll.setVisibility(View.GONE);
                    for (CheckBox item : checkBoxList) {
                        item.setVisibility(View.GONE);
                    }
                }

            }
        });
        tvyichu = (TextView) f(R.id.tvyichu);
        tvyichu.setOnClickListener(this);
        tvzengjia = (TextView) f(R.id.tvzengjia);
        tvzengjia.setOnClickListener(this);
        tvquxiao = (TextView) f(R.id.tvquxiao);
        tvquxiao.setOnClickListener(this);
        recyclerView = (RecyclerView) f(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        ll = (LinearLayout) f(R.id.ll);

        http();
    }

    @Override
    public void onClick(View v) {
        // The selection is collected before checking which button was pressed. With nothing
        // checked, all three buttons show the same toast and return before any dialog opens.
        List<Bean2> list = new ArrayList<>();
        for (Object item : adapter.getData()) {
            if (((Bean) item).checked) {
                Bean b = (Bean) item;
                Bean2 b2 = new Bean2();
                b2.deviceName = b.deviceName;
                b2.sharePhone = b.sharePhone;
                list.add(b2);
            }
        }
        if (list.size() == 0) {
            ToastUtils.showShort("您还没有勾选设备");
            return;
        }
        switch (v.getId()) {
            case R.id.tvyichu:
                showTwo(list, "移除权限", "移除权限后对方将不能编辑设备", 0);
                break;
            case R.id.tvzengjia:
                showTwo(list, "增加权限", "增加权限后对方将可以编辑设备", 1);
                break;
            case R.id.tvquxiao:
                // showTwo treats any code other than 0 and 1 as cancel sharing, so this 3 leads to
                // httpquxiao.
                showTwo(list, "取消分享", "取消分享后设备将从对方列表中移除", 3);
                break;
        }

    }

    /**
     * Opens a confirm dialog and runs the request only from ok. Codes 0 and 1 become the authority
     * value for httpquanxian, and any other code calls httpquxiao. cancel does nothing.
     */
    private void showTwo(List<Bean2> list, String title, String mss, int i) {
        new MYdialog(this, new MYdialog.Cllback() {
            @Override
            public void ok() {
                if (i == 0) {
                    httpquanxian(GsonUtils.toJson(list), 0);
                } else if (i == 1) {
                    httpquanxian(GsonUtils.toJson(list), 1);
                } else {
                    httpquxiao(GsonUtils.toJson(list));
                }
            }

            @Override
            public void cancel() {
            }
        }).setMss(mss).sett(title).show();
    }

    /**
     * 分享的设备
     */
    void http() {
        Http.get("https://api.backend.example/woscanscan2.0/My/SelectShareDevice")
                .addparam("phone", SPStaticUtils.getString("phone", ""))
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String responsestring) {
                        // The adapter data is replaced and convert adds checkboxes again as rows
                        // bind, so the tracked set is emptied first.
                        checkBoxList.clear();
                        List<Bean> list = GsonUtils.fromJson(responsestring, GsonUtils.getListType(Bean.class));
                        adapter.setNewData(list);
                    }

                    @Override
                    public void onRefreshToken(String newToken) {
                        // Token was refreshed, so the same request is issued again.
                        http();
                    }

                    @Override
                    public void onFailur(Call call, String message, int code) {

                    }
                });
    }

    /**
     * 修改权限
     */
    void httpquanxian(String shareDevices, int authority) {
        Http.post("https://api.backend.example/woscanscan2.0/My/AddOrBackoutDeviceAuthority")
                .addparam("phone", SPStaticUtils.getString("phone", ""))
                .addparam("shareDevices", shareDevices)
                .addparam("authority", authority)
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String responsestring) {
                        ToastUtils.showShort("权限已变更");
                        // Reloading swaps in new Bean objects from the response, so the checked
                        // flags come only from the new data.
                        http();
                    }

                    @Override
                    public void onRefreshToken(String newToken) {
                        // Retries with the same JSON and authority after a token refresh.
                        httpquanxian(shareDevices, authority);
                    }

                    @Override
                    public void onFailur(Call call, String message, int code) {

                    }
                });

    }

    void httpquxiao(String shareDevices) {
        Http.post("https://api.backend.example/woscanscan2.0/Device/BackoutShare")
                .addparam("phone", SPStaticUtils.getString("phone", ""))
                .addparam("shareDevices", shareDevices)
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String responsestring) {
                        ToastUtils.showShort("已取消");
                        http();
                    }

                    @Override
                    public void onRefreshToken(String newToken) {
                        // Retries the same cancellation after a token refresh.
                        httpquxiao(shareDevices);
                    }

                    @Override
                    public void onFailur(Call call, String message, int code) {

                    }
                });

    }

    /**
     * One shared-device row parsed from the list response; checked holds the row's UI selection
     * and is set by its checkbox.
     */
    class Bean {
        String deviceName;
        String sharePhone;
        String deviceRemarkName;
        String deviceAddress;
        String plantingOfCrops;
        int authority;
        boolean checked;

    }

    /**
     * The pair sent to the server for each selected share: device name and the phone number it was
     * shared with.
     */
    class Bean2 {
        String deviceName;
        String sharePhone;
    }
}
