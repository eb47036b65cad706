// Stand-in for blankj DeviceUtils (only AndroidX builds are served): maker, model and a stable device id.
package com.blankj.utilcode.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class DeviceUtils {
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";

    private DeviceUtils() { }

    public static String getManufacturer() { return Build.MANUFACTURER; }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL.trim().replaceAll("\\s+", "");
    }

    /** From ANDROID_ID when usable, else a random UUID kept in the app's private preferences. */
    @SuppressLint("HardwareIds")
    public static String getUniqueDeviceId() {
        Context app = Utils.getApp();
        SharedPreferences sp = app.getSharedPreferences("utilcode_device", Context.MODE_PRIVATE);
        String id = sp.getString("udid", null);
        if (id != null) return id;
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null && !androidId.isEmpty() && !BAD_ANDROID_ID.equals(androidId)) {
            id = "2" + UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        } else {
            id = "9" + UUID.randomUUID().toString().replace("-", "");
        }
        sp.edit().putString("udid", id).apply();
        return id;
    }
}
