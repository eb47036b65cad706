/*
 * Turns the unwrapped server answer from Http into onRespons, onFailur or onRefreshToken, and
 * keeps a loading dialog open while requests run. start counts this callback into one static
 * dialog that is shared by all requests on the top activity. Each ending path (success, failure,
 * cancellation, or the end of a token renewal) calls stopLoading exactly once, because of the
 * per-callback loading flag. A 401 sends a second request to Login/RefreshToken on the same
 * server, and only after that answer does the caller hear back.
 */
package com.m.wokankan.okhttp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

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

    /**
     * This is compared with the server's "code" field, not the HTTP status.
     */
    private static final int TOKEN_EXPIRED = 401;

    private static ProgressDialog dialog;
    private static int loadingCount;

    private final boolean showLoading;
    /**
     * True from start until stopLoading, so each callback adds to and takes from loadingCount at
     * most once.
     */
    private boolean loading;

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
        // Without the loading check, a second start would raise loadingCount twice and the dialog
        // would never close.
        if (!showLoading || loading) {
            return;
        }
        loading = true;
        // The dialog has to be created on the main thread, so a start from another thread is
        // posted there.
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
            // The loading dialog stays up during the renewal and is stopped in refresh's reply.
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

    private void refresh(final Call call) {
        HttpUrl url = call.request().url();
        int n = url.pathSize();
        // Example: a request to .../Device/GetCameraPolicy?deviceName=x becomes a POST to
        // .../Login/RefreshToken with no query. The last two path segments are replaced, so the
        // URL needs at least two. The old token goes in the header.
        Request request = new Request.Builder()
                .url(url.newBuilder().query(null)
                        .setPathSegment(n - 2, "Login").setPathSegment(n - 1, "RefreshToken").build())
                .header("token", call.request().header("token"))
                .post(new FormBody.Builder().build())
                .build();
        // Uses Http.enqueue directly, so start is not called again and the renewal adds nothing to
        // the loading count.
        Http.enqueue(request, new Http.Reply() {
            @Override
            void deliver(Call refreshCall, int code, String message, String data) {
                String token = "";
                try {
                    // A success without a token, or data that cannot be parsed, leaves token empty
                    // and is handled as a failure.
                    token = code == 0 ? new JSONObject(data).optString("token") : "";
                } catch (JSONException ignored) {
                }
                stopLoading();
                if (TextUtils.isEmpty(token)) {
                    toast(message);
                    onFailur(call, message, code);
                } else {
                    // Stored before onRefreshToken, so a repeated request reads the new token when
                    // it is built.
                    SPStaticUtils.put("token", token);
                    onRefreshToken(token);
                }
            }

            @Override
            void fail(Call refreshCall, String text) {
                // A network failure of the renewal is reported as a failure of the original call,
                // with code -1.
                AutoTokenCallBack.this.fail(call, text);
            }

            @Override
            void cancelled() {
                stopLoading();
            }
        });
    }

    private static void toast(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showShort(message);
        }
    }

    /**
     * One dialog for every request in flight on the top activity; it closes when the last of them ends.
     */
    private static void showLoading() {
        Activity top = ActivityUtils.getTopActivity();
        // If the open dialog belongs to the same activity, it is reused and one more request is
        // counted.
        if (dialog != null && dialog.getOwnerActivity() == top) {
            loadingCount++;
            return;
        }
        // A dialog owned by an earlier activity is dropped before a new one is made for the top
        // activity.
        dismissDialog();
        if (top == null || top.isFinishing()) {
            return;
        }
        loadingCount = 1;
        dialog = new ProgressDialog(top);
        dialog.setOwnerActivity(top);
        dialog.setMessage("加载中...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void stopLoading() {
        if (!loading) {
            return;
        }
        loading = false;
        // Example: two requests give a count of 2. The first stop brings it to 1, and the second
        // to 0, which closes the dialog.
        if (--loadingCount == 0) {
            dismissDialog();
        }
    }

    private static void dismissDialog() {
        // Dismissing on a destroyed activity's window is skipped, but the reference is cleared
        // either way.
        if (dialog != null && !dialog.getOwnerActivity().isDestroyed()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
