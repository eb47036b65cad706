/*
 * Robolectric tests for a device's data screen and its four tabs, driven by readings and camera
 * pictures fed into the test server. The first tab is real-time charts by day, week or month; the
 * second, accumulated temperature over a date range; the third, low-temperature hours and daily
 * lows; the fourth, a paged photo list with a button that asks the device for a picture. Each test
 * binds the device for a signed-in account first, then opens a tab through a radio button and
 * switches the range with the popup menu or the date pickers. Expected chart points, labels and
 * summary texts are traced from the fed readings.
 */
package com.m.wokankan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.luck.picture.lib.PictureExternalPreviewActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.m.wokankan.R;
import com.m.wokankan.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

public class ChartDataActivityTest extends ServerTest {
    /**
     * Every report and picture in this class is fed to and read back for this one device serial.
     */
    static final String SN = "WK20200001";
    /**
     * Fixed once when the class loads, so a run that crosses midnight could shift the day labels.
     */
    static final LocalDate TODAY = LocalDate.now();

    @Before
    public void bindDevice() throws Exception {
        signIn("13800000001", "abc12345");
        bind(SN, "一号棚", "isCamera", "1");
    }

    /**
     * Turns a day offset and a clock time into epoch milliseconds in the system time zone. For
     * example, at(1, 12, 0) is yesterday at noon, which is how the server and the charts both
     * place the reading.
     */
    static long at(int daysAgo, int hour, int minute) {
        return TODAY.minusDays(daysAgo).atTime(hour, minute).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * Sends a report whose only varying value is air temperature; the other readings are fixed so
     * only the temperature charts differ between reports.
     */
    void air(int daysAgo, int hour, double airT) {
        server.report(SN, at(daysAgo, hour, 0), airT, 50, 15, 30, 400, 800, 4, 3);
    }

    /**
     * Zero when the chart has no data set at all, which is how an empty range appears.
     */
    static int points(LineChart chart) {
        LineData d = chart.getData();
        return d == null ? 0 : d.getEntryCount();
    }

    static float y(LineChart chart, int i) {
        return chart.getData().getDataSets().get(0).getEntryForIndex(i).getY();
    }

    static String day(int daysAgo) {
        return TODAY.minusDays(daysAgo).toString();
    }

    /**
     * Tab 1 is the default, so no click is needed; entries 0 and 1 of the id array are only
     * padding so that the tab number indexes the array directly.
     */
    ChartDataActivity open(int tab) {
        ChartDataActivity a = start(ChartDataActivity.class, new Intent().putExtra("deviceName", SN));
        if (tab > 1) a.findViewById(new int[]{0, 0, R.id.radiobtn2, R.id.radiobtn3, R.id.radiobtn4}[tab]).performClick();
        return a;
    }

    /**
     * Calls the popup's click listener with the chosen item, as the menu would on a tap: item 0 is
     * day data, 1 week, 2 month.
     */
    static void menu(ChartDataActivity a, int item) {
        a.findViewById(R.id.model_button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(item));
    }

    @Test
    public void realTimeChartsHoldOnePointPerReportOfTheDayWeekOrMonth() {
        // Two reports today feed all six charts; the second report's values are the ones checked
        // at index 1, so points are in time order.
        server.report(SN, at(0, 8, 0), 20.5, 61, 18, 42, 530, 12000, 4, 3);
        server.report(SN, at(0, 9, 30), 22, 58, 18.5, 41, 520, 15000, 4, 3);
        air(1, 12, 19);
        air(4, 12, 17);
        air(20, 12, 16);
        air(40, 12, 15);
        ChartDataActivity a = open(1);
        View v = a.view1;
        LineChart airT = v.findViewById(R.id.item1_chart_airwendu);
        // Only today's two reports are counted at first: the reports from 1, 4, 20 and 40 days
        // back fall outside the day range.
        waitFor(() -> points(airT) == 2);
        int[] charts = {R.id.item1_chart_airwendu, R.id.item1_chart_airshidu, R.id.item1_chart_trwendu,
                R.id.item1_chart_trshidu, R.id.item1_chart_trsoilEC, R.id.item1_chart_lightEC};
        float[] second = {22, 58, 18.5f, 41, 520, 15000};
        for (int i = 0; i < 6; i++) {
            LineChart c = v.findViewById(charts[i]);
            assertEquals(2, points(c));
            assertEquals(second[i], y(c, 1), 0.001);
            assertEquals(day(0) + " 09:30", c.getXAxis().getFormattedLabel(1));
        }
        assertEquals(day(0), text(v, R.id.item1_tv_date));
        // The next-day button is hidden while today is shown and reappears once an earlier day is
        // shown.
        assertEquals(View.INVISIBLE, v.findViewById(R.id.item1_btn_afterday).getVisibility());

        v.findViewById(R.id.item1_btn_lastday).performClick();
        waitFor(() -> points(airT) == 1);
        assertEquals(19, y(airT, 0), 0.001);
        assertEquals("当前数据:" + day(1), text(v, R.id.item1_tv_memo));
        assertEquals(View.VISIBLE, v.findViewById(R.id.item1_btn_afterday).getVisibility());
        v.findViewById(R.id.item1_btn_afterday).performClick();
        waitFor(() -> points(airT) == 2);
        assertEquals(day(0), text(v, R.id.item1_tv_date));
        assertEquals(View.INVISIBLE, v.findViewById(R.id.item1_btn_afterday).getVisibility());

        menu(a, 1); // 周数据: the last seven days
        // Week range: today's two reports plus those from 1 and 4 days ago make 4 points, and the
        // oldest, four days back at noon, comes first. The month range adds the one from 20 days
        // ago for 5; the report 40 days old stays out of both.
        waitFor(() -> points(airT) == 4);
        assertEquals(day(4) + " 12:00", airT.getXAxis().getFormattedLabel(0));
        menu(a, 2); // 月数据: the last 31 days
        waitFor(() -> points(airT) == 5);
        menu(a, 0);
        waitFor(() -> points(airT) == 2);
    }

    @Test
    public void accumulatedTemperatureIsComputedFromReportsForThePickedDates() {
        air(0, 6, 18);
        air(0, 14, 22);
        air(1, 12, 15);
        air(2, 12, 8);
        ChartDataActivity a = open(2);
        View v = a.view2;
        LineChart chart = v.findViewById(R.id.item2_chart_jiwen);
        // With only today's 18 and 22, the daily value is 20. The summary is 10℃, the amount by
        // which that value exceeds 10℃.
        waitFor(() -> points(chart) == 1 && text(v, R.id.item2_tv_data).equals("10℃"));
        assertEquals(20, y(chart, 0), 0.001);

        pickDate(v.findViewById(R.id.item2_tv_startdate), TODAY.minusDays(2));
        assertEquals(day(2), text(v, R.id.item2_tv_startdate));
        // From two days ago the daily values are 8, 15 and 20. The 8 is below 10 and adds nothing,
        // so the chart runs 0, 15, 35, summing the qualifying daily values. The summary is
        // (15-10)+(20-10) = 15℃.
        waitFor(() -> points(chart) == 3 && text(v, R.id.item2_tv_data).equals("15℃"));
        assertEquals(0, y(chart, 0), 0.001); // a day below 10℃ adds nothing
        assertEquals(15, y(chart, 1), 0.001);
        assertEquals(35, y(chart, 2), 0.001);
        assertEquals(day(2) + " 00:00", chart.getXAxis().getFormattedLabel(0));
        assertEquals("当前数据:" + day(2) + "-" + day(0), text(v, R.id.item2_tv_memo));

        pickDate(v.findViewById(R.id.item2_tv_enddate), TODAY.minusDays(1));
        // Ending the range yesterday leaves two points and only the 15 day, so the summary falls
        // to 5℃.
        waitFor(() -> points(chart) == 2 && text(v, R.id.item2_tv_data).equals("5℃"));
    }

    @Test
    public void lowTemperatureChartsEachDaysLowestAndTheHoursBelowTheLimit() throws Exception {
        air(0, 1, 3);
        air(0, 2, 4);
        air(0, 3, 8);
        air(0, 4, 2);
        air(3, 5, 1);
        ChartDataActivity a = open(3);
        View v = a.view3;
        LineChart chart = v.findViewById(R.id.item3_chart_diwen);
        // Today's lowest reading is 2 at 04:00, which becomes the single point and its label.
        // Below the default 5℃ threshold, the readings give two hours.
        waitFor(() -> points(chart) == 1 && text(v, R.id.item3_tv_data).equals("2.00小时"));
        assertEquals(2, y(chart, 0), 0.001);
        assertEquals(day(0) + " 04:00", chart.getXAxis().getFormattedLabel(0));

        menu(a, 1); // a gap in the reports counts no longer than the device's report window (2 h)
        waitFor(() -> points(chart) == 2 && text(v, R.id.item3_tv_data).equals("4.00小时"));
        // The week range starts six days back, so with today it spans seven days, and picking
        // today as the start shrinks it back to one point.
        assertEquals(day(6), text(v, R.id.item3_tv_startdate));
        pickDate(v.findViewById(R.id.item3_tv_startdate), TODAY);
        waitFor(() -> points(chart) == 1);
    }

    @Test
    public void chartRulesLimitsAndEmptyRanges() throws Exception {
        // Readings 3, 7, 9 and 2 fall below 8℃ at three hours but below 5℃ at two, so the hour
        // total tells which threshold is in use.
        air(0, 1, 3);
        air(0, 2, 7);
        air(0, 3, 9);
        air(0, 4, 2);
        // An enabled lower air-temperature limit replaces the default 5℃ threshold.
        bind(SN, "一号棚", "isCamera", "1", "airTempSetInf", "2", "airTemperatureLow", "8");
        ChartDataActivity a = open(3);
        // With airTempSetInf set to 2 the 8℃ lower limit applies and gives two hours. Rebinding
        // with 1 falls back to the default and gives one hour, once the range is reloaded through
        // the menu.
        waitFor(() -> text(a.view3, R.id.item3_tv_data).equals("2.00小时"));
        bind(SN, "一号棚", "isCamera", "1", "airTempSetInf", "1", "airTemperatureLow", "8");
        menu(a, 0);
        waitFor(() -> text(a.view3, R.id.item3_tv_data).equals("1.00小时"));

        // A day without reports: no points and the code's toast; the effective value stays unset.
        LineChart airT = a.view1.findViewById(R.id.item1_chart_airwendu);
        a.findViewById(R.id.radiobtn1).performClick();
        // The day tab shows today's four reports; yesterday has none, so the chart's data is
        // cleared rather than left at the previous day.
        waitFor(() -> points(airT) == 4);
        a.view1.findViewById(R.id.item1_btn_lastday).performClick();
        waitFor(() -> airT.getData() == null);
        assertEquals("未查询到相关信息", toast());
        assertNull(((LineChart) a.view1.findViewById(R.id.item1_chart_lightEC)).getData());
        a.findViewById(R.id.radiobtn2).performClick();
        // A start date of tomorrow gives an empty range for the accumulated tab and the same
        // toast.
        pickDate(a.view2.findViewById(R.id.item2_tv_startdate), TODAY.plusDays(1));
        waitFor(() -> points(a.view2.findViewById(R.id.item2_chart_jiwen)) == 0);
        assertEquals("未查询到相关信息", toast());

        // Another account sees nothing of a device it was not given.
        signIn("13800000002", "abc12345");
        // The second account never bound this serial, so the server refuses and the chart stays
        // empty.
        ChartDataActivity other = open(1);
        waitForToast("设备不存在或无权访问");
        assertNull(((LineChart) other.view1.findViewById(R.id.item1_chart_airwendu)).getData());
    }

    static int n(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    @Test
    public void photosPageByDateRangeOpenThePreviewAndTheButtonAsksForAPicture() throws Exception {
        // Twelve pictures today one minute apart plus one yesterday; each has distinct bytes so
        // every entry is a separate file.
        for (int i = 0; i < 12; i++) server.addCameraPicture(SN, at(0, 6, i), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) i});
        server.addCameraPicture(SN, at(1, 12, 0), new byte[]{1});
        ChartDataActivity a = open(4);
        RecyclerView rv = a.view4.findViewById(R.id.recyclerView);
        // Pages hold 10 items and the default range is today only. Laying out the list binds its
        // last row, which loads page 2 for the other 2; a second layout finds no more and the
        // count stays 12.
        waitFor(() -> n(rv) == 10);
        assertEquals(View.VISIBLE, a.findViewById(R.id.paizhaoshezhi).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.model_button).getVisibility());
        lay(rv); // newest first; the last row binds: load more asks for page 2
        assertEquals(day(0) + " 06:11:00", text(row(rv, 0), R.id.tetxt));
        waitFor(() -> n(rv) == 12);
        lay(rv);
        waitFor(() -> n(rv) == 12);

        // the start date through the picker does not reload by itself; search does
        pickDate(a.view4.findViewById(R.id.item4_tv_startdate), TODAY.minusDays(1));
        assertEquals(12, n(rv));
        a.view4.findViewById(R.id.tvsou).performClick();
        // After search the page counter is back to 1 and 10 items show. Loading more then reaches
        // 13, the last being yesterday's picture since the list is newest first.
        waitFor(() -> a.page == 1 && n(rv) == 10);
        lay(rv);
        waitFor(() -> n(rv) == 13);
        assertEquals(day(1) + " 12:00:00", text(row(rv, 12), R.id.tetxt));

        // pull-to-refresh restarts from page 1 (load more may then follow at once)
        server.addCameraPicture(SN, at(0, 6, 30), new byte[]{3});
        pullToRefresh(a.view4.findViewById(R.id.swipe));
        // Refreshing gives either just the first page (10) or the first page followed at once by
        // the rest (14, with the new 06:30 picture).
        waitFor(() -> n(rv) == 10 || n(rv) == 14);

        assertEquals(day(0) + " 06:30:00", text(row(rv, 0), R.id.tetxt));
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent preview = nextStarted(a);
        assertEquals(PictureExternalPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Tapping the third row opens the external preview at that same position with the loaded
        // list; the paths point under the server's /files/ route, whose prefix is seven characters
        // long.
        assertEquals(2, preview.getIntExtra(PictureConfig.EXTRA_POSITION, -1));
        @SuppressWarnings("unchecked")
        List<LocalMedia> media = (List<LocalMedia>) preview.getSerializableExtra(PictureConfig.EXTRA_PREVIEW_SELECT_LIST);
        assertTrue(media.size() >= 10);
        assertEquals(server.url() + "/files/", media.get(2).getPath().substring(0, server.url().length() + 7));

        // The button only records a pending request on the server; the toast tells the user to
        // look again after one report cycle.
        a.view4.findViewById(R.id.fb).performClick();
        waitForToast("照片已拍摄，请在一个数据上报周期后查看");
        assertEquals(1, server.pendingPictures(SN));
        // A picture arriving from the device clears the pending request.
        server.addCameraPicture(SN, System.currentTimeMillis(), new byte[]{2});
        assertEquals(0, server.pendingPictures(SN));
    }

    @Test
    public void photoRulesEmptyRangeAndADeviceWithoutCamera() throws Exception {
        // Rebinding with isCamera 0 turns the camera off, so the list stays empty and the picture
        // button is refused without creating a request.
        bind(SN, "一号棚", "isCamera", "0");
        ChartDataActivity a = open(4);
        waitForToast("为查询到相关信息");
        assertEquals(0, n(a.view4.findViewById(R.id.recyclerView)));
        a.view4.findViewById(R.id.fb).performClick();
        waitForToast("该设备未启用拍照");
        assertEquals(0, server.pendingPictures(SN));
    }
}
