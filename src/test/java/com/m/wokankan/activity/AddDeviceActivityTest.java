/*
 * Drives the add/edit device screen end to end against the backend. One test scans a code, picks a
 * crop, a date, a reporting period and limits, saves, and then checks the stored record and the
 * devices list. Another walks the validation toasts one field at a time, then refused scan codes
 * and a custom crop name. The last edits a bound device, checks the loaded fields and which views
 * are visible, saves, and then deletes it. Each test signs in first, because every call carries
 * the stored token.
 */
package com.m.wokankan.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.*;

import com.m.wokankan.DeviceTestBase;
import com.m.wokankan.R;
import com.m.wokankan.frament.MainOneFrament;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AddDeviceActivityTest extends DeviceTestBase {
    @Test
    public void addDeviceFromTheScannedCodeToTheList() throws Exception {
        in(A);
        MainOneFrament f = devicesTab();
        // The add button opens a popup, and its first item starts the add screen; that intent is
        // then replayed into a Robolectric-built activity.
        click(f.getView(), R.id.img_add);
        click(popup(), R.id.ll1);
        AddDeviceActivity a = start(AddDeviceActivity.class, nextStarted(f.getActivity()));
        View v = decor(a);

        click(v, R.id.tvsaomiao);
        Intent scan = nextStarted(a);
        CaptureActivity c = start(CaptureActivity.class, scan);
        // In the capture screen's content root, child 1 is the text field and child 2 is the
        // button that submits it.
        ViewGroup form = (ViewGroup) ((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0);
        type(form.getChildAt(1), "https://qr.example/d?sn=wk20200007");
        form.getChildAt(2).performClick();
        answer(c, scan, a);
        // The scan triggers a backend lookup. Waiting for the period text makes sure the reply has
        // been applied before checking the upper-case device name and the default interval.
        waitFor(() -> text(v, R.id.tvduringTimeSet).equals("6:00-18:00"));
        assertEquals("WK20200007 600", texts(v, R.id.tvaso, R.id.etduringClctIntl));

        click(v, R.id.tvplantingOfCrops);
        Intent crop = nextStarted(a);
        ZuoWuActivity z = start(ZuoWuActivity.class, crop);
        RecyclerView kinds = z.findViewById(R.id.recyclerview1), names = z.findViewById(R.id.recyclerview2);
        // The kind list and, after a kind is picked, the name list load from the backend. They are
        // waited on until they hold 4 and 3 rows.
        waitFor(() -> kinds.getAdapter().getItemCount() == 4);
        click(lay(kinds), "水果");
        waitFor(() -> names.getAdapter().getItemCount() == 3);
        click(lay(names), "草莓");
        z.findViewById(R.id.tvok).performClick();
        answer(z, crop, a);
        assertEquals("草莓", text(v, R.id.tvplantingOfCrops));
        type(v, R.id.etdeviceRemarkName, "东一");
        type(v, R.id.etdeviceAddress, "东棚");
        click(v, R.id.tvadd); // the date field holds the scan's empty date: the server refuses it
        waitForToast("请选择种植的日期");

        click(v, R.id.tvplantingTime);
        // Confirming the dialog without changing it keeps today's date.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, text(v, R.id.tvplantingTime));

        click(v, R.id.tvduringTimeSet);
        View wheels = popup();
        // Tapping the start wheel two rows down and the end wheel one row up turns 6:00-18:00 into
        // 8:00 - 17:00.
        tapWheel(wheels.findViewById(R.id.wheelview1), 2);
        tapWheel(wheels.findViewById(R.id.wheelview2), -1);
        wheels.findViewById(R.id.tv2).performClick();
        assertEquals("8:00 - 17:00", text(v, R.id.tvduringTimeSet));

        // The combined air-temperature toggle is stored as airTempSetInf 3. The light lower-limit
        // toggle alone is stored as lightSetInf 2, and tvpzqiyong as isCamera 1, as asserted
        // below.
        click(v, R.id.tvkqwshangxiaxian);
        type(v, R.id.etkqwshangxian, "30");
        type(v, R.id.etkqwxiaxain, "10");
        click(v, R.id.tvgqxiaxian);
        type(v, R.id.etgqxiaxian, "2000");
        click(v, R.id.tvpzqiyong);
        click(v, R.id.tvadd);
        waitFor(a::isFinishing);

        // The limits come back as decimals. duringTimeSet packs the start hour times 100 plus the
        // end hour, so 8:00 - 17:00 becomes 817, just as 720 loads as 7:00-20:00 in the edit test.
        JSONObject d = ok(call("Device/ScanCodeBindingAccount", "deviceName", "WK20200007")).getJSONObject("data");
        assertEquals("3 30.0 10.0 2 2000.0 817 1 " + today, values(d, "airTempSetInf", "airTemperatureHigh",
                "airTemperatureLow", "lightSetInf", "lightLow", "duringTimeSet", "isCamera", "plantingTime"));
        // A fresh devices tab reloads the list, so row 0 shows the saved name, greenhouse and
        // crop.
        View r = row(list(devicesTab().getView()), 0);
        assertEquals("东一 东棚 草莓", texts(r, R.id.tvshebe, R.id.tvweizhi, R.id.tvzhiwu));
    }

    @Test
    public void formRulesRefusedCodesAndANewCropName() throws Exception {
        in(B);
        // B binds a device first so that A's later scan of it is refused as belonging to another
        // account.
        bind("WK20200009", "别人的");
        in(A);
        // Flag 0 opens the screen in add mode; the edit test's intent carries 1.
        AddDeviceActivity a = start(AddDeviceActivity.class, new Intent().putExtra("flag", 0));
        View v = decor(a);
        // {limit mode to pick or 0, field, bad value, its toast, good value}
        Object[][] steps = {
                {0, R.id.etdeviceRemarkName, "", "请输入设备名称", "一号"},
                {0, R.id.etdeviceAddress, "", "请输入所在大棚", "一号棚"},
                {0, R.id.tvplantingOfCrops, "", "请选择种植作物", "番茄"},
                {0, R.id.tvplantingTime, "请选择种植的日期", "请选择种植的日期", "2024-03-01"},
                {R.id.tvkqwshangxian, R.id.etkqwshangxian, "95", "空气温度上限应在-33.9到90之间", "20"},
                {R.id.tvkqwshangxiaxian, R.id.etkqwxiaxain, "20", "空气温度上限不能低于等于下限", "10"},
                {R.id.tvtrsxiaxian, R.id.ettrsxiaxian, "-1", "土壤湿度下限应在0到99.99之间", "30"},
                {0, R.id.tvduringTimeSet, "请选择上报时段", "请选择上报时段", "6:00 - 18:00"},
                {0, R.id.etduringClctIntl, "5", "白天采集间隔应在10到3600之间", "600"}};
        // Each step enables a limit when needed, saves with the bad value and checks its toast,
        // then enters the good value so validation moves on to the next field.
        for (Object[] s : steps) {
            if ((int) s[0] != 0) click(v, (int) s[0]);
            type(v, (int) s[1], (String) s[2]);
            click(v, R.id.tvadd);
            assertEquals(s[3], toast());
            type(v, (int) s[1], (String) s[4]);
        }
        // Once every field is valid, the missing scanned device is what the save refuses.
        click(v, R.id.tvadd);
        assertEquals("您还没有扫描设备!", toast());

        click(v, R.id.tvsaomiao);
        Intent scan = nextStarted(a);
        // The results are fed in directly. An unknown code and B's device must both be refused and
        // leave the device field empty.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "no-such-code"));
        waitForToast("无法识别的设备二维码");
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "WK20200009"));
        waitForToast("该设备已被其他账号绑定");
        assertEquals("", text(v, R.id.tvaso));

        // The crop screen is started on its own; saving with nothing picked is refused.
        ZuoWuActivity z = start(ZuoWuActivity.class, null);
        click(decor(z), R.id.tvok);
        assertEquals("请选择作物", toast());
        RecyclerView kinds = z.findViewById(R.id.recyclerview1);
        waitFor(() -> kinds.getAdapter().getItemCount() == 4);
        // The last kind reveals a free-text field. The typed name comes back as the zuowu extra
        // and is also stored under kind 4, as the species query confirms.
        click(lay(kinds), "其他");
        assertEquals(View.VISIBLE, z.findViewById(R.id.etzuowu).getVisibility());
        type(decor(z), R.id.etzuowu, "蓝莓");
        click(decor(z), R.id.tvok);
        waitFor(z::isFinishing);
        assertEquals("蓝莓", shadowOf(z).getResultIntent().getStringExtra("zuowu"));
        assertTrue(call("Device/GetCropSpecies", "plantKindId", "4").toString().contains("蓝莓"));
    }

    @Test
    public void editLoadsAndSavesTheSettingsAndDeleteUnbinds() throws Exception {
        in(A);
        bind("WK20200004", "四号", "airTempSetInf", "2", "airTemperatureLow", "5", "duringTimeSet", "720", "duringInterval", "900");
        MainOneFrament f = devicesTab();
        // The row's menu opens a popup, and its first item starts editing with flag 1,
        // deviceIsShared 0 and the device name.
        row(list(f.getView()), 0).findViewById(R.id.imgdianidandian).performClick();
        click(popup(), R.id.ll1);
        Intent edit = nextStarted(f.getActivity());
        assertEquals("1 0 WK20200004", edit.getIntExtra("flag", -1) + " " + edit.getIntExtra("deviceIsShared", -1)
                + " " + edit.getStringExtra("deviceName"));
        AddDeviceActivity a = start(AddDeviceActivity.class, edit);
        View v = decor(a);
        waitFor(() -> text(v, R.id.etdeviceRemarkName).equals("四号"));
        assertEquals("编辑设备 WK20200004 7:00-20:00 5 900", texts(v, R.id.barttitle, R.id.tvaso,
                R.id.tvduringTimeSet, R.id.etkqwxiaxain, R.id.etduringInterval));
        // Negated ids read visibility, where 8 is GONE and 0 is VISIBLE. Editing hides the scan
        // button and the upper-limit row, and shows the lower-limit row and delete.
        assertEquals("8 0 8 0", texts(v, -R.id.tvsaomiao, -R.id.llkqwxiaxian, -R.id.llkqwshangxian, -R.id.tvdelete));
        type(v, R.id.etdeviceRemarkName, "四号改");
        type(v, R.id.etkqwxiaxain, "3");
        click(v, R.id.tvduringTimeSet);
        tapWheel(popup().findViewById(R.id.wheelview1), 2);
        click(popup(), R.id.tv1); // 取消: the period stays 7:00-20:00
        click(v, R.id.tvadd);
        waitFor(a::isFinishing);
        JSONObject d = ok(call("Device/ScanCodeBindingAccount", "deviceName", "WK20200004")).getJSONObject("data");
        assertEquals("四号改 2 3.0 720 900", values(d, "deviceRemarkName", "airTempSetInf", "airTemperatureLow",
                "duringTimeSet", "duringInterval"));

        // Reopening with the same intent loads the saved name before the delete is tested.
        AddDeviceActivity b = start(AddDeviceActivity.class, edit);
        View w = decor(b);
        waitFor(() -> text(w, R.id.etdeviceRemarkName).equals("四号改"));
        // Confirming the dialog unbinds the device; afterwards the tab counts zero devices.
        click(w, R.id.tvdelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("解绑成功");
        assertTrue(b.isFinishing());
        assertEquals("设备总数:0", text(devicesTab().getView(), R.id.rb_1));
    }
}
