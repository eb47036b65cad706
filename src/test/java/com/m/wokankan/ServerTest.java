package com.m.wokankan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.blankj.utilcode.util.SPStaticUtils;
import com.m.wokankan.utils.Util;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import backend.BackendServer;

/** Base of the tests: the stand-in backend runs in-process and the app's Http layer points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        // Each test is a new app process: drop FileProvider's roots, which point into the previous test's storage folders.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        server = BackendServer.start(0);
        System.setProperty("wokankan.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("wokankan.server");
    }

    /** Idles the main looper until the condition holds (replies arrive from OkHttp's threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            try {
                if (condition.getAsBoolean()) return;
            } catch (RuntimeException notYet) {
                if (System.currentTimeMillis() > end) throw notYet;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one, and returns that intent. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Test setup, not a job: an account made through the backend's own register steps, unless it exists. */
    protected void account(String phone, String password) throws Exception {
        String pwd = Util.MD532XIAOXEI(Util.MD532XIAOXEI(password));
        if (call("Login/IsRegister", "phone", phone).getInt("code") != 0) return;
        call("Login/SendMsg", "phone", phone, "useType", "1");
        call("Login/RegisterAccount", "phone", phone, "logpwd", pwd, "confirmPwd", pwd, "messageCode", server.smsCode(phone));
    }

    /** Password login straight at the backend; returns the envelope. */
    protected JSONObject login(String phone, String password) throws Exception {
        String pwd = Util.MD532XIAOXEI(Util.MD532XIAOXEI(password));
        return call("Login/PhoneLogpwd", "phone", phone, "logpwd", pwd, "longitude", "116.3", "latitude", "39.9");
    }

    /** Test setup, not a job: an account made through the backend and signed in as LoginActivity stores it. */
    protected JSONObject signIn(String phone, String password) {
        try {
            account(phone, password);
            JSONObject user = login(phone, password).getJSONObject("data");
            for (java.util.Iterator<String> k = user.keys(); k.hasNext(); ) {
                String key = k.next();
                SPStaticUtils.put(key, user.getString(key));
            }
            SPStaticUtils.put("logpwd", Util.MD532XIAOXEI(Util.MD532XIAOXEI(password)));
            return user;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Posts a form straight to the backend with the stored token; returns the whole envelope. */
    protected JSONObject call(String action, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) form.add(params[i], params[i + 1]);
        Request request = new Request.Builder().url(server.url() + "/woscanscan2.0/" + action)
                .header("token", SPStaticUtils.getString("token", "")).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    protected static JSONObject ok(JSONObject envelope) throws Exception {
        if (envelope.getInt("code") != 0) throw new AssertionError(envelope.toString());
        return envelope;
    }

    /**
     * Setup: binds (or edits) a seeded device to the signed-in account as AddDeviceActivity saves it: the name, the
     * greenhouse "name棚", the crop 番茄, a planting date, and the settings (key/value pairs), which come first so
     * that they replace any of those (the backend keeps a key's first value).
     */
    protected void bind(String device, String name, String... settings) throws Exception {
        List<String> p = new ArrayList<>(Arrays.asList(settings));
        p.addAll(Arrays.asList("deviceName", device, "deviceRemarkName", name, "deviceAddress", name + "棚",
                "plantingOfCrops", "番茄", "plantingTime", "2024-03-01"));
        ok(call("Device/AddAndModifyDevice", p.toArray(new String[0])));
    }

    /** The user granted what the app asks for. */
    protected static void granted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /** ... and the phone has a last known location. */
    protected static void located() {
        granted();
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(39.9);
        l.setLongitude(116.3);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }

    /** Hands the result a finished screen set back to the activity that started it. */
    protected static void answer(Activity from, Intent started, Activity to) {
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    protected static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(decor(a), id);
    }

    protected static void click(View v) {
        v.performClick();
        idle();
    }

    protected static void click(View root, int id) {
        click(root.findViewById(id));
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** Clicks the view showing this text. */
    protected static void click(View root, String label) {
        click(find(root, label));
    }

    protected static void type(View v, String text) {
        ((TextView) v).setText(text);
        idle();
    }

    protected static void type(View root, int id, String text) {
        type(root.findViewById(id), text);
    }

    protected static void type(Activity a, int id, String text) {
        type(a.findViewById(id), text);
    }

    protected static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until a toast with this text is shown. */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks and waits for this toast; one shown before the click does not count. */
    protected static void clickAndWaitForToast(View v, String text) {
        ShadowToast.reset();
        click(v);
        waitForToast(text);
    }

    /** The content of the popup window shown last. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the wheel the given number of rows below its selected one, as a finger would. */
    protected static void tapWheel(View wheel, int rows) {
        float row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, wheel.getResources().getDisplayMetrics()) * 2.2f;
        float y = wheel.getHeight() / 2f + rows * row;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** Picks the date in the date dialog the view opens and confirms it. */
    protected static void pickDate(View dateView, LocalDate date) {
        dateView.performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Pulls the list down as a finger would: the layout shows its indicator and calls its refresh listener. */
    protected static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        swipe.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** The screen's list (id recyclerview), laid out. */
    protected static RecyclerView list(View root) {
        return lay(root.findViewById(R.id.recyclerview));
    }

    /** Lays the list out tall enough for every row to be bound. */
    protected static RecyclerView lay(RecyclerView rv) {
        return lay(rv, 20000);
    }

    /** Lays the list out this tall: only the rows shown are bound, and a scroll (scrollBy) reuses their views. */
    protected static RecyclerView lay(RecyclerView rv, int height) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, height);
        return rv;
    }

    protected static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        return lay(rv).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Every row of the list, laid out. */
    protected static List<View> rows(RecyclerView rv) {
        idle();
        lay(rv);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    /** The first TextView under v showing this text. */
    protected static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The views of this type under v. */
    protected static <T extends View> List<T> find(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(type.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(find(((ViewGroup) v).getChildAt(i), type));
        return out;
    }
}
