/*
 * Checks the communication-fee flow for bound devices. The list marks an overdue card in red, and
 * picking a device opens the pay screen at 60.0 per device per year. A paid order extends the card
 * and shows in the payment records with its detail. PayingAlipay replaces PayTask.payV2 so the
 * backend marks the order paid before the app sees the success status. Without it, neither payment
 * choice changes the expiry or the records. The records list pages by ten and can be narrowed with
 * the date-range search screen.
 */
package com.m.wokankan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.SPStaticUtils;
import com.m.wokankan.BoundDevicesTest;
import com.m.wokankan.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

public class LiuLiangJiaoFeiActivityTest extends BoundDevicesTest {

    /** Alipay paying for real: its notification tells the backend the order is paid, then the app gets 9000. */
    @Implements(PayTask.class)
    public static class PayingAlipay {
        /**
         * Static because Robolectric builds the shadow itself, so the test sets it to its server
         * before paying.
         */
        static BackendServer backend;

        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
            // The regex keeps only the out_trade_no value from the order string, so
            // a=1&out_trade_no=N42&b=2 gives N42. markPaid must accept that order or the test
            // fails.
            assertTrue(backend.markPaid(orderInfo.replaceAll(".*out_trade_no=([^&]*).*", "$1")));
            Map<String, String> result = new HashMap<>();
            // 9000 is the resultStatus the Alipay SDK reports for a successful payment.
            result.put("resultStatus", "9000");
            result.put("memo", "");
            return result;
        }
    }

    /**
     * Finds the device by deviceName in the due list and returns its cardOverTime. An absent
     * device fails the test with its name.
     */
    private String expiry(String device) throws Exception {
        JSONArray due = call("My/SelectDeviceCommunicationFeeDue", "phone", A).getJSONArray("data");
        for (int i = 0; i < due.length(); i++)
            if (due.getJSONObject(i).getString("deviceName").equals(device)) return due.getJSONObject(i).getString("cardOverTime");
        throw new AssertionError(device);
    }

    /** Picks the first device on the list screen and opens the pay screen with the years typed. */
    private LiuLiangJiaoFeiPayActivity payFirst(String years) {
        LiuLiangJiaoFeiActivity devices = start(LiuLiangJiaoFeiActivity.class, null);
        waitFor(() -> list(decor(devices)).getAdapter().getItemCount() == 2);
        rows(list(decor(devices))).get(0).findViewById(R.id.cb).performClick();
        devices.findViewById(R.id.but).performClick();
        LiuLiangJiaoFeiPayActivity pay = start(LiuLiangJiaoFeiPayActivity.class, nextStarted(devices));
        // Waiting for the unit price means the price has loaded before the years are typed, so the
        // total is worked out from it.
        waitFor(() -> text(pay, R.id.tvdanjia).equals("(60.0元/设备/年)"));
        type(pay, R.id.et, years);
        return pay;
    }

    private void twoDevices() throws Exception {
        signIn(A, PWD);
        bind("WK20200005", "一号棚");
        bind("WK20200006", "二号棚");
        // Setting the first card's expiry one DAY before now makes it overdue, which the list
        // shows in red.
        server.setCardOverTime("WK20200005", System.currentTimeMillis() - DAY);
    }

    @Test
    @Config(shadows = PayingAlipay.class)
    public void paysTheFeeOfPickedDevicesAndListsTheRecord() throws Exception {
        PayingAlipay.backend = server;
        twoDevices();
        LiuLiangJiaoFeiPayActivity pay = payFirst("2");
        // Two years at 60.0 for one picked device gives 120.0.
        assertEquals("￥120.0", text(pay, R.id.tvzongjia));
        pay.findViewById(R.id.rbz).performClick();
        pay.findViewById(R.id.tvpay).performClick();
        // The started intent is taken here, and the success screen is later started from it by
        // hand, since Robolectric only records the start.
        Intent done = nextStarted(pay);
        assertEquals("已完成", text(pay, R.id.tvpay));
        PaySuccessActivity success = start(PaySuccessActivity.class, done);
        String no = SPStaticUtils.getString("orderNo");
        waitFor(() -> text(success, R.id.tvno).equals(no));
        assertEquals("￥120.00", text(success, R.id.tvmoney));
        assertEquals("农业物联网服务中心", text(success, R.id.tvshoukuanfang));
        // The card had expired the day before, yet the new expiry is two years from today, so the
        // extension counts from the payment date.
        assertTrue(expiry("WK20200005").startsWith(LocalDate.now().plusYears(2).toString()));

        LiuLiangJiaoFeiActivity devices = start(LiuLiangJiaoFeiActivity.class, null);
        waitFor(() -> list(decor(devices)).getAdapter().getItemCount() == 2);
        // Once paid, the first device is no longer overdue and shows gray.
        assertEquals(Color.GRAY, ((TextView) rows(list(decor(devices))).get(0).findViewById(R.id.tv3)).getCurrentTextColor());
        devices.findViewById(R.id.bart2).performClick();
        JiaoFeiJiLuActivity records = start(JiaoFeiJiLuActivity.class, nextStarted(devices));
        waitFor(() -> list(decor(records)).getAdapter().getItemCount() == 1);
        View row = rows(list(decor(records))).get(0);
        assertEquals("账单编号:" + no, text(row, R.id.tv1));
        row.performClick();
        JiaoFeiJiLuxiangqiangActivity detail = start(JiaoFeiJiLuxiangqiangActivity.class, nextStarted(records));
        assertEquals("2年", text(detail, R.id.tvshichang));
        assertEquals("支付宝", text(detail, R.id.tvtype));
        assertEquals("一号棚", text(((android.view.ViewGroup) detail.findViewById(R.id.ll)).getChildAt(0), R.id.tv1));
    }

    @Test
    public void unpaidOrRejectedPaymentsChangeNothing() throws Exception {
        twoDevices();
        String before = expiry("WK20200005");
        LiuLiangJiaoFeiActivity devices = start(LiuLiangJiaoFeiActivity.class, null);
        waitFor(() -> list(decor(devices)).getAdapter().getItemCount() == 2);
        List<View> rows = rows(list(decor(devices)));
        assertEquals(Color.RED, ((TextView) rows.get(0).findViewById(R.id.tv3)).getCurrentTextColor());
        assertEquals(Color.GRAY, ((TextView) rows.get(1).findViewById(R.id.tv3)).getCurrentTextColor());
        devices.findViewById(R.id.but).performClick();
        assertEquals("您还没有选择要缴费的设备", toast());

        // An empty years field and then a missing payment choice each stop the pay button with a
        // toast.
        LiuLiangJiaoFeiPayActivity pay = payFirst("");
        pay.findViewById(R.id.tvpay).performClick();
        assertEquals("请填写要缴费的时长", toast());
        type(pay, R.id.et, "1");
        pay.findViewById(R.id.tvpay).performClick();
        assertEquals("请选择支付方式", toast());
        pay.findViewById(R.id.rbz).performClick();
        pay.findViewById(R.id.tvpay).performClick();
        waitForToast("支付已取消：本版本未接入支付宝");
        // The Alipay attempt still leaves an order number in preferences. The rbw choice then
        // stores a new one, and that change is what the wait looks for.
        String alipayOrder = SPStaticUtils.getString("orderNo");
        pay.findViewById(R.id.rbw).performClick();
        pay.findViewById(R.id.tvpay).performClick();
        waitFor(() -> !alipayOrder.equals(SPStaticUtils.getString("orderNo")));
        // The rbw choice starts no success screen, both orders stay unpaid on the backend, and the
        // expiry and records stay unchanged.
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
        for (String order : new String[]{alipayOrder, SPStaticUtils.getString("orderNo")})
            assertEquals("订单未支付", call("My/GetPayFeeResult", "orderNo", order).getString("message"));
        assertEquals(before, expiry("WK20200005"));
        assertEquals(0, call("My/GetPayFeeRecord", "page", "1").getJSONArray("data").length());
    }

    @Test
    public void recordsPageOnAndFilterByDate() throws Exception {
        twoDevices();
        // Eleven orders paid directly on the backend make one full page of ten and a second page
        // holding one row.
        for (int i = 0; i < 11; i++)
            assertTrue(server.markPaid(call("My/WeChatPayFee", "deviceNames", "WK20200006", "year", "1", "money", "60")
                    .getJSONObject("data").getString("orderNo")));
        JiaoFeiJiLuActivity records = start(JiaoFeiJiLuActivity.class, null);
        RecyclerView rv = records.findViewById(R.id.recyclerview);
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        System.setProperty("wokankan.server", "http://127.0.0.1:1"); // page 2 fails
        // Scrolling far past the first page's rows asks for page 2 while the server address points
        // nowhere.
        lay(rv, 300).scrollBy(0, 5000);
        waitForToast("网络连接失败，请检查网络");
        // The address must be restored before scrolling back, or the retry fails the same way.
        System.setProperty("wokankan.server", server.url());
        rv.scrollBy(0, -5000);
        rv.scrollBy(0, 5000); // the last row shows again: page 2 once more
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
        assertEquals("微信", text(rows(rv).get(10), R.id.tv4));

        records.findViewById(R.id.bari2).performClick();
        Intent open = nextStarted(records);
        FarmingInfoSearchActivity search = start(FarmingInfoSearchActivity.class, open);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // An end date of yesterday leaves out all of today's records, so the filtered list must
        // come back empty.
        pickDate(search.findViewById(R.id.tv_endTime), yesterday);
        FarmingInfoSearchActivity range = search;
        waitFor(() -> text(range, R.id.tv_endTime).equals(yesterday.toString()));
        search.findViewById(R.id.farming_btn_sure).performClick();
        // The search result reaches the records screen through answer, and the loading dialog
        // closing marks the reload as done.
        answer(search, open, records);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, rv.getAdapter().getItemCount());

        search = start(FarmingInfoSearchActivity.class, open);
        // The today preset covers today~today, which takes in all eleven records, yet only the
        // first page of ten shows.
        search.findViewById(R.id.tv_today).performClick();
        search.findViewById(R.id.farming_btn_sure).performClick();
        answer(search, open, records);
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
    }
}
