/*
 * Shows the accounts linked to the phone number stored in preferences and lets the user unlink
 * one. init wires the toolbar add icon and the floating button to two other screens, attaches the
 * adapter and calls http, which fetches the list and replaces the adapter's data. Tapping a row's
 * right-hand area opens a confirmation dialog through showTwo. Confirming calls httpdelete, whose
 * success refetches the list through http, so the rows follow the server after each unlink. Both
 * requests reissue themselves when the callback reports a refreshed token.
 */
package com.m.wokankan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;
import com.m.wokankan.view.CircleImageView;

import java.util.List;

import okhttp3.Call;

public class GuanLianZhangHaoActivity extends BasicActivity {

    RecyclerView recyclerView;
    /**
     * Each row binds one Bean. The phone and date get fixed label prefixes, and the avatar is
     * loaded with memory and disk caching both off, so a changed image at the same address shows
     * on the next bind. The error drawable is shown if loading fails.
     */
    BaseQuickAdapter adapter = new BaseQuickAdapter<Bean, BaseViewHolder>(R.layout.item_guanlianzhanghao) {
        @Override
        protected void convert(@NonNull BaseViewHolder holder, Bean item) {
            TextView tv1 = (TextView) holder.getView(R.id.tv1);
            TextView tv2 = (TextView) holder.getView(R.id.tv2);
            CircleImageView cimg = (CircleImageView) holder.getView(R.id.cimg);
            tv1.setText("关联账号："+item.relevancePhone);
            tv2.setText("关联日期："+item.relevanceDate);
            Glide.with(GuanLianZhangHaoActivity.this)
                    .load(item.imageUrl)
                    .error(R.mipmap.ic_image_error)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(cimg);
            LinearLayout right = (LinearLayout) holder.getView(R.id.right);
            // The listener is set on every bind and replaces the one left by the row's earlier
            // item when views are recycled, so the dialog gets the phone of the item currently
            // shown.
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTwo(item.relevancePhone);
                }
            });
        }
    };

    @Override
    protected void init() {
        settitle("关联账号");
        setbari1(R.mipmap.a_arrow_left);
        ImageView imageView = setbari2(R.mipmap.ic_add);
        f(R.id.fb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuanLianZhangHaoActivity.this,GuanYuGuanliangActivity.class));
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuanLianZhangHaoActivity.this,AddGuanLianZhangHaoActivity.class));
            }
        });
        recyclerView = (RecyclerView) f(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        http();

    }

    /**
     * Builds a two-button confirmation: only the positive button sends the unlink request, and the
     * negative one just dismisses the dialog.
     */
    private void showTwo(final String relevancePhone) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(R.mipmap.app_logo);//图标
        dialog.setTitle("取消关联");//标题
        dialog.setMessage("取消关联后设备将不再共享");//内容
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {//积极

            @Override
            public void onClick(DialogInterface dialog, int which) {
                httpdelete(relevancePhone);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();//创建对话框并显示
    }
    void http(){
        // The query uses the phone saved under "phone" in preferences, and sends an empty string
        // if nothing is stored.
        Http.get("https://api.service.example/woscanscan2.0/My/SelectRelevance")
                .addparam("phone", SPStaticUtils.getString("phone",""))
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String string) {
                        // The body is parsed as a JSON array of Bean and replaces what the adapter
                        // held, so a repeated call does not duplicate rows.
                        List<Bean> list = GsonUtils.fromJson(string, GsonUtils.getListType(Bean.class));
                        adapter.setNewData(list);
                    }

                    @Override
                    public void onRefreshToken(String newToken) {
                        // Reissues the same list request after a token refresh.
                        http();
                    }

                    @Override
                    public void onFailur(Call call, String msg, int code) {

                    }
                });
    }
    void httpdelete(final String relevancePhone){
        // Sends both the user's own phone and the chosen linked phone. The response body is not
        // read, and success only triggers a fresh fetch.
        Http.post("https://api.service.example/woscanscan2.0/My/BackoutRelevance")
                .addparam("phone", SPStaticUtils.getString("phone",""))
                .addparam("relevancePhone",relevancePhone)
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String string) {
                        http();
                    }

                    @Override
                    public void onRefreshToken(String newToken) {
                        // Retries with the same captured relevancePhone after a token refresh.
                        httpdelete(relevancePhone);
                    }

                    @Override
                    public void onFailur(Call call, String msg, int code) {

                    }
                });
    }
    /**
     * Gson fills these fields by name from the list response's JSON keys, so renaming a field
     * breaks parsing of that value.
     */
    class Bean{
        String imageUrl;
        String relevancePhone;
        String relevanceDate;
    }
    @Override
    protected int getlayout(Bundle savedInstanceState) {
        return R.layout.activity_guanlianzhanghao;
    }
}
