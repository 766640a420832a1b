// Stand-in for the MPAndroidChart line data set interface: only the entry count, for tests.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
    int getEntryCount();
}
