/*
 * Robolectric tests for sharing devices from account A to account B and managing those shares
 * afterwards. Devices are picked on the share screen, then a phone number is entered on the second
 * screen, which ends on the success page. The shared-devices screen switches B between view and
 * edit rights or cancels the share. Results are checked from B's side through the device list and
 * its row menu. Two tests scroll a short list so rows are reused, and check each row's tick
 * against the device it shows. Signing in flips the session between the two accounts, and helpers
 * return to A.
 */
package com.m.wokankan.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.m.wokankan.DeviceTestBase;
import com.m.wokankan.R;
import com.m.wokankan.frament.MainOneFrament;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.*;

import java.util.Arrays;

public class DeviceShareActivityTest extends DeviceTestBase {
    /** Visibility of the row menu's edit, share and interpret entries for the first device (0 shown, 8 gone). */
    private static String menu(View tab) {
        // The negative ids make texts report visibility rather than text: 0 for visible, 8 for
        // gone.
        row(list(tab), 0).findViewById(R.id.imgdianidandian).performClick();
        return texts(popup(), -R.id.ll1, -R.id.ll2, -R.id.ll3);
    }

    /** The signed-in account B's view of its first device: "deviceName deviceIsShared authority" and the row menu. */
    private String asB() throws Exception {
        // Switches to B and back to A afterwards, so callers stay signed in as A. For example
        // "WK20200002 1 1 0 8 0" means shared with edit right, with edit and interpret shown and
        // share hidden.
        in(B);
        JSONObject d = devices().getJSONObject(0);
        String s = values(d, "deviceName", "deviceIsShared", "authority") + " " + menu(devicesTab().getView());
        in(A);
        return s;
    }

    private static void confirm(View screen, int button, String toast) {
        // Clearing earlier toasts makes the wait see only the toast raised by this confirmation.
        ShadowToast.reset();
        click(screen, button);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv2).performClick();
        waitForToast(toast);
    }

    /** The list reloads after a change of right, showing the new right and no ticks; ticks the first row again. */
    private static void tickAfterReload(View screen, String right) {
        // The row's right label changing is the sign the reload finished; the tick is cleared by
        // the reload, so it is set again before the next action.
        waitFor(() -> text(row(list(screen), 0), R.id.tv5).equals(right));
        ((CheckBox) row(list(screen), 0).findViewById(R.id.cb)).setChecked(true);
    }

    @Test
    public void sharePickedDevicesWithAnAccount() throws Exception {
        in(B);
        in(A);
        bind("WK20200001", "一号");
        bind("WK20200002", "二号");
        MainOneFrament f = devicesTab();
        click(f.getView(), R.id.img_add);
        click(popup(), R.id.ll2);
        DeviceShareActivity s = start(DeviceShareActivity.class, nextStarted(f.getActivity()));
        View v = decor(s);
        waitFor(() -> list(v).getAdapter().getItemCount() == 2);
        View r = row(list(v), 1);
        assertEquals("二号 二号棚 番茄", texts(r, R.id.tv1, R.id.tv2, R.id.tv3));
        click(v, R.id.tv);
        // Submitting with nothing ticked only toasts; ticking the second device sends just its
        // serial to the next screen.
        assertEquals("请选择设备", toast());
        r.findViewById(R.id.cb).performClick();
        click(v, R.id.tv);
        Intent picked = nextStarted(s);
        assertEquals("[WK20200002]", picked.getStringArrayListExtra("list").toString());

        DeviceShare2Activity s2 = start(DeviceShare2Activity.class, picked);
        View w = decor(s2);
        // A seven-digit number fails the local check, an unregistered number fails at the server,
        // and B with the checkbox ticked succeeds, giving B edit right as asB later shows.
        type(w, R.id.et, "1380000");
        click(w, R.id.tv);
        assertEquals("请输入正确的手机号", toast());
        type(w, R.id.et, "13900000000");
        click(w, R.id.tv);
        waitForToast("对方手机号未注册");
        type(w, R.id.et, B);
        ((CheckBox) w.findViewById(R.id.cb)).setChecked(true);
        click(w, R.id.tv);
        DeviceShareSucceedActivity done = start(DeviceShareSucceedActivity.class, nextStarted(s2));
        LinearLayout page = done.findViewById(R.id.ll);
        // The success page fills in with eight children once the share is confirmed, and its first
        // line reads share succeeded.
        waitFor(() -> page.getChildCount() == 8);
        assertEquals("分享成功", ((TextView) page.getChildAt(0)).getText().toString());

        // Reopening the second screen shows the numbers already shared with; tapping B's entry
        // fills the phone field.
        View again = decor(start(DeviceShare2Activity.class, picked));
        waitFor(() -> list(again).getAdapter().getItemCount() == 1);
        click(list(again), B);
        assertEquals(B, text(again, R.id.et));

        assertEquals("WK20200002 1 1 0 8 0", asB());
        in(B);
        MainOneFrament g = devicesTab();
        menu(g.getView());
        click(popup(), R.id.ll1);
        // B, holding edit right, reaches the device edit screen, but its delete entry is gone.
        assertEquals("8", texts(decor(start(AddDeviceActivity.class, nextStarted(g.getActivity()))), -R.id.tvdelete));
    }

    /** Scrolls the short list by dy in steps, as a finger would; each row shown is ticked only if its position is listed. */
    private static void scroll(RecyclerView rv, int dy, Integer... ticked) {
        // Moves 50 pixels per step, so 2000 means 40 steps, and after each one checks every
        // visible row's checkbox against the listed positions.
        for (int step = 0; step < Math.abs(dy) / 50; step++) {
            rv.scrollBy(0, Integer.signum(dy) * 50);
            for (int i = 0; i < rv.getChildCount(); i++) {
                View row = rv.getChildAt(i);
                int position = rv.getChildAdapterPosition(row);
                assertEquals("row " + position, Arrays.asList(ticked).contains(position), ((CheckBox) row.findViewById(R.id.cb)).isChecked());
            }
        }
    }

    @Test
    public void aReusedRowShowsItsOwnDevicesTick() throws Exception {
        in(A);
        for (int i = 1; i <= 12; i++) bind(String.format("WK2020%04d", i), i + "号");
        DeviceShareActivity s = start(DeviceShareActivity.class, null);
        RecyclerView rv = s.findViewById(R.id.recyclerview);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        // A 300-pixel list height shows only a few of the twelve rows, so scrolling to the end and
        // back reuses row views for other devices.
        lay(rv, 300).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb).performClick();
        scroll(rv, 2000, 0);
        scroll(rv, -2000, 0);
        click(s, R.id.tv);
        // Only the first device's serial is sent, proving the reused rows did not carry its tick
        // elsewhere.
        assertEquals("[WK20200001]", nextStarted(s).getStringArrayListExtra("list").toString());
    }

    @Test
    public void sharedDevicesSendTheTicksTheScreenShowsAfterScrolling() throws Exception {
        in(B);
        in(A);
        for (int i = 1; i <= 12; i++) {
            bind(String.format("WK2020%04d", i), i + "号");
            ok(call("Device/ShareDevice", "phone", A, "sharePhone", B, "authority", "1", "deviceNames", String.format("WK2020%04d", i)));
        }
        FenXiangSheBeiActivity x = start(FenXiangSheBeiActivity.class, null);
        RecyclerView rv = x.findViewById(R.id.recyclerview);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        click(x, R.id.bari2);
        // Rows 0 and 11 are ticked with a scroll in between, so neither tick is ever on screen
        // with the other.
        lay(rv, 300).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb).performClick();
        scroll(rv, 2000, 0);
        rv.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.cb).performClick();
        scroll(rv, -2000, 0, 11);
        // Removing the right sets the ticked shares to view only; B's list must then show
        // view-only (authority 0) for exactly the first and twelfth devices.
        confirm(decor(x), R.id.tvyichu, "权限已变更");
        in(B);
        JSONArray d = devices();
        String viewOnly = "";
        for (int i = 0; i < d.length(); i++) if (d.getJSONObject(i).getInt("authority") == 0) viewOnly += d.getJSONObject(i).getString("deviceName") + " ";
        assertEquals("WK20200001 WK20200012 ", viewOnly);
    }

    @Test
    public void sharedDevicesScreenChangesTheRightAndCancelsTheShare() throws Exception {
        in(B);
        in(A);
        bind("WK20200003", "三号");
        ok(call("Device/ShareDevice", "phone", A, "sharePhone", B, "authority", "1", "deviceNames", "WK20200003"));
        FenXiangSheBeiActivity x = start(FenXiangSheBeiActivity.class, null);
        View v = decor(x);
        waitFor(() -> list(v).getAdapter().getItemCount() == 1);
        View r = row(list(v), 0);
        assertEquals("三号 分享帐号：" + B + " 编辑", texts(r, R.id.tv1, R.id.tv2, R.id.tv5));
        click(v, R.id.tvyichu);
        assertEquals("您还没有勾选设备", toast());
        click(v, R.id.bari2);
        // Before the edit button, removing with nothing ticked only toasts; after it, the action
        // bar and row checkbox are both visible.
        assertEquals("0 0", texts(v, -R.id.ll) + " " + texts(r, -R.id.cb));
        ((CheckBox) r.findViewById(R.id.cb)).setChecked(true);

        confirm(v, R.id.tvyichu, "权限已变更");
        // After removal B holds view right with edit and share hidden. Adding the right back
        // restores the edit entry, and cancelling removes the device from B's list entirely.
        assertEquals("WK20200003 1 0 8 8 0", asB());
        tickAfterReload(v, "查看");
        confirm(v, R.id.tvzengjia, "权限已变更");
        assertEquals("WK20200003 1 1 0 8 0", asB());
        tickAfterReload(v, "编辑");
        confirm(v, R.id.tvquxiao, "已取消");
        waitFor(() -> list(v).getAdapter().getItemCount() == 0);
        in(B);
        assertEquals(0, devices().length());
    }
}
