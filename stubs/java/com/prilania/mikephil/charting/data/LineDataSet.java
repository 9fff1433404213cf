// Stand-in for the line chart library's data set (not served by Maven Central): one labelled series
// of entries with its line and point styling.
package com.prilania.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet {
    final List<Entry> entries;
    final String label;
    int color = Color.BLACK;
    float lineWidth = 1f;
    float circleSize = 3f;
    boolean drawCircles = true;
    int circleHoleColor = Color.WHITE;
    boolean drawCircleHole = true;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    /** Line colour. */
    public void setColor(int color) {
        this.color = color;
    }

    /** Line width in dp. */
    public void setLineWidth(float width) {
        // Stored as given; the library clamps it to 0.2–10 dp and converts it to pixels.
        this.lineWidth = width;
    }

    /** Point radius in dp. */
    public void setCircleSize(float size) {
        this.circleSize = size;
    }

    /** Colour of a highlighted point: nothing is highlighted here. */
    public void setHighLightColor(int color) {
    }

    /** Whether points are drawn. */
    public void setDrawCircles(boolean draw) {
        this.drawCircles = draw;
    }

    /** Colour of the hole inside a point. */
    public void setCircleColorHole(int color) {
        this.circleHoleColor = color;
    }

    /** Whether points are drawn hollow. */
    public void setDrawCircleHole(boolean draw) {
        this.drawCircleHole = draw;
    }

    /** Colour of value texts: values are not written here. */
    public void setValueTextColor(int color) {
    }

    public float lineWidth() {
        return lineWidth;
    }

    public boolean drawsCircles() {
        return drawCircles;
    }

    public float circleSize() {
        return circleSize;
    }

    public int circleHoleColor() {
        return circleHoleColor;
    }

    public boolean drawsCircleHole() {
        return drawCircleHole;
    }

    public float getYMin() {
        // An empty set gives Float.MAX_VALUE here, where the library gives 0.
        float min = Float.MAX_VALUE;
        for (Entry e : entries) {
            min = Math.min(min, e.getVal());
        }
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : entries) {
            max = Math.max(max, e.getVal());
        }
        return max;
    }
}
