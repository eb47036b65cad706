// Stand-in for PickerView's TimePickerView (library not served): year/month/day/hour/minute/second wheels shown per type; confirm hands the Date to OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.content.Context;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView extends BasePickerView {
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};

    private final OnTimeSelectListener listener;
    private final WheelView[] wheels = new WheelView[6];

    public TimePickerView(Context context, boolean[] type, OnTimeSelectListener listener) {
        super(context);
        this.listener = listener;
        int[][] ranges = {{START_YEAR, END_YEAR}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            wheels[i] = addWheel(type != null && i < type.length && type[i]);
            wheels[i].setAdapter(new ArrayWheelAdapter<>(labels(ranges[i][0], ranges[i][1], i)));
        }
        wheels[0].setOnItemSelectedListener(index -> refreshDays());
        wheels[1].setOnItemSelectedListener(index -> refreshDays());
        setDate(Calendar.getInstance());
    }

    private static List<String> labels(int from, int to, int field) {
        List<String> list = new ArrayList<>();
        for (int v = from; v <= to; v++) list.add(String.format(field == 0 ? "%d%s" : "%02d%s", v, UNITS[field]));
        return list;
    }

    private void refreshDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(START_YEAR + wheels[0].getCurrentItem(), wheels[1].getCurrentItem(), 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = wheels[2].getCurrentItem();
        wheels[2].setAdapter(new ArrayWheelAdapter<>(labels(1, days, 2)));
        wheels[2].setCurrentItem(Math.min(day, days - 1));
    }

    /** Shows the given date on the wheels. */
    public void setDate(Calendar date) {
        int year = Math.max(START_YEAR, Math.min(END_YEAR, date.get(Calendar.YEAR)));
        wheels[0].setCurrentItem(year - START_YEAR);
        wheels[1].setCurrentItem(date.get(Calendar.MONTH));
        wheels[2].setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
        refreshDays();
        wheels[3].setCurrentItem(date.get(Calendar.HOUR_OF_DAY));
        wheels[4].setCurrentItem(date.get(Calendar.MINUTE));
        wheels[5].setCurrentItem(date.get(Calendar.SECOND));
    }

    @Override
    public void returnData() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(START_YEAR + wheels[0].getCurrentItem(), wheels[1].getCurrentItem(), wheels[2].getCurrentItem() + 1,
                wheels[3].getCurrentItem(), wheels[4].getCurrentItem(), wheels[5].getCurrentItem());
        if (listener != null) listener.onTimeSelect(c.getTime(), btnSubmit);
    }
}
