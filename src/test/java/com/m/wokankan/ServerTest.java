package com.m.wokankan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
            shadowOf(Looper.getMainLooper()).idle();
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

    /** Test setup, not a job: an account made through the backend and signed in as LoginActivity stores it. */
    protected JSONObject signIn(String phone, String password) {
        try {
            String pwd = Util.MD532XIAOXEI(Util.MD532XIAOXEI(password));
            if (call("Login/IsRegister", "phone", phone).getInt("code") == 0) {
                call("Login/SendMsg", "phone", phone, "useType", "1");
                call("Login/RegisterAccount", "phone", phone, "logpwd", pwd, "confirmPwd", pwd,
                        "messageCode", server.smsCode(phone));
            }
            JSONObject user = call("Login/PhoneLogpwd", "phone", phone, "logpwd", pwd, "longitude", "116.3",
                    "latitude", "39.9").getJSONObject("data");
            for (java.util.Iterator<String> k = user.keys(); k.hasNext(); ) {
                String key = k.next();
                SPStaticUtils.put(key, user.getString(key));
            }
            SPStaticUtils.put("logpwd", password);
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

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }
}
