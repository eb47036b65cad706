// Stand-in for MPAndroidChart's Description (library not served): the chart's description label.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
