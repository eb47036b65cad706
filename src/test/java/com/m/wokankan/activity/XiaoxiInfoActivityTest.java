/*
 * Opens message detail screens from the bean passed in the intent and checks each message type. An
 * alarm shows its device, greenhouse, error and limit. A link request can be agreed or refused,
 * and a stale bean's second answer gets the server's refusal. A link answer and a sensor fault
 * each show their own section. The fee notice's button opens the top-up screen. `messages(n)` is
 * fetched per type, with 1 alarm, 2 fault, 3 fee, 4 link request and 5 link answer, as the titles
 * checked below show.
 */
package com.m.wokankan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.m.wokankan.BoundDevicesTest;
import com.m.wokankan.R;
import com.m.wokankan.bean.XiaoxiBean.DeviceMessageBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class XiaoxiInfoActivityTest extends BoundDevicesTest {

    /**
     * The whole bean travels as the intent extra, so the screen shows the state that bean had when
     * it was fetched.
     */
    private static XiaoxiInfoActivity open(DeviceMessageBean m) {
        return start(XiaoxiInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XiaoxiInfoActivity.class)
                        .putExtra("DeviceMessageBean", m));
    }

    /** Clicks agree or refuse and confirms the dialog. */
    private static void clickAndConfirm(XiaoxiInfoActivity a, int button) {
        a.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void showsAlarmAgreesToALinkAndOpensTheFeeScreen() throws Exception {
        signIn(B, PWD);
        // B signs in before A so both accounts have signed in, and A stays signed in for the
        // checks that follow.
        signIn(A, PWD);
        bind("WK20200001", "番茄", "airTempSetInf", "1", "airTemperatureHigh", "35");
        // An air temperature of 40 against the upper limit of 35 set at binding produces the alarm
        // message.
        server.report("WK20200001", System.currentTimeMillis(), 40, 60, 20, 40, 1000, 10000, 5, 4);
        // A card expiry one day in the past produces the fee notice.
        server.setCardOverTime("WK20200001", System.currentTimeMillis() - DAY);
        linkRequestFromBToA();

        XiaoxiInfoActivity alarm = open(messages(1).get(0));
        assertEquals("报警信息", text(alarm, R.id.barttitle));
        assertEquals(View.VISIBLE, alarm.findViewById(R.id.ll1).getVisibility());
        assertEquals("番茄", text(alarm, R.id.tv1));
        assertEquals("番茄棚", text(alarm, R.id.tv2));
        assertEquals("空气温度过高", text(alarm, R.id.tverror));
        // The message text combines the reported 40 and the configured limit 35.
        assertEquals("空气温度40℃，高于上限35℃", text(alarm, R.id.tv4));

        XiaoxiInfoActivity link = open(messages(4).get(0));
        assertEquals("关联通知", text(link, R.id.barttitle));
        assertTrue(text(link, R.id.tva).contains(B));
        clickAndConfirm(link, R.id.tvok);
        // Once the request is answered, the agree and refuse row is hidden.
        waitFor(() -> link.findViewById(R.id.ll).getVisibility() == View.GONE);
        assertTrue(linked().contains(B));
        assertTrue(messages(4).get(0).isIsConfirm());
        signIn(B, PWD);
        assertTrue(linked().contains(A));
        // B receives a link answer that starts with 关联成功-, and A signs back in for the fee check.
        assertTrue(messages(5).get(0).getInfo().startsWith("关联成功-"));
        signIn(A, PWD);

        XiaoxiInfoActivity fee = open(messages(3).get(0));
        assertEquals("通讯费通知", text(fee, R.id.barttitle));
        assertEquals(View.VISIBLE, fee.findViewById(R.id.ll3).getVisibility());
        fee.findViewById(R.id.but).performClick();
        assertEquals(LiuLiangJiaoFeiActivity.class.getName(), nextStarted(fee).getComponent().getClassName());
    }

    @Test
    public void refusedOrHandledRequestsLeaveNoLink() throws Exception {
        signIn(A, PWD);
        linkRequestFromBToA();
        DeviceMessageBean request = messages(4).get(0);
        XiaoxiInfoActivity refuse = open(request);
        clickAndConfirm(refuse, R.id.tvno);
        waitFor(() -> refuse.findViewById(R.id.ll).getVisibility() == View.GONE);
        assertEquals("[]", linked());

        // The old bean still shows the buttons, so agreeing again reaches the server, which
        // refuses because the request was already handled.
        XiaoxiInfoActivity stale = open(request);
        clickAndConfirm(stale, R.id.tvok);
        waitForToast("关联申请不存在或已处理");
        assertEquals(View.VISIBLE, stale.findViewById(R.id.ll).getVisibility());
        assertEquals("[]", linked());
        // A freshly fetched request is marked handled and shows no buttons.
        assertEquals(View.GONE, open(messages(4).get(0)).findViewById(R.id.ll).getVisibility());

        signIn(B, PWD);
        assertEquals("[]", linked());
        DeviceMessageBean answer = messages(5).get(0);
        assertTrue(answer.getInfo().startsWith("关联被拒绝-"));
        XiaoxiInfoActivity reply = open(answer);
        assertEquals(View.VISIBLE, reply.findViewById(R.id.ll2).getVisibility());
        assertEquals(View.GONE, reply.findViewById(R.id.ll).getVisibility());

        signIn(A, PWD);
        bind("WK20200004", "西瓜棚");
        // These readings make the server file a fault message naming the soil EC sensor.
        server.report("WK20200004", System.currentTimeMillis(), 20, 60, 20, 40, 30000, 10000, 5, 4);
        XiaoxiInfoActivity fault = open(messages(2).get(0));
        assertEquals("异常信息", text(fault, R.id.barttitle));
        assertEquals("土壤EC传感器异常", text(fault, R.id.tverror));
        assertFalse(text(fault, R.id.tv4).isEmpty());
    }
}
