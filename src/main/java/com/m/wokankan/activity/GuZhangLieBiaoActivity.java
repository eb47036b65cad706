/*
 * Pages through device fault codes, optionally filtered by the code typed in et. Each result shows
 * a code and detail plus a nested list of reason and method pairs, inflated into the row's
 * LinearLayout. The page field is shared by the search button, the load-more listener and the
 * failure callback: search resets it to 1, load-more advances it and a failure steps it back.
 * Every response is appended, and an empty page ends load-more.
 */
package com.m.wokankan.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;

import java.util.List;

import okhttp3.Call;

public class GuZhangLieBiaoActivity extends BasicActivity {
    EditText et;
    Button but;
    RecyclerView recyclerView;

    @Override
    protected int getlayout(Bundle savedInstanceState) {
        return R.layout.activity_guzhangliebiao;
    }


    @Override
    protected void init() {
        settitle("故障列表");
        setbari1(R.mipmap.a_arrow_left);
        et = (EditText) f(R.id.et);
        but = (Button) f(R.id.but);
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset order matters: page back to 1, rows cleared, and load-more re-enabled
                // in case an earlier empty page had ended it. Only then is the first page fetched.
                page = 1;
                adapter.setNewData(null);
                adapter.setEnableLoadMore(true);
                http(page, et.getText().toString());
            }
        });
        recyclerView = (RecyclerView) f(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                http(page, et.getText().toString());
            }
        }, recyclerView);

        // The first load uses whatever is in et, normally empty.
        http(page, et.getText().toString());
    }

    /**
     * Current page number, starting at 1; it is read and changed by several callbacks, not only by
     * http.
     */
    int page = 1;
    BaseQuickAdapter adapter = new BaseQuickAdapter<Bean, BaseViewHolder>(R.layout.item_guzhangliebiao) {
        @Override
        protected void convert(@NonNull BaseViewHolder helper, Bean item) {
            TextView tv1 = helper.getView(R.id.tv1);
            TextView tv2 = helper.getView(R.id.tv2);
            LinearLayout ll = helper.getView(R.id.ll);
            tv1.setText(item.troubleCode);
            tv2.setText(item.troubleDetail);
            List<Bean.ReasonAndMethodBean> list = item.reasonAndMethod;
            // A recycled row may still hold the previous item's reason views, so they are removed
            // before new ones are added; otherwise they would pile up.
            ll.removeAllViews();
            for (Bean.ReasonAndMethodBean i : list) {
                addlinerlayout(i, ll);
            }

        }
    };

    /**
     * Inflates one reason and method view per pair and appends it to the given row layout.
     */
    void addlinerlayout(Bean.ReasonAndMethodBean item, LinearLayout ll) {
        View v = getLayoutInflater().inflate(R.layout.item_item_guzhang, null);
        TextView tv1 = (TextView) v.findViewById(R.id.tv1);
        TextView tv2 = (TextView) v.findViewById(R.id.tv2);
        tv1.setText(item.reason);
        tv2.setText(item.method);
        ll.addView(v);
    }

    /**
     * The page parameter hides the field of the same name, so the failure callback names the field
     * explicitly.
     */
    void http(int page, String troubleCode) {
        Http.get("https://api.backend.example/woscanscan2.0/My/DeviceFault")
                .addparam("troubleCode", troubleCode)
                .addparam("page", page)
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String responsestring) {
                        List<Bean> list = GsonUtils.fromJson(responsestring, GsonUtils.getListType(Bean.class));
                        adapter.addData(list);
                        // An empty page marks the end. For example, if page 3 returns [],
                        // loadMoreEnd stops further load-more calls until a search re-enables
                        // them.
                        if (list.size() == 0) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onRefreshToken(String newToken) {
                        // Retries the same page and code; the page field is left unchanged.
                        http(page, troubleCode);
                    }

                    @Override
                    public void onFailur(Call call, String message, int code) {
                        // The field steps back so the next load-more asks for the same page again.
                        // For example, if page 4 fails, the field drops to 3 and the next
                        // load-more moves it back to 4.
                        GuZhangLieBiaoActivity.this.page--;
                        adapter.loadMoreFail();
                    }
                });

    }

    /**
     * One fault entry parsed from the response: a code, its detail and a list of possible reasons,
     * each with a method.
     */
    class Bean {

        String troubleCode;
        String troubleDetail;
        List<ReasonAndMethodBean> reasonAndMethod;

        class ReasonAndMethodBean {
            String reason;
            String method;

        }
    }

}
