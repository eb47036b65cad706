package com.m.wokankan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.m.wokankan.activity.MainActivity;
import com.m.wokankan.frament.MainOneFrament;

import org.json.*;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.*;

/** Setup shared by the device-tab tests. */
public abstract class DeviceTestBase extends ServerTest {
    protected static final String A = "13800000001", B = "13800000002";

    /** Binds a seeded device to the signed-in account with a name, greenhouse, crop and the given settings. */
    protected void bind(String device, String name, String... settings) throws Exception {
        List<String> p = new ArrayList<>(Arrays.asList("deviceName", device, "deviceRemarkName", name, "deviceAddress", name + "棚", "plantingOfCrops", "番茄"));
        p.addAll(Arrays.asList(settings));
        ok(call("Device/AddAndModifyDevice", p.toArray(new String[0])));
    }

    protected static String values(JSONObject o, String... keys) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String k : keys) sb.append(o.get(k)).append(' ');
        return sb.toString().trim();
    }

    protected static JSONObject ok(JSONObject envelope) throws Exception {
        if (envelope.getInt("code") != 0) throw new AssertionError(envelope.toString());
        return envelope;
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

    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected static void pick(int id) {
        popup().getContentView().findViewById(id).performClick();
    }

    protected static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Opens MainActivity and returns its devices tab once the list has loaded. */
    protected static MainOneFrament devicesTab() {
        MainActivity main = start(MainActivity.class, null);
        MainOneFrament f = (MainOneFrament) main.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> text(f.getView(), R.id.rb_1).contains(":"));
        return f;
    }

    protected static RecyclerView list(View root) {
        return lay(root.findViewById(R.id.recyclerview));
    }

    protected static RecyclerView lay(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    protected static View row(View root, int position) {
        return list(root).findViewHolderForAdapterPosition(position).itemView;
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

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected static void type(View root, int id, String s) {
        ((TextView) root.findViewById(id)).setText(s);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void toasted(String s) {
        waitFor(() -> s.equals(toast()));
    }
}
