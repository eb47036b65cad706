/*
 * Covers the SMS code screen reached when an unregistered number tries to log in. Digits are
 * tapped on a ten-key pad, one key is erased, extra keys past six are ignored, and confirming
 * creates the account and logs in. The stored password, phone and profile keys are then checked.
 * An incomplete code gives a prompt and a wrong code gives the server's error, and neither closes
 * the screen. `open` leaves `reg` set for `key` and `boxes`.
 */
package com.m.wokankan.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.m.wokankan.R;
import com.m.wokankan.ServerTest;
import com.m.wokankan.utils.Util;

import org.junit.Test;

public class RegisterActivityTest extends ServerTest {
    /**
     * The keypad ids are ordered so that index n is the key for digit n.
     */
    static final int[] KEYS = {R.id.tvb0, R.id.tvb1, R.id.tvb2, R.id.tvb3, R.id.tvb4, R.id.tvb5, R.id.tvb6, R.id.tvb7,
            R.id.tvb8, R.id.tvb9};
    /**
     * Six boxes, so a code is at most six digits.
     */
    static final int[] BOXES = {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6};

    RegisterActivity reg;

    /**
     * Joins the text of the six boxes in order, which gives the code entered so far.
     */
    String boxes() {
        StringBuilder b = new StringBuilder();
        for (int id : BOXES) b.append(((TextView) reg.findViewById(id)).getText());
        return b.toString();
    }

    void key(String digits) {
        // `c - '0'` turns a digit character into its key index, for example '7' to 7; a non-digit
        // character would fall outside the array.
        for (char c : digits.toCharArray()) click(reg.findViewById(KEYS[c - '0']));
    }

    /** The SMS code screen once its code was sent. */
    void open(Intent intent) {
        reg = start(RegisterActivity.class, intent);
        String phone = intent.getStringExtra("phone");
        // `substring(7)` keeps the last four digits of an 11-digit number, for example 13800000011
        // gives 0011.
        waitFor(() -> text(reg, R.id.tvtoast)
                .equals("已向您的尾号" + phone.substring(7) + "的手机发送验证码"));
        // Right after sending, the resend control is disabled.
        assertFalse(reg.findViewById(R.id.tvjishi).isEnabled());
    }

    @Test
    public void unregisteredLoginSignsUpWithTheSmsCode() throws Exception {
        located();
        LoginActivity login = start(LoginActivity.class, null);
        // Login is attempted only after a latitude has been stored, so the register step has a
        // location to send.
        waitFor(() -> !SPStaticUtils.getString("latitude", "").isEmpty());
        type(login.findViewById(R.id.name), "13800000010");
        type(login.findViewById(R.id.mima), "abc12345");
        click(login.findViewById(R.id.btn_login));
        Intent intent = nextStarted(login);
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());
        open(intent);
        String code = server.smsCode("13800000010");
        // The first five code digits plus a wrong ninth digit fill all six boxes; `imgbx` then
        // removes the last one, leaving the five correct digits.
        key(code.substring(0, 5) + "9");
        click(reg.findViewById(R.id.imgbx));
        assertEquals(code.substring(0, 5), boxes());
        // Keying the sixth digit plus an extra 1 still yields the six-digit code, so a key pressed
        // after the sixth box is ignored.
        key(code.substring(5) + "1");
        assertEquals(code, boxes());
        click(reg.findViewById(R.id.tvok));
        assertEquals(MainActivity.class.getName(), nextStarted(reg).getComponent().getClassName());
        assertTrue(reg.isFinishing() && login.isFinishing());
        // The stored password is the MD5 helper applied twice to the plain password.
        assertEquals(Util.MD532XIAOXEI(Util.MD532XIAOXEI("abc12345")), SPStaticUtils.getString("logpwd"));
        assertEquals("13800000010", SPStaticUtils.getString("phone"));
        for (String k : LoginActivityTest.PROFILE) assertNotNull(k, SPStaticUtils.getString(k, null));
        assertEquals(1, call("Login/IsRegister", "phone", "13800000010").getInt("code")); // the account exists
    }

    @Test
    public void incompleteOrWrongCodeDoesNotLogIn() {
        // Coordinates are written directly, because this test starts the code screen without going
        // through login.
        SPStaticUtils.put("latitude", "39.9");
        SPStaticUtils.put("longitude", "116.3");
        open(new Intent().putExtra("phone", "13800000011").putExtra("logpwd", ""));
        String code = server.smsCode("13800000011");
        key("12345");
        click(reg.findViewById(R.id.tvok));
        assertEquals("请输入验证码", toast());
        // The sixth digit is chosen unlike the code's last digit, so the full entry is always
        // wrong.
        key(code.endsWith("0") ? "1" : "0");
        click(reg.findViewById(R.id.tvok));
        waitForToast("验证码错误或已过期");
        assertFalse(reg.isFinishing());
    }
}
