/*
 * Lets the user choose a date range and hands it back to the activity that started this one. The
 * range is set either with preset buttons (today, last 7 days, or the last 1, 3 or 6 months, each
 * ending today) or by opening a date picker on the start or end field. init wires the views and
 * fills in a default range of one month back through today. The confirm button reads the two field
 * texts, puts them on the launching intent as "startDate" and "endDate", sets RESULT_OK and
 * finishes.
 */
package com.m.wokankan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.m.wokankan.R;
import com.m.wokankan.basic.BasicActivity;
import com.m.wokankan.dialog.MyDatePickerDialog;
import com.m.wokankan.utils.Util;

public class FarmingInfoSearchActivity extends BasicActivity implements View.OnClickListener{

    private Button farming_btn_sure;
    /**
     * The intent that launched this screen, kept so it can be sent back as the result intent
     * carrying the chosen dates.
     */
    private Intent intent;

    private TextView tv_time,tv_today,tv_week,tv_oneMonth,tv_threeMonth,tv_sixMonth;

    private TextView tv_startTime,tv_endTime;

    MyDatePickerDialog dateTimePicKDialog1;

    @Override
    protected int getlayout(Bundle savedInstanceState) {
        return R.layout.activity_farming_info_search;
    }

    @Override
    protected void init() {
        // This must be stored before the confirm listener can run, because that listener writes
        // the dates onto this intent.
        intent = getIntent();
        settitle("选择时间");
        setbari1(R.mipmap.a_arrow_left);

        dateTimePicKDialog1 = new MyDatePickerDialog(this);

        tv_time = (TextView)findViewById(R.id.tv_time);
        tv_today = (TextView)findViewById(R.id.tv_today);
        tv_week = (TextView)findViewById(R.id.tv_week);
        tv_oneMonth = (TextView)findViewById(R.id.tv_oneMonth);
        tv_threeMonth = (TextView)findViewById(R.id.tv_threeMonth);
        tv_sixMonth = (TextView)findViewById(R.id.tv_sixMonth);
        tv_startTime = (TextView)findViewById(R.id.tv_startTime);
        tv_endTime =(TextView) findViewById(R.id.tv_endTime);
        farming_btn_sure = (Button)findViewById(R.id.farming_btn_sure);

        farming_btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dates are returned as the displayed text, trimmed and not parsed, so
                // whatever a preset or the picker last put in the fields is what the caller gets.
                String startDate =tv_startTime.getText().toString().trim();
                String endDate = tv_endTime.getText().toString().trim();
                intent.putExtra("startDate",startDate);
                intent.putExtra("endDate",endDate);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        tv_startTime.setOnClickListener(this);
        tv_endTime.setOnClickListener(this);
        tv_today.setOnClickListener(this);
        tv_week.setOnClickListener(this);
        tv_oneMonth.setOnClickListener(this);
        tv_threeMonth.setOnClickListener(this);
        tv_sixMonth.setOnClickListener(this);

        // This default matches the one-month preset, but tv_time is left unset here; only the
        // preset buttons write the "start~end" summary.
        tv_startTime.setText(Util.getSpecifiedMonthBefore(Util.getTodayDate(),1));
        tv_endTime.setText(Util.getTodayDate());

    }

    /**
     * Passed to the date picker dialog; handleMessage returns false for every message.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 0:

                    break;
            }
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_endTime:
                dateTimePicKDialog1.datePickDialog(tv_endTime,2,mHandler);
                break;
            case R.id.tv_oneMonth:
                tv_startTime.setText(Util.getSpecifiedMonthBefore(Util.getTodayDate(),1));
                tv_endTime.setText(Util.getTodayDate());
                tv_time.setText(tv_startTime.getText().toString()+"~"+tv_endTime.getText().toString());
                break;
            case R.id.tv_sixMonth:
                tv_startTime.setText(Util.getSpecifiedMonthBefore(Util.getTodayDate(),6));
                tv_endTime.setText(Util.getTodayDate());
                tv_time.setText(tv_startTime.getText().toString()+"~"+tv_endTime.getText().toString());
                break;
            case R.id.tv_startTime:
                dateTimePicKDialog1.datePickDialog(tv_startTime,2,mHandler);
                break;
            case R.id.tv_threeMonth:
                tv_startTime.setText(Util.getSpecifiedMonthBefore(Util.getTodayDate(),3));
                tv_endTime.setText(Util.getTodayDate());
                tv_time.setText(tv_startTime.getText().toString()+"~"+tv_endTime.getText().toString());
                break;
            case R.id.tv_today:
                // Today's preset makes start and end the same date, giving a one-day range.
                tv_startTime.setText(Util.getTodayDate());
                tv_endTime.setText(Util.getTodayDate());
                tv_time.setText(tv_startTime.getText().toString()+"~"+tv_endTime.getText().toString());
                break;
            case R.id.tv_week:
                // The week preset counts 7 days back with the day-based helper, while the other
                // presets use the month-based helper.
                tv_startTime.setText(Util.getSpecifiedDayBefore(Util.getTodayDate(),7));
                tv_endTime.setText(Util.getTodayDate());
                tv_time.setText(tv_startTime.getText().toString()+"~"+tv_endTime.getText().toString());
                break;
        }
    }
}
