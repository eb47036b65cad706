/*
 * A personal center screen that only inflates its layout and makes the status bar transparent, so
 * the content draws beneath it.
 */
package com.m.wokankan.activity;

import android.os.Bundle;

import com.jaeger.library.StatusBarUtil;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;

public class PersonalCenterActivity extends BasicActivity {
    @Override
    protected int getlayout(Bundle savedInstanceState) {
        return R.layout.activity_personal_center;
    }

    @Override
    protected void init() {
        StatusBarUtil.setTransparent(this);//沉浸式
    }


}
