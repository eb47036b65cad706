/*
 * Checks the date-range search screen: each preset must show a from~to range that ends today, and
 * the confirm button must return the last range shown as the result's startDate and endDate
 * extras.
 */
package com.m.wokankan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.m.wokankan.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

public class FarmingInfoSearchActivityTest extends FarmingTest {

    @Test
    public void presetsSetRangesEndingTodayAndSureReturnsTheShownDates() {
        FarmingInfoSearchActivity s = start(FarmingInfoSearchActivity.class, new Intent());
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String today = f.format(Calendar.getInstance().getTime()), from = null;
        int[] ids = {R.id.tv_today, R.id.tv_week, R.id.tv_oneMonth, R.id.tv_threeMonth, R.id.tv_sixMonth};
        // Each pair is a Calendar field and how far the preset reaches back. The today preset goes
        // back zero days, so its range reads today~today.
        int[][] back = {{Calendar.DATE, 0}, {Calendar.DATE, 7}, {Calendar.MONTH, 1}, {Calendar.MONTH, 3}, {Calendar.MONTH, 6}};
        for (int i = 0; i < 5; i++) {
            Calendar c = Calendar.getInstance();
            c.add(back[i][0], -back[i][1]);
            from = f.format(c.getTime());
            s.findViewById(ids[i]).performClick();
            assertEquals(from + "~" + today, text(s, R.id.tv_time));
        }
        s.findViewById(R.id.farming_btn_sure).performClick();
        Intent r = shadowOf(s).getResultIntent();
        assertEquals(from + " " + today, r.getStringExtra("startDate") + " " + r.getStringExtra("endDate"));
    }
}
