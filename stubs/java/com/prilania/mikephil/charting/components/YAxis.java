// Stand-in for the line chart library's y axis (not served by Maven Central): whether it is drawn and
// whether its range starts at zero.
package com.prilania.mikephil.charting.components;

public class YAxis {
    private boolean enabled = true;
    private boolean startAtZero = false;

    /** Whether the axis and its labels are drawn. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether the range starts at zero instead of the lowest value. */
    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isStartAtZero() {
        return startAtZero;
    }
}
