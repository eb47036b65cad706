package com.m.wokankan.okhttp;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Owns the one OkHttpClient of the app.
 */
public class Okhttputil {

    private static OkHttpClient client;

    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * Cancels the queued and running calls whose request tag equals tag. Their callbacks are not
     * called.
     */
    public static void cancelTag(Object tag) {
        Dispatcher dispatcher = client().dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
