/*
 * A styled two-button dialog built from a layout file. The constructor inflates the view and binds
 * the title, message, cancel and ok texts. It wires both buttons to dismiss the dialog and then
 * report to the caller's Cllback. setMss and sett return the dialog, so calls can be chained
 * before show().
 */
package com.m.wokankan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m.wokankan.R;

public class MYdialog extends Dialog {

    public MYdialog(@NonNull Context context, Cllback cllback) {
        super(context, R.style.custom_dialog2);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog, null);
        titleView = view.findViewById(R.id.t);
        messageView = view.findViewById(R.id.tv);
        cancelView = view.findViewById(R.id.tv1);
        okView = view.findViewById(R.id.tv2);
        // The dialog is dismissed before the callback runs, so the callback sees it already
        // closed.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                cllback.cancel();
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                cllback.ok();
            }
        });
        super.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Bound in the constructor, so they are non-null by the time setMss or sett is called.
     */
    TextView titleView;
    TextView messageView;
    TextView cancelView;
    TextView okView;

    public MYdialog setMss(String message) {
        messageView.setText(message);
        return this;
    }

    /**
     * Writes the same string into both the title and the ok button label.
     */
    public MYdialog sett(String m) {
        titleView.setText(m);
        okView.setText(m);
        return this;
    }

    public interface Cllback {
        public void ok();

        public void cancel();
    }
}
