// Stand-in for the MPAndroidChart LineDataSet: keeps its entries, label and style, draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    public enum Mode { CUBIC_BEZIER }

    private final List<Entry> entries;
    private final String label;
    private Mode mode;
    private float lineWidth, circleRadius, cubicIntensity;
    private int color, circleColor, circleHoleColor, fillColor, fillAlpha, highLightColor;
    private boolean drawValues = true, drawFilled, drawCircleHole = true;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = new ArrayList<Entry>(entries);
        this.label = label;
    }

    public int getEntryCount() { return entries.size(); }

    public void setMode(Mode mode) { this.mode = mode; }
    public void setLineWidth(float width) { lineWidth = width; }
    public void setCircleRadius(float radius) { circleRadius = radius; }
    public void setCubicIntensity(float intensity) { cubicIntensity = intensity; }
    public void setColor(int c) { color = c; }
    public void setCircleColor(int c) { circleColor = c; }
    public void setCircleColorHole(int c) { circleHoleColor = c; }
    public void setFillColor(int c) { fillColor = c; }
    public void setFillAlpha(int alpha) { fillAlpha = alpha; }
    public void setHighLightColor(int c) { highLightColor = c; }
    public void setDrawValues(boolean on) { drawValues = on; }
    public void setDrawFilled(boolean on) { drawFilled = on; }
    public void setDrawCircleHole(boolean on) { drawCircleHole = on; }
}
