// Stand-in for the MPAndroidChart ViewPortHandler: the chart neither scales nor zooms.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
    public void setMaximumScaleX(float x) { }
    public void setMaximumScaleY(float y) { }
}
