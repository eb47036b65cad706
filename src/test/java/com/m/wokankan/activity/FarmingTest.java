package com.m.wokankan.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.blankj.utilcode.util.SPStaticUtils;
import com.m.wokankan.ServerTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.RuntimeEnvironment;

/** Setup shared by the farming tests: a signed-in account with two bound devices, records, media files, widgets. */
public abstract class FarmingTest extends ServerTest {

    /** Signs in and binds WK20200001 "一号棚" (id 1) and WK20200002 "二号棚" (id 2) through the backend. */
    protected void farm(boolean devices) throws Exception {
        signIn("13800138006", "abc12345");
        if (!devices) return;
        call("Device/AddAndModifyDevice", "deviceName", "WK20200001", "deviceRemarkName", "一号棚",
                "deviceAddress", "东区", "plantingOfCrops", "番茄");
        call("Device/AddAndModifyDevice", "deviceName", "WK20200002", "deviceRemarkName", "二号棚",
                "deviceAddress", "西区", "plantingOfCrops", "黄瓜");
    }

    protected String record(int deviceId, String type, String date, String inputs) throws Exception {
        String code = UUID.randomUUID().toString();
        call("Farming/AddFarmingInformation", "deviceId", "" + deviceId, "operationType", type, "farmingDate", date,
                "description", "备注", "farmingCode", code, "inputs", inputs);
        return code;
    }

    protected void upload(String code, int fileType, File f) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("farmingCode", code)
                .addFormDataPart("fileType", "" + fileType)
                .addFormDataPart("file", f.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), f)).build();
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/woscanscan2.0/Farming/UploadImageAndViedo")
                .header("token", SPStaticUtils.getString("token")).post(body).build()).execute().close();
    }

    protected static byte[] get(String url) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.code() == 200 ? r.body().bytes() : null;
        }
    }

    /** A file in the app's external Pictures folder, where the picker looks; a real JPEG for .jpg. */
    protected static File media(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (name.endsWith(".jpg")) Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        else out.write(("video " + name).getBytes());
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), out.toByteArray());
        return f;
    }

    /** Clicks the view showing this text. */
    protected static void click(View root, String label) {
        ArrayList<View> out = new ArrayList<>();
        root.findViewsWithText(out, label, View.FIND_VIEWS_WITH_TEXT);
        out.get(0).performClick();
    }

    protected static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.getContentView();
    }

    /** Taps the wheel the given number of rows below its selected one, as a finger would. */
    protected static void tapWheel(View wheel, int rows) {
        float row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, wheel.getResources().getDisplayMetrics()) * 2.2f;
        float y = wheel.getHeight() / 2f + rows * row;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    /** Lays the list out tall enough for every row and returns the row at position. */
    protected static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static <T extends View> List<T> find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    protected static <T extends View> List<T> find(View v, Class<T> type) {
        return find(v, type, new ArrayList<>());
    }

    /** Hands the result a finished screen set back to the activity that started it. */
    protected static void answer(Activity from, Intent started, Activity to) {
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}
