package com.m.wokankan.okhttp;

import java.io.IOException;

import okhttp3.Call;

/**
 * Callback without token handling or loading dialog, called on the main thread. Any answer other
 * than success, such as "no update", arrives in onFailur with the server's message.
 */
public abstract class MainThreadCallBack extends Http.Reply {

    public abstract void onRespons(Call call, String body);

    public abstract void onFailur(Call call, IOException e);

    @Override
    void deliver(Call call, int code, String message, String data) {
        if (code == 0) {
            onRespons(call, data);
        } else {
            onFailur(call, new IOException(message));
        }
    }

    @Override
    void fail(Call call, String text) {
        onFailur(call, new IOException(text));
    }
}
