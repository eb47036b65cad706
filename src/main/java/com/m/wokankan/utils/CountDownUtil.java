package com.m.wokankan.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Disables the view and shows the seconds left, then restores its text and enables it again.
 */
public class CountDownUtil {

    private final TextView view;
    private long millis = 60000L;

    public CountDownUtil(TextView view) {
        this.view = view;
    }

    public CountDownUtil setCountDownMillis(long millis) {
        this.millis = millis;
        return this;
    }

    /**
     * Call on the main thread; the ticks arrive there.
     */
    public void start() {
        final CharSequence text = view.getText();
        view.setEnabled(false);
        new CountDownTimer(millis, 1000L) {
            @Override
            public void onTick(long left) {
                view.setText("(" + (left + 999) / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                view.setText(text);
                view.setEnabled(true);
            }
        }.start();
    }
}
