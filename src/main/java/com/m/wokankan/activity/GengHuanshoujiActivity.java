/*
 * Shows the phone number stored under "phone". Its button opens SheZhibaojingdianhuaActivity with
 * the extra "flag" set to 2 and closes this screen.
 */
package com.m.wokankan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;

public class GengHuanshoujiActivity extends BasicActivity {
    Button but;
    TextView tv;

    @Override
    protected int getlayout(Bundle savedInstanceState) {
        return R.layout.activity_genghuanshouji;
    }

    @Override
    protected void init() {
        setbari1(R.mipmap.a_arrow_left);
        settitle("更换手机号");
        tv=(TextView) f(R.id.tv);
        // The default is an empty string, so with no stored number the text ends right after the
        // label.
        tv.setText("您的手机号："+ SPStaticUtils.getString("phone",""));
        but=(Button) f(R.id.but);
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(GengHuanshoujiActivity.this,SheZhibaojingdianhuaActivity.class);
                intent.putExtra("flag",2);
                startActivity(intent);
                // Finishing here means going back from the next screen skips this one.
                finish();
            }
        });
    }
}
