/*
 * Robolectric tests for the farming-record entry screen, checked through the server's record list
 * for a device. The first test fills every part of the form, submits, and compares the stored
 * record and the downloaded media bytes with what was entered. Those parts are the device wheel
 * popup, the six-wheel time dialog, the inputs rows that can be added and deleted, and one photo
 * and one video taken through the picture selector. The second test covers the toasts shown when
 * the type or device is missing, and a refused mobile-data prompt that stores nothing. The third
 * shows that confirming the wheel unscrolled keeps the first device.
 */
package com.m.wokankan.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.contrarywind.view.WheelView;
import com.luck.picture.lib.PictureSelectorActivity;
import com.m.wokankan.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class AddNongshiActivityTest extends FarmingTest {

    @Test
    public void addsRecordWithInputsPhotoAndVideoAfterTheMobileDataPrompt() throws Exception {
        farm(true);
        granted();
        File photo = media("leaf.jpg"), clip = media("clip.mp4");
        AddNongshiActivity add = start(AddNongshiActivity.class, new Intent());
        // The device label starts empty and is filled once the device list arrives, so waiting for
        // the first device's name keeps the popup from opening on an empty list.
        waitFor(() -> text(add, R.id.tvshebei).equals("一号棚"));
        add.findViewById(R.id.tvshebei).performClick();
        // Index 1 moves the wheel to the second device; the confirm button in the next step is
        // what copies the wheel's choice into the label.
        tapWheel(popup().findViewById(R.id.wheelview), 1);
        popup().findViewById(R.id.tv2).performClick();
        assertEquals("二号棚", text(add, R.id.tvshebei));

        add.findViewById(R.id.tvshijian).performClick();
        View time = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<WheelView> wheels = find(time, WheelView.class);
        // Wheel indices for year, month, day, hour, minute and second. The assertion below shows
        // how they map: year index 123 gives 2023, so that wheel starts at 1900. Month index 4
        // gives 05 and day index 5 gives 06, so those labels count from one. Hour, minute and
        // second indices 7, 8, 9 give 07:08:09, so those count from zero.
        int[] at = {2023 - 1900, 4, 5, 7, 8, 9};
        for (int i = 0; i < 6; i++) wheels.get(i).setCurrentItem(at[i]);
        click(time, "确定");
        assertEquals("2023-05-06 07:08:09", text(add, R.id.tvshijian));

        // The first inputs row is already in the layout: its input and detail fields (ettouru,
        // ettouruxingqing) become the first entry of the record's inputs array.
        type(add, R.id.etliexing, "浇水");
        type(add, R.id.ettouru, "尿素");
        type(add, R.id.ettouruxingqing, "5kg");
        type(add, R.id.etbeizhu, "东侧");
        LinearLayout rows = add.findViewById(R.id.lltouru);
        // Two taps take the container from one row to three; the third row is filled and then
        // deleted, so the count of two proves the delete removed a row rather than clearing it.
        // The deleted row's text must not reach the record.
        add.findViewById(R.id.imgadd).performClick();
        add.findViewById(R.id.imgadd).performClick();
        // Added rows use ettouruinfo for their detail, a different id from the first row's detail
        // field.
        type(rows.getChildAt(1), R.id.ettouru, "复合肥");
        type(rows.getChildAt(1), R.id.ettouruinfo, "2kg");
        type(rows.getChildAt(2), R.id.ettouru, "删掉");
        rows.getChildAt(2).findViewById(R.id.imgdelete).performClick();
        assertEquals(2, rows.getChildCount());

        pick(add, R.id.recyclerview1, "leaf.jpg");
        pick(add, R.id.recyclerview2, "clip.mp4");

        // Submitting without a Wi-Fi network raises a confirmation dialog; only its positive
        // button lets the upload go on and finish the screen.
        add.findViewById(R.id.bart2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(add::isFinishing);
        assertEquals("添加完成", toast());
        // Device id 2 is the second device, the one chosen on the wheel. The record is read back
        // from the server rather than from the screen.
        JSONObject r = records(2).getJSONObject(0);
        assertEquals("浇水 2023-05-06 07:08:09 东侧 二号棚", r.getString("operationType") + " " + r.getString("farmingDate")
                + " " + r.getString("description") + " " + r.getString("deviceRemarkName"));
        // The order of the inputs array follows the row order on screen, with the deleted row
        // absent.
        assertEquals("[{\"input\":\"尿素\",\"inputsDetail\":\"5kg\"},{\"input\":\"复合肥\",\"inputsDetail\":\"2kg\"}]",
                r.getJSONArray("inputs").toString());
        // The stored URLs are fetched and their bytes must match the picked files byte for byte,
        // which proves both uploads reached the server intact.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), get(r.getJSONArray("pictureData").getJSONObject(0).getString("pictureUrl")));
        assertArrayEquals(Files.readAllBytes(clip.toPath()), get(r.getJSONArray("videoData").getJSONObject(0).getString("videoUrl")));
    }

    @Test
    public void submitNeedsTypeAndDeviceAndTheMobilePromptCanBeRefused() throws Exception {
        // With no devices on the farm, tapping the device label only toasts and the submit checks
        // run in order: operation type first, then device.
        farm(false);
        network(ConnectivityManager.TYPE_WIFI);
        AddNongshiActivity add = start(AddNongshiActivity.class, new Intent());
        // Waiting for the loading dialog to close ensures the empty device list has arrived before
        // the label is tapped.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        add.findViewById(R.id.tvshebei).performClick();
        assertEquals("未查询到设备", toast());
        add.findViewById(R.id.bart2).performClick();
        assertEquals("请输入操作类型", toast());
        type(add, R.id.etliexing, "浇水");
        add.findViewById(R.id.bart2).performClick();
        assertEquals("请选择设备", toast());

        // A second screen is started for the refusal case because the first one has no device to
        // submit.
        farm(true);
        network(ConnectivityManager.TYPE_MOBILE);
        AddNongshiActivity again = start(AddNongshiActivity.class, new Intent());
        waitFor(() -> text(again, R.id.tvshebei).equals("一号棚"));
        type(again, R.id.etliexing, "施肥");
        again.findViewById(R.id.bart2).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((AlertDialog) prompt).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The pause and idle give any upload started by mistake time to land. The empty record
        // list for device 1 then shows that refusing the prompt sends nothing, while the screen
        // stays open.
        Thread.sleep(300);
        idle();
        assertFalse(prompt.isShowing() || again.isFinishing());
        assertEquals(0, records(1).length());
    }

    /** The wheel confirmed without scrolling submits the device its label shows (the first one). */
    @Test
    public void devicePickerConfirmedUnscrolledSubmitsTheLabelledDevice() throws Exception {
        // Wi-Fi is active here, so submitting goes straight to the upload without the mobile-data
        // dialog, and the screen finishing is enough to wait for.
        farm(true);
        network(ConnectivityManager.TYPE_WIFI);
        AddNongshiActivity add = start(AddNongshiActivity.class, new Intent());
        waitFor(() -> text(add, R.id.tvshebei).equals("一号棚"));
        add.findViewById(R.id.tvshebei).performClick();
        popup().findViewById(R.id.tv2).performClick();
        assertEquals("一号棚", text(add, R.id.tvshebei));
        type(add, R.id.etliexing, "打药");
        add.findViewById(R.id.bart2).performClick();
        waitFor(add::isFinishing);
        assertEquals("打药", records(1).getJSONObject(0).getString("operationType"));
    }

    /**
     * Returns page 1 of the stored farming records for a device as the response's data array; the
     * tests only read the newest entry at index 0.
     */
    private JSONArray records(int deviceId) throws Exception {
        return call("Farming/FarmingDetails", "deviceId", "" + deviceId, "page", "1").getJSONArray("data");
    }

    /**
     * Marks the active network as connected with the given type (Wi-Fi or mobile), which decides
     * whether submitting asks about mobile data first.
     */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** The grid's "+" cell, the sheet's album entry, the file ticked in the picker, its OK. */
    private static void pick(AddNongshiActivity add, int grid, String name) {
        // The grid starts with only the add cell at position 0, so tapping row 0 opens the source
        // sheet.
        RecyclerView rv = add.findViewById(grid);
        row(rv, 0).performClick();
        popup().findViewById(R.id.tv_album).performClick();
        // The picker is launched by intent, so the intent the screen started is run as a real
        // picker activity, and its result is handed back through answer.
        Intent ask = nextStarted(add);
        PictureSelectorActivity picker = start(PictureSelectorActivity.class, ask);
        ListView files = find(decor(picker), ListView.class).get(0);
        // Every list entry whose item equals the file name is ticked before confirming.
        for (int i = 0; i < files.getCount(); i++) if (files.getItemAtPosition(i).equals(name)) files.performItemClick(null, i, i);
        click(decor(picker), "确定");
        answer(picker, ask, add);
        // Two cells after picking: the chosen file plus the add cell.
        assertEquals(2, rv.getAdapter().getItemCount());
    }
}
