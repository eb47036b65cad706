// Stand-in for PickerView's OptionsPickerBuilder (library not served): builds an OptionsPickerView (shown as a dialog).
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private String submitText = "确定";
    private String cancelText = "取消";
    private String titleText = "";
    private boolean restoreItem;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setSubmitText(String text) {
        submitText = text;
        return this;
    }

    public OptionsPickerBuilder setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public OptionsPickerBuilder setTitleText(String text) {
        titleText = text;
        return this;
    }

    /** true: changing a wheel moves the wheels linked after it back to their first item. */
    public OptionsPickerBuilder isRestoreItem(boolean restore) {
        restoreItem = restore;
        return this;
    }

    /** Accepted for compatibility; the stand-in shows its picker as a dialog. */
    public OptionsPickerBuilder setDecorView(ViewGroup decorView) {
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(context, listener, submitText, cancelText, titleText, restoreItem);
    }
}
