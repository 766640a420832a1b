// Stand-in for the MPAndroidChart Legend: keeps what it is given, draws nothing.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public class Legend {
    public enum LegendPosition { BELOW_CHART_LEFT }

    private boolean enabled = true;
    private float textSize;
    private int textColor;
    private Typeface typeface;
    private LegendPosition position;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setTextSize(float size) { textSize = size; }
    public void setTextColor(int color) { textColor = color; }
    public void setTypeface(Typeface tf) { typeface = tf; }
    public void setPosition(LegendPosition pos) { position = pos; }
}
