/*
 * Displays a QR code image fetched from the server and lets the user save what is shown to
 * external storage. init calls getqrcode, which reads the QRCode field of the JSON response and
 * loads that address into imgerweima with Glide. The button first asks for storage read and write
 * permissions through UsesPermission. Once they are granted, the view's drawing cache is captured
 * as a bitmap and passed to saveToSystemGallery. That method writes a PNG and then registers the
 * file with the media store and the media scanner.
 */
package com.m.wokankan.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;
import com.m.wokankan.permission.UsesPermission;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GuanzhuWeixinActivity extends BasicActivity {
    ImageView imgerweima;
    Button but;

    @Override
    protected void init() {
        setbari1(R.mipmap.a_arrow_left);
        settitle("关注微信公众号");
        imgerweima = (ImageView) f(R.id.imgerweima);
        but = (Button) f(R.id.but);
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both storage permissions are requested together, and the save runs only in
                // onTrue.
                String[] per = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                };
                new UsesPermission(GuanzhuWeixinActivity.this, per) {
                    @Override
                    protected void onTrue(@NonNull ArrayList<String> truePer) {
                        super.onTrue(truePer);
                        // Captures the view as currently drawn, so whatever imgerweima shows at
                        // the moment of the tap is what gets saved, including the placeholder.
                        imgerweima.buildDrawingCache(true);
                        imgerweima.buildDrawingCache();
                        Bitmap bmp = imgerweima.getDrawingCache();
                        saveToSystemGallery(GuanzhuWeixinActivity.this,bmp);
                        // The bitmap is only needed until saveToSystemGallery returns, so the
                        // cache is turned off afterwards.
                        imgerweima.setDrawingCacheEnabled(false);
                    }

                    @Override
                    protected void onFalse(@NonNull ArrayList<String> falsePer, @NonNull ArrayList<String> dontaskPer, @NonNull ArrayList<String> dinedPer) {
                        super.onFalse(falsePer, dontaskPer, dinedPer);
                        ToastUtils.showShort("权限未被允许");
                    }
                };
            }
        });
        getqrcode();
    }


    /**
     * 保存bitmap到本地
     */
    public static void saveToSystemGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        //生成路径
        File appDir = new File(Environment.getExternalStorageDirectory(), "savedimages");
        // mkdir creates only the last directory level and its result is not checked, so a failure
        // shows up as FileNotFoundException when the stream is opened.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        //文件名为时间
        long timeStamp = System.currentTimeMillis();
        // Naming by millisecond time, such as 1234567890123.png, keeps saves distinct unless two
        // of them fall in the same millisecond.
        String sd = timeStamp + ".png";
        File file = new File(appDir, sd);
        try {
            // PNG is lossless, so the quality argument 100 does not change the output.
            FileOutputStream fos = new FileOutputStream(file);
            //通过io流的方式来压缩保存图片
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // On a write failure the method returns before any media registration, so only the
            // failure toast appears.
            ToastUtils.showLong("保存失败");
            return;
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showLong("保存失败");
            return;
        }

        //保存图片后发送广播通知更新数据库
        try {
            // Adds a media store entry titled with the file name. A failure here is only logged,
            // and the method still goes on to the broadcast and the success toast.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(),sd, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Uri uri = Uri.fromFile(file);
        // Asks the media scanner to index the written file by its path.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        ToastUtils.showLong("已保存");
    }

    void getqrcode(){
        Http.get("https://api.service.example/woscanscan2.0/My/GetQRCode")
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String string) {
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            // getString throws when the QRCode key is missing, so Glide is never
                            // called and the view keeps its layout image.
                            String qRCode = jsonObject.getString("QRCode");
                            // Glide is bound to the view. The same drawable serves as the
                            // placeholder while loading and as the error image, and caches are
                            // skipped so each call fetches the address anew.
                            Glide.with(GuanzhuWeixinActivity.this.imgerweima)
                                    .load(qRCode)
                                    .error(R.mipmap.nongshiyujing)
                                    .placeholder(R.mipmap.nongshiyujing)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .into(GuanzhuWeixinActivity.this.imgerweima);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailur(Call call, String msg, int code) {

                    }

                    @Override
                    public void onRefreshToken(String newToken) {

                    }
                });
    }
    @Override
    protected int getlayout(Bundle savedInstanceState) {
        return R.layout.activity_guanzhuweixin;
    }
}
