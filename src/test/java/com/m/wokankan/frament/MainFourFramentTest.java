/*
 * Checks the fourth main tab, the profile. It shows the stored account, the version, the service
 * phone and the avatar, and rereads farm data on resume. Its service row dials the stored number
 * without dashes, and its update row reports no update or offers one that installs through the
 * file provider. The alarm phone row sets a number with an SMS code, and logout relaunches, clears
 * the stored password and ends the server session. `openTab` builds the main screen into the
 * shared `c` and `main` fields, which the tests then use.
 */
package com.m.wokankan.frament;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.m.wokankan.MeTest;
import com.m.wokankan.R;
import com.m.wokankan.activity.MainActivity;
import com.m.wokankan.activity.SheZhibaojingdianhuaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class MainFourFramentTest extends MeTest {
    ActivityController<MainActivity> c;
    MainActivity main;

    void openTab() {
        c = Robolectric.buildActivity(MainActivity.class).setup();
        main = c.get();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.tab_four);
        // Lets pending work settle so the tab's views are filled before the assertions.
        idle();
    }

    @Test
    public void profileShowsTheStoredAccountRefreshesAndItsRowsDialAndCheckUpdates() throws Exception {
        signIn(PHONE, PWD);
        // The red PNG is uploaded through the profile API and the returned URL stored, so the
        // tab's avatar loads red.
        SPStaticUtils.put("imageUrl", call("My/ModifyInfo", "imageUrl", RED_PNG).getJSONObject("data").getString("imageUrl"));
        openTab();
        assertEquals("用户0001", text(main, R.id.tvname));
        assertEquals(PHONE, text(main, R.id.tvdianhua));
        assertEquals("1.0", text(main, R.id.tvbanbenhao));
        assertEquals("400-123-4567", text(main, R.id.tvshouhou));
        waitForPicture((ImageView) main.findViewById(R.id.cimg), Color.RED);
        SPStaticUtils.put("baseName", "一号农场");
        SPStaticUtils.put("address", "山东省潍坊市寿光市");
        // Pausing and resuming makes the tab reread the stored farm name and address.
        c.pause().resume();
        assertEquals("一号农场", text(main, R.id.tvdizhiname));
        assertEquals("山东省潍坊市寿光市", text(main, R.id.tvdizhi));

        SPStaticUtils.put("serverPhone", "0531-8765432");
        click(main, R.id.ll_shouhoudianhua);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dash is dropped, so 0531-8765432 becomes tel:05318765432.
        assertEquals("tel:05318765432", dial.getDataString());
        click(main, R.id.ll_jianchagengxin);
        // With no upgrade configured on the server, the check reports the current version as the
        // latest.
        waitForToast("已是最新版本");

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Offering a version code one above the installed one makes the same row open the upgrade
        // dialog.
        server.setUpgrade(AppUtils.getAppVersionCode() + 1, "9.9", "新版本", false, new byte[]{1, 2, 3});
        click(main, R.id.ll_jianchagengxin);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("新版本", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("com.m.wokankan.fileProvider", nextStarted(main).getData().getAuthority());
    }

    @Test
    public void alarmPhoneRowSetsTheAlarmPhoneWithAnSmsCode() throws Exception {
        signIn(PHONE, PWD);
        openTab();
        click(main, R.id.ll_baojinggaozhidianhua);
        Intent i = nextStarted(main);
        assertEquals(1, i.getIntExtra("flag", 0));
        SheZhibaojingdianhuaActivity s = start(SheZhibaojingdianhuaActivity.class, i);
        // In alarm-phone mode the password row is hidden, so a phone and an SMS code are enough.
        assertEquals(View.GONE, s.findViewById(R.id.ll_logpwd).getVisibility());
        type(s, R.id.et_phone, "13900000009");
        smsCode(s, "13900000009");
        click(s, R.id.butok);
        waitFor(s::isFinishing);
        // Resuming the main screen makes the tab show the new alarm phone.
        c.pause().resume();
        assertEquals("13900000009", text(main, R.id.tvbaojinggaozhidianhua));
        assertEquals("13900000009", login(PHONE, PWD).getJSONObject("data").getString("alarmPhone"));
    }

    @Test
    public void logoutEndsTheSessionDropsThePasswordAndRelaunches() throws Exception {
        signIn(PHONE, PWD);
        openTab();
        click(main, R.id.ll_tuichu);
        assertRelaunched(main);
        assertEquals("", SPStaticUtils.getString("logpwd", ""));
        // The server answers 401 to an authenticated call once the session has ended.
        assertEquals(401, call("My/SelectRelevance").getInt("code"));
    }
}
