/*
 * Startup screen that asks the server for upgrade information, sending the current version code,
 * and then routes the user. If the request fails or the reply lacks an expected field, it goes to
 * the guide screen when "firstlanding" is true or unset, and otherwise to the login screen after a
 * one-second delay. A fully parsed reply shows an upgrade dialog that cannot be cancelled.
 * Declining either exits, when the update is mandatory, or routes as above; accepting hands the
 * download to UpgradeMethod.
 */
package com.m.wokankan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.jaeger.library.StatusBarUtil;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;
import com.m.wokankan.okhttp.Http;
import com.m.wokankan.okhttp.MainThreadCallBack;
import com.m.wokankan.utils.UpgradeMethod;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BasicActivity {

    UpgradeMethod upgradeMethod;
    @Override
    protected void init() {
       StatusBarUtil.setTransparent(this);


        getApk();
    }



   void  getApk(){
       Http.get("https://api.backend.example/app2.0/My/AppUpgrade")
               .addparam("versionCode",AppUtils.getAppVersionCode())
               .build(new MainThreadCallBack() {
           @Override
           public void onFailur(Call call, IOException e) {
               // Defaults to true, so a missing "firstlanding" entry counts as a first launch and
               // opens the guide without delay.
               if(SPStaticUtils.getBoolean("firstlanding",true)){
                   startActivity(new Intent(WelcomeActivity.this,NewGuideActivity.class));
                   finish();
               }else {
                   // The background task does no work; it only delays the switch to LoginActivity
                   // by one second.
                   ThreadUtils.executeByIoWithDelay(new ThreadUtils.SimpleTask<Object>() {
                       @Override
                       public void onSuccess(Object result) {
                           startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                           finish();
                       }

                       @Override
                       public Object doInBackground() throws Throwable {
                           return null;
                       }
                   }, 1L, TimeUnit.SECONDS);
               }

           }

           @Override
           public void onRespons(Call call, String body) {

               try {
                   JSONObject j=new JSONObject(body);

                   // Each get call throws JSONException if its key is absent or has the wrong
                   // type. The versionCode, versionName and updateTime results are discarded, so
                   // those calls only require that the keys exist.
                   String downloadURL=j.getString("downloadURL");
                   String appMD5=j.getString("appMD5");
                   boolean isMust=j.getBoolean("isMust");
                   String content=j.getString("content");
                   j.getInt("versionCode");
                   j.getString("versionName");
                   j.getString("updateTime");
                   // The APK file name is the current millisecond time plus ".apk", so each
                   // download gets a new name.
                   UpgradeDialog(downloadURL,content,appMD5,System.currentTimeMillis()+".apk",isMust);
               } catch (JSONException e) {
                   e.printStackTrace();
                   // Reusing onFailur means any malformed or incomplete reply routes the user
                   // exactly like a network failure.
                   onFailur(call, new IOException(e));
               }
           }
       });
   }

    public void UpgradeDialog(String downloadURL, String s1, String appMD5, String apkname, boolean isMust) {

        new AlertDialog.Builder(WelcomeActivity.this)
                .setTitle("操作提示")
                .setMessage(s1)
                //点击屏幕不消失
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    //取消后执行
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        // For a mandatory update, declining finishes every activity instead of
                        // continuing to the guide or login screen.
                        if(isMust){
                            ActivityUtils.finishAllActivities(true);
                        }else {
                            if (SPStaticUtils.getBoolean("firstlanding", true)) {
                                startActivity(new Intent(WelcomeActivity.this, NewGuideActivity.class));
                                finish();
                            } else {
                                startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                                finish();
                            }
                        }
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        // The instance is kept in upgradeMethod. Its negativeButtoncallback
                        // override keeps the base behaviour and then routes by "firstlanding",
                        // just like a declined optional update.
                        upgradeMethod = new UpgradeMethod(WelcomeActivity.this, downloadURL, appMD5, apkname, isMust) {
                            @Override
                            public void negativeButtoncallback() {
                                super.negativeButtoncallback();
                                if(SPStaticUtils.getBoolean("firstlanding",true)){
                                    startActivity(new Intent(WelcomeActivity.this,NewGuideActivity.class));
                                    finish();
                                }else {
                                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                                    finish();
                                }
                            }
                        };

                        upgradeMethod.showDownloadDialog(WelcomeActivity.this);


                    }
                })
                .create()
                .show();
    }
    @Override
    protected int getlayout(Bundle savedInstanceState) {
        return R.layout.activity_welcome;
    }
}
