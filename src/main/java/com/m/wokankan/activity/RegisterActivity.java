/*
 * Logs in or registers a phone number with a six-digit SMS code typed on an on-screen keypad. init
 * reads the phone and password extras and sends the first code right away. Each keypad button
 * fills the next empty code box, and the delete button clears the last filled one. Confirming
 * sends the joined code together with device, location and app version data. On success the
 * returned user data is saved to SharedPreferences and MainActivity replaces both the login screen
 * and this one. A resend link is disabled during a 60-second countdown driven by a repeating
 * background task.
 */
package com.m.wokankan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jaeger.library.StatusBarUtil;
import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;
import com.m.wokankan.bean.UserBean;
import com.m.wokankan.okhttp.AutoTokenCallBack;
import com.m.wokankan.okhttp.Http;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;

public class RegisterActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Both values come from the launching intent: phone is used for every request and for the
     * masked hint, and mima is saved only after a successful login.
     */
    String phone,mima;
    /**
     * The six code boxes, each holding at most one digit and filled from left to right.
     */
    TextView tv1,tv2,tv3,tv4,tv5,tv6;
    TextView tvok,tvjishi,tvtoast;
    LinearLayout ll_return;
    /**
     * Digit keys of the on-screen keypad; each one sends its own value to setmuber through
     * onClick.
     */
    TextView tvb1,tvb2,tvb3,tvb4,tvb5,tvb6,tvb7,tvb8,tvb9,tvb0;
    ImageView imgbx;
    @Override
    protected int getlayout(Bundle savedInstanceState) {
        return R.layout.activity_register;
    }

    @Override
    protected void init() {
        StatusBarUtil.setTransparent(this);//沉浸式
        phone=getIntent().getStringExtra("phone");
        mima=getIntent().getStringExtra("logpwd");
        //返回
        ll_return= (LinearLayout) f(R.id.ll_return);
        ll_return.setOnClickListener(this);
        //提示
        tvtoast= (TextView) f(R.id.tvtoast);
        //验证码框
        tv1= (TextView) f(R.id.tv1);
        tv2= (TextView) f(R.id.tv2);
        tv3= (TextView) f(R.id.tv3);
        tv4= (TextView) f(R.id.tv4);
        tv5= (TextView) f(R.id.tv5);
        tv6= (TextView) f(R.id.tv6);
        tvok= (TextView) f(R.id.tvok);
        tvok.setOnClickListener(this);
        tvjishi= (TextView) f(R.id.tvjishi);
        tvjishi.setOnClickListener(this);
        //键盘
        tvb1= (TextView) f(R.id.tvb1);
        tvb1.setOnClickListener(this);
        tvb2= (TextView) f(R.id.tvb2);
        tvb2.setOnClickListener(this);
        tvb3= (TextView) f(R.id.tvb3);
        tvb3.setOnClickListener(this);
        tvb4= (TextView) f(R.id.tvb4);
        tvb4.setOnClickListener(this);
        tvb5= (TextView) f(R.id.tvb5);
        tvb5.setOnClickListener(this);
        tvb6= (TextView) f(R.id.tvb6);
        tvb6.setOnClickListener(this);
        tvb7= (TextView) f(R.id.tvb7);
        tvb7.setOnClickListener(this);
        tvb8= (TextView) f(R.id.tvb8);
        tvb8.setOnClickListener(this);
        tvb9= (TextView) f(R.id.tvb9);
        tvb9.setOnClickListener(this);
        tvb0= (TextView) f(R.id.tvb0);
        tvb0.setOnClickListener(this);
        imgbx= (ImageView) f(R.id.imgbx);
        imgbx.setOnClickListener(this);

        //发送验证码
        httpsend(1,phone);
    }

    /**
     * All clickable views share this one listener and are told apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return://返回
                finish();
                break;
            case R.id.imgbx://删除
                deletemuber();
                break;
            case R.id.tvok:
                // The request is sent only when all six boxes hold a digit; otherwise a toast asks
                // for the code.
                if(getmuberis())//判断是否输完验证码
                http();
                else   ToastUtils.showShort("请输入验证码");
                break;
            // No click arrives here while the countdown runs, because jishi disables this view
            // until the countdown ends.
            case R.id.tvjishi://重新发送验证码
                httpsend(1,phone);
                break;
            //键盘点击事件
            case R.id.tvb1:
                setmuber(1);
                break;
            case R.id.tvb2:
                setmuber(2);
                break;
            case R.id.tvb3:
                setmuber(3);
                break;
            case R.id.tvb4:
                setmuber(4);
                break;
            case R.id.tvb5:
                setmuber(5);
                break;
            case R.id.tvb6:
                setmuber(6);
                break;
            case R.id.tvb7:
                setmuber(7);
                break;
            case R.id.tvb8:
                setmuber(8);
                break;
            case R.id.tvb9:
                setmuber(9);
                break;
            case R.id.tvb0:
                setmuber(0);
                break;
        }
    }

    /**
     * Sends the phone number and the six joined digits, plus device maker, model, unique device
     * id, the last stored coordinates and the app version code and name.
     */
    void http() {
        // 短信验证码登录（注册）
        Http.post("https://api.service.example/woscanscan2.0/Login/PhoneMessageCode")
                .addparam("phone",phone)
                .addparam("messageCode",getmuber())
                .addparam("manufacturer", DeviceUtils.getManufacturer())
                .addparam("phoneModel", DeviceUtils.getModel())
                .addparam("appId", DeviceUtils.getUniqueDeviceId())
                .addparam("longitude",SPStaticUtils.getString("longitude"))
                .addparam("latitude",SPStaticUtils.getString("latitude"))
                .addparam("versionCode", AppUtils.getAppVersionCode())
                .addparam("versionName", AppUtils.getAppVersionName())
                .build(new AutoTokenCallBack()  {
                    @Override
                    public void onRefreshToken(String token) {

                    }

                    @Override
                    public void onRespons(Call call,String string) {
                        // The reply is parsed straight into UserBean, and its fields are copied
                        // into SharedPreferences, where other screens read them, for example
                        // serverPhone on the payment result screen.
                        UserBean bean= GsonUtils.fromJson(string,UserBean.class);
                        SPStaticUtils.put("token", bean.getToken());
                        SPStaticUtils.put("address", bean.getAddress());//用户住址
                        SPStaticUtils.put("alarmPhone", bean.getAlarmPhone());//紧急报警电话
                        SPStaticUtils.put("baseName", bean.getBaseName());
                        SPStaticUtils.put("id", bean.getId());//用户id
                        SPStaticUtils.put("imageUrl", bean.getImageUrl());//用户头像
                        SPStaticUtils.put("phone", bean.getPhone());//用户手机号
                        SPStaticUtils.put("uname", bean.getUname());//用户名称
                        SPStaticUtils.put("serverPhone", bean.getServerPhone());//客服电话
                        SPStaticUtils.put("logpwd", mima);//登录密码（两次MD5后）

                        // MainActivity is started first, then LoginActivity and this activity are
                        // finished, so pressing back from the main screen does not return to
                        // either login step.
                        Intent intent=new Intent(RegisterActivity.this,MainActivity.class);
                        startActivity(intent);
                        com.blankj.utilcode.util.ActivityUtils.finishActivity(LoginActivity.class);
                        RegisterActivity.this.finish();
                    }

                    @Override
                    public void onFailur(Call call, String msg,int errorCode) {

                    }
                });

    }
    
    
    // 发送验证码
    void httpsend(int useType,final String phone) {
        // useType is passed through unchanged, and both callers pass 1.
        Http.post("https://api.service.example/woscanscan2.0/Login/SendMsg")
                .addparam("phone", phone)
                .addparam("useType", useType)
                .build(new AutoTokenCallBack() {
                    @Override
                    public void onRefreshToken(String token) {

                    }

                    @Override
                    public void onRespons(Call call,String string) {
                        // Only the last four digits of the phone number are shown, for example
                        // 13812345678 appears as 5678.
                        tvtoast.setText("已向您的尾号" + phone.substring(phone.length() - 4, phone.length()) + "的手机发送验证码");
                        // The countdown starts only after the server has answered, not when the
                        // request is sent.
                        jishi(tvjishi);
                    }

                    @Override
                    public void onFailur(Call call,String s,int code) {

                    }
                });
    }

    /**
     * Writes the digit into the first empty box. With boxes holding 1 and 2, a press of 7 fills
     * box three; when all six are full, the press is ignored.
     */
    void setmuber(int i)
    {
        if(TextUtils.isEmpty(tv1.getText()))
        {
            tv1.setText(""+i);
        }else if(TextUtils.isEmpty(tv2.getText()))
        {
            tv2.setText(""+i);
        }else if(TextUtils.isEmpty(tv3.getText()))
        {
            tv3.setText(""+i);
        }else if(TextUtils.isEmpty(tv4.getText()))
        {
            tv4.setText(""+i);
        }else if(TextUtils.isEmpty(tv5.getText()))
        {
            tv5.setText(""+i);
        }else if(TextUtils.isEmpty(tv6.getText()))
        {
            tv6.setText(""+i);
        }
    }
    /**
     * Checks the boxes from the sixth back to the first and clears the first one that is filled,
     * so deleting mirrors the order of input. It does nothing when every box is empty.
     */
    void deletemuber()
    {
        if(!TextUtils.isEmpty(tv6.getText()))
        {
            tv6.setText("");
        }else if(!TextUtils.isEmpty(tv5.getText()))
        {
            tv5.setText("");
        }else if(!TextUtils.isEmpty(tv4.getText()))
        {
            tv4.setText("");
        }else if(!TextUtils.isEmpty(tv3.getText()))
        {
            tv3.setText("");
        }else if(!TextUtils.isEmpty(tv2.getText()))
        {
            tv2.setText("");
        }else if(!TextUtils.isEmpty(tv1.getText()))
        {
            tv1.setText("");
        }
    }
    /**
     * Returns true only when none of the six boxes is empty; the order of the checks does not
     * change the result.
     */
    boolean getmuberis()
    {
        if(TextUtils.isEmpty(tv6.getText()))
        {
            return false;
        }else if(TextUtils.isEmpty(tv5.getText()))
        {
            return false;
        }else if(TextUtils.isEmpty(tv4.getText()))
        {
            return false;
        }else if(TextUtils.isEmpty(tv3.getText()))
        {
            return false;
        }else if(TextUtils.isEmpty(tv2.getText()))
        {
            return false;
        }else if(TextUtils.isEmpty(tv1.getText()))
        {
            return false;
        }
        return true;
    }
    /**
     * Joins the boxes in order, so digits 1, 2, 3, 4, 5 and 6 give "123456". It is only called
     * after getmuberis has passed.
     */
    String getmuber()
    {
        StringBuffer s=new StringBuffer();
        s.append(tv1.getText()).append(tv2.getText()).append(tv3.getText())
                .append(tv4.getText()).append(tv5.getText()).append(tv6.getText());

        return s.toString();
    }
    /**
     * Holds the running countdown so onDestroy can cancel it and stop further ticks from updating
     * the view.
     */
    ThreadUtils.SimpleTask<Integer> jishiTask;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is null until the first code has been sent successfully.
        if (jishiTask != null) jishiTask.cancel();
    }

    //60s倒计时
    void jishi(final TextView textView)
    {
        // Disabling the view first stops another resend, and so a second countdown, until this one
        // ends.
        textView.setEnabled(false);
        // The task repeats every second. Each doInBackground result is passed to onSuccess, which
        // updates the view.
        ThreadUtils.executeByIoAtFixRate(jishiTask = new ThreadUtils.SimpleTask<Integer>() {
            // Belongs to this task instance, so each resend starts again from 60.
            int time=60;
            @Override
            public Integer doInBackground() throws Throwable {
                // Post-decrement returns the value before it drops, so the ticks give 60, 59 and
                // so on down to 0.
                return time--;
            }

            @Override
            public void onSuccess(Integer result) {
                // Ticks 60 down to 1 show the remaining seconds. The 61st tick, with a value of 0,
                // takes the else branch.
                if(result>0)
                {
                    textView.setText("("+result+"s)");
                }else {
                        textView.setEnabled(true);
                        textView.setText("未收到验证码，点击重新发送");
                        // Stops the repeating schedule; without it the counter would go negative
                        // and the view would be reset on every tick.
                        cancel();
                    }

            }
        },1L,TimeUnit.SECONDS);
    }

}
