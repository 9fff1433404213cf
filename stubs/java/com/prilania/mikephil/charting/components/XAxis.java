// Stand-in for the line chart library's x axis (not served by Maven Central): its labels are drawn
// below the chart, the one position given.
package com.prilania.mikephil.charting.components;

public class XAxis {
    public enum XAxisPosition { BOTTOM }

    /**
     * Ignored here; the library stores the position.
     */
    public void setPosition(XAxisPosition position) {
    }
}
