// Stand-in for PickerView's OptionsPickerView (library not served): up to three linked wheels; confirm hands the picked positions to OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.view.WheelView;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final boolean restoreItem;
    private final WheelView wheel1, wheel2, wheel3;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String submitText, String cancelText,
                             String titleText, boolean restoreItem) {
        super(context);
        this.listener = listener;
        this.restoreItem = restoreItem;
        btnSubmit.setText(submitText);
        btnCancel.setText(cancelText);
        tvTitle.setText(titleText);
        wheel1 = addWheel(true);
        wheel2 = addWheel(false);
        wheel3 = addWheel(false);
        wheel1.setOnItemSelectedListener(index -> refresh2(this.restoreItem));
        wheel2.setOnItemSelectedListener(index -> refresh3(this.restoreItem));
    }

    /** Sets the first list and, optionally (null = none), the second and third lists linked to it. */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        items2 = options2;
        items3 = options3;
        wheel1.setAdapter(new ArrayWheelAdapter<>(options1));
        wheel1.setCurrentItem(0);
        wheel2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        wheel3.setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        refresh2(true);
    }

    private static <E> List<E> at(List<List<E>> lists, int index) {
        return lists != null && index < lists.size() && lists.get(index) != null ? lists.get(index) : Collections.emptyList();
    }

    private void refresh2(boolean restore) {
        if (items2 == null) return;
        // With restore false, the old position carries over unchanged. PickerView caps it at the
        // new list's last index.
        int keep = restore ? 0 : wheel2.getCurrentItem();
        wheel2.setAdapter(new ArrayWheelAdapter<>(at(items2, wheel1.getCurrentItem())));
        wheel2.setCurrentItem(keep);
        refresh3(restore);
    }

    private void refresh3(boolean restore) {
        if (items3 == null) return;
        int keep = restore ? 0 : wheel3.getCurrentItem();
        wheel3.setAdapter(new ArrayWheelAdapter<>(at(at(items3, wheel1.getCurrentItem()), wheel2.getCurrentItem())));
        wheel3.setCurrentItem(keep);
    }

    @Override
    public void returnData() {
        if (listener != null) {
            listener.onOptionsSelect(wheel1.getCurrentItem(), wheel2.getCurrentItem(), wheel3.getCurrentItem(), btnSubmit);
        }
    }
}
