/*
 * Covers the farming records tab: the first page and paging, filtering by device from a wheel
 * popup, and filtering by a date range chosen in FarmingInfoSearchActivity. It also checks that
 * pull-to-refresh keeps both filters. Thirteen records are seeded, twelve for today and one from
 * four months back, so both the page size and the newest-first order show.
 */
package com.m.wokankan.frament;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m.wokankan.R;
import com.m.wokankan.activity.FarmingInfoSearchActivity;
import com.m.wokankan.activity.FarmingTest;
import com.m.wokankan.activity.MainActivity;
import com.m.wokankan.utils.Util;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainTwoFramentTest extends FarmingTest {

    @Test
    public void listsRecordsByDeviceAndRangePagingOnAndRefreshing() throws Exception {
        farm(true);
        String today = Util.getTodayDate(), old = Util.getSpecifiedMonthBefore(today, 4);
        // Eleven waterings for device 1 at 08:10 to 08:20, plus device 2's 09:00 fertilising, fill
        // more than one page of ten.
        for (int i = 0; i < 11; i++) record(1, "浇水" + i, today + " 08:" + (10 + i) + ":00", "");
        record(2, "施肥", today + " 09:00:00", "");
        record(2, "打药", old + " 09:00:00", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.tab_two);
        MainTwoFrament two = (MainTwoFrament) main.getSupportFragmentManager().findFragmentByTag(MainTwoFrament.class.getName());
        View tab = two.view;
        RecyclerView rv = tab.findViewById(R.id.recyclerview);
        // Also waits for the three wheel options, so the device picker is filled before it is
        // opened.
        waitFor(() -> rv.getAdapter().getItemCount() == 10 && two.mOptionsItems.size() == 3);
        // Newest first: the 09:00 fertilising heads the list, followed by device 1's 08:20
        // watering.
        assertEquals("施肥", text(row(rv, 0), R.id.tv4));
        assertEquals("一号棚", text(row(rv, 1), R.id.tv3));
        // Reaching row 9, the last on the page, loads the next page: 13 records, with the
        // four-month-old spraying last.
        row(rv, 9);
        waitFor(() -> rv.getAdapter().getItemCount() == 13);
        assertEquals("打药", text(row(rv, 12), R.id.tv4));

        // the wheel holds "全部" first, then the devices
        tab.findViewById(R.id.lldevice).performClick();
        // Index 2 is the second device after 全部; tv2 confirms it, leaving device 2's two records.
        tapWheel(popup().findViewById(R.id.wheelview), 2);
        popup().findViewById(R.id.tv2).performClick();
        assertEquals("二号棚", text(tab, R.id.tvdeviceName));
        waitFor(() -> rv.getAdapter().getItemCount() == 2);

        // a range of two picked dates
        tab.findViewById(R.id.lltime).performClick();
        Intent ask = nextStarted(main);
        FarmingInfoSearchActivity search = Robolectric.buildActivity(FarmingInfoSearchActivity.class, ask).setup().get();
        // Five to two months back holds only the four-month-old spraying among device 2's records.
        String from = Util.getSpecifiedMonthBefore(today, 5), to = Util.getSpecifiedMonthBefore(today, 2);
        pickDate(search.findViewById(R.id.tv_startTime), LocalDate.parse(from));
        pickDate(search.findViewById(R.id.tv_endTime), LocalDate.parse(to));
        search.findViewById(R.id.farming_btn_sure).performClick();
        // Hands the search activity's result back to MainActivity for the launch intent, so the
        // tab applies the range.
        answer(search, ask, main);
        assertEquals(from + " -- " + to, text(tab, R.id.tvdate));
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("打药", text(row(rv, 0), R.id.tv4));

        // pull-to-refresh reloads page 1 with the same filter
        record(2, "除草", Util.getSpecifiedMonthBefore(today, 3) + " 10:00:00", "");
        pullToRefresh(tab.findViewById(R.id.swipe));
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("除草", text(row(rv, 0), R.id.tv4));
    }
}
