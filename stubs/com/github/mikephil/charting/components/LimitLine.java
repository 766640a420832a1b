// Stand-in for the MPAndroidChart LimitLine: a horizontal line at a value, with its label, drawn by the chart.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

public class LimitLine {
    public enum LimitLabelPosition { LEFT_TOP }

    private final float limit;
    private final String label;
    private float lineWidth = 1f, textSize = 10f;
    private int textColor = Color.BLACK, lineColor = Color.GRAY;

    public LimitLine(float limit, String label) { this.limit = limit; this.label = label; }

    public void setLineWidth(float width) { lineWidth = width; }
    /**
     * Ignored: lines stay solid here, whereas MPAndroidChart draws them dashed after this call.
     */
    public void enableDashedLine(float length, float space, float phase) { }
    public void setLabelPosition(LimitLabelPosition pos) { }
    public void setTextSize(float size) { textSize = size; }
    public void setTextColor(int color) { textColor = color; }
    public void setLineColor(int color) { lineColor = color; }
    public void setTypeface(Typeface tf) { }

    public float getLimit() { return limit; }
    public String getLabel() { return label; }
    public float getLineWidth() { return lineWidth; }
    public float getTextSize() { return textSize; }
    public int getTextColor() { return textColor; }
    public int getLineColor() { return lineColor; }
}
