/*
 * Sets up the utility and Fresco image libraries once when the process starts. It then installs a
 * process-wide handler that turns any uncaught exception into a crash screen, passing the printed
 * stack trace as the "error" extra, and ends the process.
 */
package com.m.wokankan;

import android.app.Application;
import android.content.Intent;

import com.blankj.utilcode.util.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.m.wokankan.dialog.CrashPromptActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Initialises the libraries, and shows CrashPromptActivity with the stack trace when the app
 * crashes.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        Fresco.initialize(this);
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                Intent intent = new Intent(App.this, CrashPromptActivity.class);
                intent.putExtra("error", trace.toString());
                // The application context has no task of its own, so starting an activity from it
                // needs FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Ends the crashed process right after asking for the prompt, so its broken state
                // does not keep running.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }
}
