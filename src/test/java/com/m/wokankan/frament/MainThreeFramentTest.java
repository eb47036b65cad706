/*
 * Drives the messages tab as account A, which holds three kinds of message at once. They are a
 * link request from B, a temperature alarm from a report over the limit, and a fee notice for an
 * expired data card. The test checks their order and unread markers, searches down to one message,
 * opens it and waits until it is marked read. It then clears the search and checks that only that
 * row lost its marker.
 */
package com.m.wokankan.frament;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m.wokankan.BoundDevicesTest;
import com.m.wokankan.R;
import com.m.wokankan.activity.MainActivity;
import com.m.wokankan.activity.XiaoxiInfoActivity;
import com.m.wokankan.bean.XiaoxiBean.DeviceMessageBean;

import org.junit.Test;

import java.util.List;

public class MainThreeFramentTest extends BoundDevicesTest {

    @Test
    public void listsLinkAlarmAndFeeMessagesFiltersAndMarksRead() throws Exception {
        // B must exist before the link request can be made; A signs in last and is the account the
        // tab shows.
        signIn(B, PWD);
        signIn(A, PWD);
        bind("WK20200001", "番茄棚", "airTempSetInf", "1", "airTemperatureHigh", "35");
        bind("WK20200002", "黄瓜棚");
        long now = System.currentTimeMillis();
        // 40 is above the upper limit of 35 set for device 1, which produces the alarm message.
        server.report("WK20200001", now, 40, 60, 20, 40, 1000, 10000, 5, 4);
        // A card that ran out a day ago yields the fee notice for device 2.
        server.setCardOverTime("WK20200002", now - DAY);
        linkRequestFromBToA();

        MainActivity main = start(MainActivity.class, null);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.tab_three);
        MainThreeFrament tab = (MainThreeFrament) main.getSupportFragmentManager()
                .findFragmentByTag(MainThreeFrament.class.getName());
        RecyclerView rv = tab.view.findViewById(R.id.recyclerview);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        List<View> rows = rows(rv);
        // Rows come in the order link notice, alarm, fee notice, and while unread each shows
        // imgtype.
        assertEquals("关联通知", text(rows.get(0), R.id.tvshebei));
        assertEquals("番茄棚", text(rows.get(1), R.id.tvshebei));
        assertEquals("空气温度40℃，高于上限35℃", text(rows.get(1), R.id.tv3));
        assertEquals("黄瓜棚", text(rows.get(2), R.id.tvshebei));
        assertTrue(text(rows.get(2), R.id.tv3).startsWith("设备「黄瓜棚」的通讯费已于"));
        for (View row : rows) assertEquals(View.VISIBLE, row.findViewById(R.id.imgtype).getVisibility());

        tab.view.findViewById(R.id.imagesousou).performClick();
        type(tab.view, R.id.etsousou, "黄瓜");
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        rows(rv).get(0).performClick();
        Intent detail = nextStarted(main);
        assertEquals(XiaoxiInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The fee notice has infoType 3, so messages(3) is then polled until its first entry is
        // read.
        assertEquals(3, ((DeviceMessageBean) detail.getSerializableExtra("DeviceMessageBean")).getInfoType());
        // Any exception from messages is rethrown as an AssertionError, which is unchecked, so the
        // condition lambda needs no throws clause and a failed lookup fails the test.
        waitFor(() -> {
            try {
                return messages(3).get(0).isIsRead();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        tab.view.findViewById(R.id.tvsousou).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        // Waits for the reloaded list to hide the marker on the opened fee row; the alarm row
        // keeps its marker because it was never opened.
        waitFor(() -> rows(rv).get(2).findViewById(R.id.imgtype).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, rows(rv).get(1).findViewById(R.id.imgtype).getVisibility());
    }
}
