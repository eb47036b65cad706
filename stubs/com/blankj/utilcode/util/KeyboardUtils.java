// Stand-in for blankj KeyboardUtils (only AndroidX builds are served): shows or hides the soft keyboard of an activity.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {
    private KeyboardUtils() { }

    public static void showSoftInput(Activity activity) {
        if (activity == null) return;
        InputMethodManager imm = imm(activity);
        View focus = activity.getCurrentFocus();
        if (focus != null && imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT)) return;
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        imm(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager imm(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
