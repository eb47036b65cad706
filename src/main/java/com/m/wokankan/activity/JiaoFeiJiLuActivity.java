/*
 * Lists payment records for the stored phone page by page within a date range. init attaches the
 * adapter, registers a load-more listener that advances page and calls http, and requests page 1.
 * http appends each page and tells the adapter whether more may follow. The filter icon opens a
 * search screen for a result, and onActivityResult takes its dates, resets page to 1, clears the
 * list and fetches again. Tapping a row passes its record to the detail screen.
 */
package com.m.wokankan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;
import com.m.wokankan.bean.JiaoFeiJiLuBean;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;

import java.util.List;

import okhttp3.Call;

public class JiaoFeiJiLuActivity extends BasicActivity {
    RecyclerView recyclerView;
    /**
     * These default bounds are used until the search screen returns dates.
     */
    String startDate = "2000-01-01";
    String endDate = "2100-01-01";
    int page = 1;
    /**
     * Request code for the search screen, matched in onActivityResult.
     */
    int OK = 0x113;
    BaseQuickAdapter adapter = new BaseQuickAdapter<JiaoFeiJiLuBean, BaseViewHolder>(R.layout.item_jiaofeijilu) {
        @Override
        protected void convert(@NonNull BaseViewHolder helper, JiaoFeiJiLuBean item) {
            TextView tv1 = helper.getView(R.id.tv1);
            TextView tv2 = helper.getView(R.id.tv2);
            TextView tv3 = helper.getView(R.id.tv3);
            TextView tv4 = helper.getView(R.id.tv4);
            tv1.setText("账单编号:" + item.getOrderNo());
            tv2.setText("￥" + item.getMoney());
            tv3.setText("缴费时间:" + item.getExchangeDate());
            // A payType of 1 shows Alipay, and every other value, unknown ones included, shows
            // WeChat.
            tv4.setText(item.getPayType() == 1 ? "支付宝" : "微信");
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(JiaoFeiJiLuActivity.this, JiaoFeiJiLuxiangqiangActivity.class);
                    // The record goes as a Serializable extra, and the detail screen reads it back
                    // under the same key.
                    intent.putExtra("jiaoFeiJiLuBean", item);
                    startActivity(intent);
                }
            });
        }
    };

    @Override
    protected void init() {
        settitle("缴费记录");
        setbari1(R.mipmap.a_arrow_left);
        ImageView imageView = setbari2(R.mipmap.ic_shaixuan);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(JiaoFeiJiLuActivity.this, FarmingInfoSearchActivity.class), OK);
            }
        });
        recyclerView = (RecyclerView) f(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request, and onFailur steps it back.
                page++;
                http(startDate, endDate, page);
            }
        }, recyclerView);
        http(startDate, endDate, page);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OK && resultCode == RESULT_OK && data != null) {
            startDate = data.getStringExtra("startDate");
            endDate = data.getStringExtra("endDate");
            page = 1;
            // Clearing first lets addData start from an empty list, so page 1 of the new range is
            // not appended after the old rows.
            adapter.setNewData(null);
            http(startDate, endDate, page);
        }
    }

    void http(final String startDate, final String endDate, final int page) {
        // Dates are widened to whole days: a start date D is sent as "D 00:00:00" and an end date
        // E as "E 23:59:59".
        Http.get("https://api.service.example/woscanscan2.0/My/GetPayFeeRecord")
                .addparam("phone", SPStaticUtils.getString("phone", ""))
                .addparam("startDate", startDate + " 00:00:00")
                .addparam("endDate", endDate + " 23:59:59")
                .addparam("page", page)
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String string) {
                        List<JiaoFeiJiLuBean> list = GsonUtils.fromJson(string, GsonUtils.getListType(JiaoFeiJiLuBean.class));
                        adapter.addData(list);
                        // An empty page ends load-more so the listener stops firing. A non-empty
                        // page only completes this round, so reaching the bottom again requests
                        // the next page.
                        if (list.size() == 0) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onRefreshToken(String newToken) {
                        // The retry uses the captured parameters, not the fields, so it repeats
                        // exactly the page and range that failed.
                        http(startDate, endDate, page);
                    }

                    @Override
                    public void onFailur(Call call, String msg, int code) {
                        // Undoes the increment from onLoadMoreRequested on the field, so the
                        // adapter's retry asks for the same page again.
                        JiaoFeiJiLuActivity.this.page--;
                        adapter.loadMoreFail();
                    }
                });
    }

    @Override
    protected int getlayout(Bundle savedInstanceState) {
        return R.layout.activity_jiaofeijilu;
    }
}
