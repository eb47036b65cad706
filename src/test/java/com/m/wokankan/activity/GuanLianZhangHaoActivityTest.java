/*
 * Checks account linking. The add button opens the request form, and the other account approves
 * the request through the backend. The approved link then shows as one row, which a confirm dialog
 * cancels. The form's refusals and the about-linking texts are checked too. The as helper lets one
 * test act for both accounts by swapping the stored token.
 */
package com.m.wokankan.activity;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.m.wokankan.MeTest;
import com.m.wokankan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class GuanLianZhangHaoActivityTest extends MeTest {
    static final String OTHER = "13800000002";

    /** Calls the backend as the account holding this token. */
    int as(String token, String action, String... params) throws Exception {
        // The own token is saved first and put back in finally, so a failing call still leaves the
        // later screen steps running as the signed-in account.
        String mine = SPStaticUtils.getString("token");
        SPStaticUtils.put("token", token);
        try {
            return call(action, params).getInt("code");
        } finally {
            SPStaticUtils.put("token", mine);
        }
    }

    @Test
    public void linkRequestIsSentListedOnceAgreedAndCancelled() throws Exception {
        // The other account signs in first so that PHONE, signed in last, holds the stored token
        // the screens use.
        String other = signIn(OTHER, PWD).getString("token");
        signIn(PHONE, PWD);
        GuanLianZhangHaoActivity g = start(GuanLianZhangHaoActivity.class, null);
        g.findViewById(R.id.bari2).performClick();
        AddGuanLianZhangHaoActivity add = start(AddGuanLianZhangHaoActivity.class, nextStarted(g));
        type(add, R.id.et, OTHER);
        click(add, R.id.but);
        waitFor(add::isFinishing);
        assertEquals("已发送关联申请，等待对方同意", toast());
        // Code 0 means the other side's confirmation was accepted. The list screen is then started
        // again so it loads the agreed link.
        assertEquals(0, as(other, "My/ConfirmCancelRelevance", "phone", PHONE, "confirmStatus", "1"));

        g = start(GuanLianZhangHaoActivity.class, null);
        RecyclerView rv = g.findViewById(R.id.recyclerview);
        waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("关联账号：" + OTHER, text(row, R.id.tv1));
        row.findViewById(R.id.right).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
        // Revoking from the other side now gives code 1 instead of the success code 0, because the
        // cancel in the app already removed the link.
        assertEquals(1, as(other, "My/BackoutRelevance", "relevancePhone", PHONE));
    }

    @Test
    public void linkRequestRefusals() throws Exception {
        signIn(PHONE, PWD);
        AddGuanLianZhangHaoActivity add = start(AddGuanLianZhangHaoActivity.class, null);
        String[][] cases = {{"12345", "请输入正确的手机号"}, {"13800000009", "对方手机号未注册"}, {PHONE, "不能关联自己的账号"}};
        for (String[] c : cases) {
            type(add, R.id.et, c[0]);
            clickAndWaitForToast(add.findViewById(R.id.but), c[1]);
        }
        // None of the refused numbers closes the form.
        assertFalse(add.isFinishing());
    }

    @Test
    public void aboutLinkingShowsTheServersTextsAndTheServicePhone() {
        signIn(PHONE, PWD);
        GuanLianZhangHaoActivity g = start(GuanLianZhangHaoActivity.class, null);
        click(g, R.id.fb);
        GuanYuGuanliangActivity a = start(GuanYuGuanliangActivity.class, nextStarted(g));
        LinearLayout ll = a.findViewById(R.id.ll);
        waitFor(() -> ll.getChildCount() == 6);
        assertEquals("什么是关联账号", ((TextView) ll.getChildAt(0)).getText().toString());
        assertTrue(text(a, R.id.text).endsWith("24小时售后电话：400-123-4567"));
    }
}
