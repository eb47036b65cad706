package com.m.wokankan.okhttp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Callback of the app's requests, called on the main thread. A failure is toasted before
 * onFailur. On code 401 the token is renewed through Login/RefreshToken and onRefreshToken is
 * called instead, so the caller can repeat its request.
 */
public abstract class AutoTokenCallBack extends Http.Reply {

    private static final int TOKEN_EXPIRED = 401;

    // Callbacks waiting for the refresh in flight; null when none is running.
    private static List<AutoTokenCallBack> waiting;

    private static ProgressDialog dialog;
    private static int loadingCount;

    private final boolean showLoading;
    private boolean loading;
    private Call expiredCall;

    public AutoTokenCallBack() {
        this(true);
    }

    public AutoTokenCallBack(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public abstract void onRespons(Call call, String data);

    public abstract void onFailur(Call call, String msg, int code);

    public abstract void onRefreshToken(String newToken);

    @Override
    void start() {
        if (!showLoading || loading) {
            return;
        }
        loading = true;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showLoading();
        } else {
            Http.main(new Runnable() {
                @Override
                public void run() {
                    showLoading();
                }
            });
        }
    }

    @Override
    void deliver(Call call, int code, String message, String data) {
        if (code == 0) {
            stopLoading();
            onRespons(call, data);
        } else if (code == TOKEN_EXPIRED) {
            refresh(call);
        } else {
            stopLoading();
            toast(message);
            onFailur(call, message, code);
        }
    }

    @Override
    void fail(Call call, String text) {
        stopLoading();
        toast(text);
        onFailur(call, text, -1);
    }

    @Override
    void cancelled() {
        stopLoading();
    }

    private void refresh(Call call) {
        String sent = call.request().header("token");
        String current = SPStaticUtils.getString("token", "");
        if (!TextUtils.isEmpty(current) && !current.equals(sent)) {
            // Renewed since this request went out.
            stopLoading();
            onRefreshToken(current);
            return;
        }
        expiredCall = call;
        if (waiting != null) {
            waiting.add(this);
            return;
        }
        waiting = new ArrayList<>();
        waiting.add(this);
        HttpUrl url = call.request().url();
        int n = url.pathSize();
        HttpUrl.Builder target = url.newBuilder().query(null);
        if (n >= 2) {
            target.setPathSegment(n - 2, "Login").setPathSegment(n - 1, "RefreshToken");
        } else {
            target.encodedPath("/Login/RefreshToken");
        }
        Request request = new Request.Builder()
                .url(target.build())
                .header("token", sent == null ? "" : sent)
                .post(new FormBody.Builder().build())
                .build();
        Http.enqueue(request, new Http.Reply() {
            @Override
            void deliver(Call call, int code, String message, String data) {
                String token = null;
                if (code == 0) {
                    try {
                        token = new JSONObject(data).optString("token", null);
                    } catch (Exception ignored) {
                    }
                }
                if (TextUtils.isEmpty(token)) {
                    refreshed(null, TextUtils.isEmpty(message) ? "登录已过期，请重新登录" : message, code);
                } else {
                    refreshed(token, null, 0);
                }
            }

            @Override
            void fail(Call call, String text) {
                refreshed(null, text, -1);
            }

            @Override
            void cancelled() {
                refreshed(null, "登录已过期，请重新登录", -1);
            }
        });
    }

    private static void refreshed(String token, String message, int code) {
        List<AutoTokenCallBack> list = waiting;
        waiting = null;
        if (token != null) {
            SPStaticUtils.put("token", token);
        } else {
            toast(message);
        }
        for (AutoTokenCallBack callBack : list) {
            callBack.stopLoading();
            if (callBack.expiredCall.isCanceled()) {
                continue;
            }
            if (token != null) {
                callBack.onRefreshToken(token);
            } else {
                callBack.onFailur(callBack.expiredCall, message, code);
            }
        }
    }

    private static void toast(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showShort(message);
        }
    }

    /**
     * One dialog for every request in flight; it closes when the last of them ends.
     */
    private static void showLoading() {
        loadingCount++;
        if (dialog != null && dialog.isShowing() && !dialog.getOwnerActivity().isFinishing()) {
            return;
        }
        dismissDialog();
        Activity top = ActivityUtils.getTopActivity();
        if (top == null || top.isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(top);
        dialog.setOwnerActivity(top);
        dialog.setMessage("加载中...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        try {
            dialog.show();
        } catch (RuntimeException e) {
            dialog = null;
        }
    }

    private void stopLoading() {
        if (!loading) {
            return;
        }
        loading = false;
        loadingCount = Math.max(0, loadingCount - 1);
        if (loadingCount == 0) {
            dismissDialog();
        }
    }

    private static void dismissDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // Its activity is already gone.
            }
            dialog = null;
        }
    }
}
