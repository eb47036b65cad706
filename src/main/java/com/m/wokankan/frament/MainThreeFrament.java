/*
 * Shows the user's device messages in a searchable, pull-to-refresh list and marks a message as
 * read when it is opened. The search field, pull-to-refresh and onResumeHidden all call
 * http(String, boolean) with the current search text. Its response is applied only if that text is
 * still what the field holds, so a late reply to an older query cannot overwrite a newer one.
 * Tapping a row opens the message detail screen and then calls http(int) to report the message as
 * read.
 */
package com.m.wokankan.frament;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.m.wokankan.R;
import com.m.wokankan.activity.XiaoxiInfoActivity;
import com.m.wokankan.basic.BasicFrament;
import com.m.wokankan.bean.XiaoxiBean;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;

import java.util.List;

import okhttp3.Call;

public class MainThreeFrament extends BasicFrament {
    SwipeRefreshLayout swipe;
    RecyclerView recyclerView;
    TextView tvsousou;
    ImageView imagesousou;
    EditText etsouosu;
    @Override
    public void initview() {
        etsouosu = (EditText) f(R.id.etsousou);
        etsouosu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit sends a new query with no loading indicator, so typing "ab" sends one
                // request for "a" and one for "ab"; the check in onRespons keeps only the reply
                // matching the current text.
                http(editable.toString(),false);
            }
        });
        tvsousou = (TextView) f(R.id.tvsousou);
        tvsousou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapses the search UI. Clearing the text fires afterTextChanged with an empty
                // string, which reloads the list without a name filter.
                tvsousou.setVisibility(View.GONE);
                imagesousou.setVisibility(View.VISIBLE);
                etsouosu.setVisibility(View.INVISIBLE);
                etsouosu.getText().clear();
                KeyboardUtils.hideSoftInput(getActivity());
            }
        });
        imagesousou = (ImageView) f(R.id.imagesousou);
        imagesousou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvsousou.setVisibility(View.VISIBLE);
                imagesousou.setVisibility(View.GONE);
                etsouosu.setVisibility(View.VISIBLE);
                // The field may be hidden or unfocused here, so it is made focusable and given
                // focus before the keyboard is shown; the keyboard then types into it.
                etsouosu.setFocusable(true);
                etsouosu.setFocusableInTouchMode(true);
                etsouosu.requestFocus();
                KeyboardUtils.showSoftInput(getActivity());
            }
        });
        swipe = (SwipeRefreshLayout) f(R.id.swipe);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing keeps the active search filter instead of resetting it.
                http(etsouosu.getText().toString(),false);
            }
        });
        recyclerView = (RecyclerView) f(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int setlayoutview() {
        return R.layout.frament_main_three;
    }
    /**
     * Created as a field initializer, so it already exists when initview attaches it to the
     * RecyclerView and when any callback fills it.
     */
    BaseQuickAdapter adapter = new BaseQuickAdapter<XiaoxiBean.DeviceMessageBean, BaseViewHolder>(R.layout.item_xiaoxi) {
        @Override
        protected void convert(@NonNull BaseViewHolder helper, XiaoxiBean.DeviceMessageBean item) {
            ImageView img = helper.getView(R.id.img);
            View imgtype = helper.getView(R.id.imgtype);
            TextView tvshebei = helper.getView(R.id.tvshebei);
            TextView tvshijian = helper.getView(R.id.tvshijian);
            TextView tv3 = helper.getView(R.id.tv3);

            // Info types 1, 2 and 3 each get their own icon and show the device's remark name. Any
            // other value, including 0, gets the association icon and a fixed label instead of a
            // device name.
            if (item.getInfoType() == 1){
                img.setImageResource(R.mipmap.ic_baojing);
                tvshebei.setText(item.getDeviceRemarkName());
            }else if (item.getInfoType() == 2){
                img.setImageResource(R.mipmap.ic_yichang);
                tvshebei.setText(item.getDeviceRemarkName());
            }else if (item.getInfoType() == 3){
                img.setImageResource(R.mipmap.ic_guoqi);
                tvshebei.setText(item.getDeviceRemarkName());
            }else {
                img.setImageResource(R.mipmap.ic_guanlian);
                tvshebei.setText("关联通知");
            }

            // The unread marker is visible only while isIsRead() is false.
            if (item.isIsRead()){
                imgtype.setVisibility(View.GONE);
            }else {
                imgtype.setVisibility(View.VISIBLE);
            }
            tvshijian.setText(item.getReportTime());
            try {
                // Shows the text after the first "-", so "A-B-C" displays "B". If there is no "-",
                // index 1 is out of range and the catch shows the whole info string instead.
                tv3.setText(item.getInfo().split("-")[1]);
            }catch (Exception e){
                tv3.setText(item.getInfo());
            }
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), XiaoxiInfoActivity.class);
                    intent.putExtra("DeviceMessageBean",item);
                    startActivity(intent);
                    // Sends the read report after starting the detail screen; its result is not
                    // waited for, so this row's unread marker changes only when the list is
                    // reloaded.
                    http(item.getInfoId());

                }
            });
        }
    };

    @Override
    public void onResumeHidden() {
        super.onResumeHidden();
        // Reloads with a loading indicator, using whatever search text the field holds at that
        // moment.
        http(etsouosu.getText().toString(),true);
    }

    /**
     * 查询消息
     */
    void http(String deviceRemarkName,boolean showLoading){
        Http.get("https://api.farmdata.example/woscanscan2.0/Message/DeviceMessage")
                .addparam("phone",SPStaticUtils.getString("phone",""))
                .addparam("deviceRemarkName",deviceRemarkName)
                .build(new AutoTokenCallBack(showLoading) {
                    @Override
                    public void onRespons(Call call, String response) {
                        // Compares the name this request was sent with against the field's current
                        // text. On a mismatch, the reply is stale and is dropped before any
                        // parsing.
                        if (!deviceRemarkName.equals(etsouosu.getText().toString()))return;
                        XiaoxiBean bean = GsonUtils.fromJson(response,XiaoxiBean.class);
                        // The list from getRelevanceMessage() is appended to in place and becomes
                        // the adapter data, ordered as relevance messages, then device messages,
                        // then conduct messages.
                        List relevanceMessage = bean.getRelevanceMessage();
                        List<XiaoxiBean.DeviceMessageBean> deviceMessage = bean.getDeviceMessage();
                        List<XiaoxiBean.DeviceMessageBean> deviceMessageConduct = bean.getDeviceMessageConduct();
                        relevanceMessage.addAll(deviceMessage);
                        relevanceMessage.addAll(deviceMessageConduct);
                        adapter.setNewData(relevanceMessage);
                        swipe.setRefreshing(false);
                    }

                    @Override
                    public void onRefreshToken(String token) {
                        // Repeats the same query with the same arguments when the callback reports
                        // a new token.
                        http(deviceRemarkName,showLoading);
                    }

                    @Override
                    public void onFailur(Call call, String message, int code) {
                        swipe.setRefreshing(false);
                    }
                });
    }
    /**
     * Reports one message as read by its infoId. Success and failure are both ignored; a token
     * refresh re-sends the same request.
     */
    void http(int infoId){
        Http.post("https://api.farmdata.example/woscanscan2.0/Message/ReadInfo")
                .addparam("infoId",infoId)
                .build(new AutoTokenCallBack(false) {
                    @Override
                    public void onRespons(Call call, String response) {

                    }

                    @Override
                    public void onRefreshToken(String token) {
                        http(infoId);
                    }

                    @Override
                    public void onFailur(Call call, String message, int code) {

                    }

                });
    }
}
