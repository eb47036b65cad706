/*
 * Shows the details of one device message, which arrives as a serializable extra under
 * "DeviceMessageBean". The message's info type picks which of three panels is made visible and
 * filled in: alarm or exception details, an association request, or a communication-fee notice. On
 * the association panel, the agree and reject buttons each open a confirmation dialog, and only
 * confirming it posts the answer to the server. After a successful answer the action row is
 * hidden. The fee panel's button opens LiuLiangJiaoFeiActivity.
 */
package com.m.wokankan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;
import com.m.wokankan.bean.XiaoxiBean;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;
import com.m.wokankan.view.CircleImageView;

import okhttp3.Call;

public class XiaoxiInfoActivity extends BasicActivity {
    CircleImageView cimg,cimga,cimgb;
    TextView tv1,tv2,tv3,tv4,tverror,tvok,tvno,tva;
    TextView tvshijiana,tvshijianb,tvb;
    LinearLayout ll1,ll2,ll3,ll;
    Button but;
    TextView text1,text2;
    /**
     * Filled once in init from the launching Intent; every branch and click handler reads its
     * fields.
     */
    XiaoxiBean.DeviceMessageBean deviceMessageBean;
    @Override
    protected int getlayout(Bundle savedInstanceState) {
        return R.layout.activity_xiaoxi_info;
    }

    @Override
    protected void init() {
        setbari1(R.mipmap.a_arrow_left);
        // The key must match the one the sender used with putExtra, or this lookup finds nothing.
        deviceMessageBean= (XiaoxiBean.DeviceMessageBean) getIntent().getSerializableExtra("DeviceMessageBean");
        ll1=f(R.id.ll1);
        cimg=f(R.id.cimg);
        tverror=f(R.id.tverror);
        tv1=f(R.id.tv1);
        tv2=f(R.id.tv2);
        tv3=f(R.id.tv3);
        tv4=f(R.id.tv4);
        text1=f(R.id.text1);
        // The after-sales number is read from SPStaticUtils under "serverPhone"; the literal
        // default is shown only when that key has not been stored.
        text1.setText("无法解决？您可以尝试联系我们\n24小时售后电话："+ SPStaticUtils.getString("serverPhone","4000000000"));
        ll2=f(R.id.ll2);
        ll=f(R.id.ll);
        cimga=f(R.id.cimga);
        tvshijiana=f(R.id.tvshijiana);
        tva=f(R.id.tva);
        tvok=f(R.id.tvok);
        tvno=f(R.id.tvno);
        ll3=f(R.id.ll3);
        cimgb=f(R.id.cimgb);
        tvshijianb=f(R.id.tvshijianb);
        tvb=f(R.id.tvb);
        but=f(R.id.but);
        text2=f(R.id.text2);
        text2.setText("无法解决？您可以尝试联系我们\n24小时售后电话："+SPStaticUtils.getString("serverPhone","4000000000"));
        //1是报警，2是异常，3是续费，4、5是关联
        if(deviceMessageBean.getInfoType()==1){
            // Info is expected as "error-detail"; for example "A-B" gives strings[0]="A" and
            // strings[1]="B".
            String[] strings = deviceMessageBean.getInfo().split("-");
            settitle("报警信息");
            ll1.setVisibility(View.VISIBLE);
            cimg.setImageResource(R.mipmap.ic_baojing);
            tv1.setText(deviceMessageBean.getDeviceRemarkName());
            tv2.setText(deviceMessageBean.getDeviceAddress());
            tv3.setText(deviceMessageBean.getReportTime());
            // With no "-" in info, split returns one element, so strings[1] throws; the catch
            // keeps the error text that was already set and leaves tv4 unchanged.
            try {
                tverror.setText(strings[0]);
                tv4.setText(strings[1]);
            } catch (Exception e) {
            }
        }else if(deviceMessageBean.getInfoType()==2){
            String[] strings = deviceMessageBean.getInfo().split("-");
            settitle("异常信息");
            ll1.setVisibility(View.VISIBLE);
            cimg.setImageResource(R.mipmap.ic_yichang);
            tv1.setText(deviceMessageBean.getDeviceRemarkName());
            tv2.setText(deviceMessageBean.getDeviceAddress());
            tv3.setText(deviceMessageBean.getReportTime());
            try {
                tverror.setText(strings[0]);
                tv4.setText(strings[1]);
            } catch (Exception e) {
            }
        }else if(deviceMessageBean.getInfoType()==3){
            // Type 3 uses the third panel and puts the whole info string in tvb, without splitting
            // it.
            settitle("通讯费通知");
            ll3.setVisibility(View.VISIBLE);
            tvshijianb.setText(deviceMessageBean.getReportTime());
            cimgb.setImageResource(R.mipmap.ic_guoqi);
            tvb.setText(deviceMessageBean.getInfo());
        }else if(deviceMessageBean.getInfoType() == 4){
            settitle("关联通知");
            ll2.setVisibility(View.VISIBLE);
            tvshijiana.setText(deviceMessageBean.getReportTime());
            tva.setText(deviceMessageBean.getInfo());
            cimga.setImageResource(R.mipmap.ic_guanlian);
            // ll is the same row that http hides after a successful answer; it is hidden here for
            // a request that has already been confirmed.
            if(deviceMessageBean.isIsConfirm())ll.setVisibility(View.GONE);
        }else if(deviceMessageBean.getInfoType() == 5){
            settitle("关联通知");
            ll2.setVisibility(View.VISIBLE);
            // Type 5 shares the association panel but always hides ll, so no answer can be given.
            ll.setVisibility(View.GONE);
            tvshijiana.setText(deviceMessageBean.getReportTime());
            tva.setText(deviceMessageBean.getInfo());
            cimga.setImageResource(R.mipmap.ic_guanlian);
        }
        // The listeners are attached whatever the type; they can only be reached while their panel
        // is visible.
        tvok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument becomes confirmStatus: 1 here to agree, 0 in the reject
                // handler below.
                showTwo(deviceMessageBean.getPhone(),1,"同意关联后对方设备将会显示在你的设备列表中");
            }
        });
        tvno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTwo(deviceMessageBean.getPhone(),0,"将拒绝对方的申请");
            }
        });
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(XiaoxiInfoActivity.this,LiuLiangJiaoFeiActivity.class));
            }
        });

    }
    /**
     * Sends the requester's phone, this user's stored "phone" as relevancePhone, and the chosen
     * status. A success hides the action row. When AutoTokenCallBack reports a refreshed token,
     * the same call is repeated with the same arguments. A failure changes nothing on screen.
     */
    void http(final String phone, final int authority){
        Http.post("https://service.example/woscanscan2.0/My/ConfirmCancelRelevance").addparam("phone",phone).addparam("relevancePhone",SPStaticUtils.getString("phone","")).
                addparam("confirmStatus",authority).build(new AutoTokenCallBack() {
            @Override
            public void onRespons(Call call, String t) {
               ll.setVisibility(View.GONE);
            }

            @Override
            public void onRefreshToken(String newToken) {
            http(phone,authority);
            }

            @Override
            public void onFailur(Call call, String message, int code) {

            }
        });

    }
    //显示两个按钮的对话框
    private void showTwo(String phone,int authority,String text) {
        // Nothing is sent until the positive button is pressed; cancel only dismisses the dialog.
        new AlertDialog.Builder(XiaoxiInfoActivity.this)
                .setIcon(R.mipmap.app_logo)
                .setTitle("关联信息")
                .setMessage(text)
                //第一个按钮
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        http(phone,authority);
                    }
                })
                //第二个按钮
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
    }
}
