// Stand-in for the MPAndroidChart line data set interface: what the chart draws of a set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    int getEntryCount();
    Entry getEntryForIndex(int index);
    int getColor();
    float getLineWidth();
    int getFillColor();
    boolean isDrawFilledEnabled();
}
