/*
 * Checks the main screen. Selecting each of the four bottom tabs shows only that tab's fragment,
 * and pressing back twice logs out and finishes every open activity. A second test expires the
 * token on the server and uses the same logout to show that the app renews the token and sends the
 * request again.
 */
package com.m.wokankan.activity;

import static org.junit.Assert.*;

import android.support.design.widget.BottomNavigationView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.m.wokankan.R;
import com.m.wokankan.ServerTest;

import org.junit.Test;

public class MainActivityTest extends ServerTest {

    static void back(MainActivity main) {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** BACK twice: My/Logout (the stored token then no longer works) and every activity finishes. */
    void backTwiceLogsOut(MainActivity main) throws Exception {
        // A second activity is opened so the test can see that back finishes more than the main
        // screen.
        CheckAgreeTextActivity other = start(CheckAgreeTextActivity.class, null);
        back(main);
        assertEquals("再按一次返回键退出程序", toast());
        back(main);
        waitFor(() -> main.isFinishing() && other.isFinishing());
        assertEquals(401, call("My/Logout").getInt("code"));
    }

    @Test
    public void fourTabsShowTheirFragmentsAndBackTwiceLogsOut() throws Exception {
        signIn("13800000020", "abc12345");
        MainActivity main = start(MainActivity.class, null);
        int[] tabs = {R.id.tab_one, R.id.tab_two, R.id.tab_three, R.id.tab_four};
        for (int t = 3; t >= 0; t--) {
            ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(tabs[t]);
            idle();
            // fls holds the four fragments in tab order, so only index t may be visible.
            for (int i = 0; i < 4; i++) assertEquals(i == t, main.fls.get(i).isVisible());
        }
        backTwiceLogsOut(main);
    }

    @Test
    public void expiredTokenIsRenewedAndTheRequestSentAgain() throws Exception {
        signIn("13800000021", "abc12345");
        MainActivity main = start(MainActivity.class, null);
        TextView count = main.findViewById(R.id.rb_1);
        waitFor(() -> count.getText().toString().equals("设备总数:0")); // the first tab's list is in
        String old = SPStaticUtils.getString("token");
        call("Login/RefreshToken"); // the server now holds the stored token as expired
        assertEquals(401, call("My/Logout").getInt("code"));
        backTwiceLogsOut(main);
        // The app's logout met the expired token, so a different stored token shows it was renewed
        // before the request was sent again.
        assertNotEquals(old, SPStaticUtils.getString("token"));
    }
}
