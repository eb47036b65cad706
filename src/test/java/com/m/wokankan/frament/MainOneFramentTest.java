/*
 * Robolectric tests of the devices tab. A shadowed Geocoder fixes the district that the weather
 * header looks up. Bound devices with reports drive the tab counts, the status filters, the row
 * readings, pull-to-refresh, the chart launch and the interpretation popup. Each texts call
 * compares several views as one string, in the order the views are passed.
 */
package com.m.wokankan.frament;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Color;
import android.location.*;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.m.wokankan.DeviceTestBase;
import com.m.wokankan.R;
import com.m.wokankan.activity.ChartDataActivity;

import org.junit.Test;
import org.robolectric.annotation.*;

import java.util.*;

/**
 * Installs DistrictGeocoder for every test in this class, so any Geocoder lookup the app makes
 * answers with the district the test set.
 */
@Config(shadows = MainOneFramentTest.DistrictGeocoder.class)
public class MainOneFramentTest extends DeviceTestBase {

    /** The Geocoder answers the district the test names (the AMap stand-in makes its own Geocoder). */
    @Implements(Geocoder.class)
    public static class DistrictGeocoder {
        /**
         * Static so the test thread can set it before the fix is taken. It is never reset between
         * tests, so a test that needs a district sets it through locatedIn first.
         */
        static String district;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address a = new Address(Locale.CHINA);
            a.setSubLocality(district);
            return Collections.singletonList(a);
        }
    }

    /**
     * The district is set before located(), because the lookup for the fix reads it. Then the test
     * enters as A and takes the view of the devices tab.
     */
    private View locatedIn(String district) {
        DistrictGeocoder.district = district;
        located();
        in(A);
        return devicesTab().getView();
    }

    @Test
    public void weatherHeaderShowsTheWeatherOfTheFixsDistrict() {
        View v = locatedIn("海淀区");
        // Waits for both tv1 and tv4, so the weather reply has arrived before the whole header is
        // read.
        waitFor(() -> !text(v, R.id.tv1).isEmpty() && !text(v, R.id.tv4).isEmpty());
        assertEquals("海淀区  2024-06-01 26 35% 晴 西北风 ≤3级 28℃~16℃",
                texts(v, R.id.tv2, R.id.tv1, R.id.tv3, R.id.tv5, R.id.tv6, R.id.tv7, R.id.tv4));
        assertEquals(R.mipmap.w_qing, icon(v, R.id.img_w));
    }

    @Test
    public void unknownDistrictLeavesTheWeatherAsItWas() {
        View v = locatedIn("无名区");
        // Seeing the district first proves the fix was handled. The extra half second gives any
        // weather reply time to land before the test checks that the fields are still empty.
        waitFor(() -> text(v, R.id.tv2).equals("无名区"));
        long t = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - t > 500);
        assertEquals("", texts(v, R.id.tv1, R.id.tv4, R.id.tv5));
    }

    @Test
    public void tabsCountAndListDevicesFromTheirLatestReports() throws Exception {
        in(A);
        // Only device 1 gets an air-temperature mode (1) and an upper limit of 30, so its 35.5
        // report is the one alarm. Device 3 never reports.
        bind("WK20200001", "一号", "airTempSetInf", "1", "airTemperatureHigh", "30");
        bind("WK20200002", "二号");
        bind("WK20200003", "三号");
        report("WK20200001", 35.5, 60, 20, 40, 800, 12000);
        report("WK20200002", 25, 60, 20, 40, 800, 12000);
        MainOneFrament f = devicesTab();
        View v = f.getView();
        // Of the three bound devices, device 2 is normal, device 1 alarms and device 3, which has
        // no report, counts as abnormal.
        assertEquals("设备总数:3 正常设备:1 异常设备:1 报警设备:1", texts(v, R.id.rb_1, R.id.rb_2, R.id.rb_3, R.id.rb_4));
        View r = row(list(v), 0);
        assertEquals("一号 一号棚 番茄 " + lastTime, texts(r, R.id.tvshebe, R.id.tvweizhi, R.id.tvzhiwu,
                R.id.tvshangchuanshijian));
        assertEquals("35.5℃ 60% 20℃ 40% 800uS/cm 12000Lux 75%", texts(r, R.id.tvkongqiwendu, R.id.tvkongqishidu,
                R.id.tvturangwendu, R.id.tvturangshidu, R.id.tvturangec, R.id.tvguangzhaoqiangdu, R.id.tvdianliang));
        // Only the reading over its limit is red; humidity has no threshold set.
        assertEquals(Color.RED, ((TextView) r.findViewById(R.id.tvkongqiwendu)).getCurrentTextColor());
        assertTrue(Color.RED != ((TextView) r.findViewById(R.id.tvkongqishidu)).getCurrentTextColor());
        assertEquals(R.mipmap.list_signal4, icon(r, R.id.img_xinhao));

        // rb_3 filters to abnormal devices, which at this point is only the device that never
        // reported.
        v.findViewById(R.id.rb_3).performClick();
        waitFor(() -> list(v).getAdapter().getItemCount() == 1);
        assertEquals("三号 暂无数据", texts(row(list(v), 0), R.id.tvshebe, R.id.tvshangchuanshijian));

        // An out-of-range light value makes device 2 abnormal too. After the refresh the rb_3
        // filter still applies, so it lists two rows and no device is normal.
        report("WK20200002", 25, 60, 20, 40, 800, 300000); // light beyond the sensor's range
        SwipeRefreshLayout swipe = v.findViewById(R.id.swipe);
        pullToRefresh(swipe);
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(2, list(v).getAdapter().getItemCount());
        assertEquals("异常设备:2 正常设备:0", texts(v, R.id.rb_3, R.id.rb_2));

        // Row 0 is now device 2, and its click starts ChartDataActivity with that serial.
        row(list(v), 0).performClick();
        Intent chart = nextStarted(f.getActivity());
        assertEquals(ChartDataActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("WK20200002", chart.getStringExtra("deviceName"));
    }

    @Test
    public void interpretShowsTheServersReadingOfTheLatestReport() throws Exception {
        in(A);
        // Gives air temperature mode 3 with both limits and leaves humidity without one. The reply
        // must therefore flag 35.5 against 30 and say humidity has no threshold.
        bind("WK20200001", "一号", "airTempSetInf", "3", "airTemperatureHigh", "30", "airTemperatureLow", "10");
        report("WK20200001", 35.5, 60, 20, 40, 800, 12000);
        View v = devicesTab().getView();
        row(list(v), 0).findViewById(R.id.imgdianidandian).performClick();
        // The row's menu is a popup; ll3 opens the interpretation in a new popup, hence the wait
        // for a different popup.
        View menu = popup();
        click(menu, R.id.ll3);
        waitFor(() -> popup() != menu);
        String s = text(popup(), R.id.tv1);
        // Checks the heading, the first two readings and the signal and power tail; the wording
        // matches what DeviceApi.interpret builds for these settings.
        assertTrue(s, s.startsWith("设备「一号」" + lastTime + "上报："));
        assertTrue(s, s.contains("空气温度 35.5℃，高于上限30℃，建议通风降温。\n空气湿度 60%，未设置报警阈值。"));
        assertTrue(s, s.endsWith("信号4格，电量75%。"));
    }
}
