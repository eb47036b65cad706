// Stand-in for PickerView's TimePickerBuilder (library not served): builds a TimePickerView (shown as a dialog).
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private boolean[] type = {true, true, true, false, false, false};

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Which of year, month, day, hour, minute, second are shown. */
    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    /** Accepted for compatibility; the stand-in shows its picker as a dialog. */
    public TimePickerBuilder setDecorView(ViewGroup decorView) {
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, type, listener);
    }
}
