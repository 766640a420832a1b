// Stand-in for the MPAndroidChart ViewPortHandler: keeps the scale limits it is given, does nothing with them.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
    private float maxScaleX, maxScaleY;

    public void setMaximumScaleX(float x) { maxScaleX = x; }
    public void setMaximumScaleY(float y) { maxScaleY = y; }
}
