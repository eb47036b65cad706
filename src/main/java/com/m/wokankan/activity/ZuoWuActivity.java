/*
 * Runs a two-level crop picker. On start it loads the plant kinds from the server into a vertical
 * list. Tapping a kind highlights it, stores its id in plantKindId and fetches that kind's species
 * into a three-column grid. Tapping a species stores its name in zuowu. Choosing the kind named
 * "其他" also shows a text field for a custom name. OK returns the chosen name through
 * setResult(RESULT_OK) with the extra "zuowu". Typed text takes priority over a tapped species and
 * is first posted to the server under the current kind, then returned. The adapters, the click
 * handlers and the text watcher share the fields plantKindId, zuowu, view and the two TextView
 * lists.
 */
package com.m.wokankan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//选择作物
public class ZuoWuActivity extends BasicActivity{
    TextView tvcancel,tvok;
    RecyclerView recyclerView1;
    RecyclerView recyclerView2;
    /**
     * Every view bound by adapter1 is appended here, so a click can reset all of them to black
     * before highlighting one; the list only grows.
     */
    List<TextView> textViews=new ArrayList<>();
    /**
     * Each item must carry "plantKindName" and "plantKindId"; if either is missing, the
     * JSONException is logged and the row keeps no new text or listener.
     */
    BaseQuickAdapter adapter1= new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.layout_one_textview_zuowu) {
        @Override
        protected void convert(@NonNull BaseViewHolder helper, JSONObject item) {
            TextView view = helper.getView(R.id.tetxt);
            view.setPadding(1,30,1,30);
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
            textViews.add(view);
            try {
                String plantKindName = item.getString("plantKindName");
                view.setText(plantKindName);
                final String  plantKindId= item.getString("plantKindId");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (TextView textView : textViews) {
                            textView.setTextColor(Color.parseColor("#000000"));
                        }
                        // The highlight comes after the loop that resets all colours, so only the
                        // tapped kind ends up blue.
                        view.setTextColor(getResources().getColor(R.color.blue));
                        ZuoWuActivity.this.plantKindId=plantKindId;
                        // For "其他" the grid is emptied and the text field shown. httpname still
                        // runs afterwards, and its response refills the grid with whatever the
                        // server returns for that kind.
                        if("其他".equals(plantKindName)) {
                            etzuowo.setVisibility(View.VISIBLE);
                            adapter2.setNewData(null);
                        }else {
                            etzuowo.setVisibility(View.GONE);
                        }
                        httpname(plantKindId);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Serves the species grid the same way textViews serves the kinds: each bound cell is added so
     * a click can reset them all.
     */
    List<TextView> textViews2=new ArrayList<>();
    BaseQuickAdapter adapter2= new BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_one_textview_zuowu) {
        @Override
        protected void convert(@NonNull BaseViewHolder helper, final String item) {
            final TextView view = helper.getView(R.id.tetxt);
            view.setPadding(4,10,4,10);
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
            textViews2.add(view);
            view.setText(item);
            view.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
            view.setTextColor(getResources().getColor(R.color.gray));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (TextView textView : textViews2) {
                        textView.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
                        textView.setTextColor(getResources().getColor(R.color.gray));
                    }
                    // Remembers the tapped cell so the text watcher can un-highlight it once the
                    // user starts typing.
                    ZuoWuActivity.this.view=view;
                    zuowu=item;
                    // Clearing the field fires onTextChanged, which greys the cell just stored in
                    // view. The highlight is therefore applied only after this call; in the
                    // opposite order the watcher would undo it. An empty field also makes OK
                    // return zuowu.
                    etzuowo.setText("");
                    view.setBackgroundResource(R.drawable.rounded_corners_339cf0);
                    view.setTextColor(getResources().getColor(R.color.blue));
                }
            });
        }
    };
    EditText etzuowo;
    /**
     * The most recently tapped species cell; null until one is tapped.
     */
    TextView view;
    List<JSONObject> list=new ArrayList<>();
    /**
     * plantKindId is set by a kind click and zuowu by a species click; both stay null until the
     * user taps.
     */
    String plantKindId,zuowu;

    @Override
    protected int getlayout(Bundle savedInstanceState) {
        return R.layout.activity_zuowu;
    }

    @Override
    protected void init() {
        setbari1(R.mipmap.a_arrow_left);
        settitle("种植作物");
        tvcancel=f(R.id.tvcancel);
        tvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvok=f(R.id.tvok);
        tvok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typed text wins over a selected species. For example, with species "X" tapped
                // and "Y" typed, OK calls httpadd("Y", plantKindId) and "X" is ignored.
                if(!TextUtils.isEmpty(etzuowo.getText().toString())){
                    httpadd(etzuowo.getText().toString(),plantKindId);
                }else {
                    // With no typed text and no tapped species, only a toast is shown and the
                    // activity stays open.
                    if(TextUtils.isEmpty(zuowu)){
                        ToastUtils.showLong("请选择作物");
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra("zuowu", zuowu);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }

            }
        });
        etzuowo=f(R.id.etzuowu);
        etzuowo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing greys the selected cell but leaves zuowu set; zuowu is used again only if
                // the field is emptied.
                if(ZuoWuActivity.this.view!=null) {
                    ZuoWuActivity.this.view.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
                    ZuoWuActivity.this.view.setTextColor(getResources().getColor(R.color.gray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        recyclerView1=f(R.id.recyclerview1);
        recyclerView1.setLayoutManager(new LinearLayoutManager(this));
        recyclerView1.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(2,10,2,10);
            }
        });
        recyclerView1.setAdapter(adapter1);
        recyclerView2=f(R.id.recyclerview2);
        // Three columns. Names longer than three characters take two spans and the rest take one,
        // so a 4-character name fills two columns and leaves room for a single short name beside
        // it.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return ((String) adapter2.getItem(position)).length()>3?2:1;
            }
        });
        recyclerView2.setLayoutManager(gridLayoutManager);
        recyclerView2.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(11,20,11,20);
            }
        });
        recyclerView2.setAdapter(adapter2);

        httpkelie();
    }
    /**
     * Loads the plant kinds, parses the response body as a JSON array and pushes the objects to
     * adapter1. After a token refresh it calls itself again. A failure leaves the list as it was.
     */
    void httpkelie(){
        Http.get("https://service.example/woscanscan2.0/Device/GetPlantKinds").build(new AutoTokenCallBack() {
            @Override
            public void onRespons(Call call, String t) {
                // The old kinds are cleared before parsing. If parsing fails, setNewData is
                // skipped, because it sits inside the try.
                list.clear();
                try {
                    JSONArray jsonArray = new JSONArray(t);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        list.add(jsonArray.getJSONObject(i));
                    }
                    adapter1.setNewData(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRefreshToken(String newToken) {
                httpkelie();
            }

            @Override
            public void onFailur(Call call, String message, int code) {

            }
        });
    }
    List<String> listname=new ArrayList<>();
    /**
     * Fetches the species of one kind and keeps only each object's "plantName". setNewData runs
     * even after a parse error, so if the third object lacks "plantName", the first two names are
     * still shown.
     */
    void httpname(final String plantKindId){
        Http.get("https://service.example/woscanscan2.0/Device/GetCropSpecies").addparam("plantKindId",plantKindId).build(new AutoTokenCallBack() {
            @Override
            public void onRespons(Call call, String t) {
                listname.clear();
                try {
                    JSONArray jsonArray = new JSONArray(t);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        listname.add(jsonArray.getJSONObject(i).getString("plantName"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter2.setNewData(listname);
            }

            @Override
            public void onRefreshToken(String newToken) {
                httpname(plantKindId);
            }

            @Override
            public void onFailur(Call call, String message, int code) {

            }
        });
    }
    /**
     * Adds a custom crop name under the current kind. On success it returns the name exactly as
     * the species path does, through the "zuowu" extra with RESULT_OK. After a token refresh the
     * post is repeated with the same arguments. On failure the activity stays open.
     */
    void httpadd(final String plantName, final String plantKindId){
        Http.post("https://service.example/woscanscan2.0/Device/AddPlantName").addparam("plantName",plantName).addparam("plantKindId",plantKindId).build(new AutoTokenCallBack() {
            @Override
            public void onRespons(Call call, String t) {
                Intent intent = new Intent();
                intent.putExtra("zuowu",plantName );
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onRefreshToken(String newToken) {
                httpadd(plantName,plantKindId);
            }

            @Override
            public void onFailur(Call call, String message, int code) {

            }
        });
    }
}
