// Stand-in for the MPAndroidChart YAxis: keeps what it is given (limit lines included), draws nothing.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class YAxis {
    private final List<LimitLine> limitLines = new ArrayList<LimitLine>();
    private boolean enabled = true, drawGridLines = true, limitLinesBehind, forceLabels;
    private int labelCount, textColor;
    private float textSize, min, max, dashLength, dashSpace, dashPhase;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setDrawGridLines(boolean on) { drawGridLines = on; }
    public void setLabelCount(int count, boolean force) { labelCount = count; forceLabels = force; }
    public void setTextSize(float size) { textSize = size; }
    public void setTextColor(int color) { textColor = color; }
    public void setAxisMinValue(float v) { min = v; }
    public void setAxisMaxValue(float v) { max = v; }
    public void enableGridDashedLine(float length, float space, float phase) { dashLength = length; dashSpace = space; dashPhase = phase; }
    public void removeAllLimitLines() { limitLines.clear(); }
    public void addLimitLine(LimitLine line) { limitLines.add(line); }
    public void setDrawLimitLinesBehindData(boolean on) { limitLinesBehind = on; }
}
