/*
 * Walks the three-page guide to its last page, taps the begin button and checks that the first-run
 * flag is stored as false, that the login screen opens and that the guide finishes. With the flag
 * now false, the welcome screen then goes straight to login instead of the guide, after a wait of
 * at least one second.
 */
package com.m.wokankan.activity;

import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.blankj.utilcode.util.SPStaticUtils;
import com.m.wokankan.R;
import com.m.wokankan.ServerTest;

import org.junit.Test;

public class NewGuideActivityTest extends ServerTest {

    @Test
    public void lastPageButtonStoresFirstLandingAndOpensLoginThenStartSkipsTheGuide() {
        NewGuideActivity guide = start(NewGuideActivity.class, null);
        ViewPager pager = guide.findViewById(R.id.guid_viewPager);
        View begin = guide.findViewById(R.id.buton_begin);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertNotEquals(View.VISIBLE, begin.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, begin.getVisibility());
        click(begin);
        // The default is true, so the check passes only if the begin button really wrote false
        // under this key.
        assertFalse(SPStaticUtils.getBoolean("firstlanding", true));
        assertEquals(LoginActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());

        long t0 = System.currentTimeMillis();
        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        assertEquals(LoginActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
        // The welcome screen holds for at least a second before moving on, so less elapsed time
        // would fail here.
        assertTrue(System.currentTimeMillis() - t0 >= 1000);
    }
}
