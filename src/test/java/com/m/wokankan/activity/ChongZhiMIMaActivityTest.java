/*
 * Robolectric tests for changing the account password in-app and for resetting it by SMS on the
 * forgot-password screen. Either success logs out and relaunches the app, clears the saved
 * password and leaves only the new password valid on the server. A table of invalid entries and
 * server refusals must each produce its toast while the old password keeps working and stays
 * saved.
 */
package com.m.wokankan.activity;

import static org.junit.Assert.*;

import android.app.Activity;

import com.blankj.utilcode.util.SPStaticUtils;
import com.m.wokankan.MeTest;
import com.m.wokankan.R;
import com.m.wokankan.utils.Util;

import org.junit.Test;

public class ChongZhiMIMaActivityTest extends MeTest {

    /**
     * Three values fill old, new and confirm on the change screen; two fill new and confirm on the
     * reset screen, which has no old-password field.
     */
    void passwords(Activity a, String... p) {
        type(a, p.length == 3 ? R.id.etpassold : R.id.etpassnew, p[0]);
        type(a, p.length == 3 ? R.id.etpassnew : R.id.etpassnew2, p[1]);
        if (p.length == 3) type(a, R.id.etpassnew2, p[2]);
    }

    /** The screen logged out and relaunched, the saved password is gone, and only the new one logs in. */
    void loggedOutWithOnly(Activity screen, String password) throws Exception {
        // The saved password is cleared, the new password signs in with code 0, and the old one is
        // refused with the wrong-password message.
        assertRelaunched(screen);
        assertEquals("", SPStaticUtils.getString("logpwd"));
        assertEquals(0, login(PHONE, password).getInt("code"));
        assertEquals("密码错误", login(PHONE, PWD).getString("message"));
    }

    @Test
    public void changedPasswordLogsOutAndOnlyTheNewOneWorks() throws Exception {
        signIn(PHONE, PWD);
        ChongZhiMIMaActivity a = start(ChongZhiMIMaActivity.class, null);
        passwords(a, PWD, "new12345", "new12345");
        click(a, R.id.bart2);
        loggedOutWithOnly(a, "new12345");
    }

    @Test
    public void forgottenPasswordIsResetBySmsThenLogsOut() throws Exception {
        signIn(PHONE, PWD);
        ChongZhiMIMaActivity a = start(ChongZhiMIMaActivity.class, null);
        click(a, R.id.wangji);
        WangJiMiMaActivity w = start(WangJiMiMaActivity.class, nextStarted(a));
        type(w, R.id.phone, PHONE);
        smsCode(w, PHONE);
        passwords(w, "reset123", "reset123");
        click(w, R.id.bart2);
        loggedOutWithOnly(w, "reset123");
    }

    @Test
    public void passwordRulesAndServerRefusalsKeepThePassword() throws Exception {
        signIn(PHONE, PWD);
        ChongZhiMIMaActivity a = start(ChongZhiMIMaActivity.class, null);
        String rule = "密码必须大于等于8位由数字与字母组成";
        // Each case holds old, new and confirm values and the toast it must raise: empty old
        // password, a 16-character new one over the 15 limit, 7 characters, letters only, a
        // mismatched confirm, and a wrong old password refused by the server.
        String[][] cases = {{"", "new12345", "new12345", "密码不能为空"},
                {PWD, "new1234567890123", "new1234567890123", "密码不能大于15个字符"},
                {PWD, "new1234", "new1234", rule}, {PWD, "abcdefgh", "abcdefgh", rule},
                {PWD, "new12345", "new12346", "再次确认密码与新密码不一致"},
                {"wrong123", "new12345", "new12345", "原密码错误"}};
        for (String[] c : cases) {
            passwords(a, c[0], c[1], c[2]);
            clickAndWaitForToast(a.findViewById(R.id.bart2), c[3]);
        }
        WangJiMiMaActivity w = start(WangJiMiMaActivity.class, null);
        passwords(w, "reset123", "reset123");
        type(w, R.id.phone, PHONE);
        // A made-up code, since no SMS was requested, so the server refuses the reset.
        type(w, R.id.et_yanzhengma, "12345");
        clickAndWaitForToast(w.findViewById(R.id.bart2), "验证码错误或已过期");
        assertFalse(a.isFinishing() || w.isFinishing());
        // After every refusal both screens are still open, the original password still signs in,
        // and the saved value is still MD532XIAOXEI applied twice to it.
        assertEquals(0, login(PHONE, PWD).getInt("code"));
        assertEquals(Util.MD532XIAOXEI(Util.MD532XIAOXEI(PWD)), SPStaticUtils.getString("logpwd"));
    }
}
