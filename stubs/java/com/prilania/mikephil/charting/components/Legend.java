// Stand-in for the line chart library's legend (not served by Maven Central): the text style; the
// legend is drawn centred below the chart with circle markers, the one position and shape given.
package com.prilania.mikephil.charting.components;

import android.graphics.Color;

public class Legend {
    public enum LegendPosition { BELOW_CHART_CENTER }

    public enum LegendForm { CIRCLE }

    private float textSize = 10f;
    private int textColor = Color.BLACK;

    /**
     * This and setForm are ignored here; the library stores both.
     */
    public void setPosition(LegendPosition position) {
    }

    public void setForm(LegendForm form) {
    }

    /** Text size in dp. */
    public void setTextSize(float size) {
        this.textSize = size;
    }

    /** Text colour. */
    public void setTextColor(int color) {
        this.textColor = color;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }
}
