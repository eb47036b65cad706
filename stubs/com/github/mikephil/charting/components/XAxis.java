// Stand-in for MPAndroidChart's XAxis (library not served): position and label rotation, only stored.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position = XAxisPosition.BOTTOM;
    private float labelRotationAngle;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setLabelRotationAngle(float angle) {
        labelRotationAngle = angle;
    }
}
