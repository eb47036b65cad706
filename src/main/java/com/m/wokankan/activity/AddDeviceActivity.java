/*
 * Runs a form screen that either registers a newly scanned device or edits one already bound, then
 * posts the whole configuration to the server in one request. init reads the launch extras. A flag
 * of 0 starts an empty form. Any other flag takes deviceName from the extras and loads its stored
 * settings through httpgetxinxi. In add mode a QR result goes through httpjiemi, which turns it
 * into a deviceName and then loads settings the same way. Click handlers, popups and network
 * callbacks share the mode fields such as kqw, the hour pair s1/s2 and deviceName; the submit
 * branch of onClick reads them all once every check passes.
 */
package com.m.wokankan.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;
import com.m.wokankan.bean.DeviceInfoBean;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceActivity extends BasicActivity implements View.OnClickListener {
    int flag = 0;//0，添加设备，其他，编辑设备
    /**
     * Request codes passed to startActivityForResult. onActivityResult compares against these two
     * values to tell the scanner's result from the crop picker's, so they must stay distinct.
     */
    int REQUEST_CODE_SCAN = 22;
    int OKZUOWU = 21;
    /**
     * Current option of each threshold group. Each is 0 to 3 as stored by the matching
     * set...viewcolor method; pz is only 0 or 1. They decide which input rows are visible and
     * which limits the submit branch checks. They are sent as the ...SetInf and isCamera
     * parameters of httpbangding.
     */
    int kqw = 0;
    int kqs = 0;
    int trw = 0;
    int trs = 0;
    int trec = 0;
    int gq = 0;
    int pz = 0;
    /**
     * Identifier used by every request on this screen. It stays empty until either the edit launch
     * supplies it or httpjiemi decodes a scan. The submit branch refuses to send while it is
     * empty, so a scan whose decode fails leaves the form unsavable.
     */
    String deviceName = "";
    /**
     * Start and end of the reporting window, stored as indices into the 0:00..23:00 list built in
     * showPop, so an index equals its hour. gets1s2 packs them for the server and httpgetxinxi
     * unpacks the server value back into them. The defaults 6 and 18 apply until something is
     * loaded or confirmed, and again whenever parsing a loaded value fails.
     */
    int s1 = 6;
    int s2 = 18;

    /**
     * Supplies the layout resource for this screen; every view that initview looks up must exist
     * in this layout.
     */
    @Override
    protected int getlayout(Bundle savedInstanceState) {
        return R.layout.activity_add_device;
    }

    /**
     * Reads the mode from the launch intent. initview must run before either branch, because both
     * branches touch view fields such as tvdelete, tvsaomiao and tvaso that are null until it has
     * bound them.
     */
    @Override
    protected void init() {
        Intent intent = getIntent();
        // Any value other than 0 selects edit mode, not only 1; a missing extra means add mode.
        flag = intent.getIntExtra("flag", 0);
        initview();
        if (flag == 0) {
            settitle("添加设备");
        } else {
            settitle("编辑设备");
            deviceName = intent.getStringExtra("deviceName");
            // The default of 1 keeps the delete button hidden when the extra is missing. Only an
            // explicit 0 makes it visible here.
            int deviceIsShared = intent.getIntExtra("deviceIsShared", 1);
            if (deviceIsShared == 0) {
                tvdelete.setVisibility(View.VISIBLE);
            }
            // Editing skips scanning. Settings are fetched at once, the scan button is hidden and
            // the identifier is shown where a scan result would appear.
            httpgetxinxi(deviceName);
            tvsaomiao.setVisibility(View.GONE);
            tvaso.setText(deviceName);
        }
        setbari1(R.mipmap.a_arrow_left);
    }

    /**
     * Single click handler for every view registered in initview, dispatched by id. Most branches
     * only change a mode field and its highlight or open a picker. The tvadd branch reads,
     * validates and submits the whole form, stopping at the first invalid field with a long toast
     * and sending nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvsaomiao:
                // Opens the scanner with a config that beeps, vibrates, also decodes barcodes, and
                // uses a framed scan area rather than full screen. The decoded text comes back
                // through onActivityResult under REQUEST_CODE_SCAN as the codedContent extra.
                Intent intent = new Intent(this, CaptureActivity.class);
                ZxingConfig config = new ZxingConfig();
                config.setPlayBeep(true);
                config.setShake(true);
                config.setDecodeBarCode(true);
                config.setReactColor(R.color.blue);
                config.setFrameLineColor(R.color.blue);
                config.setScanLineColor(R.color.blue);
                config.setFullScreenScan(false);
                intent.putExtra("zxingConfig", config);
                startActivityForResult(intent, REQUEST_CODE_SCAN);
                break;
            case R.id.tvplantingOfCrops://种植作物
                // The crop picker's choice returns as the zuowu extra in onActivityResult and is
                // written into tvplantingOfCrops, which the submit branch then requires to be
                // non-empty.
                Intent intent2 = new Intent(this, ZuoWuActivity.class);
                startActivityForResult(intent2, OKZUOWU);
                break;
            case R.id.tvplantingTime://种植日期
                // Writes the picked date into tvplantingTime as yyyy-MM-dd, replacing the prompt
                // text the submit branch checks for.
                showtime(tvplantingTime);
                break;
            case R.id.tvduringTimeSet://上报时段
                // Opens the hour-range wheel popup. Only its confirm button changes s1, s2 and
                // this label.
                showPop(tvduringTimeSet);
                break;
            case R.id.tvkqwbuqiyong://空气温度不启用
                // Each four-button group maps its buttons to index 0..3 of its set...viewcolor
                // method, which records the choice and shows only the input rows that choice
                // needs.
                setkqwviewcolor(0);
                break;
            case R.id.tvkqwshangxian://空气温度上限
                setkqwviewcolor(1);
                break;
            case R.id.tvkqwxiaxian://空气温度下限
                setkqwviewcolor(2);
                break;
            case R.id.tvkqwshangxiaxian://空气温度上下限
                setkqwviewcolor(3);
                break;
            case R.id.tvkqsbuqiyong://空气湿度不启用
                setkqsviewcolor(0);
                break;
            case R.id.tvkqsshangxian://空气湿度上限
                setkqsviewcolor(1);
                break;
            case R.id.tvkqsxiaxian://空气湿度下限
                setkqsviewcolor(2);
                break;
            case R.id.tvkqsshangxiaxian://空气湿度上下限
                setkqsviewcolor(3);
                break;
            case R.id.tvtrwbuqiyong://土壤温度不启用
                settrwviewcolor(0);
                break;
            case R.id.tvtrwshangxian://土壤温度上限
                settrwviewcolor(1);
                break;
            case R.id.tvtrwxiaxian://土壤温度下限
                settrwviewcolor(2);
                break;
            case R.id.tvtrwshangxiaxian://土壤温度上下限
                settrwviewcolor(3);
                break;
            case R.id.tvtrsbuqiyong://土壤湿度不启用
                settrsviewcolor(0);
                break;
            case R.id.tvtrsshangxian://土壤湿度上限
                settrsviewcolor(1);
                break;
            case R.id.tvtrsxiaxian://土壤湿度下限
                settrsviewcolor(2);
                break;
            case R.id.tvtrsshangxiaxian://土壤湿度上下限
                settrsviewcolor(3);
                break;
            case R.id.tvtrecbuqiyong://土壤电导率不启用
                settrecviewcolor(0);
                break;
            case R.id.tvtrecshangxian://土壤电导率上限
                settrecviewcolor(1);
                break;
            case R.id.tvtrecxiaxian://土壤电导率下限
                settrecviewcolor(2);
                break;
            case R.id.tvtrecshangxiaxian://土壤电导率上下限
                settrecviewcolor(3);
                break;
            case R.id.tvgqbuqiyong://光照强度不启用
                setgqviewcolor(0);
                break;
            case R.id.tvgqshangxian://光照强度上限
                setgqviewcolor(1);
                break;
            case R.id.tvgqxiaxian://光照强度下限
                setgqviewcolor(2);
                break;
            case R.id.tvgqshangxiaxian://光照强度上下限
                setgqviewcolor(3);
                break;
            case R.id.tvpzbuqiyong://照片不启用
                // The photo group has only two buttons, so pz only ever becomes 0 or 1 from a
                // click.
                setpzwviewcolor(0);
                break;
            case R.id.tvpzqiyong://照片启用
                setpzwviewcolor(1);
                break;
            case R.id.tvdelete://删除
                // Confirmation dialog. Only the positive button unbinds, and it uses the phone
                // number stored through SPStaticUtils under the key phone, or an empty string when
                // none has been stored. The negative button only dismisses.
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setIcon(R.mipmap.app_logo)
                        .setTitle("删除提醒")
                        .setMessage("删除设备后会失去设备所有有关信息\n是否删除？")
                        .setPositiveButton("我要删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                httpjiebang(deviceName, SPStaticUtils.getString("phone", ""));
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).create();
                dialog.show();
                break;
            case R.id.tvadd://提交
                // Checks run in on-screen order. Each failing check toasts and returns, so the
                // user sees one problem at a time and no request is made until every check passes.
                String deviceRemarkName = etdeviceRemarkName.getText().toString();
                if (TextUtils.isEmpty(deviceRemarkName)) {
                    ToastUtils.showLong("请输入设备名称");
                    return;
                }
                String deviceAddress = etdeviceAddress.getText().toString();
                if (TextUtils.isEmpty(deviceAddress)) {
                    ToastUtils.showLong("请输入所在大棚");
                    return;
                }
                String plantingOfCrops = tvplantingOfCrops.getText().toString();
                if (TextUtils.isEmpty(plantingOfCrops)) {
                    ToastUtils.showLong("请选择种植作物");
                    return;
                }
                String plantingTime = tvplantingTime.getText().toString();
                // The date is compared against the prompt text rather than tested for emptiness.
                // Any other text passes, including a date loaded by httpgetxinxi.
                if ("请选择种植的日期".equals(plantingTime)) {
                    ToastUtils.showLong("请选择种植的日期");
                    return;
                }
                // getdouble returns the given default when the text is not a number, so an empty
                // or hidden field still yields a value. Each limit is range-checked only when the
                // group's mode uses it: the low value for modes 2 and 3, the high value for 1 and
                // 3. Groups in mode 0 still send both values unchecked, for example 0.0 and 1.0
                // when both fields are blank.
                double airTemperatureLow = getdouble(etkqwxiaxain.getText().toString(), 0.0);
                if (kqw == 2 || kqw == 3) {
                    if (airTemperatureLow > 90.0 || airTemperatureLow < -33.9) {
                        ToastUtils.showLong("空气温度下限应在-33.9到90之间");
                        return;
                    }
                }
                double airTemperatureHigh = getdouble(etkqwshangxian.getText().toString(), 1.0);
                if (kqw == 1 || kqw == 3) {
                    if (airTemperatureHigh > 90.0 || airTemperatureHigh < -33.9) {
                        ToastUtils.showLong("空气温度上限应在-33.9到90之间");
                        return;
                    }
                }
                // Only mode 3 uses both values, so only mode 3 enforces ordering, and equality is
                // rejected. For example, high 20 with low 20 fails, while high 20.1 with low 20
                // passes.
                if (kqw == 3) {
                    if (airTemperatureHigh <= airTemperatureLow) {
                        ToastUtils.showLong("空气温度上限不能低于等于下限");
                        return;
                    }
                }
                // Same pattern as air temperature with a 0 to 99.9 range. Unparseable text gives
                // 2.0 for the high value and 1.0 for the low value.
                double airHumidityHigh = getdouble(etkqsshangxian.getText().toString(), 2.0);
                if (kqs == 1 || kqs == 3) {
                    if (airHumidityHigh > 99.9 || airHumidityHigh < 0) {
                        ToastUtils.showLong("空气湿度上限应在0到99.9之间");
                        return;
                    }
                }
                double airHumidityLow = getdouble(etkqsxiaxian.getText().toString(), 1.0);
                if (kqs == 2 || kqs == 3) {
                    if (airHumidityLow > 99.9 || airHumidityLow < 0) {
                        ToastUtils.showLong("空气湿度下限应在0到99.9之间");
                        return;
                    }
                }
                // The condition low >= high is the same test as high <= low in the temperature
                // block; only mode 3 reaches it.
                if (kqs == 3) {
                    if (airHumidityLow >= airHumidityHigh) {
                        ToastUtils.showLong("空气湿度上限不能低于等于下限");
                        return;
                    }
                }

                // Soil temperature limits accept -9.99 to 75 inclusive. For example, -10 is
                // rejected and -9.99 is accepted.
                double soilTemperatureHigh = getdouble(ettrwshangxian.getText().toString(), 1.0);
                if (trw == 1 || trw == 3) {
                    if (soilTemperatureHigh > 75.0 || soilTemperatureHigh < -9.99) {
                        ToastUtils.showLong("土壤温度上限应在-9.99到75之间");
                        return;
                    }
                }
                double soilTemperatureLow = getdouble(ettrwxiaxian.getText().toString(), 0.0);
                if (trw == 2 || trw == 3) {
                    if (soilTemperatureLow > 75.0 || soilTemperatureLow < -9.99) {
                        ToastUtils.showLong("土壤温度下限应在-9.99到75之间");
                        return;
                    }
                }
                if (trw == 3) {
                    if (soilTemperatureLow >= soilTemperatureHigh) {
                        ToastUtils.showLong("土壤温度上限不能低于等于下限");
                        return;
                    }
                }
                // Soil humidity allows up to 99.99, one more decimal place than the 99.9 cap used
                // for air humidity; 99.95 passes here but would fail there.
                double soilHumidityHigh = getdouble(ettrsshangxian.getText().toString(), 1.0);
                if (trs == 1 || trs == 3) {
                    if (soilHumidityHigh > 99.99 || soilHumidityHigh < 0) {
                        ToastUtils.showLong("土壤湿度上限应在0到99.99之间");
                        return;
                    }
                }
                double soilHumidityLow = getdouble(ettrsxiaxian.getText().toString(), 0.0);
                if (trs == 2 || trs == 3) {
                    if (soilHumidityLow > 99.99 || soilHumidityLow < 0) {
                        ToastUtils.showLong("土壤湿度下限应在0到99.99之间");
                        return;
                    }
                }
                if (trs == 3) {
                    if (soilHumidityLow >= soilHumidityHigh) {
                        ToastUtils.showLong("土壤湿度上限不能低于等于下限");
                        return;
                    }
                }
                // EC limits accept 0 to 5000 inclusive. Their fallbacks of 2.0 high and 1.0 low
                // mirror the air humidity block, so a blank pair in mode 0 is still ordered.
                double soilECHigh = getdouble(ettrecshangxian.getText().toString(), 2.0);
                if (trec == 1 || trec == 3) {
                    if (soilECHigh > 5000 || soilECHigh < 0) {
                        ToastUtils.showLong("土壤EC上限应在0到5000之间");
                        return;
                    }
                }
                double soilECLow = getdouble(ettrecxiaxian.getText().toString(), 1.0);
                if (trec == 2 || trec == 3) {
                    if (soilECLow > 5000 || soilECLow < 0) {
                        ToastUtils.showLong("土壤EC下限应在0到5000之间");
                        return;
                    }
                }
                if (trec == 3) {
                    if (soilECLow >= soilECHigh) {
                        ToastUtils.showLong("土壤EC上限不能低于等于下限");
                        return;
                    }
                }
                // Light limits are capped at 65535 but parsed as doubles, so fractional input
                // passes. For example, 65535.0 is accepted and 65535.5 is rejected.
                double lightHigh = getdouble(etgqshangxian.getText().toString(), 2.0);
                if (gq == 1 || gq == 3) {
                    if (lightHigh > 65535 || lightHigh < 0) {
                        ToastUtils.showLong("光照强度上限应在0到65535之间");
                        return;
                    }
                }
                double lightLow = getdouble(etgqxiaxian.getText().toString(), 1.0);
                if (gq == 2 || gq == 3) {
                    if (lightLow > 65535 || lightLow < 0) {
                        ToastUtils.showLong("光照强度下限应在0到65535之间");
                        return;
                    }
                }
                if (gq == 3) {
                    if (lightLow >= lightHigh) {
                        ToastUtils.showLong("光照强度上限不能低于等于下限");
                        return;
                    }
                }
                // The packed window is built from s1 and s2, which hold either the last confirmed
                // popup choice, the values loaded from the server, or the defaults 6 and 18, which
                // pack to 618.
                String gets1s2 = gets1s2();
                // As with the date, the label is compared against its prompt text. Both a
                // confirmed popup choice and a loaded value replace that text.
                if ("请选择上报时段".equals(tvduringTimeSet.getText().toString())) {
                    ToastUtils.showLong("请选择上报时段");
                    return;
                }
                // Intervals fall back to 3600 when the text is not an integer, and 3600 lies
                // inside every range below, so a blank field submits 3600. Text such as 60.5 also
                // falls back to 3600. Collection intervals accept 10 to 3600; reporting intervals
                // accept 10 to 43200.
                int duringClctIntl = getint(etduringClctIntl.getText().toString(), 3600);
                if (duringClctIntl > 3600 || duringClctIntl < 10) {
                    ToastUtils.showLong("白天采集间隔应在10到3600之间");
                    return;
                }
                int nightClctIntl = getint(etnightClctIntl.getText().toString(), 3600);
                if (nightClctIntl > 3600 || nightClctIntl < 10) {
                    ToastUtils.showLong("夜间采集间隔应在10到3600之间");
                    return;
                }
                int duringInterval = getint(etduringInterval.getText().toString(), 3600);
                if (duringInterval > 43200 || duringInterval < 10) {
                    ToastUtils.showLong("白天上报间隔应在10到43200之间");
                    return;
                }
                int nightInterval = getint(etnightInterval.getText().toString(), 3600);
                if (nightInterval > 43200 || nightInterval < 10) {
                    ToastUtils.showLong("夜间上报间隔应在10到43200之间");
                    return;
                }
                // No earlier check covers deviceName, so this is the last gate. In add mode it
                // stays empty until httpjiemi has decoded a scan.
                if (deviceName.length() > 0) {
                    // Argument order must match httpbangding's parameter list exactly, because
                    // most neighbours share a type and a swap would still compile. The mode fields
                    // kqw through gq and pz become the ...SetInf and isCamera values. The etbeizhu
                    // text is read here without any check.
                    httpbangding(deviceName, deviceRemarkName, deviceAddress, plantingOfCrops,
                            plantingTime, airTemperatureLow, airTemperatureHigh, kqw, airHumidityHigh, airHumidityLow, kqs,
                            soilTemperatureHigh, soilTemperatureLow, trw, soilHumidityHigh, soilHumidityLow, trs,
                            soilECHigh, soilECLow, trec, lightHigh, lightLow, gq,
                            gets1s2, duringInterval, nightInterval, etbeizhu.getText().toString(), duringClctIntl, nightClctIntl, pz);
                } else {
                    ToastUtils.showLong("您还没有扫描设备!");
                }
                break;
        }
    }

    /**
     * Parses text as a double and returns the caller's default on NumberFormatException. An empty
     * string raises that exception, so blank fields get the default; surrounding whitespace is
     * accepted by Double.parseDouble.
     */
    double getdouble(String s, double in) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return in;
        }
    }

    /**
     * Integer counterpart of getdouble. Text with a decimal point, or a number outside int range,
     * fails parsing and yields the default.
     */
    int getint(String s, int in) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return in;
        }
    }

    /**
     * Dispatches returned results by request code. Both branches ignore results that are not
     * RESULT_OK or carry null data, and leave the form unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**处理二维码扫描结果*/
        if (requestCode == REQUEST_CODE_SCAN) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    //返回的二维码信息
                    String content = data.getStringExtra("codedContent");
                    // The scanned text is not used as the identifier directly. It is sent to the
                    // server, and the deviceName in the reply becomes the current device.
                    httpjiemi(content);
                }
            }
        } else if (requestCode == OKZUOWU) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String zuowu = data.getStringExtra("zuowu");
                    tvplantingOfCrops.setText(zuowu);
                }
            }
        }
    }

    /**
     * Resets both photo buttons to the grey style, then highlights the chosen one and stores the
     * index in pz. An index other than 0 or 1, for example one loaded from the server, leaves both
     * buttons grey and pz unchanged.
     */
    private void setpzwviewcolor(int index) {
        tvpzbuqiyong.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
        tvpzbuqiyong.setTextColor(Color.GRAY);
        tvpzqiyong.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
        tvpzqiyong.setTextColor(Color.GRAY);
        switch (index) {
            case 0:
                pz = index;
                tvpzqiyong.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
                tvpzqiyong.setTextColor(Color.GRAY);
                tvpzbuqiyong.setBackgroundResource(R.drawable.rounded_corners_339cf0);
                tvpzbuqiyong.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 1:
                pz = index;
                tvpzbuqiyong.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
                tvpzbuqiyong.setTextColor(Color.GRAY);
                tvpzqiyong.setBackgroundResource(R.drawable.rounded_corners_339cf0);
                tvpzqiyong.setTextColor(getResources().getColor(R.color.blue));
                break;
        }
    }

    /**
     * Resets all four kqw buttons to grey, then the case for index highlights one button, stores
     * index in kqw and sets two rows: 0 hides llkqwshangxian and llkqwxiaxian, 1 shows only the
     * first, 2 only the second, and 3 both. An index outside 0..3 leaves every button grey, the
     * rows as they were and kqw unchanged. The submit branch relies on kqw agreeing with these
     * visible rows.
     */
    private void setkqwviewcolor(int index) {
        tvkqwbuqiyong.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
        tvkqwbuqiyong.setTextColor(Color.GRAY);
        tvkqwshangxian.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
        tvkqwshangxian.setTextColor(Color.GRAY);
        tvkqwxiaxian.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
        tvkqwxiaxian.setTextColor(Color.GRAY);
        tvkqwshangxiaxian.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
        tvkqwshangxiaxian.setTextColor(Color.GRAY);
        switch (index) {
            case 0:
                kqw = index;
                llkqwshangxian.setVisibility(View.GONE);
                llkqwxiaxian.setVisibility(View.GONE);
                tvkqwbuqiyong.setBackgroundResource(R.drawable.rounded_corners_339cf0);
                tvkqwbuqiyong.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 1:
                kqw = index;
                llkqwshangxian.setVisibility(View.VISIBLE);
                llkqwxiaxian.setVisibility(View.GONE);
                tvkqwshangxian.setBackgroundResource(R.drawable.rounded_corners_339cf0);
                tvkqwshangxian.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 2:
                kqw = index;
                llkqwshangxian.setVisibility(View.GONE);
                llkqwxiaxian.setVisibility(View.VISIBLE);
                tvkqwxiaxian.setBackgroundResource(R.drawable.rounded_corners_339cf0);
                tvkqwxiaxian.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 3:
                kqw = index;
                llkqwshangxian.setVisibility(View.VISIBLE);
                llkqwxiaxian.setVisibility(View.VISIBLE);
                tvkqwshangxiaxian.setBackgroundResource(R.drawable.rounded_corners_339cf0);
                tvkqwshangxiaxian.setTextColor(getResources().getColor(R.color.blue));
                break;
        }
    }

    /**
     * Same reset-then-highlight logic as setkqwviewcolor, applied to the kqs buttons, kqs and
     * llkqsshangxian/llkqsxiaxian; out-of-range indices leave kqs unchanged.
     */
    private void setkqsviewcolor(int index) {
        tvkqsbuqiyong.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
        tvkqsbuqiyong.setTextColor(Color.GRAY);
        tvkqsshangxian.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
        tvkqsshangxian.setTextColor(Color.GRAY);
        tvkqsxiaxian.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
        tvkqsxiaxian.setTextColor(Color.GRAY);
        tvkqsshangxiaxian.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
        tvkqsshangxiaxian.setTextColor(Color.GRAY);
        switch (index) {
            case 0:
                kqs = index;
                llkqsshangxian.setVisibility(View.GONE);
                llkqsxiaxian.setVisibility(View.GONE);
                tvkqsbuqiyong.setBackgroundResource(R.drawable.rounded_corners_339cf0);
                tvkqsbuqiyong.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 1:
                kqs = index;
                llkqsshangxian.setVisibility(View.VISIBLE);
                llkqsxiaxian.setVisibility(View.GONE);
                tvkqsshangxian.setBackgroundResource(R.drawable.rounded_corners_339cf0);
                tvkqsshangxian.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 2:
                kqs = index;
                llkqsshangxian.setVisibility(View.GONE);
                llkqsxiaxian.setVisibility(View.VISIBLE);
                tvkqsxiaxian.setBackgroundResource(R.drawable.rounded_corners_339cf0);
                tvkqsxiaxian.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 3:
                kqs = index;
                llkqsshangxian.setVisibility(View.VISIBLE);
                llkqsxiaxian.setVisibility(View.VISIBLE);
                tvkqsshangxiaxian.setBackgroundResource(R.drawable.rounded_corners_339cf0);
                tvkqsshangxiaxian.setTextColor(getResources().getColor(R.color.blue));
                break;
        }
    }

    /**
     * Same logic for the trw buttons, trw and lltrwshangxian/lltrwxiaxian. Because httpgetxinxi
     * passes server values straight in, only 0..3 change the state.
     */
    private void settrwviewcolor(int index) {
        tvtrwbuqiyong.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
        tvtrwbuqiyong.setTextColor(Color.GRAY);
        tvtrwshangxian.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
        tvtrwshangxian.setTextColor(Color.GRAY);
        tvtrwxiaxian.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
        tvtrwxiaxian.setTextColor(Color.GRAY);
        tvtrwshangxiaxian.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
        tvtrwshangxiaxian.setTextColor(Color.GRAY);
        switch (index) {
            case 0:
                trw = index;
                lltrwshangxian.setVisibility(View.GONE);
                lltrwxiaxian.setVisibility(View.GONE);
                tvtrwbuqiyong.setBackgroundResource(R.drawable.rounded_corners_339cf0);
                tvtrwbuqiyong.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 1:
                trw = index;
                lltrwshangxian.setVisibility(View.VISIBLE);
                lltrwxiaxian.setVisibility(View.GONE);
                tvtrwshangxian.setBackgroundResource(R.drawable.rounded_corners_339cf0);
                tvtrwshangxian.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 2:
                trw = index;
                lltrwshangxian.setVisibility(View.GONE);
                lltrwxiaxian.setVisibility(View.VISIBLE);
                tvtrwxiaxian.setBackgroundResource(R.drawable.rounded_corners_339cf0);
                tvtrwxiaxian.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 3:
                trw = index;
                lltrwshangxian.setVisibility(View.VISIBLE);
                lltrwxiaxian.setVisibility(View.VISIBLE);
                tvtrwshangxiaxian.setBackgroundResource(R.drawable.rounded_corners_339cf0);
                tvtrwshangxiaxian.setTextColor(getResources().getColor(R.color.blue));
                break;
        }
    }

    /**
     * Same logic for the trs buttons, trs and lltrsshangxian/lltrsxiaxian.
     */
    private void settrsviewcolor(int index) {
        tvtrsbuqiyong.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
        tvtrsbuqiyong.setTextColor(Color.GRAY);
        tvtrsshangxian.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
        tvtrsshangxian.setTextColor(Color.GRAY);
        tvtrsxiaxian.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
        tvtrsxiaxian.setTextColor(Color.GRAY);
        tvtrsshangxiaxian.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
        tvtrsshangxiaxian.setTextColor(Color.GRAY);
        switch (index) {
            case 0:
                trs = index;
                lltrsshangxian.setVisibility(View.GONE);
                lltrsxiaxian.setVisibility(View.GONE);
                tvtrsbuqiyong.setBackgroundResource(R.drawable.rounded_corners_339cf0);
                tvtrsbuqiyong.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 1:
                trs = index;
                lltrsshangxian.setVisibility(View.VISIBLE);
                lltrsxiaxian.setVisibility(View.GONE);
                tvtrsshangxian.setBackgroundResource(R.drawable.rounded_corners_339cf0);
                tvtrsshangxian.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 2:
                trs = index;
                lltrsshangxian.setVisibility(View.GONE);
                lltrsxiaxian.setVisibility(View.VISIBLE);
                tvtrsxiaxian.setBackgroundResource(R.drawable.rounded_corners_339cf0);
                tvtrsxiaxian.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 3:
                trs = index;
                lltrsshangxian.setVisibility(View.VISIBLE);
                lltrsxiaxian.setVisibility(View.VISIBLE);
                tvtrsshangxiaxian.setBackgroundResource(R.drawable.rounded_corners_339cf0);
                tvtrsshangxiaxian.setTextColor(getResources().getColor(R.color.blue));
                break;
        }
    }

    /**
     * Same logic for the trec buttons, trec and lltrecshangxian/lltrecxiaxian.
     */
    private void settrecviewcolor(int index) {
        tvtrecbuqiyong.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
        tvtrecbuqiyong.setTextColor(Color.GRAY);
        tvtrecshangxian.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
        tvtrecshangxian.setTextColor(Color.GRAY);
        tvtrecxiaxian.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
        tvtrecxiaxian.setTextColor(Color.GRAY);
        tvtrecshangxiaxian.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
        tvtrecshangxiaxian.setTextColor(Color.GRAY);
        switch (index) {
            case 0:
                trec = index;
                lltrecshangxian.setVisibility(View.GONE);
                lltrecxiaxian.setVisibility(View.GONE);
                tvtrecbuqiyong.setBackgroundResource(R.drawable.rounded_corners_339cf0);
                tvtrecbuqiyong.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 1:
                trec = index;
                lltrecshangxian.setVisibility(View.VISIBLE);
                lltrecxiaxian.setVisibility(View.GONE);
                tvtrecshangxian.setBackgroundResource(R.drawable.rounded_corners_339cf0);
                tvtrecshangxian.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 2:
                trec = index;
                lltrecshangxian.setVisibility(View.GONE);
                lltrecxiaxian.setVisibility(View.VISIBLE);
                tvtrecxiaxian.setBackgroundResource(R.drawable.rounded_corners_339cf0);
                tvtrecxiaxian.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 3:
                trec = index;
                lltrecshangxian.setVisibility(View.VISIBLE);
                lltrecxiaxian.setVisibility(View.VISIBLE);
                tvtrecshangxiaxian.setBackgroundResource(R.drawable.rounded_corners_339cf0);
                tvtrecshangxiaxian.setTextColor(getResources().getColor(R.color.blue));
                break;
        }
    }

    /**
     * Same logic for the gq buttons, gq and llgqshangxian/llgqxiaxian, the last of the five
     * four-option groups.
     */
    private void setgqviewcolor(int index) {
        tvgqbuqiyong.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
        tvgqbuqiyong.setTextColor(Color.GRAY);
        tvgqshangxian.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
        tvgqshangxian.setTextColor(Color.GRAY);
        tvgqxiaxian.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
        tvgqxiaxian.setTextColor(Color.GRAY);
        tvgqshangxiaxian.setBackgroundResource(R.drawable.rounded_corners_d5dce1);
        tvgqshangxiaxian.setTextColor(Color.GRAY);
        switch (index) {
            case 0:
                gq = index;
                llgqshangxian.setVisibility(View.GONE);
                llgqxiaxian.setVisibility(View.GONE);
                tvgqbuqiyong.setBackgroundResource(R.drawable.rounded_corners_339cf0);
                tvgqbuqiyong.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 1:
                gq = index;
                llgqshangxian.setVisibility(View.VISIBLE);
                llgqxiaxian.setVisibility(View.GONE);
                tvgqshangxian.setBackgroundResource(R.drawable.rounded_corners_339cf0);
                tvgqshangxian.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 2:
                gq = index;
                llgqshangxian.setVisibility(View.GONE);
                llgqxiaxian.setVisibility(View.VISIBLE);
                tvgqxiaxian.setBackgroundResource(R.drawable.rounded_corners_339cf0);
                tvgqxiaxian.setTextColor(getResources().getColor(R.color.blue));
                break;
            case 3:
                gq = index;
                llgqshangxian.setVisibility(View.VISIBLE);
                llgqxiaxian.setVisibility(View.VISIBLE);
                tvgqshangxiaxian.setBackgroundResource(R.drawable.rounded_corners_339cf0);
                tvgqshangxiaxian.setTextColor(getResources().getColor(R.color.blue));
                break;
        }
    }

    /**
     * Shows a date-only picker, with year, month and day wheels on and hour, minute and second
     * off, attached to the activity's content view. It writes the choice into tv in yyyy-MM-dd
     * form, the text later submitted as plantingTime.
     */
    private void showtime(TextView tv) {
        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(AddDeviceActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String dates = sdf.format(date);
                tv.setText(dates);
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        pvTime.show();
    }

    /**
     * Packs the window as the start hour followed by the end hour, zero-padding only the end hour
     * to two digits. For example, 6 and 18 give 618, 6 and 5 give 605, and 12 and 3 give 1203. The
     * fixed two-character end is what lets httpgetxinxi split the value by taking its last two
     * characters.
     */
    private String gets1s2() {
        if (s2 < 10) {
            return s1 + "0" + s2;
        } else {
            return s1 + "" + s2;
        }
    }

    /**
     * Shows a focusable popup at the bottom of the content view with two hour wheels over the 24
     * entries 0:00..23:00. Wheel moves only update the local picked array. s1, s2 and the label
     * change only when tv2 is pressed, so closing with tv1 or by touching outside discards the
     * selection.
     */
    private void showPop(TextView tv) {
        final PopupWindow mPopupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_two_wheelview, null);
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAtLocation((View) getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity on every dismissal path, whether tv1, tv2 or an outside
                // touch, undoing the fade applied when the popup opened.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
        // Fades the activity window to 70 percent opacity while the popup is open.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        List<String> mOptionsItems = new ArrayList<>();
        mOptionsItems.add("0:00");
        mOptionsItems.add("1:00");
        mOptionsItems.add("2:00");
        mOptionsItems.add("3:00");
        mOptionsItems.add("4:00");
        mOptionsItems.add("5:00");
        mOptionsItems.add("6:00");
        mOptionsItems.add("7:00");
        mOptionsItems.add("8:00");
        mOptionsItems.add("9:00");
        mOptionsItems.add("10:00");
        mOptionsItems.add("11:00");
        mOptionsItems.add("12:00");
        mOptionsItems.add("13:00");
        mOptionsItems.add("14:00");
        mOptionsItems.add("15:00");
        mOptionsItems.add("16:00");
        mOptionsItems.add("17:00");
        mOptionsItems.add("18:00");
        mOptionsItems.add("19:00");
        mOptionsItems.add("20:00");
        mOptionsItems.add("21:00");
        mOptionsItems.add("22:00");
        mOptionsItems.add("23:00");
        // Starts from the last confirmed hours, so confirming without moving a wheel keeps that
        // wheel's value. A two-slot array is used because the anonymous listeners can only capture
        // effectively final locals and still need to write the choice.
        final int[] picked = {s1, s2};
        view.findViewById(R.id.tv1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.tv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                s1 = picked[0];
                s2 = picked[1];
                // Indices map straight to list entries; for example, picked 6 and 18 show 6:00 -
                // 18:00. No order is imposed between the hours, so 20 and 6 are kept as chosen and
                // pack to 2006.
                String s = mOptionsItems.get(s1) + " - " + mOptionsItems.get(s2);
                tv.setText(s);
                mPopupWindow.dismiss();
            }
        });
        WheelView wv1 = (WheelView) view.findViewById(R.id.wheelview1);
        // Non-cyclic wheels stop at 0:00 and 23:00 instead of wrapping. Each wheel is positioned
        // on the saved index.
        wv1.setCyclic(false);
        wv1.setCurrentItem(s1);
        wv1.setAdapter(new ArrayWheelAdapter<>(mOptionsItems));
        wv1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                picked[0] = index;
            }
        });
        WheelView wv2 = (WheelView) view.findViewById(R.id.wheelview2);
        wv2.setCyclic(false);
        wv2.setCurrentItem(s2);
        wv2.setAdapter(new ArrayWheelAdapter<>(mOptionsItems));
        wv2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                picked[1] = index;
            }
        });

    }

    /**
     * Binds every view field through f and registers this activity as the click listener for each
     * button onClick handles. Everything that touches these fields, including the network
     * callbacks that fill the form, depends on this having run first.
     */
    private void initview() {
        tvaso = (TextView) f(R.id.tvaso);
        tvsaomiao = (TextView) f(R.id.tvsaomiao);
        tvplantingOfCrops = (TextView) f(R.id.tvplantingOfCrops);
        tvplantingTime = (TextView) f(R.id.tvplantingTime);
        tvduringTimeSet = (TextView) f(R.id.tvduringTimeSet);
        tvkqwbuqiyong = (TextView) f(R.id.tvkqwbuqiyong);
        tvkqwshangxian = (TextView) f(R.id.tvkqwshangxian);
        tvkqwxiaxian = (TextView) f(R.id.tvkqwxiaxian);
        tvkqwshangxiaxian = (TextView) f(R.id.tvkqwshangxiaxian);
        tvkqsbuqiyong = (TextView) f(R.id.tvkqsbuqiyong);
        tvkqsshangxian = (TextView) f(R.id.tvkqsshangxian);
        tvkqsxiaxian = (TextView) f(R.id.tvkqsxiaxian);
        tvkqsshangxiaxian = (TextView) f(R.id.tvkqsshangxiaxian);
        tvtrwbuqiyong = (TextView) f(R.id.tvtrwbuqiyong);
        tvtrwshangxian = (TextView) f(R.id.tvtrwshangxian);
        tvtrwxiaxian = (TextView) f(R.id.tvtrwxiaxian);
        tvtrwshangxiaxian = (TextView) f(R.id.tvtrwshangxiaxian);
        tvtrsbuqiyong = (TextView) f(R.id.tvtrsbuqiyong);
        tvtrsshangxian = (TextView) f(R.id.tvtrsshangxian);
        tvtrsxiaxian = (TextView) f(R.id.tvtrsxiaxian);
        tvtrsshangxiaxian = (TextView) f(R.id.tvtrsshangxiaxian);
        tvtrecbuqiyong = (TextView) f(R.id.tvtrecbuqiyong);
        tvtrecshangxian = (TextView) f(R.id.tvtrecshangxian);
        tvtrecxiaxian = (TextView) f(R.id.tvtrecxiaxian);
        tvtrecshangxiaxian = (TextView) f(R.id.tvtrecshangxiaxian);
        tvgqbuqiyong = (TextView) f(R.id.tvgqbuqiyong);
        tvgqshangxian = (TextView) f(R.id.tvgqshangxian);
        tvgqxiaxian = (TextView) f(R.id.tvgqxiaxian);
        tvgqshangxiaxian = (TextView) f(R.id.tvgqshangxiaxian);
        tvadd = (TextView) f(R.id.tvadd);
        tvdelete = (TextView) f(R.id.tvdelete);
        etdeviceRemarkName = (EditText) f(R.id.etdeviceRemarkName);
        etdeviceAddress = (EditText) f(R.id.etdeviceAddress);
        etduringInterval = (EditText) f(R.id.etduringInterval);
        etnightInterval = (EditText) f(R.id.etnightInterval);
        etduringClctIntl = (EditText) f(R.id.etduringClctIntl);
        etnightClctIntl = (EditText) f(R.id.etnightClctIntl);
        etkqwshangxian = (EditText) f(R.id.etkqwshangxian);
        etkqwxiaxain = (EditText) f(R.id.etkqwxiaxain);
        etkqsshangxian = (EditText) f(R.id.etkqsshangxian);
        etkqsxiaxian = (EditText) f(R.id.etkqsxiaxian);
        ettrwshangxian = (EditText) f(R.id.ettrwshangxian);
        ettrwxiaxian = (EditText) f(R.id.ettrwxiaxian);
        ettrsshangxian = (EditText) f(R.id.ettrsshangxian);
        ettrsxiaxian = (EditText) f(R.id.ettrsxiaxian);
        ettrecshangxian = (EditText) f(R.id.ettrecshangxian);
        ettrecxiaxian = (EditText) f(R.id.ettrecxiaxian);
        etgqshangxian = (EditText) f(R.id.etgqshangxian);
        etgqxiaxian = (EditText) f(R.id.etgqxiaxian);
        etbeizhu = (EditText) f(R.id.etbeizhu);
        llkqwshangxian = (LinearLayout) f(R.id.llkqwshangxian);
        llkqwxiaxian = (LinearLayout) f(R.id.llkqwxiaxian);
        llkqsshangxian = (LinearLayout) f(R.id.llkqsshangxian);
        llkqsxiaxian = (LinearLayout) f(R.id.llkqsxiaxian);
        lltrwshangxian = (LinearLayout) f(R.id.lltrwshangxian);
        lltrwxiaxian = (LinearLayout) f(R.id.lltrwxiaxian);
        lltrsshangxian = (LinearLayout) f(R.id.lltrsshangxian);
        lltrsxiaxian = (LinearLayout) f(R.id.lltrsxiaxian);
        lltrecshangxian = (LinearLayout) f(R.id.lltrecshangxian);
        lltrecxiaxian = (LinearLayout) f(R.id.lltrecxiaxian);
        llgqshangxian = (LinearLayout) f(R.id.llgqshangxian);
        llgqxiaxian = (LinearLayout) f(R.id.llgqxiaxian);
        tvpzbuqiyong = (TextView) f(R.id.tvpzbuqiyong);
        tvpzqiyong = (TextView) f(R.id.tvpzqiyong);
        // A new button needs both a registration here and a case in onClick. A view registered
        // without a matching case falls through the switch with no effect.
        tvsaomiao.setOnClickListener(this);
        tvplantingOfCrops.setOnClickListener(this);
        tvplantingTime.setOnClickListener(this);
        tvduringTimeSet.setOnClickListener(this);
        tvkqwbuqiyong.setOnClickListener(this);
        tvkqwshangxian.setOnClickListener(this);
        tvkqwxiaxian.setOnClickListener(this);
        tvkqwshangxiaxian.setOnClickListener(this);
        tvkqsbuqiyong.setOnClickListener(this);
        tvkqsshangxian.setOnClickListener(this);
        tvkqsxiaxian.setOnClickListener(this);
        tvkqsshangxiaxian.setOnClickListener(this);
        tvtrwbuqiyong.setOnClickListener(this);
        tvtrwshangxian.setOnClickListener(this);
        tvtrwxiaxian.setOnClickListener(this);
        tvtrwshangxiaxian.setOnClickListener(this);
        tvtrsbuqiyong.setOnClickListener(this);
        tvtrsshangxian.setOnClickListener(this);
        tvtrsxiaxian.setOnClickListener(this);
        tvtrsshangxiaxian.setOnClickListener(this);
        tvtrecbuqiyong.setOnClickListener(this);
        tvtrecshangxian.setOnClickListener(this);
        tvtrecxiaxian.setOnClickListener(this);
        tvtrecshangxiaxian.setOnClickListener(this);
        tvgqbuqiyong.setOnClickListener(this);
        tvgqshangxian.setOnClickListener(this);
        tvgqxiaxian.setOnClickListener(this);
        tvgqshangxiaxian.setOnClickListener(this);
        tvpzbuqiyong.setOnClickListener(this);
        tvpzqiyong.setOnClickListener(this);
        tvadd.setOnClickListener(this);
        tvdelete.setOnClickListener(this);
    }

    //解析二维码
    private void httpjiemi(String s) {
        // Sends the raw scanned text as the deviceName parameter and expects a JSON object whose
        // deviceName field is the identifier to use. On success the identifier is shown and its
        // settings are loaded. A reply without that field throws JSONException, which is only
        // printed, leaving deviceName unchanged.
        Http.get("https://api.device-cloud.example/woscanscan2.0/Device/DecodeData")
                .addparam("deviceName", s)
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String respons) {
                        try {
                            JSONObject jsonObject = new JSONObject(respons);
                            deviceName = jsonObject.getString("deviceName");
                            tvaso.setText(deviceName);
                            httpgetxinxi(deviceName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onRefreshToken(String newtoken) {
                        // When the callback reports a refreshed token, the same request is issued
                        // again with the original scanned text.
                        httpjiemi(s);
                    }

                    // Failures produce no toast or state change; the form stays as it was.
                    @Override
                    public void onFailur(Call call, String errormsg, int errorcode) {
                    }
                });
    }

    //获取信息
    private void httpgetxinxi(String deviceName) {
        // Posts the identifier and fills every field from the reply parsed into DeviceInfoBean.
        // Each group's limit texts are set before its mode setter runs; the setter then decides
        // which rows and highlights show, so loaded limits for a disabled group stay in their
        // hidden rows.
        Http.post("https://api.device-cloud.example/woscanscan2.0/Device/ScanCodeBindingAccount")
                .addparam("deviceName", deviceName)
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String respons) {
                        DeviceInfoBean deviceInfoBean = GsonUtils.fromJson(respons, DeviceInfoBean.class);
                        etdeviceRemarkName.setText(deviceInfoBean.getDeviceRemarkName());
                        etdeviceAddress.setText(deviceInfoBean.getDeviceAddress());
                        tvplantingOfCrops.setText(deviceInfoBean.getPlantingOfCrops());
                        tvplantingTime.setText(deviceInfoBean.getPlantingTime());
                        // Splits the stored window by taking the last two characters as the end
                        // hour and everything before them as the start, reversing gets1s2. For
                        // example, 618 gives start 6 and end 18, and 1203 gives 12 and 3. If
                        // either part is not an integer, both hours revert to 6 and 18.
                        String duringTime = deviceInfoBean.getDuringTimeSet();
                        String str1 = duringTime.substring(duringTime.length() - 2);
                        String str2 = duringTime.substring(0, duringTime.length() - 2);
                        try {
                            s1 = Integer.parseInt(str2);
                            s2 = Integer.parseInt(str1);
                        } catch (Exception e) {
                            s1 = 6;
                            s2 = 18;
                        }
                        // The label is built from the raw string parts, not from s1 and s2. A
                        // loaded 605 therefore shows 6:00-05:00, while the popup would show the
                        // same window as 6:00 - 5:00.
                        tvduringTimeSet.setText(str2 + ":00-" + str1 + ":00");
                        // Interval values become text by concatenation with an empty string before
                        // being placed in their fields.
                        etduringClctIntl.setText("" + deviceInfoBean.getDuringClctIntl());
                        etduringInterval.setText("" + deviceInfoBean.getDuringInterval());
                        etnightClctIntl.setText("" + deviceInfoBean.getNightClctIntl());
                        etnightInterval.setText("" + deviceInfoBean.getNightInterval());
                        etkqwshangxian.setText(deviceInfoBean.getAirTemperatureHigh());
                        etkqwxiaxain.setText(deviceInfoBean.getAirTemperatureLow());
                        setkqwviewcolor(deviceInfoBean.getAirTempSetInf());
                        etkqsshangxian.setText(deviceInfoBean.getAirHumidityHigh());
                        etkqsxiaxian.setText(deviceInfoBean.getAirHumidityLow());
                        setkqsviewcolor(deviceInfoBean.getAirHumiSetInf());
                        ettrwshangxian.setText(deviceInfoBean.getSoilTemperatureHigh());
                        ettrwxiaxian.setText(deviceInfoBean.getSoilTemperatureLow());
                        settrwviewcolor(deviceInfoBean.getSoilTempSetInf());
                        ettrsshangxian.setText(deviceInfoBean.getSoilHumidityHigh());
                        ettrsxiaxian.setText(deviceInfoBean.getSoilHumidityLow());
                        settrsviewcolor(deviceInfoBean.getSoilHumiSetInf());
                        ettrecshangxian.setText(deviceInfoBean.getSoilECHigh());
                        ettrecxiaxian.setText(deviceInfoBean.getSoilECLow());
                        settrecviewcolor(deviceInfoBean.getSoilECSetInf());
                        etgqshangxian.setText(deviceInfoBean.getLightHigh());
                        etgqxiaxian.setText(deviceInfoBean.getLightLow());
                        setgqviewcolor(deviceInfoBean.getLightSetInf());
                        etbeizhu.setText(deviceInfoBean.getDescription());
                        setpzwviewcolor(deviceInfoBean.getIsCamera());
                    }

                    @Override
                    public void onRefreshToken(String newtoken) {
                        // Re-issues the settings request for the same identifier once the callback
                        // reports a refreshed token.
                        httpgetxinxi(deviceName);
                    }

                    // Failures are ignored, so the form keeps whatever it held before the request.
                    @Override
                    public void onFailur(Call call, String errormsg, int errorcode) {
                    }
                });
    }

    /**
     * Sends the full configuration in one post, used for both adding and editing. Parameter names
     * match the server field names one-to-one, and every limit is sent even when its mode leaves
     * it unchecked. The caller has already validated the ranges and ordering that the modes
     * require.
     */
    void httpbangding(String deviceName, String deviceRemarkName, String deviceAddress, String plantingOfCrops,
                      String plantingTime, double airTemperatureLow, double airTemperatureHigh, int airTempSetInf,
                      double airHumidityHigh, double airHumidityLow, int airHumiSetInf, double soilTemperatureHigh,
                      double soilTemperatureLow, int soilTempSetInf, double soilHumidityHigh, double soilHumidityLow,
                      int soilHumiSetInf, double soilECHigh, double soilECLow, int soilECSetInf, double lightHigh,
                      double lightLow, int lightSetInf, String duringTimeSet, int duringInterval, int nightInterval, String description,
                      int duringClctIntl, int nightClctIntl, int isCamera) {
        Http.post("https://api.device-cloud.example/woscanscan2.0/Device/AddAndModifyDevice")
                .addparam("deviceName", deviceName)
                .addparam("deviceRemarkName", deviceRemarkName)
                .addparam("deviceAddress", deviceAddress)
                .addparam("plantingOfCrops", plantingOfCrops)
                .addparam("plantingTime", plantingTime)
                .addparam("airTemperatureLow", airTemperatureLow)
                .addparam("airTemperatureHigh", airTemperatureHigh)
                .addparam("airTempSetInf", airTempSetInf)
                .addparam("airHumidityHigh", airHumidityHigh)
                .addparam("airHumidityLow", airHumidityLow)
                .addparam("airHumiSetInf", airHumiSetInf)
                .addparam("soilTemperatureHigh", soilTemperatureHigh)
                .addparam("soilTemperatureLow", soilTemperatureLow)
                .addparam("soilTempSetInf", soilTempSetInf)
                .addparam("soilHumidityHigh", soilHumidityHigh)
                .addparam("soilHumidityLow", soilHumidityLow)
                .addparam("soilHumiSetInf", soilHumiSetInf)
                .addparam("soilECHigh", soilECHigh)
                .addparam("soilECLow", soilECLow)
                .addparam("soilECSetInf", soilECSetInf)
                .addparam("lightHigh", lightHigh)
                .addparam("lightLow", lightLow)
                .addparam("lightSetInf", lightSetInf)
                .addparam("duringTimeSet", duringTimeSet)
                .addparam("duringInterval", duringInterval)
                .addparam("nightInterval", nightInterval)
                .addparam("description", description)
                .addparam("duringClctIntl", duringClctIntl)
                .addparam("nightClctIntl", nightClctIntl)
                .addparam("isCamera", isCamera)
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String s) {
                        // On success the button is greyed out and disabled before the activity
                        // finishes, so no further tap can resend the form while the screen closes.
                        tvadd.setText("已保存");
                        tvadd.setBackgroundColor(Color.GRAY);
                        tvadd.setEnabled(false);
                        finish();
                    }

                    @Override
                    public void onRefreshToken(String newtoken) {
                        // After a token refresh, the identical request is sent again with every
                        // original argument, in the same order as the parameter list.
                        httpbangding(deviceName, deviceRemarkName, deviceAddress, plantingOfCrops,
                                plantingTime, airTemperatureLow, airTemperatureHigh, airTempSetInf,
                                airHumidityHigh, airHumidityLow, airHumiSetInf, soilTemperatureHigh,
                                soilTemperatureLow, soilTempSetInf, soilHumidityHigh, soilHumidityLow,
                                soilHumiSetInf, soilECHigh, soilECLow, soilECSetInf, lightHigh,
                                lightLow, lightSetInf, duringTimeSet, duringInterval, nightInterval, description,
                                duringClctIntl, nightClctIntl, isCamera);
                    }

                    // Failures are silent; the button stays enabled, so the user can submit again.
                    @Override
                    public void onFailur(Call call, String errormsg, int errorcode) {
                    }
                });
    }

    //解绑定设备
    void httpjiebang(String deviceName, String phone) {
        // Unbinds the device for the given phone number. On success it shows a toast and closes
        // the screen; on failure nothing happens.
        Http.post("https://api.device-cloud.example/woscanscan2.0/Device/BackoutBinding")
                .addparam("deviceName", deviceName)
                .addparam("phone", phone)
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String s) {
                        ToastUtils.showLong("解绑成功");
                        finish();
                    }

                    @Override
                    public void onRefreshToken(String newtoken) {
                        // Repeats the unbind with the same identifier and phone once the callback
                        // reports a refreshed token.
                        httpjiebang(deviceName, phone);
                    }

                    @Override
                    public void onFailur(Call call, String errormsg, int errorcode) {
                    }
                });
    }

    /**
     * View references bound in initview. Within each group, the buttons ending in buqiyong,
     * shangxian, xiaxian and shangxiaxian are the ones the set...viewcolor methods highlight for
     * index 0, 1, 2 and 3.
     */
    TextView tvaso, tvsaomiao, tvkqwbuqiyong, tvkqwshangxian, tvkqwxiaxian, tvkqwshangxiaxian;
    TextView tvkqsbuqiyong, tvkqsshangxian, tvkqsxiaxian, tvkqsshangxiaxian;
    TextView tvtrwbuqiyong, tvtrwshangxian, tvtrwxiaxian, tvtrwshangxiaxian;
    TextView tvtrsbuqiyong, tvtrsshangxian, tvtrsxiaxian, tvtrsshangxiaxian;
    TextView tvtrecbuqiyong, tvtrecshangxian, tvtrecxiaxian, tvtrecshangxiaxian;
    TextView tvgqbuqiyong, tvgqshangxian, tvgqxiaxian, tvgqshangxiaxian;
    TextView tvpzbuqiyong, tvpzqiyong;
    TextView tvadd, tvdelete, tvplantingOfCrops, tvplantingTime, tvduringTimeSet;

    /**
     * Text inputs that the submit branch reads and httpgetxinxi fills; numeric ones go through
     * getdouble or getint, so unparseable text falls back to the defaults chosen there.
     */
    EditText etdeviceRemarkName, etdeviceAddress, etduringInterval, etnightInterval;
    EditText etduringClctIntl, etnightClctIntl;
    EditText etkqwshangxian, etkqwxiaxain, etkqsshangxian, etkqsxiaxian, ettrwshangxian, ettrwxiaxian,
            ettrsshangxian, ettrsxiaxian, ettrecshangxian, ettrecxiaxian,
            etgqshangxian, etgqxiaxian, etbeizhu;

    /**
     * Rows shown or hidden by the set...viewcolor methods. The submit branch still reads the
     * inputs tied to a hidden row and sends their values unchecked.
     */
    LinearLayout llkqwshangxian, llkqwxiaxian, llkqsshangxian, llkqsxiaxian, lltrwshangxian, lltrwxiaxian,
            lltrsshangxian, lltrsxiaxian, lltrecshangxian, lltrecxiaxian,
            llgqshangxian, llgqxiaxian;
}
