/*
 * Checks the camera settings screen for one bound device. The device owner reaches it from the
 * chart screen, saves a photo policy and camera parameters, and sees them again on reopening. A
 * second account that holds a read-only share sees the same saved parameters, but its policy save
 * is refused with the server's message. `open` returns only after the saved parameters have
 * reached the brightness field.
 */
package com.m.wokankan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.m.wokankan.R;
import com.m.wokankan.ServerTest;

import org.json.JSONObject;
import org.junit.Test;

public class PaiZhaoSheZhiActivityTest extends ServerTest {
    /**
     * The same serial number is used for binding, for the intents and for the server calls.
     */
    static final String SN = "WK20200002";

    void bindWithCamera() throws Exception {
        signIn("13800000001", "abc12345");
        // Binds the device under a greenhouse name with the camera field set to 1.
        bind(SN, "二号棚", "isCamera", "1");
    }

    static PaiZhaoSheZhiActivity open() {
        PaiZhaoSheZhiActivity a = start(PaiZhaoSheZhiActivity.class, new Intent().putExtra("deviceName", SN));
        EditText brightness = a.findViewById(R.id.etbrightness);
        // A screen whose device has no saved brightness would make this wait time out, so each
        // test saves parameters before any later `open`.
        waitFor(() -> brightness.length() > 0); // the saved parameters have arrived
        return a;
    }

    @Test
    public void settingsIconOpensTheDevicesCameraSettingsWhichAreSavedAndShownAgain() throws Exception {
        bindWithCamera();
        ChartDataActivity chart = start(ChartDataActivity.class, new Intent().putExtra("deviceName", SN));
        // The fourth radio button is selected before the settings icon is clicked.
        chart.findViewById(R.id.radiobtn4).performClick();
        chart.findViewById(R.id.paizhaoshezhi).performClick();
        Intent next = nextStarted(chart);
        assertEquals(PaiZhaoSheZhiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SN, next.getStringExtra("deviceName"));

        PaiZhaoSheZhiActivity a = open();
        assertFalse(((CheckBox) a.findViewById(R.id.cbisopen)).isChecked());
        ((CheckBox) a.findViewById(R.id.cbisopen)).setChecked(true);
        // Two times are entered comma-separated, and the server returns that same string as
        // `photoTime`.
        type(a, R.id.etphototime, "08:00,12:30");
        clickAndWaitForToast(a.findViewById(R.id.btpolicy), "拍照策略已保存");
        ((Spinner) a.findViewById(R.id.spresolution)).setSelection(2);
        type(a, R.id.etbrightness, "80");
        clickAndWaitForToast(a.findViewById(R.id.btparam), "摄像头参数已保存");

        JSONObject policy = call("Device/GetCameraPolicy", "deviceName", SN).getJSONObject("data");
        assertEquals("08:00,12:30", policy.getString("photoTime"));
        PaiZhaoSheZhiActivity again = open();
        waitFor(() -> ((CheckBox) again.findViewById(R.id.cbisopen)).isChecked());
        assertEquals("08:00,12:30", text(again, R.id.etphototime));
        // Spinner index 2, chosen above, reads back as 1920x1080.
        assertEquals("1920x1080", ((Spinner) again.findViewById(R.id.spresolution)).getSelectedItem());
        assertEquals("80", text(again, R.id.etbrightness));
    }

    @Test
    public void aReadOnlyShareShowsTheSettingsAndSavingIsRefused() throws Exception {
        signIn("13800000002", "abc12345");
        // The second account signs in once before `bindWithCamera` signs in the first account, so
        // it has already signed in when the first account later shares the device with it.
        bindWithCamera();
        PaiZhaoSheZhiActivity a = open();
        // The owner saves a brightness of 60, which gives the shared account's `open` a value to
        // wait for and to compare.
        type(a, R.id.etbrightness, "60");
        clickAndWaitForToast(a.findViewById(R.id.btparam), "摄像头参数已保存");
        // shared without the edit right: the settings show, saving gives the server's message
        assertEquals(0, call("Device/ShareDevice", "phone", "13800000001", "sharePhone", "13800000002",
                "authority", "0", "deviceNames", SN).getInt("code"));
        signIn("13800000002", "abc12345");
        PaiZhaoSheZhiActivity shared = open();
        assertEquals("60", text(shared, R.id.etbrightness));
        ((CheckBox) shared.findViewById(R.id.cbisopen)).setChecked(true);
        clickAndWaitForToast(shared.findViewById(R.id.btpolicy), "您没有该设备的编辑权限");
        // An empty `data` object shows that the refused save stored no policy at all.
        assertTrue(call("Device/GetCameraPolicy", "deviceName", SN).getJSONObject("data").length() == 0);
    }
}
