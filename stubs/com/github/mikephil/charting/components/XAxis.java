// Stand-in for the MPAndroidChart XAxis: keeps the range the chart draws over; the rest is not drawn.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public class XAxis {
    public enum XAxisPosition { BOTTOM }

    private float min, max;

    /**
     * Unlike MPAndroidChart, no X axis labels, line or grid are drawn, whatever these setters say.
     */
    public void setPosition(XAxisPosition pos) { }
    public void setDrawGridLines(boolean on) { }
    public void setDrawAxisLine(boolean on) { }
    public void setDrawLabels(boolean on) { }
    public void setLabelCount(int count, boolean force) { }
    public void setTextSize(float size) { }
    public void setTextColor(int color) { }
    public void setTypeface(Typeface tf) { }
    public void setAxisMinValue(float v) { min = v; }
    public void setAxisMaxValue(float v) { max = v; }
    public void enableGridDashedLine(float length, float space, float phase) { }

    public float getAxisMinimum() { return min; }
    public float getAxisMaximum() { return max; }
}
