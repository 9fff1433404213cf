// Stand-in for the line chart library's chart data (not served by Maven Central): the x labels and
// the series drawn over them.
package com.prilania.mikephil.charting.data;

import java.util.List;

public class LineData {
    private final List<String> xVals;
    private final List<LineDataSet> dataSets;

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }

    /** The number of x positions: the labels, or the longest series when it is longer. */
    public int getXValCount() {
        // The library returns the label count alone.
        int count = xVals.size();
        for (LineDataSet set : dataSets) {
            count = Math.max(count, set.getEntries().size());
        }
        return count;
    }
}
