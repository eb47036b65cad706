// Stand-in for MPAndroidChart's ComponentBase (library not served): enabled flag, text size (dp) and colour.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    private boolean enabled = true;
    private float textSize = 10f;
    private int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextSize(float size) {
        // Keeps the clamped size in dp. MPAndroidChart converts it to pixels, so getTextSize
        // returns a different value here.
        textSize = Math.max(6f, Math.min(24f, size));
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
