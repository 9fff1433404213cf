// Stand-in for the line chart library's legend (not served by Maven Central): where the series
// labels go, the marker shape and the text style.
package com.prilania.mikephil.charting.components;

import android.graphics.Color;

public class Legend {
    public enum LegendPosition { BELOW_CHART_LEFT, BELOW_CHART_CENTER, BELOW_CHART_RIGHT }

    public enum LegendForm { SQUARE, CIRCLE, LINE }

    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private LegendForm form = LegendForm.SQUARE;
    private float textSize = 10f;
    private int textColor = Color.BLACK;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }

    /** Text size in dp. */
    public void a(float size) {
        this.textSize = size;
    }

    /** Text colour. */
    public void a(int color) {
        this.textColor = color;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }
}
