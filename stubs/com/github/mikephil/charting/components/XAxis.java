// Stand-in for the MPAndroidChart XAxis: keeps what it is given, draws nothing.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public class XAxis {
    public enum XAxisPosition { BOTTOM }

    private XAxisPosition position;
    private boolean drawGridLines, drawAxisLine, drawLabels, forceLabels;
    private int labelCount, textColor;
    private float textSize, min, max, dashLength, dashSpace, dashPhase;
    private Typeface typeface;

    public void setPosition(XAxisPosition pos) { position = pos; }
    public void setDrawGridLines(boolean on) { drawGridLines = on; }
    public void setDrawAxisLine(boolean on) { drawAxisLine = on; }
    public void setDrawLabels(boolean on) { drawLabels = on; }
    public void setLabelCount(int count, boolean force) { labelCount = count; forceLabels = force; }
    public void setTextSize(float size) { textSize = size; }
    public void setTextColor(int color) { textColor = color; }
    public void setTypeface(Typeface tf) { typeface = tf; }
    public void setAxisMinValue(float v) { min = v; }
    public void setAxisMaxValue(float v) { max = v; }
    public void enableGridDashedLine(float length, float space, float phase) { dashLength = length; dashSpace = space; dashPhase = phase; }
}
