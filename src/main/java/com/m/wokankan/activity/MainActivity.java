/*
 * Hosts the four main tab pages in one container and switches between them from a bottom
 * navigation bar. init adds all four fragments at once, and the listener then only shows one and
 * hides the others, so each page keeps its state across tab switches. A back press asks for a
 * second press within two seconds; that second press sends a logout request, and when it answers,
 * with success or failure, every activity is finished.
 */
package com.m.wokankan.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;
import com.m.wokankan.frament.MainFourFrament;
import com.m.wokankan.frament.MainOneFrament;
import com.m.wokankan.frament.MainThreeFrament;
import com.m.wokankan.frament.MainTwoFrament;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;

import java.util.ArrayList;

import okhttp3.Call;

public class MainActivity extends BasicActivity {
    BottomNavigationView bnv;
    FrameLayout fl;
    /**
     * Page fragments in tab order; the indices 0 to 3 in the navigation listener are positions in
     * this list, so reordering it changes which tab shows which page.
     */
    ArrayList<Fragment> fls = new ArrayList<>();

    @Override
    protected int getlayout(Bundle bundle) {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        fl = (FrameLayout) f(R.id.fl);
        bnv = (BottomNavigationView) f(R.id.bottomNavigation);
        fls.add(new MainOneFrament());
        fls.add(new MainTwoFrament());
        fls.add(new MainThreeFrament());
        fls.add(new MainFourFrament());
        // Adds every fragment to the container and shows only index 0, so the first tab is visible
        // on launch while the rest exist hidden.
        FragmentUtils.add(getSupportFragmentManager(), fls, R.id.fl,0);
        // A null tint list draws each icon in its own colours instead of tinting it by selection
        // state.
        bnv.setItemIconTintList(null);
        bnv.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.tab_one:
                        FragmentUtils.showHide(0,fls);
                        break;
                    case R.id.tab_two:
                        FragmentUtils.showHide(1,fls);
                        break;
                    case R.id.tab_three:
                        FragmentUtils.showHide(2,fls);
                        break;
                    case R.id.tab_four:
                        FragmentUtils.showHide(3,fls);
                        break;
                }
                // Returning true marks the tapped item selected; ids not in the switch leave the
                // visible page unchanged.
                return true;
            }
        });
    }

    long mExitTime=0;
    /**
     * Example: a press at 10000 ms shows the hint and stores 10000; a press at 11500 is only 1500
     * ms later, so it logs out and falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断用户是否点击了“返回键”
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 判断间隔时间
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                // 弹出提示
                ToastUtils.showShort("再按一次返回键退出程序");
                mExitTime = System.currentTimeMillis();
                // Consuming the first press keeps the activity open until a second one arrives.
                return true;
            } else {
                httptuichu();
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    void httptuichu(){
        Http.post("https://service.example/woscanscan2.0/My/Logout")
                .addparam("phone", SPStaticUtils.getString("phone",""))
                .addparam("longitude", SPStaticUtils.getString("longitude"))
                .addparam("latitude", SPStaticUtils.getString("latitude"))
                .addparam("versionCode", AppUtils.getAppVersionCode())
                .addparam("versionName", AppUtils.getAppVersionName())
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String result) {
                        // Success and failure both close all activities, so the app exits whether
                        // or not the server confirmed the logout.
                        ActivityUtils.finishAllActivities(true);
                    }

                    @Override
                    public void onRefreshToken(String token) {
                        // After a token refresh the whole logout request is rebuilt and sent
                        // again.
                        httptuichu();
                    }

                    @Override
                    public void onFailur(Call call, String message, int code) {
                        ActivityUtils.finishAllActivities(true);
                    }
                });
    }
}
