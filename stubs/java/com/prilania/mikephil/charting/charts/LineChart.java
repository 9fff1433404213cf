// Stand-in for the line chart library's LineChart view (not served by Maven Central): draws each
// data set as a coloured line over the x labels on a Canvas, with points, the value range on the
// enabled axes and a legend below; a "no data" text when there is nothing to draw.
package com.prilania.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.prilania.mikephil.charting.components.Legend;
import com.prilania.mikephil.charting.components.XAxis;
import com.prilania.mikephil.charting.components.YAxis;
import com.prilania.mikephil.charting.data.Entry;
import com.prilania.mikephil.charting.data.LineData;
import com.prilania.mikephil.charting.data.LineDataSet;

public class LineChart extends View {
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private boolean drawBorders;
    private boolean drawGridBackground = true;
    private int gridBackgroundColor = Color.LTGRAY;
    /**
     * The description is stored but never drawn here, unlike the library chart, which draws it on
     * the chart.
     */
    private String description = "";
    private String noDataText = "";
    /**
     * The touch, drag, scale and pinch flags are stored but never read. This stub handles no
     * touch, unlike the library chart, which pans and zooms when these are on.
     */
    private boolean touchEnabled;
    private boolean dragEnabled;
    private boolean scaleEnabled;
    private boolean pinchZoom;
    private int animationMillis;
    /** Share of the x range drawn so far, 0..1, moved by the animation. */
    private float phaseX = 1f;

    public LineChart(Context context) {
        super(context);
    }

    public void setDrawBorders(boolean drawBorders) {
        this.drawBorders = drawBorders;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataTextDescription(String text) {
        this.noDataText = text;
    }

    public void setDrawGridBackground(boolean draw) {
        this.drawGridBackground = draw;
    }

    public void setGridBackgroundColor(int color) {
        this.gridBackgroundColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Draws the lines in from left to right over the given milliseconds, now and on each new data. */
    public void animateX(int millis) {
        this.animationMillis = millis;
        runAnimation();
    }

    public void setData(LineData data) {
        this.data = data;
        runAnimation();
        invalidate();
    }

    private void runAnimation() {
        if (animationMillis <= 0) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private boolean hasEntries() {
        if (data == null) {
            return false;
        }
        for (LineDataSet set : data.getDataSets()) {
            if (!set.getEntries().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float textSize = 10 * density;
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        if (!hasEntries()) {
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float legendHeight = legend.getTextSize() * density * 2;
        float left = axisLeft.isEnabled() ? textSize * 4 : 4 * density;
        float right = getWidth() - (axisRight.isEnabled() ? textSize * 4 : 4 * density);
        float top = textSize * 2;
        float bottom = getHeight() - legendHeight - textSize * 2;
        if (right <= left || bottom <= top) {
            return;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            if (!set.getEntries().isEmpty()) {
                min = Math.min(min, set.getYMin());
                max = Math.max(max, set.getYMax());
            }
        }
        if (axisLeft.isStartAtZero() || axisRight.isStartAtZero()) {
            min = Math.min(0, min);
        }
        if (max <= min) {
            max = min + 1;
        }
        if (drawGridBackground) {
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawRect(left, top, right, bottom, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        // Axis labels: the range's ends on each enabled side, the x labels below or above.
        paint.setColor(Color.DKGRAY);
        if (axisLeft.isEnabled()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(format(max), left - 2 * density, top + textSize / 2, paint);
            canvas.drawText(format(min), left - 2 * density, bottom, paint);
        }
        if (axisRight.isEnabled()) {
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(format(max), right + 2 * density, top + textSize / 2, paint);
            canvas.drawText(format(min), right + 2 * density, bottom, paint);
        }
        int count = data.getXValCount();
        float step = count > 1 ? (right - left) / (count - 1) : 0;
        paint.setTextAlign(Paint.Align.CENTER);
        float labelY = bottom + textSize * 1.5f;
        for (int i = 0; i < data.getXVals().size(); i++) {
            canvas.drawText(data.getXVals().get(i), left + i * step, labelY, paint);
        }
        float lastX = left + (right - left) * phaseX;
        for (LineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth(set) * density);
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getEntries()) {
                float x = left + e.getXIndex() * step;
                if (x > lastX) {
                    break;
                }
                float y = bottom - (e.getVal() - min) / (max - min) * (bottom - top);
                if (first) {
                    path.moveTo(x, y);
                    first = false;
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
            drawPoints(canvas, set, left, step, bottom, top, min, max, lastX, density);
        }
        drawLegend(canvas, getHeight() - legendHeight / 2, density);
    }

    private float lineWidth(LineDataSet set) {
        return Math.max(0.5f, Math.min(10f, set.lineWidth()));
    }

    private void drawPoints(Canvas canvas, LineDataSet set, float left, float step, float bottom, float top,
                            float min, float max, float lastX, float density) {
        if (!set.drawsCircles()) {
            return;
        }
        float radius = set.circleSize() * density;
        for (Entry e : set.getEntries()) {
            float x = left + e.getXIndex() * step;
            if (x > lastX) {
                break;
            }
            float y = bottom - (e.getVal() - min) / (max - min) * (bottom - top);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor());
            canvas.drawCircle(x, y, radius, paint);
            if (set.drawsCircleHole()) {
                paint.setColor(set.circleHoleColor());
                canvas.drawCircle(x, y, radius / 2, paint);
            }
        }
    }

    private void drawLegend(Canvas canvas, float centerY, float density) {
        float textSize = legend.getTextSize() * density;
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        float formSize = textSize * 0.8f;
        float gap = textSize / 2;
        float total = 0;
        for (LineDataSet set : data.getDataSets()) {
            total += formSize + gap + paint.measureText(set.getLabel()) + gap * 2;
        }
        float x = (getWidth() - total) / 2;
        for (LineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            canvas.drawCircle(x + formSize / 2, centerY, formSize / 2, paint);
            x += formSize + gap;
            paint.setColor(legend.getTextColor());
            canvas.drawText(set.getLabel(), x, centerY + textSize / 3, paint);
            x += paint.measureText(set.getLabel()) + gap * 2;
        }
    }

    private static String format(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}
