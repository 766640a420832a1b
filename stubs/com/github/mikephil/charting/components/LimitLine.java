// Stand-in for the MPAndroidChart LimitLine: keeps what it is given, draws nothing.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public class LimitLine {
    public enum LimitLabelPosition { LEFT_TOP }

    private final float limit;
    private final String label;
    private float lineWidth, textSize, dashLength, dashSpace, dashPhase;
    private int textColor, lineColor;
    private Typeface typeface;
    private LimitLabelPosition labelPosition;

    public LimitLine(float limit, String label) { this.limit = limit; this.label = label; }

    public void setLineWidth(float width) { lineWidth = width; }
    public void enableDashedLine(float length, float space, float phase) { dashLength = length; dashSpace = space; dashPhase = phase; }
    public void setLabelPosition(LimitLabelPosition pos) { labelPosition = pos; }
    public void setTextSize(float size) { textSize = size; }
    public void setTextColor(int color) { textColor = color; }
    public void setLineColor(int color) { lineColor = color; }
    public void setTypeface(Typeface tf) { typeface = tf; }
}
