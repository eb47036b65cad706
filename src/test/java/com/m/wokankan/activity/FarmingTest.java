/*
 * Backend helpers for the farming tests. farm signs in and may bind two devices, and record posts
 * a farming entry under a new random code. upload attaches a file to that code in a multipart
 * post, get fetches the bytes at a URL, and media writes a picture or video file for the picker.
 * The code returned by record is the key that upload needs, so for one entry record runs first.
 */
package com.m.wokankan.activity;

import android.graphics.Bitmap;
import android.os.Environment;

import com.blankj.utilcode.util.SPStaticUtils;
import com.m.wokankan.ServerTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.RuntimeEnvironment;

/** Setup shared by the farming tests: a signed-in account with two bound devices, records, media files. */
public abstract class FarmingTest extends ServerTest {

    /** Signs in and binds WK20200001 "一号棚" (id 1) and WK20200002 "二号棚" (id 2) through the backend. */
    protected void farm(boolean devices) throws Exception {
        signIn("13800138006", "abc12345");
        // With devices false only the sign-in runs, for tests that need an account with no bound
        // devices.
        if (!devices) return;
        bind("WK20200001", "一号棚", "deviceAddress", "东区");
        bind("WK20200002", "二号棚", "deviceAddress", "西区", "plantingOfCrops", "黄瓜");
    }

    protected String record(int deviceId, String type, String date, String inputs) throws Exception {
        // A new UUID on each call keeps the codes of two records in one test apart.
        String code = UUID.randomUUID().toString();
        call("Farming/AddFarmingInformation", "deviceId", "" + deviceId, "operationType", type, "farmingDate", date,
                "description", "备注", "farmingCode", code, "inputs", inputs);
        return code;
    }

    protected void upload(String code, int fileType, File f) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("farmingCode", code)
                .addFormDataPart("fileType", "" + fileType)
                .addFormDataPart("file", f.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), f)).build();
        // The token header is read from the stored preferences when the call is made, so upload
        // must come after a sign-in. The response is closed without its status being checked.
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/woscanscan2.0/Farming/UploadImageAndViedo")
                .header("token", SPStaticUtils.getString("token")).post(body).build()).execute().close();
    }

    protected static byte[] get(String url) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // Any status other than 200 gives null instead of throwing, so a caller can assert
            // that a file is absent.
            return r.code() == 200 ? r.body().bytes() : null;
        }
    }

    /** A file in the app's external Pictures folder, where the picker looks; a real JPEG for .jpg. */
    protected static File media(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (name.endsWith(".jpg")) Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        else out.write(("video " + name).getBytes());
        // The parent folders are made first because Files.write does not create missing ones.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), out.toByteArray());
        return f;
    }
}
