// Stand-in for blankj utilcode Utils (only AndroidX builds are served): holds the Application and tracks its activities.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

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
    }

    /**
     * Returns null before init in this stub, whereas the library instead throws or finds the
     * running application itself.
     */
    public static Application getApp() {
        return app;
    }

    /** Activities from bottom to top of the stack. */
    static List<Activity> getActivityList() {
        synchronized (ACTIVITIES) { return new ArrayList<>(ACTIVITIES); }
    }

    private static void toTop(Activity a) {
        synchronized (ACTIVITIES) { ACTIVITIES.remove(a); ACTIVITIES.addLast(a); }
    }

    private static void seen(Activity a) {
        synchronized (ACTIVITIES) { if (!ACTIVITIES.contains(a)) ACTIVITIES.addLast(a); }
    }
}
