/*
 * Reads and writes two groups of camera settings for the device named by the "deviceName" extra.
 * init builds the views, then loads both groups at once through getpolicy and getparam, which fill
 * the fields from the server's data. Each save button sends the current field values through
 * setpolicy or setparam. Every request uses AutoTokenCallBack: when the token is renewed, the same
 * method is called again with the same arguments, and a failure needs no handling here because the
 * callback has already toasted any message and closed the loading dialog.
 */
package com.m.wokankan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.blankj.utilcode.util.ToastUtils;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;
import com.m.wokankan.utils.UrlOrPath;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

import okhttp3.Call;

/**
 * Camera settings of one device. Policy: isOpen (0/1) and photoTime, the times of day to take a
 * picture as "HH:mm,HH:mm". Parameters: resolution and brightness.
 */
public class PaiZhaoSheZhiActivity extends BasicActivity {

    /**
     * The order of this array fixes the spinner index that getparam selects for the server's
     * resolution.
     */
    private static final String[] RESOLUTIONS = {"640x480", "1280x720", "1920x1080"};

    String deviceName;
    CheckBox cbisopen;
    EditText etphototime;
    Spinner spresolution;
    EditText etbrightness;

    @Override
    protected int getlayout(Bundle savedInstanceState) {
        return R.layout.activity_paizhaoshezhi;
    }

    @Override
    protected void init() {
        // Used by all four requests; if the extra is missing it is null, and addparam sends it as
        // "".
        deviceName = getIntent().getStringExtra("deviceName");
        settitle("拍照设置");
        setbari1(R.mipmap.a_arrow_left);
        cbisopen = f(R.id.cbisopen);
        etphototime = f(R.id.etphototime);
        spresolution = f(R.id.spresolution);
        etbrightness = f(R.id.etbrightness);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, RESOLUTIONS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spresolution.setAdapter(adapter);

        f(R.id.btpolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked box is sent as 1 and an unchecked one as 0; photoTime goes as typed,
                // with no format check here.
                setpolicy(cbisopen.isChecked() ? 1 : 0, etphototime.getText().toString());
            }
        });
        f(R.id.btparam).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectedItem is always one of RESOLUTIONS; brightness goes as raw text, so an
                // empty field sends "".
                setparam((String) spresolution.getSelectedItem(), etbrightness.getText().toString());
            }
        });

        // Both loads start at once, and each is counted by the shared loading dialog, so the
        // dialog closes only after both have ended.
        getpolicy();
        getparam();
    }

    void getpolicy() {
        Http.get(UrlOrPath.Device_GetCameraPolicy_GET).addparam("deviceName", deviceName)
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String data) {
                        try {
                            JSONObject j = new JSONObject(data);
                            // optInt gives 0 when isOpen is missing, so the box is then left
                            // unchecked.
                            cbisopen.setChecked(j.optInt("isOpen") == 1);
                            etphototime.setText(j.optString("photoTime"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRefreshToken(String newToken) {
                        // The renewed token is already stored, and Http reads it when it builds
                        // the request, so repeating the same query is enough.
                        getpolicy();
                    }

                    @Override
                    public void onFailur(Call call, String msg, int code) {
                    }
                });
    }

    void getparam() {
        Http.get(UrlOrPath.DeviceGetCameraParam_GET).addparam("deviceName", deviceName)
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String data) {
                        try {
                            JSONObject j = new JSONObject(data);
                            // Example: "1280x720" gives index 1. An unknown or missing value gives
                            // -1, and the spinner keeps its current item.
                            int i = Arrays.asList(RESOLUTIONS).indexOf(j.optString("resolution"));
                            if (i >= 0) {
                                spresolution.setSelection(i);
                            }
                            // A missing brightness shows as "0", because optInt defaults to 0.
                            etbrightness.setText(String.valueOf(j.optInt("brightness")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRefreshToken(String newToken) {
                        getparam();
                    }

                    @Override
                    public void onFailur(Call call, String msg, int code) {
                    }
                });
    }

    /**
     * The arguments are captured by the callback, so a token renewal resends exactly the values
     * the user submitted.
     */
    void setpolicy(final int isOpen, final String photoTime) {
        Http.post(UrlOrPath.Device_SetCameraPolicy_POST).addparam("deviceName", deviceName)
                .addparam("isOpen", isOpen)
                .addparam("photoTime", photoTime)
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String data) {
                        // Reached only when the server's code is 0.
                        ToastUtils.showShort("拍照策略已保存");
                    }

                    @Override
                    public void onRefreshToken(String newToken) {
                        setpolicy(isOpen, photoTime);
                    }

                    @Override
                    public void onFailur(Call call, String msg, int code) {
                    }
                });
    }

    void setparam(final String resolution, final String brightness) {
        Http.post(UrlOrPath.Device_SetCameraParam_POST).addparam("deviceName", deviceName)
                .addparam("resolution", resolution)
                .addparam("brightness", brightness)
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRespons(Call call, String data) {
                        ToastUtils.showShort("摄像头参数已保存");
                    }

                    @Override
                    public void onRefreshToken(String newToken) {
                        setparam(resolution, brightness);
                    }

                    @Override
                    public void onFailur(Call call, String msg, int code) {
                    }
                });
    }
}
