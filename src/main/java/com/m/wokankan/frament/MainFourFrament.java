/*
 * Shows the account page of the main screen: profile fields and an avatar read from SPStaticUtils
 * preferences, plus rows that open other screens, dial the support number, check for an upgrade or
 * log out. initview binds the views and registers this fragment as the click listener of all ten
 * rows, and onClick dispatches by view id. onResumeHidden rereads the stored profile values into
 * the bound views, so it relies on initview having run. The upgrade and logout rows send requests
 * through Http with AutoTokenCallBack handlers, and onRefreshToken re-sends the whole request by
 * calling the same method again.
 */
package com.m.wokankan.frament;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.m.wokankan.R;
import com.m.wokankan.activity.FenXiangSheBeiActivity;
import com.m.wokankan.activity.GuZhangLieBiaoActivity;
import com.m.wokankan.activity.GuanLianZhangHaoActivity;
import com.m.wokankan.activity.GuanzhuWeixinActivity;
import com.m.wokankan.activity.LiuLiangJiaoFeiActivity;
import com.m.wokankan.activity.SheZhiActivity;
import com.m.wokankan.activity.SheZhibaojingdianhuaActivity;
import com.m.wokankan.basic.BasicFrament;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;
import com.m.wokankan.utils.UpgradeMethod;
import com.m.wokankan.view.CircleImageView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFourFrament extends BasicFrament implements View.OnClickListener {

    @Override
    public void initview() {
        tvname = (TextView) f(R.id.tvname);
        tvname.setText(SPStaticUtils.getString("uname", ""));

        tvdianhua = (TextView) f(R.id.tvdianhua);
        tvdianhua.setText(SPStaticUtils.getString("phone", ""));

        tvdizhiname = (TextView) f(R.id.tvdizhiname);
        tvdizhiname.setText(SPStaticUtils.getString("baseName", ""));

        tvdizhi = (TextView) f(R.id.tvdizhi);
        tvdizhi.setText(SPStaticUtils.getString("address", ""));

        tvbaojinggaozhidianhua = (TextView) f(R.id.tvbaojinggaozhidianhua);
        tvbaojinggaozhidianhua.setText(SPStaticUtils.getString("alarmPhone", ""));

        tvbanbenhao = (TextView) f(R.id.tvbanbenhao);
        tvbanbenhao.setText(AppUtils.getAppVersionName());

        tvshouhou = (TextView) f(R.id.tvshouhou);
        tvshouhou.setText(SPStaticUtils.getString("serverPhone", ""));

        cimg = (CircleImageView) f(R.id.cimg);
        // skipMemoryCache and DiskCacheStrategy.NONE make Glide fetch the image anew on every
        // load, so a new picture stored under the same URL shows up; a failing load shows
        // ic_image_error.
        Glide.with(this).load(SPStaticUtils.getString("imageUrl", "")).error(R.mipmap.ic_image_error).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(cimg);

        // Every row below shares this fragment's onClick, which tells the rows apart by view id.
        ll_fenxiangguanli = (LinearLayout) f(R.id.ll_fenxiangguanli);
        ll_fenxiangguanli.setOnClickListener(this);
        ll_guanlianzhanghao = (LinearLayout) f(R.id.ll_guanlianzhanghao);
        ll_guanlianzhanghao.setOnClickListener(this);
        ll_liuliangjiaofei = (LinearLayout) f(R.id.ll_liuliangjiaofei);
        ll_liuliangjiaofei.setOnClickListener(this);
        ll_guzhangliebiao = (LinearLayout) f(R.id.ll_guzhangliebiao);
        ll_guzhangliebiao.setOnClickListener(this);
        ll_baojinggaozhidianhua = (LinearLayout) f(R.id.ll_baojinggaozhidianhua);
        ll_baojinggaozhidianhua.setOnClickListener(this);
        ll_guanzhuweixin = (LinearLayout) f(R.id.ll_guanzhuweixin);
        ll_guanzhuweixin.setOnClickListener(this);
        ll_shezhi = (LinearLayout) f(R.id.ll_shezhi);
        ll_shezhi.setOnClickListener(this);
        ll_shouhoudianhua = (LinearLayout) f(R.id.ll_shouhoudianhua);
        ll_shouhoudianhua.setOnClickListener(this);
        ll_jianchagengxin = (LinearLayout) f(R.id.ll_jianchagengxin);
        ll_jianchagengxin.setOnClickListener(this);
        ll_tuichu = (LinearLayout) f(R.id.ll_tuichu);
        ll_tuichu.setOnClickListener(this);
    }

    /**
     * Filled in by initview; onResumeHidden writes into them without null checks, so initview must
     * run first.
     */
    TextView tvname;
    TextView tvdianhua;
    TextView tvdizhiname;
    TextView tvdizhi;
    TextView tvbaojinggaozhidianhua;
    TextView tvbanbenhao;
    TextView tvshouhou;
    CircleImageView cimg;
    LinearLayout ll_fenxiangguanli;
    LinearLayout ll_guanlianzhanghao;
    LinearLayout ll_liuliangjiaofei;
    LinearLayout ll_guzhangliebiao;
    LinearLayout ll_baojinggaozhidianhua;
    LinearLayout ll_guanzhuweixin;
    LinearLayout ll_shezhi;
    LinearLayout ll_shouhoudianhua;
    LinearLayout ll_jianchagengxin;
    LinearLayout ll_tuichu;

    @Override
    public void onResumeHidden() {
        // Refreshes the header after other screens may have changed the stored name, phone,
        // address or avatar.
        super.onResumeHidden();
        tvname.setText(SPStaticUtils.getString("uname", ""));
        tvdianhua.setText(SPStaticUtils.getString("phone", ""));
        tvdizhiname.setText(SPStaticUtils.getString("baseName", ""));
        tvdizhi.setText(SPStaticUtils.getString("address", ""));
        tvbaojinggaozhidianhua.setText(SPStaticUtils.getString("alarmPhone", ""));
        tvbanbenhao.setText(AppUtils.getAppVersionName());
        Glide.with(this).load(SPStaticUtils.getString("imageUrl", "")).error(R.mipmap.ic_image_error).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(cimg);
    }

    @Override
    public void onClick(View v) {
        // Only the ten rows registered in initview reach here; any other id falls through with no
        // action.
        switch (v.getId()) {
            case R.id.ll_fenxiangguanli:
                startActivity(new Intent(getActivity(), FenXiangSheBeiActivity.class));
                break;
            case R.id.ll_guanlianzhanghao:
                startActivity(new Intent(getActivity(), GuanLianZhangHaoActivity.class));
                break;
            case R.id.ll_liuliangjiaofei:
                startActivity(new Intent(getActivity(), LiuLiangJiaoFeiActivity.class));
                break;
            case R.id.ll_guzhangliebiao:
                startActivity(new Intent(getActivity(), GuZhangLieBiaoActivity.class));
                break;
            case R.id.ll_baojinggaozhidianhua:
                Intent intent = new Intent(getActivity(), SheZhibaojingdianhuaActivity.class);
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;
            case R.id.ll_guanzhuweixin:
                startActivity(new Intent(getActivity(), GuanzhuWeixinActivity.class));
                break;
            case R.id.ll_shezhi:
                startActivity(new Intent(getActivity(), SheZhiActivity.class));
                break;
            case R.id.ll_shouhoudianhua:
                String serverPhone = SPStaticUtils.getString("serverPhone", "");
                // Dashes are stripped before dialing, so a stored value such as 12-34 is dialed as
                // 1234; when nothing is stored, the built-in number is dialed instead.
                String number = serverPhone.replace("-", "");
                PhoneUtils.dial(TextUtils.isEmpty(serverPhone) ? "4001234567" : number);
                break;
            case R.id.ll_jianchagengxin:
                getApk();
                break;
            case R.id.ll_tuichu:
                httptuichu();
                break;
        }
    }

    @Override
    public int setlayoutview() {
        return R.layout.frament_main_four;
    }

    void getApk() {
        // Sends the current version code to the upgrade endpoint; the response is read for the
        // download link, MD5, a mandatory flag and a description.
        Http.get("https://api.appserver.example/woscanscan2.0/My/AppUpgrade").addparam("versionCode", AppUtils.getAppVersionCode()).build(new AutoTokenCallBack() {
            @Override
            public void onFailur(Call call, String msg, int code) {
                ToastUtils.showLong(msg);
            }

            @Override
            public void onRespons(Call call, String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String path = json.getString("downloadURL");
                    String fileMD5 = json.getString("appMD5");
                    boolean isMust = json.getBoolean("isMust");
                    String dscript = json.getString("content");
                    // These three values are discarded, but a missing key still throws
                    // JSONException, which is caught below, so no dialog appears.
                    json.getInt("versionCode");
                    json.getString("versionName");
                    json.getString("updateTime");
                    // The file name is the current time in milliseconds plus .apk, for example
                    // 1700000000000.apk, so each check uses a new name.
                    UpgradeDialog(path, dscript, fileMD5, System.currentTimeMillis() + ".apk", isMust);
                } catch (JSONException e) {
                    // A malformed response is only logged; the user gets no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onRefreshToken(String token) {
                // Re-sends the request by calling getApk again, which builds it anew.
                getApk();
            }
        });
    }

    /**
     * Kept in a field, so the download helper created on confirm stays referenced by this fragment
     * after the dialog closes.
     */
    UpgradeMethod upgradeMethod;

    /**
     * The dialog cannot be dismissed by a back press or an outside touch. When isMust is true,
     * cancelling closes all activities rather than just the dialog.
     */
    public void UpgradeDialog(final String downloadURL, String dscript, String appMD5, String apkname, boolean isMust) {
        new AlertDialog.Builder(getContext()).setTitle("操作提示").setMessage(dscript).setCancelable(false).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isMust) ActivityUtils.finishAllActivities(true);
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Confirm hands the URL, MD5, file name and mandatory flag to UpgradeMethod, which
                // shows its own download dialog.
                upgradeMethod = new UpgradeMethod(getActivity(), downloadURL, appMD5, apkname, isMust);
                upgradeMethod.showDownloadDialog(getActivity());
            }
        }).create().show();
    }

    void httptuichu() {
        // The logout request carries the stored phone and location plus the app's version code and
        // name.
        Http.post("https://api.appserver.example/woscanscan2.0/My/Logout").addparam("phone", SPStaticUtils.getString("phone", "")).
                addparam("longitude", SPStaticUtils.getString("longitude")).
                addparam("latitude", SPStaticUtils.getString("latitude")).
                addparam("versionCode", AppUtils.getAppVersionCode()).
                addparam("versionName", AppUtils.getAppVersionName()).build(new AutoTokenCallBack() {
            @Override
            public void onFailur(Call call, String msg, int code) {
                // Failure and success both clear the stored "logpwd" value and relaunch the app,
                // so the local logout happens whatever the server answers.
                SPStaticUtils.remove("logpwd");
                AppUtils.relaunchApp();
            }

            @Override
            public void onRespons(Call call, String response) {
                SPStaticUtils.remove("logpwd");
                AppUtils.relaunchApp();
            }

            @Override
            public void onRefreshToken(String token) {
                // Repeats the logout request after a token refresh.
                httptuichu();
            }
        });
    }
}
