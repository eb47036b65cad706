/*
 * Builds one request, sends it through the shared OkHttpClient, and unwraps the answer for a
 * Reply. A caller chains get, post or formpost with addparam, addfile and tag, then ends with
 * build or buidByFile. Those call Reply.start, turn the collected params into a query, a
 * URL-encoded form or a multipart form, and queue the call. enqueue reduces each outcome to one
 * call on the main thread: cancelled, fail with a text, or deliver with the server's code, message
 * and data.
 */
package com.m.wokankan.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPStaticUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Request builder. The server answers {"code", "message", "data"}; code 0 is success. When the
 * system property wokankan.server is set, its scheme, host and port replace those of every URL.
 */
public class Http {

    private static final int GET = 0;
    private static final int POST = 1;

    private final String url;
    private final int method;
    // Kept in order and with repeated keys, so formpost can send several deviceNames.
    private final List<String[]> params = new ArrayList<>();
    /**
     * Each entry is {key, File}; these are sent only by buidByFile.
     */
    private final List<Object[]> files = new ArrayList<>();
    private Object tag;

    private Http(String url, int method) {
        this.url = url;
        this.method = method;
    }

    public static Http get(String url) {
        return new Http(url, GET);
    }

    public static Http post(String url) {
        return new Http(url, POST);
    }

    /**
     * Same as post: params go as a URL-encoded form, or as multipart through buidByFile.
     */
    public static Http formpost(String url) {
        return new Http(url, POST);
    }

    /**
     * null is sent as "", anything else as its toString().
     */
    public Http addparam(String key, Object value) {
        // Example: addparam("isOpen", 1) sends "1".
        params.add(new String[]{key, value == null ? "" : value.toString()});
        return this;
    }

    public Http addformparam(String key, Object value) {
        return addparam(key, value);
    }

    public Http addfile(String key, File file) {
        files.add(new Object[]{key, file});
        return this;
    }

    /**
     * Without a tag the request is tagged with the top activity, which cancels it in onDestroy.
     */
    public Http tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public void build(AutoTokenCallBack callBack) {
        send(false, callBack);
    }

    public void build(MainThreadCallBack callBack) {
        send(false, callBack);
    }

    public void buidByFile(AutoTokenCallBack callBack) {
        send(true, callBack);
    }

    private void send(boolean multipart, Reply reply) {
        // start runs before the call is queued, and answers are always posted to the main thread
        // later, so the loading count goes up before any answer can lower it.
        reply.start();
        enqueue(request(multipart), reply);
    }

    private Request request(boolean multipart) {
        HttpUrl target = HttpUrl.get(url);
        String server = System.getProperty("wokankan.server");
        if (server != null && !server.isEmpty()) {
            HttpUrl s = HttpUrl.get(server);
            // Only the scheme, host and port come from the property; the path and query of url are
            // kept.
            target = target.newBuilder().scheme(s.scheme()).host(s.host()).port(s.port()).build();
        }
        // The token is read when the request is built, so a request repeated after onRefreshToken
        // carries the renewed one; with no token stored, an empty header is sent.
        Request.Builder builder = new Request.Builder()
                .header("token", SPStaticUtils.getString("token", ""))
                .tag(tag != null ? tag : ActivityUtils.getTopActivity());
        // buidByFile always sends a multipart POST, whatever the method, with params as text parts
        // followed by the files.
        if (multipart) {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] p : params) {
                body.addFormDataPart(p[0], p[1]);
            }
            for (Object[] f : files) {
                File file = (File) f[1];
                // The content type is guessed from the file name's extension, and an unknown one
                // falls back to application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(file.getName());
                body.addFormDataPart((String) f[0], file.getName(),
                        RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
            }
            builder.url(target).post(body.build());
        } else if (method == GET) {
            // GET appends params as query parameters, in order and with repeated keys kept.
            HttpUrl.Builder query = target.newBuilder();
            for (String[] p : params) {
                query.addQueryParameter(p[0], p[1]);
            }
            builder.url(query.build()).get();
        } else {
            FormBody.Builder body = new FormBody.Builder();
            for (String[] p : params) {
                body.add(p[0], p[1]);
            }
            builder.url(target).post(body.build());
        }
        return builder.build();
    }

    /**
     * Sends the request and hands the unwrapped answer to reply on the main thread.
     */
    static void enqueue(Request request, final Reply reply) {
        Okhttputil.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                main(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled()) {
                            reply.cancelled();
                        } else {
                            reply.fail(call, "网络连接失败，请检查网络");
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                // A failed body read sets status to -1, which the caller sees as "服务器错误(-1)".
                int status = response.code();
                String body = "";
                try {
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException ignored) {
                    status = -1;
                } finally {
                    // Closing in finally releases the connection whether or not the read
                    // succeeded.
                    response.close();
                }
                // -1 marks local failures, so a server answer whose code is -1 also goes to fail
                // rather than deliver.
                int code = -1;
                String message;
                String data = "";
                if (status != 200) {
                    message = "服务器错误(" + status + ")";
                } else {
                    try {
                        JSONObject json = new JSONObject(body);
                        // getInt throws when code is missing or not a number, which ends in the
                        // parse-error branch; message and data may be absent.
                        code = json.getInt("code");
                        message = json.optString("message", "");
                        Object d = json.opt("data");
                        // A missing or JSON-null data gives ""; an object or array arrives as its
                        // JSON text.
                        if (d != null && d != JSONObject.NULL) {
                            data = d.toString();
                        }
                    } catch (Exception e) {
                        code = -1;
                        message = "数据解析错误";
                    }
                }
                final int c = code;
                final String m = message;
                final String d = data;
                main(new Runnable() {
                    @Override
                    public void run() {
                        // A call that was cancelled after its answer arrived still ends in
                        // cancelled, not deliver.
                        if (call.isCanceled()) {
                            reply.cancelled();
                        } else if (c == -1) {
                            reply.fail(call, m);
                        } else {
                            reply.deliver(call, c, m, d);
                        }
                    }
                });
            }
        });
    }

    static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * What the callbacks get, always on the main thread.
     */
    abstract static class Reply {
        void start() {
        }

        abstract void deliver(Call call, int code, String message, String data);

        abstract void fail(Call call, String text);

        void cancelled() {
        }
    }
}
