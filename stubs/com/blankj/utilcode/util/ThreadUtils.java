// Stand-in for blankj ThreadUtils (only AndroidX builds are served): work on an IO pool, results on the main thread.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ScheduledExecutorService IO = Executors.newScheduledThreadPool(
            2 * Runtime.getRuntime().availableProcessors() + 1, new ThreadFactory() {
                private final AtomicInteger n = new AtomicInteger();
                @Override public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "util-io-" + n.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                }
            });

    private ThreadUtils() { }

    public static <T> void executeByIo(Task<T> task) {
        task.future = IO.submit(task);
    }

    public static <T> void executeByIoWithDelay(Task<T> task, long delay, TimeUnit unit) {
        task.future = IO.schedule(task, delay, unit);
    }

    public static <T> void executeByIoAtFixRate(Task<T> task, long period, TimeUnit unit) {
        task.repeating = true;
        task.future = IO.scheduleAtFixedRate(task, 0, period, unit);
    }

    public abstract static class Task<T> implements Runnable {
        private volatile boolean canceled;
        volatile boolean repeating;
        volatile Future<?> future;

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        public abstract void onCancel();

        public abstract void onFail(Throwable t);

        @Override
        public final void run() {
            if (canceled) {
                cancelFuture();
                return;
            }
            try {
                final T result = doInBackground();
                MAIN.post(new Runnable() {
                    @Override public void run() { if (!canceled) onSuccess(result); }
                });
            } catch (final Throwable t) {
                if (repeating) cancelFuture();
                MAIN.post(new Runnable() {
                    @Override public void run() { if (!canceled) onFail(t); }
                });
            }
        }

        public void cancel() {
            if (canceled) return;
            canceled = true;
            cancelFuture();
            MAIN.post(new Runnable() {
                @Override public void run() { onCancel(); }
            });
        }

        private void cancelFuture() {
            Future<?> f = future;
            if (f != null) f.cancel(true);
        }
    }

    public abstract static class SimpleTask<T> extends Task<T> {
        @Override public void onCancel() { Log.e("ThreadUtils", "onCancel: " + Thread.currentThread()); }

        @Override public void onFail(Throwable t) { Log.e("ThreadUtils", "onFail: ", t); }
    }
}
