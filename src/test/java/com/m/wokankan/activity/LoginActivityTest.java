/*
 * Drives the login screen against the test server. A right phone and password pair stores the
 * profile and opens the main screen, and a saved password value signs in by itself once a location
 * is known. The register and forgot-password panels go through SMS codes and password rules. Each
 * bad input is expected to stop with a toast, either at once or after the server answers. The
 * screen needs a location before it logs in, and open waits for that.
 */
package com.m.wokankan.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.m.wokankan.R;
import com.m.wokankan.ServerTest;
import com.m.wokankan.utils.Util;

import org.json.JSONObject;
import org.junit.Test;

public class LoginActivityTest extends ServerTest {
    /**
     * Preference keys that a successful login must fill. Only their presence is checked, except
     * for phone and logpwd.
     */
    static final String[] PROFILE = {"token", "address", "alarmPhone", "baseName", "id", "imageUrl", "phone", "uname",
            "serverPhone", "logpwd"};

    LoginActivity login;

    /** The login screen once its location fix is in. */
    void open() {
        located();
        login = start(LoginActivity.class, null);
        // A non-empty stored latitude marks the location as known, so later login clicks are not
        // refused for lacking one.
        waitFor(() -> !SPStaticUtils.getString("latitude", "").isEmpty());
    }

    View v(int id) {
        return login.findViewById(id);
    }

    void loginWith(String phone, String password) {
        type(v(R.id.name), phone);
        type(v(R.id.mima), password);
        click(v(R.id.btn_login));
    }

    void assertOpensMain() {
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void rightPairStoresTheProfileAndOpensMain() throws Exception {
        account("13800000001", "abc12345");
        open();
        loginWith("13800000001", "abc12345");
        assertOpensMain();
        for (String k : PROFILE) assertTrue(k, SPStaticUtils.getString(k, null) != null);
        assertEquals("13800000001", SPStaticUtils.getString("phone"));
        assertEquals(Util.MD532XIAOXEI(Util.MD532XIAOXEI("abc12345")), SPStaticUtils.getString("logpwd")); // never the password itself
        assertEquals(0, call("My/Logout").getInt("code")); // the stored token is the server's
    }

    @Test
    public void loginChecksAndServerAnswers() throws Exception {
        account("13800000002", "abc12345");
        // Permission is granted but no location is set, so the first attempt is refused for the
        // location.
        granted();
        login = start(LoginActivity.class, null); // no location fix
        loginWith("13800000002", "abc12345");
        waitForToast("请打开手机定位");

        open();
        // A seven-digit phone and an empty password are refused on the screen itself, so their
        // toasts are read at once without waiting.
        loginWith("1380000", "abc12345");
        assertEquals("请输入正确的账号", toast());
        loginWith("13800000002", "");
        assertEquals("请输入正确的密码", toast());
        loginWith("13800000002", "wrong999");
        waitForToast("密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());

        System.setProperty("wokankan.server", "http://127.0.0.1:1"); // the server is down
        loginWith("13800000002", "abc12345");
        waitForToast("网络连接失败，请检查网络");
        assertFalse(login.isFinishing());
    }

    @Test
    public void savedPasswordLogsInOnALocationFix() throws Exception {
        account("13800000003", "abc12345");
        // Storing phone and the twice-applied Util.MD532XIAOXEI value as logpwd, as a successful
        // login does, lets the screen sign in with nothing typed once a location is in.
        SPStaticUtils.put("phone", "13800000003");
        SPStaticUtils.put("logpwd", Util.MD532XIAOXEI(Util.MD532XIAOXEI("abc12345")));
        located();
        login = start(LoginActivity.class, null);
        assertOpensMain();
        assertEquals(Util.MD532XIAOXEI(Util.MD532XIAOXEI("abc12345")), SPStaticUtils.getString("logpwd"));
    }

    @Test
    public void registerPanelCreatesAnAccountThatLogsIn() {
        open();
        click(v(R.id.llzhuce));
        assertEquals(View.VISIBLE, v(R.id.lllzhuce).getVisibility());
        type(v(R.id.et_phone), "13800000004");
        // The code button is clicked only after the number is accepted as unregistered, which
        // shows as the next button enabled and the hint hidden.
        waitFor(() -> v(R.id.btn_down).isEnabled() && v(R.id.tv_toast).getVisibility() == View.GONE);
        click(v(R.id.btn_yanzhengma));
        // A label starting with a parenthesis marks the countdown, and the code button stays
        // disabled while it runs.
        waitFor(() -> ((TextView) v(R.id.btn_yanzhengma)).getText().toString().startsWith("("));
        assertFalse(v(R.id.btn_yanzhengma).isEnabled());
        type(v(R.id.et_yanzhengma), server.smsCode("13800000004"));
        ((CheckBox) v(R.id.cb)).setChecked(true);
        click(v(R.id.btn_down));
        waitFor(() -> v(R.id.lll).getVisibility() == View.VISIBLE);
        type(v(R.id.et_pass), "abc12345");
        type(v(R.id.et_pass2), "abc12345");
        click(v(R.id.btn_ok));
        waitForToast("注册完成请登录");
        assertEquals(View.VISIBLE, v(R.id.lldenglu).getVisibility());
        loginWith("13800000004", "abc12345");
        assertOpensMain();
    }

    @Test
    public void registerChecks() throws Exception {
        account("13800000005", "abc12345");
        open();
        click(v(R.id.llzhuce));
        type(v(R.id.et_phone), "12345678901");
        // Typing alone runs the phone check, so the toast follows with no click.
        assertEquals("请输入正确的手机号", toast());
        type(v(R.id.et_phone), "13800000005");
        // An already registered number shows the inline hint and keeps both the code and next
        // buttons disabled.
        waitFor(() -> v(R.id.tv_toast).getVisibility() == View.VISIBLE);
        assertFalse(v(R.id.btn_yanzhengma).isEnabled() || v(R.id.btn_down).isEnabled());

        type(v(R.id.et_phone), "13800000006");
        waitFor(() -> v(R.id.btn_down).isEnabled());
        click(v(R.id.btn_yanzhengma));
        waitFor(() -> server.smsCode("13800000006") != null);
        type(v(R.id.et_yanzhengma), "123");
        click(v(R.id.btn_down));
        assertEquals("请输入正确的验证码", toast());
        // Picks a six-digit code that surely differs from the one sent, so the server must reject
        // it.
        String wrong = server.smsCode("13800000006").equals("000000") ? "111111" : "000000";
        type(v(R.id.et_yanzhengma), wrong);
        click(v(R.id.btn_down));
        // With a well-formed code, the unchecked agreement box is caught before the server is
        // asked.
        assertEquals("请阅读并同意用户协议", toast());
        ((CheckBox) v(R.id.cb)).setChecked(true);
        click(v(R.id.btn_down));
        waitForToast("验证码错误或已过期");
        assertNotEquals(View.VISIBLE, v(R.id.lll).getVisibility());

        // Each row holds a password, its repeat and the expected toast: empty, seven characters,
        // sixteen characters, a mismatch, digits only and letters only. Together they show that
        // accepted passwords run from 8 to 15 characters and mix digits with letters.
        String[][] rules = {{"", "", "密码不能为空"}, {"abc1234", "abc1234", "密码必须大于等于8位由数字与字母组成"},
                {"abcd123456789012", "abcd123456789012", "密码不能大于15个字符"}, {"abcd1234", "abcd1235", "两次输入密码不一致"},
                {"12345678", "12345678", "密码必须大于等于8位由数字与字母组成"}, {"abcdefgh", "abcdefgh", "密码必须大于等于8位由数字与字母组成"}};
        for (String[] r : rules) {
            type(v(R.id.et_pass), r[0]);
            type(v(R.id.et_pass2), r[1]);
            click(v(R.id.btn_ok));
            assertEquals(r[2], toast());
        }
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        account("13800000007", "old12345");
        // A stored logpwd is set so the test can show that resetting the password clears it.
        SPStaticUtils.put("logpwd", "x");
        open();
        click(v(R.id.tvforgetPwd));
        assertEquals(View.VISIBLE, v(R.id.lllpass).getVisibility());
        type(v(R.id.et_passphone), "13800000008");
        click(v(R.id.btn_passyanzhengma));
        waitForToast("该手机号未注册");
        assertTrue(v(R.id.btn_passyanzhengma).isEnabled());
        type(v(R.id.et_passphone), "13800000007");
        click(v(R.id.btn_passyanzhengma));
        waitFor(() -> !v(R.id.btn_passyanzhengma).isEnabled());
        type(v(R.id.et_passyanzhengma), server.smsCode("13800000007"));
        click(v(R.id.btn_passdown));
        waitFor(() -> v(R.id.lll).getVisibility() == View.VISIBLE);
        type(v(R.id.et_pass), "new12345");
        type(v(R.id.et_pass2), "new12345");
        click(v(R.id.btn_ok));
        waitForToast("请使用新密码登录");
        assertFalse(SPStaticUtils.getString("logpwd", null) != null);
        assertEquals(View.VISIBLE, v(R.id.lldenglu).getVisibility());
        // The old password now fails on the server with code 1.
        assertEquals(1, login("13800000007", "old12345").getInt("code"));
        loginWith("13800000007", "new12345");
        assertOpensMain();
    }

    @Test
    public void agreementShowsTheServersTitleAndText() throws Exception {
        open();
        click(v(R.id.llzhuce));
        click(v(R.id.tvyonghuxieyi));
        Intent next = nextStarted(login);
        assertEquals(CheckAgreeTextActivity.class.getName(), next.getComponent().getClassName());
        CheckAgreeTextActivity agree = start(CheckAgreeTextActivity.class, next);
        JSONObject a = call("Login/GetUserAgreement").getJSONObject("data");
        TextView title = agree.findViewById(R.id.tvtitle), text = agree.findViewById(R.id.text);
        // The title and text both come from Login/GetUserAgreement, so the screen is compared with
        // the server's answer. The text is read with optString because it may be absent.
        waitFor(() -> text.getText().toString().equals(a.optString("userAgreement")));
        assertEquals(a.getString("agreementTitle"), title.getText().toString());
    }
}
