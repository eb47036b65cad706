// Stand-in for blankj DeviceUtils (only AndroidX builds are served): maker, model and a stable device id.
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public final class DeviceUtils {
    private DeviceUtils() { }

    public static String getManufacturer() { return Build.MANUFACTURER; }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL.trim().replaceAll("\\s+", "");
    }

    /** A random id, kept in the app's private preferences. */
    public static String getUniqueDeviceId() {
        SharedPreferences sp = Utils.getApp().getSharedPreferences("utilcode_device", Context.MODE_PRIVATE);
        String id = sp.getString("udid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("udid", id).apply();
        }
        return id;
    }
}
