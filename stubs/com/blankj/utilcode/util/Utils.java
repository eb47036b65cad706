// Stand-in for blankj utilcode Utils (only AndroidX builds are served): holds the Application and tracks its activities.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class Utils {
    private static Application app;
    private static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();

    private static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override public void onActivityCreated(Activity a, Bundle b) { toTop(a); }
        @Override public void onActivityStarted(Activity a) { toTop(a); }
        @Override public void onActivityResumed(Activity a) { toTop(a); }
        @Override public void onActivityPaused(Activity a) { seen(a); }
        @Override public void onActivityStopped(Activity a) { seen(a); }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        @Override public void onActivityDestroyed(Activity a) {
            synchronized (ACTIVITIES) { ACTIVITIES.remove(a); }
        }
    };

    private Utils() { }

    public static synchronized void init(Application application) {
        if (application == null || application == app) return;
        if (app != null) app.unregisterActivityLifecycleCallbacks(CALLBACKS);
        synchronized (ACTIVITIES) { ACTIVITIES.clear(); }
        app = application;
        app.registerActivityLifecycleCallbacks(CALLBACKS);
        for (Activity a : runningActivities()) seen(a);
    }

    /** Initialises from any context (e.g. an activity) when nothing called init(Application) yet. */
    static void init(Context context) {
        if (app == null && context != null && context.getApplicationContext() instanceof Application) {
            init((Application) context.getApplicationContext());
        }
        if (context instanceof Activity) seen((Activity) context);
    }

    public static Application getApp() {
        if (app == null) {
            try {
                Object a = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                init((Application) a);
            } catch (Exception e) {
                throw new IllegalStateException("Utils.init(Application) was not called", e);
            }
            if (app == null) throw new IllegalStateException("Utils.init(Application) was not called");
        }
        return app;
    }

    /** Activities from bottom to top of the stack. */
    static List<Activity> getActivityList() {
        getApp();
        synchronized (ACTIVITIES) { return new ArrayList<>(ACTIVITIES); }
    }

    private static void toTop(Activity a) {
        synchronized (ACTIVITIES) { ACTIVITIES.remove(a); ACTIVITIES.addLast(a); }
    }

    private static void seen(Activity a) {
        synchronized (ACTIVITIES) { if (!ACTIVITIES.contains(a)) ACTIVITIES.addLast(a); }
    }

    // Activities created before init: read from ActivityThread where the platform allows it.
    private static List<Activity> runningActivities() {
        List<Activity> list = new ArrayList<>();
        try {
            Class<?> at = Class.forName("android.app.ActivityThread");
            Object thread = at.getMethod("currentActivityThread").invoke(null);
            Field f = at.getDeclaredField("mActivities");
            f.setAccessible(true);
            Map<?, ?> records = (Map<?, ?>) f.get(thread);
            for (Object r : records.values()) {
                Field af = r.getClass().getDeclaredField("activity");
                af.setAccessible(true);
                Activity a = (Activity) af.get(r);
                if (a != null) list.add(a);
            }
        } catch (Throwable ignored) {
        }
        return list;
    }
}
