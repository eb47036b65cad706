/*
 * Lists farming records one page at a time, filtered by a device and a date range, and lets the
 * user change either filter. The filter lives in the fields deviceId, startDate and endDate, with
 * page as the current page number. Every filter change, refresh or resume sets page back to 1 and
 * calls http, and load-more increments page. A separate request fills mOptionsItems for the device
 * picker popup, and the date range arrives through onActivityResult from the search activity. A
 * page response is discarded if the filter fields changed while it was in flight.
 */
package com.m.wokankan.frament;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.m.wokankan.R;
import com.m.wokankan.activity.AddNongshiActivity;
import com.m.wokankan.activity.FarmingInfoSearchActivity;
import com.m.wokankan.activity.NongshiInfoActivity;
import com.m.wokankan.basic.BasicFrament;
import com.m.wokankan.bean.NongShiBean;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MainTwoFrament extends BasicFrament {

    SwipeRefreshLayout swipe;
    RecyclerView recyclerView;
    /**
     * One-based page number sent to the server. It is reset to 1 whenever the list starts over and
     * incremented only by load-more.
     */
    int page = 1;

    /**
     * Zero means no device filter; the picker's leading entry also carries id 0.
     */
    int deviceId = 0;
    /**
     * Day-only strings; http appends the start and end times of day, so these defaults cover the
     * whole range.
     */
    String startDate = "2000-01-01";
    String endDate = "2100-01-01";
    TextView tvdate;
    TextView tvdeviceName;
    /**
     * Request code used to start the date search activity; onActivityResult acts only on results
     * carrying this code.
     */
    int OK = 0x113;
    LinearLayout lldevice;
    LinearLayout lltime;
    @Override
    public void initview() {

        settitle("农事记录");
        setbari2(R.mipmap.ic_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AddNongshiActivity.class));
            }
        });
        tvdeviceName = (TextView) f(R.id.tvdeviceName);
        tvdate = (TextView) f(R.id.tvdate);
        tvdate.setSelected(true);

        lldevice = (LinearLayout) f(R.id.lldevice);
        lldevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list stays empty until httpdevice succeeds, and once it does it holds at
                // least the leading entry; until then a toast is shown instead of the popup.
                if (mOptionsItems.size() > 0){
                    showPop(tvdeviceName);
                }else {
                    ToastUtils.showLong("未查询到设备");
                }
            }
        });
        lltime = (LinearLayout) f(R.id.lltime);
        lltime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(getActivity(),FarmingInfoSearchActivity.class),OK);
            }
        });
        swipe = (SwipeRefreshLayout) f(R.id.swipe);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1 without a loading dialog, keeping the current
                // device and date filter.
                page = 1;
                http(deviceId,startDate,endDate,page,false);
            }
        });
        recyclerView = (RecyclerView) f(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the next page with the same filter. Whether more loads follow depends
                // on loadMoreComplete or loadMoreEnd being called in the callbacks.
                page++;
                http(deviceId,startDate,endDate,page,true);
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int setlayoutview() {
        return R.layout.frament_main_two;
    }
    BaseQuickAdapter adapter = new BaseQuickAdapter<NongShiBean, BaseViewHolder>(R.layout.item_nongshi) {
        @Override
        protected void convert(@NonNull BaseViewHolder helper, NongShiBean item) {
            TextView tv1 = helper.getView(R.id.tv1);
            TextView tv2 = helper.getView(R.id.tv2);
            TextView tv3 = helper.getView(R.id.tv3);
            TextView tv4 = helper.getView(R.id.tv4);
            tv1.setText(item.getDeviceAddress());
            tv2.setText(item.getFarmingDate());
            tv3.setText(item.getDeviceRemarkName());
            tv4.setText(item.getOperationType());
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), NongshiInfoActivity.class);
                    intent.putExtra("NongShiBean",item);
                    startActivity(intent);
                }
            });
        }
    };

    @Override
    public void onResumeHidden() {
        super.onResumeHidden();
        // Re-enables load-more, which an earlier empty page or failure may have ended. It also
        // refreshes the device list and fetches page 1; the old rows stay until that page's
        // response clears them.
        page = 1;
        adapter.setEnableLoadMore(true);
        httpdevice(SPStaticUtils.getString("phone",""));
        http(deviceId,startDate,endDate,page,true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the date search with non-null data changes the range; a cancelled
        // search leaves the filter as it was.
        if (requestCode == OK&&resultCode == Activity.RESULT_OK){
            if (data != null){
                startDate = data.getStringExtra("startDate");
                endDate = data.getStringExtra("endDate");
                tvdate.setText(startDate + " -- " + endDate);
                page = 1;
                // Clears the rows at once so entries from the old range are not shown while the
                // new page 1 loads.
                adapter.setNewData(null);
                http(deviceId,startDate,endDate,page,true);
            }
        }

    }

    /**
     * The wheel's current choice. It is null until the wheel is scrolled and reset to null each
     * time the popup opens.
     */
    Bean bean = null;
    /**
     * Replaced whenever httpdevice succeeds; index 0 is always the inserted entry with deviceId 0.
     */
    List<Bean> mOptionsItems = new ArrayList<>();
    String selectedDeviceName = "全部";
    /**
     * 显示设备弹窗
     */
    private void showPop(TextView textView) {
        bean = null;
        PopupWindow mPopupWindow = new PopupWindow(getContext());
        final View popupView = LayoutInflater.from(getContext()).inflate(R.layout.layout_one_wheelview, null);
        mPopupWindow.setContentView(popupView);
        mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Anchors the popup to the bottom of the activity's content view.
        mPopupWindow.showAtLocation((View) getActivity().getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getActivity().getWindow().setAttributes(lp);
            }
        });
        // Dims the activity window to 0.7 alpha while the popup is open; the dismiss listener sets
        // alpha back to 1.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.7f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
        TextView tv1 = popupView.findViewById(R.id.tv1);
        final TextView finalTextView = textView;
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
        TextView tv2 = popupView.findViewById(R.id.tv2);
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Null means the wheel was never moved, so it still rests on item 0, the entry
                // with deviceId 0. Treating null as id 0 therefore matches what the wheel
                // displays.
                if (bean == null){
                    deviceId = 0;
                    selectedDeviceName = "全部";
                }else {
                    deviceId = bean.deviceId;
                    selectedDeviceName = bean.deviceRemarkName;
                }
                finalTextView.setText(selectedDeviceName);

                mPopupWindow.dismiss();
                // Confirming a device starts the list over from page 1 with the new deviceId and
                // the current date range.
                page = 1;
                adapter.setNewData(null);
                http(deviceId,startDate,endDate,page,true);
            }
        });
        WheelView wheelView = popupView.findViewById(R.id.wheelview);
        wheelView.setCyclic(false);
        wheelView.setCurrentItem(0);
        // The wheel shows each item through Bean.toString, which returns the remark name.
        wheelView.setAdapter(new ArrayWheelAdapter(mOptionsItems));
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                bean = mOptionsItems.get(index);
            }

        });
    }

    /**
     * Gson fills deviceId and deviceRemarkName from the device list response; the leading entry is
     * built by hand in httpdevice.
     */
    class Bean{
        int deviceId;
        String deviceRemarkName;

        @Override
        public String toString() {
            return deviceRemarkName;
        }
    }

    /**
     * 农事查询
     */
    void http(int deviceId,String startDate,String endDate,int page,boolean showdialog){
        // The parameters shadow the fields, so this callback sees the filter the request was sent
        // with. The day strings get times appended, so startDate "2000-01-01" becomes "2000-01-01
        // 00:00:00" and endDate becomes "… 23:59:59", which makes both days inclusive.
        Http.get("https://api.farmdata.example/woscanscan2.0/Farming/FarmingDetails")
                .addparam("deviceId",deviceId)
                .addparam("startDate",startDate + " " + "00:00:00")
                .addparam("endDate",endDate + " " + "23:59:59")
                .addparam("page",page)
                .build(new AutoTokenCallBack(showdialog) {
                    @Override
                    public void onRespons(Call call, String response) {
                        // Drops the reply if the device or dates changed since it was sent. For
                        // example, if device 5 is picked while a device-0 page is loading, that
                        // page is ignored.
                        if (deviceId != MainTwoFrament.this.deviceId || !startDate.equals(MainTwoFrament.this.startDate) || !endDate.equals(MainTwoFrament.this.endDate))return;
                        // Page 1 replaces the list, and later pages are appended.
                        if (page == 1)adapter.setNewData(null);
                        List<NongShiBean> list = GsonUtils.fromJson(response,GsonUtils.getListType(NongShiBean.class));
                        adapter.addData(list);
                        // An empty page stops load-more. A non-empty page re-arms it, so the next
                        // scroll to the end requests page + 1.
                        if (list.size() == 0){
                            adapter.loadMoreEnd();
                        }else {
                            adapter.loadMoreComplete();
                        }
                        swipe.setRefreshing(false);
                    }

                    @Override
                    public void onRefreshToken(String token) {
                        http(deviceId,startDate,endDate,page,showdialog);
                    }

                    @Override
                    public void onFailur(Call call, String message, int code) {
                        // On failure, load-more is ended; further pages are not requested until
                        // onResumeHidden turns load-more back on.
                        if (page == 1)adapter.setNewData(null);
                        adapter.loadMoreEnd();
                        swipe.setRefreshing(false);
                    }
                });
    }
    void httpdevice(String phone){
        Http.get("https://api.farmdata.example/woscanscan2.0/Farming/FarmingDevice")
                .addparam("phone",phone)
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String response) {
                        // Replaces the picker items and puts an id-0 entry at index 0. A null
                        // parse result leaves an empty list, so tapping the device selector shows
                        // the toast. A failed request leaves the previous list unchanged.
                        mOptionsItems = GsonUtils.fromJson(response,GsonUtils.getListType(Bean.class));
                        if (mOptionsItems!=null){
                            Bean bean = new Bean();
                            bean.deviceId = 0;
                            bean.deviceRemarkName = "全部";
                            mOptionsItems.add(0,bean);
                        }else {
                            mOptionsItems = new ArrayList<>();
                        }
                    }

                    @Override
                    public void onRefreshToken(String token) {
                        httpdevice(phone);
                    }

                    @Override
                    public void onFailur(Call call, String message, int code) {

                    }
                });
    }


}
