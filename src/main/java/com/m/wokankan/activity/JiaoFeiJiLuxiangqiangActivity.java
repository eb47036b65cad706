/*
 * Shows the details of one payment record, handed over by the list screen as a Serializable extra.
 * init fills the fixed fields from the record, then calls addlinerlayout once per entry of its
 * device list. Each call inflates one row into ll, so the rows appear in list order.
 */
package com.m.wokankan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;
import com.m.wokankan.bean.JiaoFeiJiLuBean;

import java.util.List;

public class JiaoFeiJiLuxiangqiangActivity extends BasicActivity {
    JiaoFeiJiLuBean jiaoFeiJiLuBean;
    TextView tvmoney;
    TextView tvshichang;
    TextView tvorderno;
    TextView tvtime;
    TextView tvtype;
    LinearLayout ll;
    TextView text;

    @Override
    protected void init() {
        settitle("缴费详情");
        setbari1(R.mipmap.a_arrow_left);
        // The extra is required: the record is used right away, so starting this screen without it
        // fails inside init.
        jiaoFeiJiLuBean = (JiaoFeiJiLuBean) getIntent().getSerializableExtra("jiaoFeiJiLuBean");
        tvmoney = (TextView) f(R.id.tvmoney);
        tvshichang = (TextView) f(R.id.tvshichang);
        tvorderno = (TextView) f(R.id.tvorderno);
        tvtime = (TextView) f(R.id.tvtime);
        tvtype = (TextView) f(R.id.tvtype);
        text = (TextView) f(R.id.text);
        text.setText("无法解决？您可以尝试联系我们\n24小时售后电话："+ SPStaticUtils.getString("serverPhone","4000000000"));
        ll = (LinearLayout) f(R.id.ll);
        tvmoney.setText("￥" + jiaoFeiJiLuBean.getMoney());
        // orderYear is shown with a year suffix, so for example 2 becomes 2年.
        tvshichang.setText(jiaoFeiJiLuBean.getOrderYear() + "年");
        tvorderno.setText(jiaoFeiJiLuBean.getOrderNo());
        tvtime.setText(jiaoFeiJiLuBean.getExchangeDate());
        tvtype.setText(jiaoFeiJiLuBean.getPayType() == 1 ? "支付宝" : "微信");

        List<JiaoFeiJiLuBean.DeviceNamesBean> deviceNames = jiaoFeiJiLuBean.getDeviceNames();
        // The device list must be non-null; an empty list simply adds no rows.
        for (JiaoFeiJiLuBean.DeviceNamesBean bean : deviceNames) {
            addlinerlayout(bean);
        }

    }

    void addlinerlayout(JiaoFeiJiLuBean.DeviceNamesBean bean) {
        // With a null parent the row's root layout attributes from XML are not applied, and ll
        // supplies default layout params on addView.
        View view = getLayoutInflater().inflate(R.layout.itme_jiaofeixiangqing, null);
        TextView tv1 = (TextView) view.findViewById(R.id.tv1);
        TextView tv2 = (TextView) view.findViewById(R.id.tv2);
        tv1.setText(bean.getDeviceRemarkName());
        tv2.setText(bean.getDeviceName());
        ll.addView(view);
    }

    @Override
    protected int getlayout(Bundle savedInstanceState) {
        return R.layout.activity_jiaofeixiangqing;
    }
}
