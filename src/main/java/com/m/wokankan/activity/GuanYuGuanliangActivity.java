/*
 * Builds an explanation screen from server content. init shows the support-phone line and calls
 * http. http turns each entry of the response's deviceRelevanceInfo array into a title view and a
 * description view, both appended to the ll container. Views are only ever added here, never
 * removed, so each successful call appends to what is already shown.
 */
package com.m.wokankan.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuanYuGuanliangActivity extends BasicActivity {
    LinearLayout ll;
    TextView text;

    @Override
    protected void init() {
        settitle("关于关联账号");
        setbari1(R.mipmap.a_arrow_left);
        ll = (LinearLayout) f(R.id.ll);
        text = (TextView) f(R.id.text);
        // The support number comes from preferences under "serverPhone", and the fixed number is
        // used when that key is absent.
        text.setText("无法解决？您可以尝试联系我们\n24小时售后电话："+ SPStaticUtils.getString("serverPhone","4000000000"));
        http();
    }

    void http(){
        Http.get("https://api.service.example/woscanscan2.0/My/GetDeviceRelevancePage")
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String string) {
                        // An empty or null body is skipped without touching the layout.
                        if(!TextUtils.isEmpty(string)){
                            // One drawable is shared by every title view. setBounds is required
                            // because setCompoundDrawables, unlike its intrinsic-bounds variant,
                            // draws nothing for a drawable without bounds.
                            Drawable drawable = getResources().getDrawable(R.mipmap.ic_landian);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                JSONArray deviceRelevanceInfo = jsonObject.getJSONArray("deviceRelevanceInfo");
                                // Entries are rendered in array order. Each entry needs string
                                // keys title and description, or getString throws: the remaining
                                // entries are skipped while views already added stay.
                                for(int i = 0 ; i < deviceRelevanceInfo.length() ; i++){
                                    JSONObject jsonObject1 = deviceRelevanceInfo.getJSONObject(i);
                                    String description = jsonObject1.getString("description");
                                    String title = jsonObject1.getString("title");
                                    {
                                        // The title row is black 16sp text with the icon on its
                                        // left and 15 px of vertical padding.
                                        TextView textView = new TextView(GuanYuGuanliangActivity.this);
                                        textView.setText(title);
                                        textView.setCompoundDrawables(drawable, null, null, null);
                                        textView.setCompoundDrawablePadding(10);
                                        textView.setTextColor(Color.BLACK);
                                        textView.setPadding(0, 15, 0, 15);
                                        textView.setTextSize(16);
                                        ll.addView(textView);
                                    }
                                    {
                                        // The description sits under its title, indented 30 px, in
                                        // smaller grey text.
                                        TextView textView = new TextView(GuanYuGuanliangActivity.this);
                                        textView.setText(description);
                                        textView.setTextColor(Color.GRAY);
                                        textView.setPadding(30, 0, 0, 0);
                                        textView.setTextSize(13);
                                        ll.addView(textView);
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed body is only logged, leaving whatever was added
                                // before the error.
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onRefreshToken(String newToken) {
                        // Reissues the request after a token refresh.
                        http();
                    }

                    @Override
                    public void onFailur(Call call, String msg, int code) {

                    }
                });
    }

    @Override
    protected int getlayout(Bundle savedInstanceState) {
        return R.layout.activity_guanyuguanlian;
    }
}
