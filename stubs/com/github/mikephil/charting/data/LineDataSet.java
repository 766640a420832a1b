// Stand-in for the MPAndroidChart LineDataSet: keeps its entries and what the chart draws of them (straight lines).
package com.github.mikephil.charting.data;

import android.graphics.Color;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    public enum Mode { CUBIC_BEZIER }

    private final List<Entry> entries;
    private float lineWidth = 1f;
    private int color = Color.BLUE, fillColor = Color.BLUE;
    private boolean drawFilled;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = new ArrayList<Entry>(entries);
    }

    public int getEntryCount() { return entries.size(); }
    public Entry getEntryForIndex(int index) { return entries.get(index); }
    public int getColor() { return color; }
    public float getLineWidth() { return lineWidth; }
    public int getFillColor() { return fillColor; }
    public boolean isDrawFilledEnabled() { return drawFilled; }

    /**
     * Ignored: sets are always drawn as straight lines, never as MPAndroidChart's cubic curves.
     */
    public void setMode(Mode mode) { }
    public void setLineWidth(float width) { lineWidth = width; }
    /**
     * Circles and values, which MPAndroidChart draws by default, never appear here.
     */
    public void setCircleRadius(float radius) { }
    public void setCubicIntensity(float intensity) { }
    public void setColor(int c) { color = c; }
    public void setCircleColor(int c) { }
    public void setCircleColorHole(int c) { }
    public void setFillColor(int c) { fillColor = c; }
    public void setFillAlpha(int alpha) { }
    public void setHighLightColor(int c) { }
    public void setDrawValues(boolean on) { }
    public void setDrawFilled(boolean on) { drawFilled = on; }
    public void setDrawCircleHole(boolean on) { }
}
