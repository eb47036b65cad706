// Stand-in for the yzq zxing CaptureActivity (the camera is a device): a screen where the code is typed and returned as extra "codedContent".
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yzq.zxinglibrary.common.Constant;

/**
 * Shows a text field instead of the library's camera scanner; trimmed non-empty input is returned
 * as the codedContent result.
 */
public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        TextView label = new TextView(this);
        label.setText("输入二维码内容");
        EditText input = new EditText(this);
        input.setSingleLine(true);
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            String code = input.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                input.setError("请输入二维码内容");
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra(Constant.CODED_CONTENT, code));
            finish();
        });
        root.addView(label);
        root.addView(input);
        root.addView(ok);
        setContentView(root);
    }
}
