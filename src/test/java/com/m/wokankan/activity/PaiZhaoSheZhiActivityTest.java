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
import org.robolectric.shadows.ShadowToast;

public class PaiZhaoSheZhiActivityTest extends ServerTest {
    static final String SN = "WK20200002";

    void bind() throws Exception {
        signIn("13800000001", "abc12345");
        assertEquals(0, call("Device/AddAndModifyDevice", "deviceName", SN, "deviceRemarkName", "二号棚", "isCamera", "1").getInt("code"));
    }

    static PaiZhaoSheZhiActivity open() {
        PaiZhaoSheZhiActivity a = start(PaiZhaoSheZhiActivity.class, new Intent().putExtra("deviceName", SN));
        EditText brightness = a.findViewById(R.id.etbrightness);
        waitFor(() -> brightness.length() > 0); // the saved parameters have arrived
        return a;
    }

    static void save(PaiZhaoSheZhiActivity a, int button, String toast) {
        ShadowToast.reset();
        a.findViewById(button).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void settingsIconOpensTheDevicesCameraSettingsWhichAreSavedAndShownAgain() throws Exception {
        bind();
        ChartDataActivity chart = start(ChartDataActivity.class, new Intent().putExtra("deviceName", SN));
        chart.findViewById(R.id.radiobtn4).performClick();
        chart.findViewById(R.id.paizhaoshezhi).performClick();
        Intent next = nextStarted(chart);
        assertEquals(PaiZhaoSheZhiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SN, next.getStringExtra("deviceName"));

        PaiZhaoSheZhiActivity a = open();
        assertFalse(((CheckBox) a.findViewById(R.id.cbisopen)).isChecked());
        ((CheckBox) a.findViewById(R.id.cbisopen)).setChecked(true);
        ((EditText) a.findViewById(R.id.etphototime)).setText("08:00,12:30");
        save(a, R.id.btpolicy, "拍照策略已保存");
        ((Spinner) a.findViewById(R.id.spresolution)).setSelection(2);
        ((EditText) a.findViewById(R.id.etbrightness)).setText("80");
        save(a, R.id.btparam, "摄像头参数已保存");

        JSONObject policy = call("Device/GetCameraPolicy", "deviceName", SN).getJSONObject("data");
        assertEquals("08:00,12:30", policy.getString("photoTime"));
        PaiZhaoSheZhiActivity again = open();
        waitFor(() -> ((CheckBox) again.findViewById(R.id.cbisopen)).isChecked());
        assertEquals("08:00,12:30", ((EditText) again.findViewById(R.id.etphototime)).getText().toString());
        assertEquals("1920x1080", ((Spinner) again.findViewById(R.id.spresolution)).getSelectedItem());
        assertEquals("80", ((EditText) again.findViewById(R.id.etbrightness)).getText().toString());
    }

    @Test
    public void aReadOnlyShareShowsTheSettingsAndSavingIsRefused() throws Exception {
        signIn("13800000002", "abc12345");
        bind();
        PaiZhaoSheZhiActivity a = open();
        ((EditText) a.findViewById(R.id.etbrightness)).setText("60");
        save(a, R.id.btparam, "摄像头参数已保存");
        // shared without the edit right: the settings show, saving gives the server's message
        assertEquals(0, call("Device/ShareDevice", "phone", "13800000001", "sharePhone", "13800000002",
                "authority", "0", "deviceNames", SN).getInt("code"));
        signIn("13800000002", "abc12345");
        PaiZhaoSheZhiActivity shared = open();
        assertEquals("60", ((EditText) shared.findViewById(R.id.etbrightness)).getText().toString());
        ((CheckBox) shared.findViewById(R.id.cbisopen)).setChecked(true);
        save(shared, R.id.btpolicy, "您没有该设备的编辑权限");
        assertTrue(call("Device/GetCameraPolicy", "deviceName", SN).getJSONObject("data").length() == 0);
    }
}
