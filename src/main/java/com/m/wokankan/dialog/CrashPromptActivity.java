/*
 * Shows a crash screen with the text passed in the "error" intent extra, and lets the user either
 * close the whole app or relaunch it.
 */
package com.m.wokankan.dialog;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.m.wokankan.R;

public class CrashPromptActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_prompt);
        ((TextView) findViewById(R.id.t)).setText("程序内部发生错误\n" + getIntent().getStringExtra("error"));
        Button exit = findViewById(R.id.exit);
        Button trya = findViewById(R.id.trya);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this screen first, then exits the app through AppUtils.
                finish();
                AppUtils.exitApp();
            }
        });
        trya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.relaunchApp();
            }
        });
    }
}
