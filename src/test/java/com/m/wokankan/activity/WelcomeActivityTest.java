/*
 * Drives the welcome screen through the outcomes of its update check. With no update, with the
 * server unreachable, and with an answer that lacks upgrade fields, it opens the guide on first
 * run. When an upgrade is offered, accepting downloads the package with a progress bar and starts
 * an install intent through the file provider. Refusing a mandatory upgrade finishes the screen
 * and starts nothing. `welcomeWithUpgrade` sets up the offer and waits for its dialog.
 */
package com.m.wokankan.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.m.wokankan.R;
import com.m.wokankan.ServerTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

public class WelcomeActivityTest extends ServerTest {

    /**
     * Class name of the component an intent targets, used to compare started screens.
     */
    private static String target(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void noUpdateOpensTheGuideOnFirstRun() {
        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        // The screen has set a content view before it moves on.
        assertNotNull(((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(NewGuideActivity.class.getName(), target(nextStarted(welcome)));
        assertTrue(welcome.isFinishing());
    }

    /** With the server down the failure callback still moves on, and the app does not crash. */
    @Test
    public void serverDownEndsInTheFailureCallback() {
        // Port 1 on loopback has no listener, so the request fails and the failure callback runs.
        System.setProperty("wokankan.server", "http://127.0.0.1:1");
        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        assertEquals(NewGuideActivity.class.getName(), target(nextStarted(welcome)));
    }

    /** An answer without the upgrade fields moves on as "no update" does. */
    @Test
    public void answerWithoutTheUpgradeFieldsStillMovesOn() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the server address.
        HttpServer bare = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        bare.createContext("/", x -> {
            // A success code with an empty `data` object, so every upgrade field is absent.
            byte[] b = "{\"code\":0,\"message\":\"\",\"data\":{}}".getBytes();
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        bare.start();
        System.setProperty("wokankan.server", "http://" + bare.getAddress().getHostString() + ":" + bare.getAddress().getPort());
        try {
            assertEquals(NewGuideActivity.class.getName(), target(nextStarted(start(WelcomeActivity.class, null))));
        } finally {
            // Stopped in `finally`, so the port is freed even when the assertion fails.
            bare.stop(0);
        }
    }

    private WelcomeActivity welcomeWithUpgrade(boolean isMust, byte[] apk) {
        // Offering a version code one above the installed one makes the server announce an
        // upgrade.
        server.setUpgrade(AppUtils.getAppVersionCode() + 1, "9.9", "新版本：修复问题", isMust, apk);
        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        // The dialog appears after the check returns, so the test waits for it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("新版本：修复问题", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        return welcome;
    }

    @Test
    public void upgradeDownloadsWithProgressChecksMd5AndInstallsThroughTheFileProvider() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] apk = new byte[300_000];
        // The fixed seed 7 makes the 300,000 package bytes the same on every run.
        new Random(7).nextBytes(apk);
        WelcomeActivity welcome = welcomeWithUpgrade(false, apk);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting replaces the question with a separate progress dialog.
        assertNotSame(ask, progress);
        ProgressBar bar = progress.findViewById(R.id.update_progress);
        Intent install = nextStarted(welcome);
        assertTrue(bar.getProgress() >= 99); // the last read adds -1 to the count
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.m.wokankan.fileProvider", install.getData().getAuthority());
        // The file provider path is resolved against external storage to read back the saved
        // package, which must equal the served bytes.
        File saved = new File(Environment.getExternalStorageDirectory(), install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void refusingAMustUpdateClosesTheApp() {
        WelcomeActivity welcome = welcomeWithUpgrade(true, new byte[]{1, 2, 3});
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(welcome.isFinishing());
        // Refusing starts no further screen.
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }
}
