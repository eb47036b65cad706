package com.m.wokankan.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.m.wokankan.ServerTest;
import com.m.wokankan.utils.Util;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the start-up and account tests: a user's clicks and typing, a location fix, an account. */
abstract class UiTest extends ServerTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    static void type(View v, String text) {
        ((TextView) v).setText(text);
        idle();
    }

    static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until a toast with this text is shown. */
    static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The user granted what the login screen asks for. */
    static void granted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /** ... and the phone has a last known location. */
    static void located() {
        granted();
        Application app = RuntimeEnvironment.getApplication();
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(39.9);
        l.setLongitude(116.3);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** An account made through the backend's own register steps (not signed in). */
    void account(String phone, String password) throws Exception {
        String pwd = Util.MD532XIAOXEI(Util.MD532XIAOXEI(password));
        call("Login/SendMsg", "phone", phone, "useType", "1");
        call("Login/RegisterAccount", "phone", phone, "logpwd", pwd, "confirmPwd", pwd, "messageCode", server.smsCode(phone));
    }

    /** Password login as the backend sees it: its envelope code. */
    int login(String phone, String password) throws Exception {
        String pwd = Util.MD532XIAOXEI(Util.MD532XIAOXEI(password));
        return call("Login/PhoneLogpwd", "phone", phone, "logpwd", pwd, "longitude", "1", "latitude", "1").getInt("code");
    }
}
