// Stand-in for PickerView's BasePickerView (library not served): a bottom dialog with cancel/title/confirm and a row of WheelViews; confirm calls returnData() then closes.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.contrarywind.view.WheelView;

/**
 * This stub is itself a Dialog, unlike the library's BasePickerView, which is not a Dialog
 * subclass and by default adds its views to the activity's decor view.
 */
public abstract class BasePickerView extends Dialog {
    protected final Button btnCancel;
    protected final Button btnSubmit;
    protected final TextView tvTitle;
    private final LinearLayout wheelRow;

    protected BasePickerView(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        btnCancel = new Button(context);
        btnCancel.setText("取消");
        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        btnSubmit = new Button(context);
        btnSubmit.setText("确定");
        bar.addView(btnCancel);
        bar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(btnSubmit);
        wheelRow = new LinearLayout(context);
        root.addView(bar);
        root.addView(wheelRow);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        btnCancel.setOnClickListener(v -> dismiss());
        btnSubmit.setOnClickListener(v -> {
            returnData();
            dismiss();
        });
    }

    protected WheelView addWheel(boolean visible) {
        WheelView wheel = new WheelView(getContext());
        wheel.setVisibility(visible ? View.VISIBLE : View.GONE);
        wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Hands the picked values to the listener, as the confirm button does. */
    public abstract void returnData();
}
