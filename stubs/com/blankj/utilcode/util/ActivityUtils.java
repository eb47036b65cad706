// Stand-in for blankj ActivityUtils (only AndroidX builds are served): finishes tracked activities, answers the top one.
package com.blankj.utilcode.util;

import android.app.Activity;

import java.util.List;

public final class ActivityUtils {
    private ActivityUtils() { }

    public static Activity getTopActivity() {
        List<Activity> list = Utils.getActivityList();
        for (int i = list.size() - 1; i >= 0; i--) {
            Activity a = list.get(i);
            if (!a.isFinishing()) return a;
        }
        return null;
    }

    public static void finishAllActivities(boolean isLoadAnim) {
        List<Activity> list = Utils.getActivityList();
        for (int i = list.size() - 1; i >= 0; i--) finish(list.get(i), isLoadAnim);
    }

    public static void finishActivity(Class<? extends Activity> clz) {
        for (Activity a : Utils.getActivityList()) {
            if (a.getClass().equals(clz)) finish(a, false);
        }
    }

    /** Finishes the activities above the newest instance of clz (and it too when isIncludeSelf); false if none. */
    public static boolean finishToActivity(Class<? extends Activity> clz, boolean isIncludeSelf) {
        List<Activity> list = Utils.getActivityList();
        int target = -1;
        for (int i = list.size() - 1; i >= 0 && target < 0; i--) {
            if (list.get(i).getClass().equals(clz)) target = i;
        }
        if (target < 0) return false;
        for (int i = list.size() - 1; i > target; i--) finish(list.get(i), false);
        if (isIncludeSelf) finish(list.get(target), false);
        return true;
    }

    private static void finish(Activity a, boolean isLoadAnim) {
        if (a.isFinishing()) return;
        a.finish();
        if (!isLoadAnim) a.overridePendingTransition(0, 0);
    }
}
