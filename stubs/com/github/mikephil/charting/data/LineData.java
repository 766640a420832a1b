// Stand-in for the MPAndroidChart LineData: keeps the list of data sets it is given.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> dataSets;

    public LineData(List<ILineDataSet> dataSets) { this.dataSets = new ArrayList<ILineDataSet>(dataSets); }

    public List<ILineDataSet> getDataSets() { return dataSets; }

    public boolean removeDataSet(int index) {
        if (index < 0 || index >= dataSets.size()) return false;
        dataSets.remove(index);
        return true;
    }

    public void addDataSet(ILineDataSet set) { dataSets.add(set); }
    public void clearValues() { dataSets.clear(); }
    /**
     * Does nothing because no ranges are cached, whereas MPAndroidChart recalculates its ranges
     * here.
     */
    public void notifyDataChanged() { }
}
