// Stand-in for the MPAndroidChart Description: the chart draws no description.
package com.github.mikephil.charting.components;

public class Description {
    /**
     * Ignored here, unlike MPAndroidChart, which draws a description unless it is disabled.
     */
    public void setEnabled(boolean enabled) { }
}
