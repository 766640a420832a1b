// Stand-in for the MPAndroidChart Legend: the chart draws no legend.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public class Legend {
    public enum LegendPosition { BELOW_CHART_LEFT }

    /**
     * Ignored here, unlike MPAndroidChart, which shows a legend unless it is disabled.
     */
    public void setEnabled(boolean enabled) { }
    public void setTextSize(float size) { }
    public void setTextColor(int color) { }
    public void setTypeface(Typeface tf) { }
    public void setPosition(LegendPosition pos) { }
}
