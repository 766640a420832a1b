// Stand-in for the MPAndroidChart Description: keeps what it is given, draws nothing.
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
