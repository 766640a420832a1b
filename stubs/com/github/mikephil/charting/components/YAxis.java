// Stand-in for the MPAndroidChart YAxis: keeps the range and the limit lines the chart draws; the rest is not drawn.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class YAxis {
    private final List<LimitLine> limitLines = new ArrayList<LimitLine>();
    private float min, max;

    /**
     * Ignored: no labels or grid are drawn, and the right axis, which MPAndroidChart shows by
     * default, never appears.
     */
    public void setEnabled(boolean enabled) { }
    public void setDrawGridLines(boolean on) { }
    public void setLabelCount(int count, boolean force) { }
    public void setTextSize(float size) { }
    public void setTextColor(int color) { }
    public void setAxisMinValue(float v) { min = v; }
    public void setAxisMaxValue(float v) { max = v; }
    public void enableGridDashedLine(float length, float space, float phase) { }
    public void removeAllLimitLines() { limitLines.clear(); }
    public void addLimitLine(LimitLine line) { limitLines.add(line); }
    public void setDrawLimitLinesBehindData(boolean on) { }

    public List<LimitLine> getLimitLines() { return limitLines; }
    public float getAxisMinimum() { return min; }
    public float getAxisMaximum() { return max; }
}
