/*
 * Runs a device dashboard screen with three parts: a weather header, four radio buttons that pick
 * which device list endpoint to load, and a scrolling list of device cards. http() downloads an
 * AllDetailsBean for the chosen endpoint, writes the four counts onto the radio buttons and hands
 * the device list to the adapter, whose convert binds each card's readings, colours and click
 * actions. The URL field remembers the last chosen endpoint so pull-to-refresh and onResumeHidden
 * reload the same list. A scroll listener shrinks the ll2 panel while the list moves up and grows
 * it back to ll2h near the top. Location runs separately: the AMap client reports a district,
 * getweather queries live and forecast weather for it, and either result stops location updates.
 */
package com.m.wokankan.frament;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.weather.LocalDayWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.m.wokankan.R;
import com.m.wokankan.activity.AddDeviceActivity;
import com.m.wokankan.activity.ChartDataActivity;
import com.m.wokankan.activity.DeviceShareActivity;
import com.m.wokankan.basic.BasicFrament;
import com.m.wokankan.bean.AllDetailsBean;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;
import com.m.wokankan.okhttp.Okhttputil;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BasicFrament's hooks drive this screen: setlayoutview names the layout, initview binds views and
 * wires every listener, onResumeHidden reloads data, and onDestroyView releases the location
 * client.
 */
public class MainOneFrament extends BasicFrament {
    ImageView img_add;
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tv4;
    TextView tv5;
    TextView tv6;
    TextView tv7;
    ImageView img_w;
    RadioGroup rg;
    RadioButton rb1;
    RadioButton rb2;
    RadioButton rb3;
    RadioButton rb4;
    SwipeRefreshLayout swipe;
    /**
     * Endpoint of the list currently shown; the radio group replaces it, while swipe refresh and
     * onResumeHidden read it, so a reload repeats the last chosen tab.
     */
    String URL = "https://api.device-cloud.example/woscanscan2.0/Device/AllDetails";
    LinearLayout ll1;
    LinearLayout ll2;
    /**
     * Full height of ll2 measured once in initview; the scroll listener never grows ll2 past it
     * and onResumeHidden restores it. It stays 0 until initview runs.
     */
    int ll2h = 0;

    RecyclerView recyclerView;
    /**
     * Binds one device per row of item_main_one_recyclerview; the rows come from
     * adapter.setNewData in http(), which replaces the whole list on each successful response.
     */
    BaseQuickAdapter adapter = new BaseQuickAdapter<AllDetailsBean.DeviceBean, BaseViewHolder>(R.layout.item_main_one_recyclerview) {

        @Override
        protected void convert(@NonNull BaseViewHolder helper, AllDetailsBean.DeviceBean item) {
            TextView tvshebe = helper.getView(R.id.tvshebe);
            ImageView imgxinhao = helper.getView(R.id.img_xinhao);
            ImageView imgdianliang = helper.getView(R.id.imgdianliang);
            TextView tvdianliang = helper.getView(R.id.tvdianliang);
            ImageView imgdianidandian = helper.getView(R.id.imgdianidandian);
            TextView tvweizhi = helper.getView(R.id.tvweizhi);
            TextView tvzhiwu = helper.getView(R.id.tvzhiwu);
            TextView tvchongdainliang = helper.getView(R.id.tvchongdainliang);
            TextView tvshangchuanshijian = helper.getView(R.id.tvshangchuanshijian);
            LinearLayout llkongqiwendu = helper.getView(R.id.llkongqiwendu);
            TextView tvkongqiwendu = helper.getView(R.id.tvkongqiwendu);
            LinearLayout llturangwendu = helper.getView(R.id.llturangwendu);
            TextView tvturangwendu = helper.getView(R.id.tvturangwendu);
            LinearLayout llgaungzhaoqingdu = helper.getView(R.id.llgaungzhaoqingdu);
            TextView tvguangzhaoqiangdu = helper.getView(R.id.tvguangzhaoqiangdu);
            LinearLayout llkongqishidu = helper.getView(R.id.llkongqishidu);
            TextView tvkongqishidu = helper.getView(R.id.tvkongqishidu);
            LinearLayout llturangshidu = helper.getView(R.id.llturangshidu);
            TextView tvturangshidu = helper.getView(R.id.tvturangshidu);
            LinearLayout llturangec = helper.getView(R.id.llturangec);
            TextView tvturangec = helper.getView(R.id.tvturangec);
            tvshebe.setText(item.getDeviceRemarkName());
            // The sharing state picks the card style: 0 gives a blue title and the main_one panel
            // background, while 1 and 2 give a darkorange title and the d5dce1 panels.
            switch (item.getDeviceIsShared()) {
                case 0:
                    tvshebe.setBackgroundResource(R.color.blue);
                    llkongqiwendu.setBackgroundResource(R.drawable.rounded_corners_main_one);
                    llturangwendu.setBackgroundResource(R.drawable.rounded_corners_main_one);
                    llgaungzhaoqingdu.setBackgroundResource(R.drawable.rounded_corners_main_one);
                    llkongqishidu.setBackgroundResource(R.drawable.rounded_corners_main_one);
                    llturangshidu.setBackgroundResource(R.drawable.rounded_corners_main_one);
                    llturangec.setBackgroundResource(R.drawable.rounded_corners_main_one);
                    break;
                case 1:
                    tvshebe.setBackgroundResource(R.color.darkorange);
                    llkongqiwendu.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
                    llturangwendu.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
                    llgaungzhaoqingdu.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
                    llkongqishidu.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
                    llturangshidu.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
                    llturangec.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
                    break;
                case 2:
                    tvshebe.setBackgroundResource(R.color.darkorange);
                    llkongqiwendu.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
                    llturangwendu.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
                    llgaungzhaoqingdu.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
                    llkongqishidu.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
                    llturangshidu.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
                    llturangec.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
                    break;
                // Any other sharing value gets the d5dce1 panels but leaves the title background
                // as it was.
                default:
                    llkongqiwendu.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
                    llturangwendu.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
                    llgaungzhaoqingdu.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
                    llkongqishidu.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
                    llturangshidu.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
                    llturangec.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
                    break;
            }
            // Signal levels 1 to 4 map to list_signal1 to list_signal4, and 5 maps to
            // list_signal0; any other value leaves the icon unchanged.
            switch (item.getSignal()) {
                case 1:
                    imgxinhao.setImageResource(R.mipmap.list_signal1);
                    break;
                case 2:
                    imgxinhao.setImageResource(R.mipmap.list_signal2);
                    break;
                case 3:
                    imgxinhao.setImageResource(R.mipmap.list_signal3);
                    break;
                case 4:
                    imgxinhao.setImageResource(R.mipmap.list_signal4);
                    break;
                case 5:
                    imgxinhao.setImageResource(R.mipmap.list_signal0);
                    break;
            }
            // Power level 0 to 4 selects a battery icon and a fixed percentage text; for example
            // level 2 shows list_power2 and "50%", and level 0 shows "1%" rather than "0%".
            switch (item.getDevicePower()) {
                case 0:
                    imgdianliang.setImageResource(R.mipmap.list_power0);
                    tvdianliang.setText("1%");
                    break;
                case 1:
                    imgdianliang.setImageResource(R.mipmap.list_power1);
                    tvdianliang.setText("25%");
                    break;
                case 2:
                    imgdianliang.setImageResource(R.mipmap.list_power2);
                    tvdianliang.setText("50%");
                    break;
                case 3:
                    imgdianliang.setImageResource(R.mipmap.list_power3);
                    tvdianliang.setText("75%");
                    break;
                case 4:
                    imgdianliang.setImageResource(R.mipmap.list_power4);
                    tvdianliang.setText("100%");
                    break;
            }
            // The small icon opens the per-device action popup, anchored below the icon that was
            // tapped.
            imgdianidandian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPop2(view, item);
                }
            });
            // Tapping anywhere else on the card opens the chart screen; the device is identified
            // only by its deviceName extra.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ChartDataActivity.class);
                    intent.putExtra("deviceName", item.getDeviceName());
                    startActivity(intent);
                }
            });
            tvweizhi.setText(item.getDeviceAddress());
            tvzhiwu.setText(item.getPlantingOfCrops());
            tvshangchuanshijian.setText(item.getReportTime());
            // Each of the six readings below follows the same rule: its unit is appended to the
            // value, and its colour is red when the matching over-flag is exactly 1, otherwise
            // bluezi.
            tvkongqiwendu.setText(item.getAirTemperature() + "℃");
            if (item.getOverAirTemperature() == 1) {
                tvkongqiwendu.setTextColor(Color.RED);
            } else {
                // Goes through getActivity(), so binding needs the fragment to be attached to an
                // activity.
                tvkongqiwendu.setTextColor(getActivity().getResources().getColor(R.color.bluezi));
            }
            tvturangwendu.setText(item.getSoiTemperature() + "℃");
            if (item.getOverSoilTemperature() == 1) {
                tvturangwendu.setTextColor(Color.RED);
            } else {
                tvturangwendu.setTextColor(getActivity().getResources().getColor(R.color.bluezi));
            }
            tvguangzhaoqiangdu.setText(item.getLightData() + "Lux");
            if (item.getOverLightData() == 1) {
                tvguangzhaoqiangdu.setTextColor(Color.RED);
            } else {
                tvguangzhaoqiangdu.setTextColor(getActivity().getResources().getColor(R.color.bluezi));
            }
            tvkongqishidu.setText(item.getAirHumidity() + "%");
            if (item.getOverAirHumidity() == 1) {
                tvkongqishidu.setTextColor(Color.RED);
            } else {
                tvkongqishidu.setTextColor(getActivity().getResources().getColor(R.color.bluezi));
            }
            tvturangshidu.setText(item.getSoilHumidity() + "%");
            if (item.getOverSoilHumidity() == 1) {
                tvturangshidu.setTextColor(Color.RED);
            } else {
                tvturangshidu.setTextColor(getActivity().getResources().getColor(R.color.bluezi));
            }
            tvturangec.setText(item.getSoilEC() + "uS/cm");
            if (item.getOverSoilEC() == 1) {
                tvturangec.setTextColor(Color.RED);
            } else {
                tvturangec.setTextColor(getActivity().getResources().getColor(R.color.bluezi));
            }
        }
    };

    @Override
    public void onResumeHidden() {
        super.onResumeHidden();
        // When the fragment returns, ll2 may still be partly collapsed from an earlier scroll, so
        // it is reset to its full measured height before the reload.
        if (ll2.getHeight() < ll2h) {
            ViewGroup.LayoutParams layoutParams = ll2.getLayoutParams();
            layoutParams.height = ll2h;
            ll2.setLayoutParams(layoutParams);
        }
        // Reloads whatever endpoint was last chosen, with the loading flag on.
        http(URL, true);
    }

    @Override
    public int setlayoutview() {
        return R.layout.frament_main_one;
    }

    @Override
    public void initview() {
        img_add = f(R.id.img_add);
        img_w = f(R.id.img_w);
        tv1 = f(R.id.tv1);
        tv2 = f(R.id.tv2);
        tv3 = f(R.id.tv3);
        tv4 = f(R.id.tv4);
        tv5 = f(R.id.tv5);
        tv6 = f(R.id.tv6);
        tv7 = f(R.id.tv7);
        rg = f(R.id.rg);
        rb1 = f(R.id.rb_1);
        rb2 = f(R.id.rb_2);
        rb3 = f(R.id.rb_3);
        rb4 = f(R.id.rb_4);
        ll1 = f(R.id.ll1);
        ll2 = f(R.id.ll2);
        // ll2 is measured here, before any layout pass, so ll2h is its natural content height and
        // becomes the upper limit for the scroll-driven resizing.
        ll2h = getViewHeight(ll2, true);
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPop(img_add);
            }
        });
        swipe = f(R.id.swipe);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes false for the loading flag because the swipe spinner
                // already shows progress; both result paths of http() stop that spinner.
                http(URL, false);
            }
        });
        recyclerView = f(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab loads its endpoint at once and then stores it in URL; the request uses
                // the literal passed in, and URL only matters for later refreshes and resumes.
                switch (checkedId) {
                    case R.id.rb_1:
                        http("https://api.device-cloud.example/woscanscan2.0/Device/AllDetails", true);
                        URL = "https://api.device-cloud.example/woscanscan2.0/Device/AllDetails";
                        // 处理第一个RadioButton点击事件
                        Log.e("RB", "点击了第一个RadioButton");
                        break;
                    case R.id.rb_2:
                        http("https://api.device-cloud.example/woscanscan2.0/Device/NormalDetails", true);
                        URL = "https://api.device-cloud.example/woscanscan2.0/Device/NormalDetails";
                        // 处理第二个RadioButton点击事件
                        Log.e("RB", "点击了第二个RadioButton");
                        break;
                    case R.id.rb_3:
                        http("https://api.device-cloud.example/woscanscan2.0/Device/ExceptionDetails", true);
                        URL = "https://api.device-cloud.example/woscanscan2.0/Device/ExceptionDetails";
                        // 处理第三个RadioButton点击事件
                        Log.e("RB", "点击了第三个RadioButton");
                        break;
                    case R.id.rb_4:
                        http("https://api.device-cloud.example/woscanscan2.0/Device/AlarmDetails", true);
                        URL = "https://api.device-cloud.example/woscanscan2.0/Device/AlarmDetails";
                        // 处理第四个RadioButton点击事件
                        Log.e("RB", "点击了第三个RadioButton");
                        break;
                }
            }
        });
        // Turns vertical list scrolling into height changes for ll2, so the header collapses as
        // content moves up and reappears at the top.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Sign of the last scroll step that was handled; a step is acted on only when it has
            // the same sign as lastDy.
            int lastDy = 0;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A step of zero pixels carries no direction and is ignored.
                if (Math.abs(dy) < 1) {
                    return;
                }
                // The first step after a change of direction, or the first step after lastDy is 0,
                // falls to the else branch, which only records it; resizing starts with the second
                // step in the same direction, which filters out single jitter events.
                if ((lastDy > 0 && dy > 0) || (lastDy < 0 && dy < 0)) {
                    // dy > 0 means the content moves up, so ll2 gives up that many pixels of
                    // height.
                    if (dy > 0) {
                        // 手动向上滑动recyclerview
                        recyclerView.canScrollVertically(1);
                        // 向上滑动会隐藏ll2
                        int height = ll2.getHeight();
                        // Example: ll2 at 300 px and dy of 40 gives i = 260, so ll2 becomes 260;
                        // at 20 px with dy of 40, i is -20 and the height is clamped to 0.
                        int i = height - dy;
                        // Once ll2 reaches 0 nothing more is done while scrolling up, and lastDy
                        // keeps its positive sign so the next upward step still counts.
                        if (height > 0) {
                            if (i < 0) {
                                ViewGroup.LayoutParams layoutParams = ll2.getLayoutParams();
                                layoutParams.height = 0;
                                ll2.setLayoutParams(layoutParams);
                            } else {
                                ViewGroup.LayoutParams layoutParams = ll2.getLayoutParams();
                                layoutParams.height = i;
                                ll2.setLayoutParams(layoutParams);
                                lastDy = dy;
                            }
                        }
                    } else if (dy < 0) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                            int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                            int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                            // findFirstVisibleItemPosition returns 0 only while the first adapter
                            // row is at least partly on screen.
                            if (firstItemPosition == 0) {
                                // 手动向下滑动recyclerview会出现ll2
                                int height = ll2.getHeight();
                                // dy is negative, so subtracting it grows the height; for example
                                // 260 with dy of -50 gives 310, which exceeds an ll2h of 300 and
                                // is clamped to 300.
                                int i = height - dy;
                                if (height < ll2h) {
                                    //只有当ll2现在的高度未达到ll2的最大高度时
                                    if (i > ll2h) {
                                        ViewGroup.LayoutParams layoutParams = ll2.getLayoutParams();
                                        layoutParams.height = ll2h;
                                        ll2.setLayoutParams(layoutParams);
                                    } else {
                                        ViewGroup.LayoutParams layoutParams = ll2.getLayoutParams();
                                        layoutParams.height = i;
                                        ll2.setLayoutParams(layoutParams);
                                        lastDy = dy;
                                    }
                                }
                            }
                        }
                        // if判断 不让ll2卡在一个状态上不动的情况
                        // 列表已到顶部且此时ll2高度小于ll2h时将ll2恢复为ll2h
                        if (!recyclerView.canScrollVertically(-1)) {
                            if (ll2.getHeight() < ll2h) {
                                ViewGroup.LayoutParams layoutParams = ll2.getLayoutParams();
                                layoutParams.height = ll2h;
                                ll2.setLayoutParams(layoutParams);
                            }
                        }
                    }
                } else {
                    lastDy = dy;
                    return;
                }
            }
        });
        initLocationOption();
    }

    /**
     * Measures a view with no size limits and returns its height when isheight is true, otherwise
     * its width; a null view yields 0.
     */
    public static int getViewHeight(View view, boolean isheight) {
        int widthMeasureSpec;
        int heightMeasureSpec;
        if (null == view) {
            return 0;
        }
        if (isheight) {
            // A spec built from size 0 and UNSPECIFIED mode places no limit on that axis.
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // A raw 0 spec equals UNSPECIFIED with size 0, so both axes are measured without
            // limits and the result is the view's wrap-content size.
            heightMeasureSpec = 0;
            view.measure(widthMeasureSpec, heightMeasureSpec);
            return view.getMeasuredHeight();
        } else {
            widthMeasureSpec = 0;
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthMeasureSpec, heightMeasureSpec);
            return view.getMeasuredWidth();
        }
    }

    /**
     * One popup reference shared by showPop, showPop2 and showPopjiedu; each call replaces it, and
     * the click handlers read it when clicked, so they dismiss whichever popup was created last.
     */
    PopupWindow mPopupWindow;

    /**
     * Add menu under the plus icon: the first row opens AddDeviceActivity in flag 0 mode with no
     * device, the second opens DeviceShareActivity with no device extra.
     */
    private void showPop(View view) {
        mPopupWindow = new PopupWindow(getActivity());
        // 加载popupWindow的布局文件
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_one_add, null);
        mPopupWindow.setContentView(contentView);
        // 设置宽和高
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置透明背景
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置是否获得焦点
        mPopupWindow.setFocusable(true);
        // 设置是否可以触摸
        mPopupWindow.setTouchable(true);
        // 设置是否响应touch外面
        mPopupWindow.setOutsideTouchable(true);
        // Shown before the row listeners are attached; it waits for user taps, so listeners set
        // right after are in place before any click.
        mPopupWindow.showAsDropDown(view, 0, 0);
        contentView.findViewById(R.id.ll1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
                intent.putExtra("flag", 0);
                startActivity(intent);
                // The new activity is started first and the popup is dismissed after it.
                mPopupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.ll2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DeviceShareActivity.class);
                startActivity(intent);
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Per-device menu: edit via AddDeviceActivity in flag 1 mode, share via DeviceShareActivity,
     * or fetch a data interpretation; rows the device's sharing state does not allow are hidden
     * below.
     */
    private void showPop2(View view, AllDetailsBean.DeviceBean bean) {
        mPopupWindow = new PopupWindow(getActivity());
        // 加载popupWindow的布局文件
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_one_diandiandian, null);
        mPopupWindow.setContentView(contentView);
        // 设置宽和高
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置透明背景
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置是否获得焦点
        mPopupWindow.setFocusable(true);
        // 设置是否可以触摸
        mPopupWindow.setTouchable(true);
        // 设置是否响应touch外面
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(view, 0, 0);
        LinearLayout ll1 = contentView.findViewById(R.id.ll1);
        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
                intent.putExtra("flag", 1);
                // The edit screen receives the sharing state and device name so it can tell which
                // device it edits and how it is shared.
                intent.putExtra("deviceIsShared", bean.getDeviceIsShared());
                intent.putExtra("deviceName", bean.getDeviceName());
                startActivity(intent);
                mPopupWindow.dismiss();
            }
        });
        LinearLayout ll2 = contentView.findViewById(R.id.ll2);
        ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DeviceShareActivity.class);
                intent.putExtra("deviceName", bean.getDeviceName());
                startActivity(intent);
                mPopupWindow.dismiss();
            }
        });
        LinearLayout ll3 = contentView.findViewById(R.id.ll3);
        ll3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes at once; the interpretation appears later in its own popup once
                // the request answers.
                httpjiedu(bean.getDeviceName());
                mPopupWindow.dismiss();
            }
        });

        // Sharing state 0 keeps all three rows; state 1 hides sharing and also hides editing when
        // authority is 0; state 2 hides only sharing; any other value keeps all rows.
        switch (bean.getDeviceIsShared()) {
            case 0:
                break;
            case 1:
                if (bean.getAuthority() == 0) {
                    ll1.setVisibility(View.GONE);
                }
                ll2.setVisibility(View.GONE);
                break;
            case 2:
                ll2.setVisibility(View.GONE);
                break;
            default:

                break;
        }
    }

    /**
     * Shows the interpretation text in a popup centred over this fragment's root view and dims the
     * activity window while it is open.
     */
    private void showPopjiedu(String text) {
        mPopupWindow = new PopupWindow(getActivity());
        // 加载popupWindow的布局文件
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_jiedu, null);
        mPopupWindow.setContentView(contentView);
        // 设置宽和高
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置透明背景
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置是否获得焦点
        mPopupWindow.setFocusable(true);
        // 设置是否可以触摸
        mPopupWindow.setTouchable(true);
        // 设置是否响应touch外面
        mPopupWindow.setOutsideTouchable(true);
        // ADJUST_RESIZE lets the popup window resize when a soft keyboard appears.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // getView() returns the fragment's root view, used here only as the window token and
        // anchor for centring.
        mPopupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        // On any dismissal, by the close button or by touching outside, the window alpha goes back
        // to 1.0 so the dim set below does not remain.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {//设置弹窗消失时将窗体透明度调回去
                WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
                attributes.alpha = 1.0f;
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getActivity().getWindow().setAttributes(attributes);
            }
        });
        TextView tv1 = contentView.findViewById(R.id.tv1);
        tv1.setText(text);
        TextView tv2 = contentView.findViewById(R.id.tv2);
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // The activity window is dimmed to alpha 0.7 only after the popup is shown; the dismiss
        // listener above undoes it.
        WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
        attributes.alpha = 0.7f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(attributes);
    }

    /**
     * Requests an interpretation for one device and hands the dataInterpretation string from the
     * JSON response to showPopjiedu.
     */
    private void httpjiedu(String deviceName) {
        Http.get("https://api.device-cloud.example/woscanscan2.0/Device/InterpretData")
                .addparam("deviceName", deviceName)
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            showPopjiedu(jsonObject.getString("dataInterpretation"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRefreshToken(String newToken) {
                        httpjiedu(deviceName);
                    }

                    // Failures are ignored, so nothing is shown to the user.
                    @Override
                    public void onFailur(Call call, String errorMessage, int errorCode) {

                    }
                });
    }

    /**
     * Loads the device summary and list for url; the phone number stored in SPStaticUtils is sent
     * as the only parameter, and isloading is passed on to the callback.
     */
    private void http(String url, boolean isloading) {
        // Called with this fragment, the same object the new request is tagged with below, so a
        // list request from this fragment still in flight can be cancelled before the next one
        // starts, for example when tabs switch quickly.
        Okhttputil.cancelTag(this);
        Http.get(url)
                .addparam("phone", SPStaticUtils.getString("phone"))
                .tag(this)
                .build(new AutoTokenCallBack(isloading) {
                    @Override
                    public void onRespons(Call call, String response) {
                        // The response is parsed straight into AllDetailsBean; each radio button
                        // label then carries its own count.
                        AllDetailsBean bean = GsonUtils.fromJson(response, AllDetailsBean.class);
                        rb1.setText("设备总数:" + bean.getTotalDevice());
                        rb2.setText("正常设备:" + bean.getNormalDevice());
                        rb3.setText("异常设备:" + bean.getExceptionDevice());
                        rb4.setText("报警设备:" + bean.getAlarmDevice());
                        // setNewData replaces the adapter's rows with this response's device list
                        // instead of appending.
                        adapter.setNewData(bean.getDevice());
                        swipe.setRefreshing(false);
                    }

                    @Override
                    public void onRefreshToken(String newToken) {
                        // On a new token the request is repeated with the same url and loading
                        // flag.
                        http(url, isloading);
                    }

                    // On failure only the spinner stops; the list and counts keep their previous
                    // values.
                    @Override
                    public void onFailur(Call call, String errorMessage, int errorCode) {
                        swipe.setRefreshing(false);
                    }
                });
    }

    /**
     * Created in initLocationOption, stopped by either weather callback once a result arrives, and
     * destroyed in onDestroyView.
     */
    AMapLocationClient mLocationClient = null;

    // 高德地图获取位置
    private void initLocationOption() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getActivity());

        //设置定位回调监听
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Only a non-null fix with error code 0 is used; failed fixes are ignored and the
                // client keeps running.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    // The district, not the city, is the name sent to the weather queries, and it
                    // is shown in tv2 until the live weather result rewrites tv2.
                    String city = aMapLocation.getDistrict();
                    getweather(city);
                    tv2.setText(aMapLocation.getDistrict());
                }
            }
        });
        // Results arrive through the listener above; every fix that passes the check starts two
        // more weather queries until one of them stops the client.
        mLocationClient.startLocation();
    }

    public void getweather(final String city) {
        //实况天气查询
        WeatherSearchQuery mquery = new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE);
        // Live and forecast weather each get their own WeatherSearch, and both are sent
        // asynchronously; their callbacks may arrive in either order.
        WeatherSearch mweathersearch = new WeatherSearch(getActivity());
        mweathersearch.setOnWeatherSearchListener(new WeatherSearch.OnWeatherSearchListener() {
            @Override
            public void onWeatherLiveSearched(LocalWeatherLiveResult result, int rcode) {
                // Fields change only when rcode is 1000 and a live result is present; otherwise
                // the header keeps its previous values.
                if (rcode == 1000) {
                    if (result != null && result.getLiveResult() != null) {
                        LocalWeatherLive localWeatherLive = result.getLiveResult();
                        String weather = localWeatherLive.getWeather();
                        // tv2 shows the district plus the first ten characters of the report time.
                        tv2.setText(city + "  " + localWeatherLive.getReportTime().substring(0, 10));
                        tv1.setText(localWeatherLive.getTemperature());
                        tv5.setText(weather);
                        tv3.setText(localWeatherLive.getHumidity() + "%");
                        tv7.setText("" + localWeatherLive.getWindPower() + "级");
                        tv6.setText(localWeatherLive.getWindDirection() + "风");
                        // The icon comes from an exact match for two weather texts and from
                        // substring checks for the rest, tested in this order, so text containing
                        // several keywords gets the first branch that matches; text matching none
                        // leaves the icon and tint unchanged.
                        if ("晴".equals(weather)) {
                            img_w.setImageResource(R.mipmap.w_qing);
                            // MULTIPLY with white multiplies each channel by 1, so ll1's
                            // background keeps its own colours; the branches below use sandybrown
                            // to tint it instead.
                            ll1.getBackground().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);

                        } else if (weather.contains("云")) {
                            img_w.setImageResource(R.mipmap.w_qingjianduoyun);
                            ll1.getBackground().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
                        } else if ("阴".equals(weather)) {
                            img_w.setImageResource(R.mipmap.w_yin);
                            ll1.getBackground().setColorFilter(getResources().getColor(R.color.sandybrown), PorterDuff.Mode.MULTIPLY);
                        } else if (weather.contains("雷")) {
                            img_w.setImageResource(R.mipmap.w_leizhenyu);
                            ll1.getBackground().setColorFilter(getResources().getColor(R.color.sandybrown), PorterDuff.Mode.MULTIPLY);
                        } else if (weather.contains("雪")) {
                            img_w.setImageResource(R.mipmap.w_xue);
                            ll1.getBackground().setColorFilter(getResources().getColor(R.color.sandybrown), PorterDuff.Mode.MULTIPLY);
                        } else if (weather.contains("雾")) {
                            img_w.setImageResource(R.mipmap.w_wu);
                            ll1.getBackground().setColorFilter(getResources().getColor(R.color.sandybrown), PorterDuff.Mode.MULTIPLY);
                        } else if (weather.contains("雨")) {
                            img_w.setImageResource(R.mipmap.w_xiaoyu);
                            ll1.getBackground().setColorFilter(getResources().getColor(R.color.sandybrown), PorterDuff.Mode.MULTIPLY);
                        }
                        // Stops location once live weather has been filled in, so further fixes do
                        // not start more queries.
                        mLocationClient.stopLocation();
                    }
                }
            }

            @Override
            public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {

            }
        });
        mweathersearch.setQuery(mquery);
        mweathersearch.searchWeatherAsyn();
        //预报天气查询
        WeatherSearchQuery mquery1 = new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_FORECAST);
        // Second query for the forecast; only today's day and night temperatures are used from it.
        WeatherSearch mweathersearch1 = new WeatherSearch(getActivity());
        mweathersearch1.setOnWeatherSearchListener(new WeatherSearch.OnWeatherSearchListener() {
            @Override
            public void onWeatherLiveSearched(LocalWeatherLiveResult localWeatherLiveResult, int i) {

            }

            @Override
            public void onWeatherForecastSearched(LocalWeatherForecastResult result, int rcode) {
                // As with the live query, only rcode 1000 with a non-null forecast result updates
                // the header.
                if (rcode == 1000) {
                    if (result != null && result.getForecastResult() != null) {
                        List<LocalDayWeatherForecast> forecast = result.getForecastResult().getWeatherForecast();
                        // With an empty forecast list tv4 keeps its text, but location is still
                        // stopped below.
                        if (forecast.size() > 0) {
                            LocalDayWeatherForecast localDayWeatherForecast = forecast.get(0); // 获取今天的天气预报信息
                            // Example: a day temperature of "28" and a night temperature of "19"
                            // give "28℃~19℃".
                            temperatureRange = localDayWeatherForecast.getDayTemp() + "℃~" + localDayWeatherForecast.getNightTemp() + "℃";
                            tv4.setText(temperatureRange);
                        }
                        // Either callback stops location; calling stopLocation a second time
                        // happens when both searches succeed.
                        mLocationClient.stopLocation();

                    }
                }
            }
        });
        mweathersearch1.setQuery(mquery1);
        mweathersearch1.searchWeatherAsyn();
    }

    /**
     * Latest forecast range text, written by the forecast callback; empty until one arrives.
     */
    String temperatureRange = "";

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Assumes initview has already created the client, since mLocationClient starts as null.
        mLocationClient.onDestroy();
    }

}
