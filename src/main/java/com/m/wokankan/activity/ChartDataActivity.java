/*
 * Shows sensor history for one device, named by the "deviceName" intent extra, across four
 * ViewPager pages chosen by a RadioGroup. The pages are six line charts of one day's readings, an
 * accumulated-temperature curve with its effective total, a low-temperature curve with its total
 * duration in hours, and a paged list of camera pictures. Selecting a tab goes through rabut,
 * which records whichPage, recolors the tab strip and calls that page's initPage method; that
 * method resets the page's date fields and fires its requests. Each request callback parses the
 * JSON body into list fields and draws them through showLineChart, or fills the picture adapter.
 * The popup menu and mHandler read whichPage to decide which requests to resend and with which
 * date range.
 */
package com.m.wokankan.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jaeger.library.StatusBarUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.m.wokankan.R;
import com.m.wokankan.dialog.MyDatePickerDialog;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;
import com.m.wokankan.utils.Util;
import com.m.wokankan.view.LineChartMarkView;
import com.m.wokankan.view.MyPagerAdapter;
import com.m.wokankan.view.MyViewPager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the radio-group, click and chart-selection listener for its own views, so
 * onCheckedChanged and onClick dispatch by view id instead of through separate listener objects.
 */
public class ChartDataActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, OnChartValueSelectedListener {

    /**
     * Holds the four inflated page views in the order given to MyPagerAdapter; index n here is the
     * pager item that rabut(n) selects.
     */
    private ArrayList<View> mViews;
    private LinearLayout ll_return;
    private ImageView model_button;
    private RadioGroup mRadioGroup;
    private RadioButton mRadioButton1;
    private RadioButton mRadioButton2;
    private RadioButton mRadioButton3;
    private RadioButton mRadioButton4;
    private MyViewPager mViewPager;
    private View lineview1;
    private View lineview2;
    private View lineview3;
    private View lineview4;
    private Intent intent;
    /**
     * Ranges over 0 to 3 and is written only by rabut; the popup menu and mHandler read it to
     * choose which page's requests to resend.
     */
    private int whichPage = 0; //页面默认显示第一页
    /**
     * Filled from the intent in init; getStringExtra returns null when the extra is absent, so the
     * empty default does not survive a missing extra. It is sent as the deviceName parameter of
     * every request.
     */
    private String deviceName = "";
    //页面1 布局元素
    private Button item1_btn_lastday;
    private Button item1_btn_afterday;
    private TextView item1_tv_date;
    private TextView item1_tv_memo;
    private LineChart item1_chart_airwendu;
    private LineChart item1_chart_airshidu;
    private LineChart item1_chart_trwendu;
    private LineChart item1_chart_trshidu;
    private LineChart item1_chart_trsoilEC;
    private LineChart item1_chart_lightEC;
    /**
     * The seven lists below are parallel: httpd appends one element to each per JSON record, so
     * index i in every list describes the same report, and times supplies the X-axis labels for
     * all six charts.
     */
    private ArrayList<String> airWendu = new ArrayList<>();
    private ArrayList<String> airShidu = new ArrayList<>();
    private ArrayList<String> soilWendu = new ArrayList<>();
    private ArrayList<String> soilShidu = new ArrayList<>();
    private ArrayList<String> times = new ArrayList<>();
    private ArrayList<String> soilECs = new ArrayList<>();
    private ArrayList<String> lightECs = new ArrayList<>();

    //页面2 布局元素
    private LineChart item2_chart_jiwen;
    private TextView item2_tv_memo;
    private TextView item2_tv_startdate;
    private TextView item2_tv_enddate;
    private TextView item2_tv_data;
    /**
     * Parallel value and label lists for the accumulated-temperature chart; httpa clears and
     * refills them in place on each response.
     */
    private ArrayList<String> AccumulatedTemperatures = new ArrayList<>();
    private ArrayList<String> Accounttimes = new ArrayList<>();
    //页面3 布局元素
    private LineChart item3_chart_diwen;
    private TextView item3_tv_memo;
    private TextView item3_tv_startdate;
    private TextView item3_tv_enddate;
    private TextView item3_tv_data;
    /**
     * Parallel value and label lists for the low-temperature chart; httpl replaces both with new
     * lists on each response.
     */
    private ArrayList<String> LowTemperatures = new ArrayList<>();
    private ArrayList<String> Lowtimes = new ArrayList<>();

    //页面4

    private TextView tvsou;
    private ImageView paizhaoshezhi;
    private TextView item4_tv_startdate;
    private TextView item4_tv_enddate;

    /**
     * Set only by the popup menu and starting at 1; the response parsers read it while building
     * time labels.
     */
    private int flag = 1;//只是记录点击的是日,周,月  1,2,3


    /**
     * Root views of the four pages, inflated in init; each page's widgets are looked up inside
     * these, except paizhaoshezhi, which comes from the activity layout.
     */
    View view1 = null, view2 = null, view3 = null, view4 = null;

    //页面四
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipe;
    /**
     * One picture row; Gson fills reportTime and pictureUrl by matching these field names to the
     * keys of each JSON object in the GetCameraPicture response.
     */
    private class Bean {
        String reportTime;
        String pictureUrl;
    }

    /**
     * Binds each Bean to layout_one_imageview_photo: the report time goes into the text view and
     * the picture URL is handed to the SimpleDraweeView.
     */
    BaseQuickAdapter<Bean, BaseViewHolder> adapter = new BaseQuickAdapter<Bean, BaseViewHolder>(R.layout.layout_one_imageview_photo) {
        @Override
        protected void convert(@NonNull BaseViewHolder helper, Bean item) {
            helper.setText(R.id.tetxt, item.reportTime);
            SimpleDraweeView iv = helper.getView(R.id.my_image_view);
            iv.setImageURI(item.pictureUrl);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilds the preview list from every loaded Bean on each click, so the
                    // preview can page through all pictures loaded so far, not only the tapped
                    // one.
                    List<Bean> data = adapter.getData();
                    List<LocalMedia> list = new ArrayList<>();
                    for (Bean bean : data) {
                        LocalMedia m = new LocalMedia();
                        m.setPath(bean.pictureUrl);
                        list.add(m);
                    }
                    // The list is built from getData in adapter order, so the tapped position is
                    // also the index of its picture in the preview list.
                    PictureSelector.create(ChartDataActivity.this)
                            .themeStyle(R.style.picture_default_style)
                            .openExternalPreview(position, "/kanpengbao", list);
                }
            });
        }
    };

    /**
     * Next picture page to request; refresh, search and initPage4 reset it to 1, and load-more
     * increments it before each further request.
     */
    int page = 1;

    /**
     * Fixes the status bar color and portrait orientation, then init wires the pages and loads the
     * first one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_data);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.blueshen), 0);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//固定竖屏
        init();
    }


    /**
     * Wires all views in one pass: the tab views, then the pager with its four pages, then each
     * page's widgets and charts, and finally selects page 0, which loads its data. The order
     * matters because rabut and the initPage methods use the fields assigned here.
     */
    private void init() {
        intent = getIntent();
        deviceName = intent.getStringExtra("deviceName");

        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        model_button = (ImageView) findViewById(R.id.model_button);
        mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        mRadioButton1 = (RadioButton) findViewById(R.id.radiobtn1);
        mRadioButton2 = (RadioButton) findViewById(R.id.radiobtn2);
        mRadioButton3 = (RadioButton) findViewById(R.id.radiobtn3);
        mRadioButton4 = (RadioButton) findViewById(R.id.radiobtn4);
        lineview1 = findViewById(R.id.view1);
        lineview2 = findViewById(R.id.view2);
        lineview3 = findViewById(R.id.view3);
        lineview4 = findViewById(R.id.view4);
        mViewPager = (MyViewPager) findViewById(R.id.viewPager);
        mRadioGroup.setOnCheckedChangeListener(this);
        model_button.setOnClickListener(this);
        ll_return.setOnClickListener(this);
        // The adding order fixes pager positions 0 to 3, which rabut and the radio buttons depend
        // on.
        mViews = new ArrayList<>();
        view1 = getLayoutInflater().inflate(R.layout.main_item1, null);
        mViews.add(view1);
        view2 = getLayoutInflater().inflate(R.layout.main_item2, null);
        mViews.add(view2);
        view3 = getLayoutInflater().inflate(R.layout.main_item3, null);
        mViews.add(view3);
        view4 = getLayoutInflater().inflate(R.layout.main_item4, null);
        mViews.add(view4);
        mViewPager.setAdapter(new MyPagerAdapter(mViews));

        item1_btn_lastday = (Button) view1.findViewById(R.id.item1_btn_lastday);
        item1_btn_afterday = (Button) view1.findViewById(R.id.item1_btn_afterday);
        item1_tv_date = (TextView) view1.findViewById(R.id.item1_tv_date);
        item1_tv_memo = (TextView) view1.findViewById(R.id.item1_tv_memo);
        item1_chart_airwendu = (LineChart) view1.findViewById(R.id.item1_chart_airwendu);
        item1_chart_airshidu = (LineChart) view1.findViewById(R.id.item1_chart_airshidu);
        item1_chart_trwendu = (LineChart) view1.findViewById(R.id.item1_chart_trwendu);
        item1_chart_trshidu = (LineChart) view1.findViewById(R.id.item1_chart_trshidu);
        item1_chart_trsoilEC = (LineChart) view1.findViewById(R.id.item1_chart_trsoilEC);
        item1_chart_lightEC = (LineChart) view1.findViewById(R.id.item1_chart_lightEC);
        // Every chart gets the same axis, touch and legend setup once here; showLineChart later
        // only replaces data, labels and marker.
        initChart(item1_chart_airwendu);
        initChart(item1_chart_airshidu);
        initChart(item1_chart_trwendu);
        initChart(item1_chart_trshidu);
        initChart(item1_chart_trsoilEC);
        initChart(item1_chart_lightEC);

        item2_tv_memo = (TextView) view2.findViewById(R.id.item2_tv_memo);
        item2_chart_jiwen = (LineChart) view2.findViewById(R.id.item2_chart_jiwen);
        item2_tv_startdate = (TextView) view2.findViewById(R.id.item2_tv_startdate);
        item2_tv_enddate = (TextView) view2.findViewById(R.id.item2_tv_enddate);
        item2_tv_data = (TextView) view2.findViewById(R.id.item2_tv_data);
        initChart(item2_chart_jiwen);

        item3_tv_memo = (TextView) view3.findViewById(R.id.item3_tv_memo);
        item3_chart_diwen = (LineChart) view3.findViewById(R.id.item3_chart_diwen);
        item3_tv_startdate = (TextView) view3.findViewById(R.id.item3_tv_startdate);
        item3_tv_enddate = (TextView) view3.findViewById(R.id.item3_tv_enddate);
        item3_tv_data = (TextView) view3.findViewById(R.id.item3_tv_data);
        initChart(item3_chart_diwen);


        tvsou = (TextView) view4.findViewById(R.id.tvsou);
        tvsou.setOnClickListener(this);
        item4_tv_startdate = (TextView) view4.findViewById(R.id.item4_tv_startdate);
        item4_tv_enddate = (TextView) view4.findViewById(R.id.item4_tv_enddate);
        // Looked up in the activity layout rather than in view4; rabut shows it only while page 3
        // is current.
        paizhaoshezhi = (ImageView) findViewById(R.id.paizhaoshezhi);
        paizhaoshezhi.setOnClickListener(this);
        view4.findViewById(R.id.fb).setOnClickListener(this);


        swipe = view4.findViewById(R.id.swipe);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1 with the dates currently shown and passes
                // false for isloading; getimage clears the list for page 1 and stops the spinner
                // when a response or failure arrives.
                page = 1;
                getimage(item4_tv_startdate.getText().toString() + " 00:00:00", item4_tv_enddate.getText().toString() + " 23:59:59", deviceName, page, false);
            }
        });

        recyclerView = view4.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Increments before the request, so the first load-more after a page-1 load asks
                // for page 2.
                page++;
                getimage(item4_tv_startdate.getText().toString() + " 00:00:00", item4_tv_enddate.getText().toString() + " 23:59:59", deviceName, page, false);
            }
        }, recyclerView);

        // Selecting page 0 here triggers its first httpd request, for today.
        rabut(0);

    }

    /**
     * Resets all four underline views to white and all four tab texts to grey, then colors only
     * the chosen one, so for positions 0 to 3 exactly one tab is highlighted. Each call also
     * reloads the chosen page through its initPage method, so switching back to a tab resets its
     * dates to today.
     */
    private void rabut(int position) {
        whichPage = position;
        lineview1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        lineview2.setBackgroundColor(Color.parseColor("#FFFFFF"));
        lineview3.setBackgroundColor(Color.parseColor("#FFFFFF"));
        lineview4.setBackgroundColor(Color.parseColor("#FFFFFF"));
        mRadioButton1.setTextColor(Color.parseColor("#808080"));
        mRadioButton2.setTextColor(Color.parseColor("#808080"));
        mRadioButton3.setTextColor(Color.parseColor("#808080"));
        mRadioButton4.setTextColor(Color.parseColor("#808080"));
        if (position == 0) {
            paizhaoshezhi.setVisibility(View.GONE);
            model_button.setVisibility(View.VISIBLE);
            lineview1.setBackgroundColor(Color.parseColor("#0099CC"));
            mRadioButton1.setTextColor(Color.parseColor("#0099CC"));
            mViewPager.setCurrentItem(0);
            //加载数据
            initPage1(view1);
        } else if (position == 1) {
            paizhaoshezhi.setVisibility(View.GONE);
            model_button.setVisibility(View.VISIBLE);
            lineview2.setBackgroundColor(Color.parseColor("#0099CC"));
            mRadioButton2.setTextColor(Color.parseColor("#0099CC"));
            mViewPager.setCurrentItem(1);
            initPage2(view2);
        } else if (position == 2) {
            paizhaoshezhi.setVisibility(View.GONE);
            model_button.setVisibility(View.VISIBLE);
            lineview3.setBackgroundColor(Color.parseColor("#0099CC"));
            mRadioButton3.setTextColor(Color.parseColor("#0099CC"));
            mViewPager.setCurrentItem(2);
            initPage3(view3);
        } else if (position == 3) {
            // Only the picture page shows the camera-settings icon, and it hides the menu button.
            paizhaoshezhi.setVisibility(View.VISIBLE);
            model_button.setVisibility(View.GONE);
            lineview4.setBackgroundColor(Color.parseColor("#0099CC"));
            mRadioButton4.setTextColor(Color.parseColor("#0099CC"));
            mViewPager.setCurrentItem(3);
            initPage4(view4);
        }
    }

    //实时数据page
    private void initPage1(View view) {
        // Starts from today each time the page is opened and hides the next-day button, since the
        // shown date is already today.
        item1_tv_date.setText(Util.getTodayDate());
        item1_tv_memo.setText("当前数据:" + Util.getTodayDate());
        item1_btn_afterday.setVisibility(View.INVISIBLE);
        // Queries the whole displayed day by appending the start and end clock times to the date
        // text.
        httpd(deviceName, item1_tv_date.getText().toString() + " 00:00:00", item1_tv_date.getText().toString() + " 23:59:59");
        item1_btn_lastday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one day from the date on screen and reloads; the next-day button
                // reappears because the shown date is now before today.
                item1_tv_date.setText(Util.getSpecifiedDayBefore(item1_tv_date.getText().toString(),1));
                item1_tv_memo.setText("当前数据:" + item1_tv_date.getText());
                httpd(deviceName, item1_tv_date.getText().toString() + " 00:00:00", item1_tv_date.getText().toString() + " 23:59:59");
                item1_btn_afterday.setVisibility(View.VISIBLE);
            }
        });
        item1_btn_afterday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item1_tv_date.setText(Util.getSpecifiedDayAfter(item1_tv_date.getText().toString(),1));
                item1_tv_memo.setText("当前数据:" + item1_tv_date.getText());
                httpd(deviceName, item1_tv_date.getText().toString() + " 00:00:00", item1_tv_date.getText().toString() + " 23:59:59");
                // Hides the next-day button again once stepping forward reaches today, which keeps
                // the shown date from passing today.
                if(item1_tv_date.getText().equals(Util.getTodayDate())){
                    item1_btn_afterday.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    //积温page
    private void initPage2(View view) {
        // Resets both date fields to today each time the page is opened. The pickers get the field
        // and mHandler; mHandler rereads these fields and reruns both requests while whichPage is
        // 1.
        item2_tv_memo.setText("当前数据:" + Util.getTodayDate());
        item2_tv_startdate.setText(Util.getTodayDate());
        item2_tv_enddate.setText(Util.getTodayDate());
        item2_tv_startdate.setFocusable(false);
        item2_tv_enddate.setFocusable(false);
        item2_tv_startdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MyDatePickerDialog(ChartDataActivity.this).datePickDialog(item2_tv_startdate, 2, mHandler);
            }
        });
        item2_tv_enddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MyDatePickerDialog(ChartDataActivity.this).datePickDialog(item2_tv_enddate, 2, mHandler);
            }
        });

        // Two requests per load: httpa draws the curve and httpadata puts the single total into
        // item2_tv_data, both over the same whole-day range.
        httpa(deviceName, Util.getTodayDate() + " 00:00:00", Util.getTodayDate() + " 23:59:59");
        httpadata(deviceName, item2_tv_startdate.getText().toString() + " 00:00:00", item2_tv_enddate.getText().toString() + " 23:59:59");

    }


    //低温page
    private void initPage3(View view) {
        item3_tv_memo.setText("当前数据:" + Util.getTodayDate());
        item3_tv_startdate.setText(Util.getTodayDate());
        item3_tv_enddate.setText(Util.getTodayDate());
        item3_tv_startdate.setFocusable(false);
        item3_tv_enddate.setFocusable(false);
        item3_tv_startdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MyDatePickerDialog(ChartDataActivity.this).datePickDialog(item3_tv_startdate, 2, mHandler);
            }
        });
        item3_tv_enddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MyDatePickerDialog(ChartDataActivity.this).datePickDialog(item3_tv_enddate, 2, mHandler);
            }
        });
        // httpl draws the curve and httpldata writes the total low-temperature duration, in hours,
        // into item3_tv_data, both for today.
        httpl(deviceName, Util.getTodayDate() + " 00:00:00", Util.getTodayDate() + " 23:59:59");
        httpldata(deviceName, item3_tv_startdate.getText().toString() + " 00:00:00", item3_tv_enddate.getText().toString() + " 23:59:59");

    }


    //图片page
    private void initPage4(View view) {
        // The picture page also resets to today. Its pickers get mHandler too, but mHandler reacts
        // only while whichPage is 1 or 2, so new dates here take effect on the next search,
        // refresh or load-more.
        item4_tv_startdate.setText(Util.getTodayDate());
        item4_tv_enddate.setText(Util.getTodayDate());
        item4_tv_startdate.setFocusable(false);
        item4_tv_enddate.setFocusable(false);
        item4_tv_startdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MyDatePickerDialog(ChartDataActivity.this).datePickDialog(item4_tv_startdate, 1, mHandler);
            }
        });
        item4_tv_enddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MyDatePickerDialog(ChartDataActivity.this).datePickDialog(item4_tv_enddate, 1, mHandler);
            }
        });
        // Restarts paging at 1 and passes true for isloading, as the search button does, while
        // refresh and load-more pass false.
        page = 1;
        getimage(item4_tv_startdate.getText().toString() + " 00:00:00", item4_tv_enddate.getText().toString() + " 23:59:59", deviceName, page, true);

    }

    /**
     * Dispatches by view id for the back area, the menu button, the search text, the
     * camera-settings icon and the fb view inside page 4.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.model_button:
                showPopupMenu(v);
                break;
            // A search restarts from page 1 with the dates now in the page-4 fields.
            case R.id.tvsou:
                page = 1;
                getimage(item4_tv_startdate.getText().toString() + " 00:00:00", item4_tv_enddate.getText().toString() + " 23:59:59", deviceName, page, true);
                break;
            case R.id.paizhaoshezhi:
                Intent t = new Intent(ChartDataActivity.this, PaiZhaoSheZhiActivity.class);
                t.putExtra("deviceName", deviceName);
                startActivity(t);
                break;
            // Asks the device to take a picture; nothing is reloaded here, so the list changes
            // only on a later search or refresh.
            case R.id.fb:
                takepicture(deviceName);
                break;
        }

    }

    /**
     * Maps the four radio ids to pager positions 0 to 3; other ids are ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radiobtn1) {
            rabut(0);
        } else if (checkedId == R.id.radiobtn2) {
            rabut(1);
        } else if (checkedId == R.id.radiobtn3) {
            rabut(2);
        } else if (checkedId == R.id.radiobtn4) {
            rabut(3);
        }
    }

    //显示右上角菜单
    private void showPopupMenu(View view) {
        // View当前PopupMenu显示的相对View的位置
        PopupMenu popupMenu = new PopupMenu(ChartDataActivity.this, view);
        // menu布局
        popupMenu.getMenuInflater().inflate(R.menu.sample_menu, popupMenu.getMenu());
        popupMenu.show();
        // menu的item点击事件
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Chooses the range by menu title: "日数据" gives flag 1 and today only, "周数据" gives
                // flag 2 and six days back through today, and any other title gives flag 3 and
                // thirty days back through today.
                String data = item.getTitle().toString();
                if ("日数据".equals(data)) {
                    flag = 1;
                    // The page-2 and page-3 date fields are updated whichever page is showing;
                    // switching tabs later still resets them to today in initPage2 or initPage3.
                    item2_tv_startdate.setText(Util.getTodayDate());
                    item2_tv_enddate.setText(Util.getTodayDate());
                    item3_tv_startdate.setText(Util.getTodayDate());
                    item3_tv_enddate.setText(Util.getTodayDate());
                    // Only the page in whichPage gets new requests; whichPage 3 has no branch, so
                    // the picture page sends nothing from this menu.
                    if (whichPage == 0) {
                        //实时数据
                        httpd(deviceName, Util.getTodayDate() + " 00:00:00", Util.getTodayDate() + " 23:59:59");
                    } else if (whichPage == 1) {
                        //积温
                        httpa(deviceName, Util.getTodayDate() + " 00:00:00", Util.getTodayDate() + " 23:59:59");
                        httpadata(deviceName, Util.getTodayDate() + " 00:00:00", Util.getTodayDate() + " 23:59:59");

                    } else if (whichPage == 2) {
                        //低温
                        httpl(deviceName, Util.getTodayDate() + " 00:00:00", Util.getTodayDate() + " 23:59:59");
                        httpldata(deviceName, Util.getTodayDate() + " 00:00:00", Util.getTodayDate() + " 23:59:59");

                    }
                } else if ("周数据".equals(data)) {
                    // The range runs from getSpecifiedDayBefore(today, 6) at 00:00:00 to today at
                    // 23:59:59, seven days counting both ends, in the same way that page 1 steps
                    // back one day with an argument of 1.
                    flag = 2;
                    item2_tv_startdate.setText(Util.getSpecifiedDayBefore(Util.getTodayDate(),6));
                    item2_tv_enddate.setText(Util.getTodayDate());
                    item3_tv_startdate.setText(Util.getSpecifiedDayBefore(Util.getTodayDate(),6));
                    item3_tv_enddate.setText(Util.getTodayDate());
                    if (whichPage == 0) {
                        //实时数据
                        httpd(deviceName, Util.getSpecifiedDayBefore(Util.getTodayDate(),6) + " 00:00:00", Util.getTodayDate() + " 23:59:59");
                    } else if (whichPage == 1) {
                        //积温
                        httpa(deviceName, Util.getSpecifiedDayBefore(Util.getTodayDate(),6) + " 00:00:00", Util.getTodayDate() + " 23:59:59");
                        httpadata(deviceName,Util.getSpecifiedDayBefore(Util.getTodayDate(),6) + " 00:00:00", Util.getTodayDate() + " 23:59:59");
                    } else if (whichPage == 2) {
                        //低温
                        httpl(deviceName, Util.getSpecifiedDayBefore(Util.getTodayDate(),6) + " 00:00:00", Util.getTodayDate() + " 23:59:59");
                        httpldata(deviceName, Util.getSpecifiedDayBefore(Util.getTodayDate(),6) + " 00:00:00", Util.getTodayDate() + " 23:59:59");
                    }
                } else {
                   // Reached by any title other than the two above: thirty days back through
                   // today, which is thirty-one days counting both ends.
                   flag = 3;
                    item3_tv_startdate.setText(Util.getSpecifiedDayBefore(Util.getTodayDate(),30));
                    item3_tv_enddate.setText(Util.getTodayDate());
                    item2_tv_startdate.setText(Util.getSpecifiedDayBefore(Util.getTodayDate(),30));
                    item2_tv_enddate.setText(Util.getTodayDate());
                    if (whichPage == 0) {
                        //实时数据
                        httpd(deviceName, Util.getSpecifiedDayBefore(Util.getTodayDate(),30) + " 00:00:00", Util.getTodayDate() + " 23:59:59");
                    } else if (whichPage == 1) {
                        //积温
                        httpa(deviceName, Util.getSpecifiedDayBefore(Util.getTodayDate(),30) + " 00:00:00", Util.getTodayDate() + " 23:59:59");
                        httpadata(deviceName,Util.getSpecifiedDayBefore(Util.getTodayDate(),30) + " 00:00:00", Util.getTodayDate() + " 23:59:59");
                    } else if (whichPage == 2) {
                        //低温
                        httpl(deviceName, Util.getSpecifiedDayBefore(Util.getTodayDate(),30) + " 00:00:00", Util.getTodayDate() + " 23:59:59");
                        httpldata(deviceName, Util.getSpecifiedDayBefore(Util.getTodayDate(),30) + " 00:00:00", Util.getTodayDate() + " 23:59:59");
                    }
                }

                return true;

            }
        });
        // menu关闭事件
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {

            }
        });
    }


    /**
     * Applies shared styling once per chart: only the left Y axis with dashed horizontal grid
     * lines, X labels at the bottom at whole-number steps from 0, no description, and a no-data
     * text shown while the data is null. The legend settings are applied but the legend is then
     * disabled.
     */
    private void initChart(LineChart chart) {
        YAxis leftAxis = chart.getAxisLeft();
        YAxis rightAxis = chart.getAxisRight();
        XAxis xAxis = chart.getXAxis();
        chart.setDrawGridBackground(false);
        chart.setDrawBorders(false);
        chart.setDragEnabled(true);
        chart.setTouchEnabled(true);
        chart.setNoDataText("暂无数据");
        chart.getXAxis().setDrawAxisLine(false);
        chart.getAxisRight().setEnabled(false);
        chart.setDescription(null);
        chart.setTouchEnabled(true);
        chart.setOnChartValueSelectedListener(this);
        // The animation is started during setup; showLineChart only invalidates and never calls
        // animateX again.
        chart.animateX(5000);//设置数据加载动画
        xAxis.setDrawGridLines(false);
        rightAxis.setDrawGridLines(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        rightAxis.setEnabled(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Minimum 0 with granularity 1 keeps X labels at integer indices, which LabelFormatter
        // maps to the time labels.
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);
        Legend l = chart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setTextSize(15f);
        l.setTextColor(Color.parseColor("#FC4E5A"));
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setEnabled(false);
    }

    /**
     * Plots data against index positions 0, 1, 2 and so on, and shows labels[i] under x = i.
     * Points whose value fails to parse are skipped, which leaves a gap at their index. If no
     * point survives, the chart gets null data and shows its no-data text.
     */
    public void showLineChart(List<String> data, List<String> labels, String legendTile, int color, String unit, LineChart chart) {
        // Clears any marker from an earlier draw, so an empty result has no marker left on the
        // chart.
        chart.setMarker(null);
        LineData lineData;
        List<ILineDataSet> sets = new ArrayList<ILineDataSet>();
        if (data.size() > 0) {
            List<Entry> entries = new ArrayList<>();
            // Sized by labels while the loop runs over data; when data is longer, mLables[i]
            // throws, the catch skips that point, and it is not plotted.
            String[] mLables = new String[labels.size()];
            for (int i = 0; i < data.size(); i++) {
                try {
                    // The label is stored before parsing, so an unparsable value still leaves its
                    // label at index i while its point is skipped; for example, data
                    // ["1.5","x","2"] gives entries at x=0 and x=2 only.
                    mLables[i] = labels.get(i);
                    entries.add(new Entry(i, Float.parseFloat(data.get(i))));
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            LineDataSet dataSet = new LineDataSet(entries, legendTile);
            initLineDataSet(dataSet, color, null, chart);
            sets.add(dataSet);
            // entries can be empty when every value failed to parse; the null data then brings up
            // the no-data text instead of an empty line.
            if (entries.size() > 0)
                lineData = new LineData(sets);
            else {
                lineData = null;
            }
            XAxis xAxis = chart.getXAxis();
            xAxis.setAxisMinimum(0f);
            xAxis.setGranularity(1f);
            // A new formatter on each call holds this response's labels, so old labels are never
            // read against new data.
            xAxis.setValueFormatter(new LabelFormatter(mLables));
            LineChartMarkView mv = new LineChartMarkView(this);

            mv.setChartView(chart); // For bounds control
            chart.setMarker(mv); // Set the marker to the chart
            // Resets zoom and drag and removes any earlier highlight, so a chart that was zoomed
            // on earlier data opens fully on the new data.
            chart.fitScreen();
            chart.highlightValue(null);

        } else {
            lineData = null;
        }
        // Null data here removes any earlier curve from the chart.
        chart.setData(lineData);
        chart.invalidate();
    }


    /**
     * Styles one data set with thin lines, tiny circles without holes and a filled area. Each call
     * also sets the chart's X labels to -60 degrees at 5f size. A null mode means LINEAR.
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color, LineDataSet.Mode mode, LineChart mLineChart) {
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleRadius(1f);
        mLineChart.getXAxis().setLabelRotationAngle(-60);// 倾斜度
        mLineChart.getXAxis().setDrawAxisLine(false);
        mLineChart.getAxisRight().setEnabled(false);
        mLineChart.getXAxis().setTextSize(5f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setValueTextSize(1f);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFormLineWidth(1f);
        lineDataSet.setFormSize(1f);
        if (mode == null) {
            lineDataSet.setMode(LineDataSet.Mode.LINEAR);
        } else {
            lineDataSet.setMode(mode);
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {

    }


    //    实时数据获取
    private void httpd(String deviceName, String startDate, String endDate) {
        // Reads the response as a JSON array of records, each giving six readings and a reportTime
        // for the six page-1 charts.
        Http.get("https://api.sensor.example/woscanscan2.0/Device/HistoryData").addparam("deviceName", deviceName).addparam("startDate", startDate).addparam("endDate", endDate).build(new AutoTokenCallBack() {
            @Override
            public void onRespons(Call req, String respons) {
                // Creates new lists each time, so nothing from an earlier response or range
                // remains in the charts.
                airWendu = new ArrayList<>();
                airShidu = new ArrayList<>();
                soilWendu = new ArrayList<>();
                soilShidu = new ArrayList<>();
                times = new ArrayList<>();
                soilECs = new ArrayList<>();
                lightECs = new ArrayList<>();
                String airTemperature;
                String airHumidity;
                String soiTemperature;
                String soilHumidity;
                String soilEC;
                String lightData;
                String reportTime;
                JSONArray array;
                try {
                    // A body that is not a JSON array, or a record missing one of the keys, throws
                    // JSONException. The catch only logs it, and the charts keep their previous
                    // data because the showLineChart calls come after the loop inside the try.
                    array = new JSONArray(respons);
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            airTemperature = object.getString("airTemperature");
                            airHumidity = object.getString("airHumidity");
                            soiTemperature = object.getString("soiTemperature");
                            soilHumidity = object.getString("soilHumidity");
                            soilEC = object.getString("soilEC");
                            lightData = object.getString("lightData");
                            reportTime = object.getString("reportTime");
                            airWendu.add(airTemperature);
                            airShidu.add(airHumidity);
                            soilWendu.add(soiTemperature);
                            soilShidu.add(soilHumidity);
                            soilECs.add(soilEC);
                            lightECs.add(lightData);
                            // With either value of flag, the first 16 characters of reportTime
                            // become the axis label.
                            if(flag==1){
                                times.add(reportTime.substring(0,16));}
                            else{
                                times.add(reportTime.substring(0,16));
                            }
                        }
                    } else {
                        // An empty array still falls through to the showLineChart calls below,
                        // which clear all six charts to their no-data text; cancel() first drops
                        // any toast already showing.
                        ToastUtils.cancel();
                        ToastUtils.showShort("未查询到相关信息");
                    }
                    // All six charts take times as their labels, so label i lines up with reading
                    // i in each chart.
                    showLineChart(airWendu, times, "", Color.BLUE, "℃", item1_chart_airwendu);
                    showLineChart(airShidu, times, "", Color.BLUE, "%", item1_chart_airshidu);
                    showLineChart(soilWendu, times, "", Color.BLUE, "℃", item1_chart_trwendu);
                    showLineChart(soilShidu, times, "", Color.BLUE, "%", item1_chart_trshidu);
                    showLineChart(soilECs, times, "", Color.BLUE, "uS/cm", item1_chart_trsoilEC);
                    showLineChart(lightECs, times, "", Color.BLUE, "Lux", item1_chart_lightEC);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onRefreshToken(String token) {
                // Repeats this request with the same device and range; the token argument is not
                // used here.
                httpd(deviceName, startDate, endDate);

            }

            @Override
            public void onFailur(Call call, String error, int code) {

            }
        });
    }

    //积温曲线
    private void httpa(String deviceName, String startDate, String endDate) {
        // Reads a JSON array of accumulatedTemperature and reportTime pairs for the page-2 curve.
        Http.get("https://api.sensor.example/woscanscan2.0/Device/AccumulatedTemperature").addparam("deviceName", deviceName).addparam("startDate", startDate).addparam("endDate", endDate).build(new AutoTokenCallBack() {
            @Override
            public void onRespons(Call req, String respons) {
                // Clears the shared lists in place. showLineChart copies values into Entry objects
                // and labels into a new array, so clearing does not change a chart already drawn.
                AccumulatedTemperatures.clear();
                Accounttimes.clear();
                JSONArray array;
                String accumulatedTemperature;
                String reportTime;
                try {
                    array = new JSONArray(respons);
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            accumulatedTemperature = object.getString("accumulatedTemperature");
                            reportTime = object.getString("reportTime");
                            AccumulatedTemperatures.add(accumulatedTemperature);
                            if( flag==1){
                                Accounttimes.add(reportTime.substring(0,16));
                            }else{
                                Accounttimes.add(reportTime.substring(0,16));
                            }
                        }
                    } else {
                        ToastUtils.cancel();
                        ToastUtils.showShort("未查询到相关信息");
                    }
                    // Also runs for an empty array, so a range with no results clears the curve.
                    showLineChart(AccumulatedTemperatures, Accounttimes, "", Color.BLUE, "℃", item2_chart_jiwen);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRefreshToken(String token) {
                // Same retry as in httpd, with the same arguments.
                httpa(deviceName, startDate, endDate);
            }

            @Override
            public void onFailur(Call call, String error, int code) {

            }
        });
    }

    //低温曲线
    private void httpl(String deviceName, String startDate, String endDate) {
        // Follows the same flow as httpa for the low-temperature curve, reading temperature and
        // reportTime from each record.
        Http.get("https://api.sensor.example/woscanscan2.0/Device/LowTemperature").addparam("deviceName", deviceName).addparam("startDate", startDate).addparam("endDate", endDate).build(new AutoTokenCallBack() {
            @Override
            public void onRespons(Call req, String respons) {
                String temperature;
                String reportTime;
                JSONArray array;
                try {
                    // The new lists are assigned inside the try before parsing, so a body that
                    // fails to parse still leaves both fields empty.
                    LowTemperatures = new ArrayList<>();
                    Lowtimes = new ArrayList<>();
                    array = new JSONArray(respons);
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            temperature = object.getString("temperature");
                            reportTime = object.getString("reportTime");
                            LowTemperatures.add(temperature);
                            if( flag==1){
                                Lowtimes.add(reportTime.substring(0,16));
                            }else{
                                Lowtimes.add(reportTime.substring(0,16));
                            }
                        }
                    } else {
                        ToastUtils.cancel();
                        ToastUtils.showShort("未查询到相关信息");
                    }
                    showLineChart(LowTemperatures, Lowtimes, "", Color.BLUE, "℃", item3_chart_diwen);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onRefreshToken(String token) {
                httpl(deviceName, startDate, endDate);
            }

            @Override
            public void onFailur(Call call, String error, int code) {

            }
        });
    }

    //积温
    private void httpadata(String deviceName, String startDate, String endDate) {
        // Expects a JSON object, not an array; its effectiveAccumulatedTemperature string goes
        // into item2_tv_data with a ℃ suffix.
        Http.get("https://api.sensor.example/woscanscan2.0/Device/EffectiveAccumulatedTemperature").addparam("deviceName", deviceName).addparam("startDate", startDate).addparam("endDate", endDate).build(new AutoTokenCallBack() {
            @Override
            public void onRespons(Call req, String respons) {
                JSONObject object;
                String effectiveAccumulatedTemperature;
                try {
                    object = new JSONObject(respons);
                    // An object with no keys shows the not-found toast and leaves the previous
                    // total on screen.
                    if (object.length() > 0) {
                        effectiveAccumulatedTemperature = object.getString("effectiveAccumulatedTemperature");
                        item2_tv_data.setText(effectiveAccumulatedTemperature + "℃");
                    } else {
                        ToastUtils.cancel();
                        ToastUtils.showShort("未查询到相关信息");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onRefreshToken(String token) {
                httpadata(deviceName, startDate, endDate);
            }

            @Override
            public void onFailur(Call call, String error, int code) {

            }
        });
    }

    //低温时间
    private void httpldata(String deviceName, String startDate, String endDate) {
        // Expects a JSON object whose lowTemperatureTime holds a count of milliseconds, which is
        // shown as hours.
        Http.get("https://api.sensor.example/woscanscan2.0/Device/LowTemperatureData").addparam("deviceName", deviceName).addparam("startDate", startDate).addparam("endDate", endDate).build(new AutoTokenCallBack() {
            @Override
            public void onRespons(Call req, String respons) {
                JSONObject object;
                String lowTemperatureTime;
                double time;
                try {
                    object = new JSONObject(respons);
                    if (object.length() > 0) {
                        lowTemperatureTime = object.getString("lowTemperatureTime");
                        // For example, "5400000" gives 5400000 / 3600000.0 = 1.5, and the
                        // "######0.00" format shows it as "1.50"; the divisor is a double, so the
                        // fraction is kept.
                        long t = Long.parseLong(lowTemperatureTime);
                        // 毫秒换算成小时
                        time = t / (1000 * 60 * 60.0);
                        DecimalFormat df = new DecimalFormat("######0.00");
                        item3_tv_data.setText(df.format(time) + "小时");
                    } else {
                        ToastUtils.cancel();
                        ToastUtils.showShort("未查询到相关信息");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRefreshToken(String token) {
                httpldata(deviceName, startDate, endDate);
            }

            @Override
            public void onFailur(Call call, String error, int code) {

            }
        });
    }


    /**
     * Passed to every MyDatePickerDialog. Only what 2001 is handled, and only pages 1 and 2 react,
     * each reading whatever dates are currently in that page's two fields.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2001:
                    // Reruns both requests for the page's curve and total, then shows the chosen
                    // range as start-end in the memo line.
                    if (whichPage == 1) {
                        //积温
                        httpa(deviceName, item2_tv_startdate.getText().toString() + " 00:00:00", item2_tv_enddate.getText().toString() + " 23:59:59");
                        httpadata(deviceName, item2_tv_startdate.getText().toString() + " 00:00:00", item2_tv_enddate.getText().toString() + " 23:59:59");
                        item2_tv_memo.setText("当前数据:" + item2_tv_startdate.getText().toString() + "-" + item2_tv_enddate.getText().toString());
                    } else if (whichPage == 2) {
                        //低温曲线
                        httpl(deviceName, item3_tv_startdate.getText().toString() + " 00:00:00", item3_tv_enddate.getText().toString() + " 23:59:59");
                        httpldata(deviceName, item3_tv_startdate.getText().toString() + " 00:00:00", item3_tv_enddate.getText().toString() + " 23:59:59");
                        item3_tv_memo.setText("当前数据:" + item3_tv_startdate.getText().toString() + "-" + item3_tv_enddate.getText().toString());
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback, as the
            // Handler.Callback contract defines.
            return false;
        }
    });

    //图片列表
    private void getimage(String startdate, final String endDate, String deviceName, final int page, boolean isloading) {
        // Loads one page of pictures. The page parameter shadows the field, so each callback works
        // with the page number the request was sent with, even if the field changes in the
        // meantime.
        Http.get("https://api.sensor.example/woscanscan2.0/Device/GetCameraPicture")
                .addparam("startDate", startdate)
                .addparam("endDate", endDate)
                .addparam("deviceName", deviceName)
                .addparam("page", page)
                .build(new AutoTokenCallBack(isloading) {
                    @Override
                    public void onFailur(Call call, String error, int code) {
                        // A failure on page 1 empties the list. On any page, the failure ends
                        // load-more so no further page is requested, and the refresh spinner
                        // stops.
                        if (page == 1) {
                            adapter.setNewData(null);
                        }
                        adapter.loadMoreEnd();
                        swipe.setRefreshing(false);
                    }

                    @Override
                    public void onRespons(Call req, String respons) {
                        // Page 1 replaces the whole list, so a refresh or new search never mixes
                        // its pictures with those from an earlier range.
                        if (page == 1) {
                            adapter.setNewData(null);
                        }
                        // Parses the body as a JSON array of Bean objects and appends them; the
                        // order of the tests below decides whether load-more continues.
                        List<Bean> list = GsonUtils.fromJson(respons, GsonUtils.getListType(Bean.class));
                        adapter.addData(list);
                        // An empty page ends load-more, and only page 1 also shows a toast. A
                        // non-empty page marks load-more complete, so scrolling to the end can ask
                        // for the next page.
                        if (list.size() == 0) {
                            if (page == 1) {
                                ToastUtils.showShort("为查询到相关信息");
                            }
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                        swipe.setRefreshing(false);
                    }

                    @Override
                    public void onRefreshToken(String token) {
                        // Retries with the same range, page and isloading.
                        getimage(startdate, endDate, deviceName, page, isloading);
                    }
                });

    }


    //拍照
    private void takepicture(String deviceName) {
        // Sends a POST carrying only the device name. On success the toast says the picture
        // appears after one reporting cycle; a failure shows nothing.
        Http.post("https://api.sensor.example/woscanscan2.0/Device/TakePicture")
                .addparam("deviceName", deviceName)
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call req, String respons) {
                        ToastUtils.showLong("照片已拍摄，请在一个数据上报周期后查看");
                    }

                    @Override
                    public void onRefreshToken(String token) {
                        takepicture(deviceName);
                    }

                    @Override
                    public void onFailur(Call call, String error, int code) {

                    }
                });

    }


    /**
     * 按横轴下标取对应的标签文字
     */
    public class LabelFormatter implements IAxisValueFormatter {
        /**
         * Labels for the chart that currently uses this formatter, indexed by X value.
         */
        private final String[] mLabels;

        public LabelFormatter(String[] labels) {
            mLabels = labels;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            String s = "";
            try {
                // Casts the axis value down to an int, so 2.7 gives index 2. An index outside the
                // array throws ArrayIndexOutOfBoundsException, which is an
                // IndexOutOfBoundsException and is caught here, leaving an empty string.
                s = mLabels[(int) value];
            } catch (IndexOutOfBoundsException e) {

            }
            return s;
        }
    }
}
