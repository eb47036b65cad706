// Stand-in for blankj AppUtils (only AndroidX builds are served): version from PackageManager, relaunch and exit.
package com.blankj.utilcode.util;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppUtils {
    private AppUtils() { }

    public static String getAppVersionName() {
        PackageInfo pi = packageInfo();
        return pi == null || pi.versionName == null ? "" : pi.versionName;
    }

    @SuppressWarnings("deprecation")
    public static int getAppVersionCode() {
        PackageInfo pi = packageInfo();
        return pi == null ? -1 : pi.versionCode;
    }

    /** Closes every activity and starts the launcher activity in a new task. */
    public static void relaunchApp() {
        Application app = Utils.getApp();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityUtils.finishAllActivities(false);
        if (intent == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        app.startActivity(intent);
    }

    public static void exitApp() {
        ActivityUtils.finishAllActivities(false);
        // Ends the process with killProcess, whereas the library's exitApp calls System.exit(0)
        // after finishing the activities.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private static PackageInfo packageInfo() {
        Application app = Utils.getApp();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
