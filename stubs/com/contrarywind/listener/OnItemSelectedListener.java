// Stand-in for the contrarywind OnItemSelectedListener (library not served): told the index the user picked on a WheelView.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
