package com.m.wokankan.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Asks for runtime permissions as soon as it is created and reports on the main thread: onTrue
 * when all are granted, otherwise onFalse; onComplete after either. The answer comes back through
 * a fragment without a view, so the activity needs no onRequestPermissionsResult.
 */
public abstract class UsesPermission {

    private final Activity activity;
    private final String[] permissions;

    public UsesPermission(Activity activity, String... permissions) {
        this.activity = activity;
        this.permissions = permissions;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                RequestFragment fragment = new RequestFragment();
                fragment.owner = this;
                activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
                return;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                result();
            }
        });
    }

    /**
     * granted: all the permissions asked for.
     */
    protected void onTrue(@NonNull ArrayList<String> granted) {
    }

    /**
     * denied: those refused; deniedForever: refused with "don't ask again"; deniedAskAgain: refused,
     * but the system will ask again.
     */
    protected void onFalse(@NonNull ArrayList<String> denied, @NonNull ArrayList<String> deniedForever,
                           @NonNull ArrayList<String> deniedAskAgain) {
    }

    /**
     * all: every permission asked for; the others as in onTrue and onFalse.
     */
    protected void onComplete(@NonNull ArrayList<String> granted, @NonNull ArrayList<String> denied,
                              @NonNull ArrayList<String> deniedForever, @NonNull ArrayList<String> deniedAskAgain,
                              @NonNull ArrayList<String> all) {
    }

    private void result() {
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        ArrayList<String> deniedForever = new ArrayList<>();
        ArrayList<String> deniedAskAgain = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED) {
                granted.add(p);
            } else {
                denied.add(p);
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                    deniedAskAgain.add(p);
                } else {
                    deniedForever.add(p);
                }
            }
        }
        if (denied.isEmpty()) {
            onTrue(granted);
        } else {
            onFalse(denied, deniedForever, deniedAskAgain);
        }
        onComplete(granted, denied, deniedForever, deniedAskAgain, new ArrayList<>(Arrays.asList(permissions)));
    }

    public static class RequestFragment extends Fragment {

        UsesPermission owner;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(owner.permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            owner.result();
        }
    }
}
