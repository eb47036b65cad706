/*
 * Checks the fault list. It grows by pages as it is scrolled, and the search button filters by
 * code: typed e011 finds the one row E011 with a single reason, and an unknown code leaves the
 * list empty.
 */
package com.m.wokankan.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.m.wokankan.MeTest;
import com.m.wokankan.R;

import org.junit.Test;

public class GuZhangLieBiaoActivityTest extends MeTest {

    @Test
    public void faultListPagesOnAndSearchesByCode() {
        signIn(PHONE, PWD);
        GuZhangLieBiaoActivity g = start(GuZhangLieBiaoActivity.class, null);
        RecyclerView rv = g.findViewById(R.id.recyclerview);
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        // Showing the last of the first ten rows loads page two, which adds only two rows for 12
        // in all. Showing row 11 then moves the page counter on to 3.
        rv.scrollToPosition(9);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        rv.scrollToPosition(11);
        waitFor(() -> rv.findViewHolderForAdapterPosition(11) != null);
        assertEquals(3, g.page);

        type(g, R.id.et, "e011");
        click(g, R.id.but);
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && rv.findViewHolderForAdapterPosition(0) != null);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("E011", text(row, R.id.tv1));
        LinearLayout reasons = row.findViewById(R.id.ll);
        assertEquals(1, reasons.getChildCount());
        assertEquals("设备已被其他账号绑定", text(reasons.getChildAt(0), R.id.tv1));

        type(g, R.id.et, "X99");
        click(g, R.id.but);
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
    }
}
