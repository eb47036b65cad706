/*
 * Covers the profile settings screens. The avatar is picked from the device through the picture
 * selector, uploaded, saved and shown. Name and farm name are edited on the shared one-field
 * screen and farm address through a three-wheel picker, all persisted on the server. The login
 * phone is changed through the SMS-and-password screen, after which the app relaunches. That same
 * screen validates its input in a set order and shows the server's refusals without changing the
 * account.
 */
package com.m.wokankan.activity;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.SPStaticUtils;
import com.contrarywind.view.WheelView;
import com.luck.picture.lib.PictureSelectorActivity;
import com.m.wokankan.MeTest;
import com.m.wokankan.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

public class SheZhiActivityTest extends MeTest {
    /**
     * The number the account is moved to, or the alarm phone that is tried.
     */
    static final String NEW = "13900000008";

    @Test
    public void avatarPickedOnTheDeviceIsUploadedStoredAndShown() throws Exception {
        signIn(PHONE, PWD);
        Application app = RuntimeEnvironment.getApplication();
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The picture directory may not exist yet, so it is created before the PNG is written
        // there for the selector to list.
        dir.mkdirs();
        byte[] png = Base64.decode(RED_PNG, Base64.DEFAULT);
        Files.write(new File(dir, "me.png").toPath(), png);
        granted();

        SheZhiActivity s = start(SheZhiActivity.class, null);
        click(s, R.id.lltouxing);
        click(popup(), R.id.tv_album);
        Intent pick = nextStarted(s);
        PictureSelectorActivity p = start(PictureSelectorActivity.class, pick);
        // The first list item is the only picture in the directory.
        find(decor(p), ListView.class).get(0).performItemClick(null, 0, 0);
        click(decor(p), "确定");
        // Hands the selector's result back to the settings screen, which triggers the upload.
        answer(p, pick, s);

        // The stored `imageUrl` becomes non-empty only when the upload has finished.
        waitFor(() -> !SPStaticUtils.getString("imageUrl").isEmpty());
        String url = SPStaticUtils.getString("imageUrl");
        // The served bytes must equal the PNG that was written, and the login data must report the
        // same URL.
        assertArrayEquals(png, new URL(url).openStream().readAllBytes());
        assertEquals(url, login(PHONE, PWD).getJSONObject("data").getString("imageUrl"));
        waitForPicture(s.findViewById(R.id.cimg), Color.RED);
    }

    /**
     * Opens the field editor from the given row, types the value, saves, and waits for the editor
     * to close.
     */
    void edit(SheZhiActivity s, int row, String value) {
        click(s, row);
        SheZhibActivity e = start(SheZhibActivity.class, nextStarted(s));
        type(e, R.id.et, value);
        click(e, R.id.bart2);
        waitFor(e::isFinishing);
    }

    @Test
    public void nameFarmNameAndFarmAddressAreSaved() throws Exception {
        signIn(PHONE, PWD);
        call("Login/RefreshToken"); // the stored token has expired: the place names need none
        ActivityController<SheZhiActivity> c = Robolectric.buildActivity(SheZhiActivity.class).setup();
        SheZhiActivity s = c.get();
        edit(s, R.id.llname, "老王");
        edit(s, R.id.llbasename, "一号农场");
        // Pausing and resuming makes the settings screen read the edited values again.
        c.pause().resume();
        assertEquals("老王", text(s, R.id.tvname));
        assertEquals("一号农场", text(s, R.id.tvbasename));

        // The row is clicked repeatedly until the picker dialog is the latest dialog, because the
        // place list may still be loading.
        waitFor(() -> {
            click(s, R.id.llbaseadrss);
            return ShadowDialog.getLatestDialog() instanceof OptionsPickerView;
        });
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<WheelView> wheels = find(picker, WheelView.class);
        // With the first and third wheels at index 1 and the middle wheel left as it is, the
        // picker yields 河北省石家庄市桥西区.
        wheels.get(0).setCurrentItem(1);
        wheels.get(2).setCurrentItem(1);
        // The second button in the picker is the one that applies the choice.
        find(picker, Button.class).get(1).performClick();
        waitFor(() -> text(s, R.id.tvbaseadrss).equals("河北省石家庄市桥西区"));

        JSONObject u = login(PHONE, PWD).getJSONObject("data");
        assertEquals("老王", u.getString("uname"));
        assertEquals("一号农场", u.getString("baseName"));
        assertEquals("河北省石家庄市桥西区", u.getString("address"));
    }

    @Test
    public void changePhoneMovesTheAccountToTheNewNumberAndRelaunches() throws Exception {
        signIn(PHONE, PWD);
        GengHuanshoujiActivity g = start(GengHuanshoujiActivity.class, null);
        assertEquals("您的手机号：" + PHONE, text(g, R.id.tv));
        click(g, R.id.but);
        Intent i = nextStarted(g);
        // Flag 2 opens the phone screen in change-login-phone mode, and flag 1, used below, opens
        // it in alarm-phone mode.
        assertEquals(2, i.getIntExtra("flag", 0));
        SheZhibaojingdianhuaActivity s = start(SheZhibaojingdianhuaActivity.class, i);
        type(s, R.id.et_phone, NEW);
        smsCode(s, NEW);
        type(s, R.id.et_logpwd, PWD);
        click(s, R.id.butok);
        assertRelaunched(s);
        assertEquals(NEW, SPStaticUtils.getString("phone"));
        assertEquals(0, login(NEW, PWD).getInt("code"));
        // The old number no longer logs in, and the server answers with code 30102001.
        assertEquals(30102001, login(PHONE, PWD).getInt("code"));
    }

    @Test
    public void phoneScreensRejectBadInputAndShowTheServersRefusals() throws Exception {
        signIn(PHONE, PWD);
        Application app = RuntimeEnvironment.getApplication();
        SheZhibaojingdianhuaActivity s = start(SheZhibaojingdianhuaActivity.class,
                new Intent(app, SheZhibaojingdianhuaActivity.class).putExtra("flag", 2));
        // The checks fire in this order: malformed phone, missing code, missing password, wrong
        // password, then wrong code.
        type(s, R.id.et_phone, "12345");
        clickAndWaitForToast(s.findViewById(R.id.butok), "请输入正确的手机号");
        type(s, R.id.et_phone, NEW);
        clickAndWaitForToast(s.findViewById(R.id.butok), "请输入正确的验证码");
        smsCode(s, NEW);
        clickAndWaitForToast(s.findViewById(R.id.butok), "请输入登陆密码");
        type(s, R.id.et_logpwd, "wrong123");
        clickAndWaitForToast(s.findViewById(R.id.butok), "密码错误");
        type(s, R.id.et_logpwd, PWD);
        type(s, R.id.et_yanzhengma, "12345");
        clickAndWaitForToast(s.findViewById(R.id.butok), "验证码错误或已过期");

        SheZhibaojingdianhuaActivity alarm = start(SheZhibaojingdianhuaActivity.class,
                new Intent(app, SheZhibaojingdianhuaActivity.class).putExtra("flag", 1));
        type(alarm, R.id.et_phone, NEW);
        type(alarm, R.id.et_yanzhengma, "12345");
        clickAndWaitForToast(alarm.findViewById(R.id.butok), "验证码错误或已过期");
        assertFalse(alarm.isFinishing());
        JSONObject u = login(PHONE, PWD).getJSONObject("data");
        assertEquals(PHONE, u.getString("phone"));
        // After the failed attempts the login phone is unchanged and the alarm phone is still
        // empty.
        assertEquals("", u.getString("alarmPhone"));
    }
}
