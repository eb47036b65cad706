/*
 * Downloads an update APK on a background thread into the download folder of external storage
 * while a dialog shows progress, then starts the system installer. If a file with the expected MD5
 * is already present, it is installed without downloading; a fresh download is installed only when
 * its MD5 matches too. The worker thread shares progress, cancelUpdate and mSavePath with this
 * object and signals through mHandler. The handler updates the bar on DOWNLOAD, and on
 * DOWNLOAD_FINISH it dismisses the dialog and installs. showDownloadDialog must run before any
 * download, because it creates the bar and dialog the handler uses.
 */
package com.m.wokankan.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.EncryptUtils;
import com.m.wokankan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 版本升级
 *
 */
public class UpgradeMethod {

    private Context mContext;
    /*是否取消更新*/
    private boolean cancelUpdate = false;

    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private int progress;
    private Dialog mDownloadDialog;
    /* 下载包安装路径 */
    private String mSavePath;
    private String downloadURL;
    private String appMD5;
    private boolean isMust;

    private String apkname;
    private ProgressBar mProgress;
    /**
     * Built without a Looper argument, so it binds to the looper of the thread that constructs
     * this object. Construct the object on the main thread so that progress and install run there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case DOWNLOAD:
                    // 设置进度条
                    mProgress.setProgress(progress);
                    break;
                case DOWNLOAD_FINISH:
                    mDownloadDialog.dismiss();
                    // 安装文件
                    installApk();
                    break;
            }
            return false;
        }
    });

    /**
     * Empty hook, called after the user cancels; a subclass can override it to react to the
     * cancel.
     */
    public void negativeButtoncallback() {
    }

    public UpgradeMethod(Context context, String URL, String md5, String apkname, boolean isMustUpdate) {
        mContext = context;
        downloadURL = URL;
        this.appMD5 = md5;
        this.apkname = apkname;
        this.isMust = isMustUpdate;
    }

    /**
     * 显示软件下载对话框
     */
    public void showDownloadDialog(final Activity context) {
        // 构造软件下载对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("更新");
        // 给下载对话框增加进度条
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.softupdate_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
        builder.setView(v);
        // 取消更新
        if (!isMust) {
            // The cancel button exists only when the update is optional. It sets cancelUpdate,
            // which the download loop checks after writing each chunk.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                    // 设置取消状态
                    cancelUpdate = true;
                    negativeButtoncallback();
                }
            });
        }

        mDownloadDialog = builder.create();
        // The dialog is non-cancelable, so Back or an outside tap cannot close it. For a mandatory
        // update it closes only when the download finishes or fails.
        mDownloadDialog.setCancelable(false);
        mDownloadDialog.show();
        // 下载文件
        downloadApk();
    }

    /**
     * 下载apk文件
     */
    public void downloadApk() {
        new downloadApkThread().start();
    }

    /**
     * 安装APK内容
     */
    private void installApk() {
        // The worker sets mSavePath before it sends DOWNLOAD_FINISH, so the path is known here. If
        // the file is missing, this returns without doing anything.
        File apkfile = new File(mSavePath, apkname);
        if (!apkfile.exists()) {
            return;
        }
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // From Android N on, the file is shared through the FileProvider authority with a read
            // grant, because a plain file URI cannot be passed to another app. Older versions use
            // the file URI directly. setFlags replaces any earlier flags, so each branch carries
            // exactly one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.setDataAndType(FileProvider.getUriForFile(mContext, "com.m.wokankan.fileProvider", apkfile), "application/vnd.android.package-archive");
            } else {
                i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 下载线程
     */
    private class downloadApkThread extends Thread {
        /**
         * Ends by dismissing the dialog after failures, after a cancel, after a mismatched
         * download and when storage is not mounted. An already-valid file returns early instead,
         * and the handler dismisses the dialog in that case.
         */
        @Override
        public void run() {
            try {
                // 判断SD卡是否存在，并且是否具有读写权限
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // 获得存储卡的路径
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    mSavePath = sdpath + "download";
                    File file = new File(mSavePath);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    // 判断是否已下载
                    File apkfile = new File(mSavePath, apkname);
                    if (apkfile.exists()) {
                        // equalsIgnoreCase accepts the expected hash in either upper- or
                        // lower-case hex.
                        String s = EncryptUtils.encryptMD5File2String(apkfile);
                        if(s.equalsIgnoreCase(appMD5)){
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            return;
                        }
                    }

                    URL url = new URL(downloadURL);
                    // 创建链接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    InputStream is = conn.getInputStream();

                    FileOutputStream fos = new FileOutputStream(apkfile);
                    int count = 0;
                    boolean finished = false;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中
                    do {
                        int numread = is.read(buf);
                        // Progress is the byte count over the content length, as a percentage. For
                        // example, 512000 of 1024000 bytes gives 50.
                        count += numread;
                        // 计算进度条位置
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        // read returns -1 at end of stream, which marks the download as finished.
                        // A cancel instead leaves the loop with finished false, so the partial
                        // file stays on disk but is neither checked nor installed.
                        if (numread <= 0) {
                            // 下载完成
                            finished = true;
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (!cancelUpdate);// 点击取消就停止下载.
                    fos.close();
                    is.close();
                    if (finished) {
                        // 校验下载文件的MD5
                        String md5 = EncryptUtils.encryptMD5File2String(apkfile);
                        if (md5 != null && md5.equalsIgnoreCase(appMD5)) {
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                        } else {
                            // A download whose hash does not match is deleted, so it is neither
                            // installed now nor reused as an existing file next time.
                            apkfile.delete();
                        }
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 取消下载对话框显示
            mDownloadDialog.dismiss();
        }
    }


}
