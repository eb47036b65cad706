package com.m.wokankan;

import static org.robolectric.Shadows.shadowOf;

import android.view.*;
import android.widget.*;

import com.m.wokankan.activity.MainActivity;
import com.m.wokankan.frament.MainOneFrament;

import org.json.*;

import java.text.SimpleDateFormat;
import java.util.*;

/** Setup shared by the device-tab tests. */
public abstract class DeviceTestBase extends ServerTest {
    protected static final String A = "13800000001", B = "13800000002";

    protected static String values(JSONObject o, String... keys) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String k : keys) sb.append(o.get(k)).append(' ');
        return sb.toString().trim();
    }

    protected JSONArray devices() throws Exception {
        return ok(call("Device/AllDetails")).getJSONObject("data").getJSONArray("device");
    }

    /** A reading near now: air temperature, air humidity, soil temperature, soil humidity, EC, light. */
    protected void report(String device, double... v) {
        long t = System.currentTimeMillis() - 60_000;
        lastTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
        server.report(device, t, v[0], v[1], v[2], v[3], v[4], v[5], 4, 3);
    }

    protected String lastTime;

    /** Opens MainActivity and returns its devices tab once the list has loaded. */
    protected static MainOneFrament devicesTab() {
        MainActivity main = start(MainActivity.class, null);
        MainOneFrament f = (MainOneFrament) main.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> text(f.getView(), R.id.rb_1).contains(":"));
        return f;
    }

    /** The texts (or, with ids negated, the visibilities) of the views, joined by spaces. */
    protected static String texts(View root, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) sb.append(id < 0 ? "" + root.findViewById(-id).getVisibility() : text(root, id)).append(' ');
        return sb.toString().trim();
    }

    protected void in(String phone) {
        signIn(phone, "abc12345");
    }

    protected static int icon(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
