/*
 * Builds a three-series line chart from a JSON trend payload and remembers the last point of each
 * series for callers. The constructor creates and styles a LineChart. loadData resets the per-load
 * state, parses the JSON and hands the resulting LineData to the chart. parseDataSets picks the
 * JSON keys and legend labels from the event type ("elem" or "page"). The last-value and label
 * getters reflect only the most recent load, and the labels stay empty until a payload with a
 * "data" object has been parsed.
 */
package com.prilania.cysdk.chart;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.prilania.mikephil.charting.charts.LineChart;
import com.prilania.mikephil.charting.components.Legend;
import com.prilania.mikephil.charting.components.XAxis;
import com.prilania.mikephil.charting.data.Entry;
import com.prilania.mikephil.charting.data.LineData;
import com.prilania.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件类型
 * 目前支持elem点击事件、page页面事件
 */
public class TrendChart {
    /**
     * Created once in the constructor and returned by getChart; each loadData call replaces its
     * data rather than creating a new chart.
     */
    private LineChart chart;

    /**
     * Compared with "elem" and "page" in parseDataSets; any other value leaves the keys empty and
     * the labels as they were after the previous parse.
     */
    private String eventType;
    /**
     * Value of the final point in each series, kept as a float and truncated to int by the
     * getters; reset to 0 on every load, so a missing series reads as 0.
     */
    private float lastFirstValue;
    private float lastThirdValue;
    private float lastSecondValue;
    private String firstLabel = "";
    private String secondLabel = "";
    private String thirdLabel = "";
    private String appId;
    private String status;
    /**
     * X-axis labels, filled only from the first series' "time" fields, so the other two series
     * share its index positions.
     */
    ArrayList<String> timeLabels = new ArrayList<String>();

    public TrendChart(Context context, String eventType) {
        chart = new LineChart(context);
        this.eventType = eventType;
        configureChart(chart);
    }

    /**
     * Gets the chart.
     *
     * @return the chart
     */
    public LineChart getChart() {
        return chart;
    }

    /**
     * Styling only, since data arrives later through loadData; the right axis is set to start at
     * zero and then disabled, leaving the left axis and the bottom x-axis drawn.
     */
    private void configureChart(LineChart chart) {
        chart.setDrawBorders(false);
        chart.setDescription("");
        chart.setNoDataTextDescription("暂无数据");
        chart.setDrawGridBackground(false);
        chart.setGridBackgroundColor(Color.CYAN);
        // enable touch gestures
        chart.setTouchEnabled(true);
        // enable scaling and dragging
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(false);
        chart.setBackgroundColor(Color.WHITE);

        Legend l = chart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setTextSize(15f);
        l.setTextColor(Color.BLUE);
        // Animates along the x direction over 2000 ms.
        chart.animateX(2000);

        chart.getAxisRight().setStartAtZero(true);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisRight().setEnabled(false);
    }

    /**
     * Sets the data.
     *
     * @param jsonStr the data set
     */
    public void loadData(String jsonStr) {
        // Stays null when the payload has no "data" key or a JSON lookup throws, and the chart
        // then receives null data.
        LineData data = null;
        lastFirstValue = 0;
        lastThirdValue = 0;
        lastSecondValue = 0;
        // Cleared before parsing because parseDataSets appends to it; without this, labels from
        // earlier loads would accumulate.
        timeLabels.clear();
        try {
            // A null or empty string gives an empty LineData with no labels and no series, unlike
            // a missing "data" key, which yields null.
            if (TextUtils.isEmpty(jsonStr)) {
                data = new LineData(new ArrayList<String>(), new ArrayList<LineDataSet>());
            } else {
                JSONObject jso = new JSONObject(jsonStr);
                // getString throws when "appid" or "status" is absent, which skips parsing and
                // leaves data null.
                appId = jso.getString("appid");
                status = jso.getString("status");
                if (jso.has("data")) {
                    data = parseDataSets(jso);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        chart.setData(data);
    }

    /**
     * Reads up to three arrays from the "data" object, each becoming one series. Each element
     * becomes an Entry whose x index is its position and whose y is its "value" parsed as a float,
     * with a missing value counted as 0. For example,
     * [{"time":"10:00","value":"3"},{"time":"11:00","value":"7.5"}] as the first array gives
     * entries (3,0) and (7.5,1), labels "10:00" and "11:00", and lastFirstValue 7.5. A missing key
     * yields an empty series.
     */
    private LineData parseDataSets(JSONObject jso) throws JSONException {
        JSONArray jsa1 = null;
        JSONArray jsa2 = null;
        JSONArray jsa3 = null;
        ArrayList<Entry> vals1 = new ArrayList<Entry>();
        ArrayList<Entry> vals2 = new ArrayList<Entry>();
        ArrayList<Entry> vals3 = new ArrayList<Entry>();
        JSONObject dataObj = jso.getJSONObject("data");
        String key1 = "";
        String key2 = "";
        String key3 = "";
        if (eventType.equals("elem")) {
            key1 = "OFF_ANDROID_DC";
            key2 = "OFF_ANDROID_EC";
            key3 = "OFF_ANDROID_UC";
            firstLabel = "点击用户数";
            secondLabel = "点击量";
            thirdLabel = "点击帐号数";
        } else if (eventType.equals("page")) {
            key1 = "OFF_ANDROID_DV";
            key2 = "OFF_ANDROID_PV";
            key3 = "OFF_ANDROID_UV";
            firstLabel = "浏览用户数";
            secondLabel = "浏览量";
            thirdLabel = "浏览帐号数";
        }
        if (dataObj.has(key1)) {
            jsa1 = dataObj.getJSONArray(key1);
        }
        if (dataObj.has(key2)) {
            jsa2 = dataObj.getJSONArray(key2);
        }
        if (dataObj.has(key3)) {
            jsa3 = dataObj.getJSONArray(key3);
        }
        float val = 0;
        for (int i = 0; jsa1 != null && i < jsa1.length(); i++) {
            JSONObject point = (JSONObject) jsa1.get(i);
            val = Float.parseFloat(point.has("value") ? point
                            .getString("value") : "0");
            Entry v = new Entry(val, i);
            // Only the final index writes the last value, so after the loop it holds the value of
            // the last point.
            if (i == jsa1.length() - 1) {/*判断是否是最后一个数据*/
                lastFirstValue = val;
            }
            // A label is added for every point of the first series, an empty one when "time" is
            // absent, so the label count equals the first series' length.
            String time = point.has("time") ? point.getString("time") : "";
            timeLabels.add(time);
            vals1.add(v);
        }
        for (int i = 0; jsa2 != null && i < jsa2.length(); i++) {
            JSONObject point = (JSONObject) jsa2.get(i);
            val = Float.parseFloat(point.has("value") ? point
                    .getString("value") : "0");
            Entry v = new Entry(val, i);
            if (i == jsa2.length() - 1) {/*判断是否是最后一个数据*/
                lastSecondValue = val;
            }
            vals2.add(v);
        }
        for (int i = 0; jsa3 != null && i < jsa3.length(); i++) {
            JSONObject point = (JSONObject) jsa3.get(i);
            val = Float.parseFloat(point.has("value") ? point
                    .getString("value") : "0");
            Entry v = new Entry(val, i);
            if (i == jsa3.length() - 1) {/*判断是否是最后一个数据*/
                lastThirdValue = val;
            }
            vals3.add(v);
        }

        // Each set takes the label chosen above, which is what the legend shows.
        LineDataSet d1 = new LineDataSet(vals1, firstLabel);
        LineDataSet d2 = new LineDataSet(vals2, secondLabel);
        LineDataSet d3 = new LineDataSet(vals3, thirdLabel);

        //三组数据设置自己的颜色
        d1.setColor(Color.parseColor("#00C0BF"));
        d2.setColor(Color.parseColor("#F26077"));
        d3.setColor(Color.parseColor("#DEAD26"));

        styleDataSet(d1);
        styleDataSet(d2);
        styleDataSet(d3);
        ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
        // The sets are stored as second, first, third, so the chart lists the second series ahead
        // of the first.
        sets.add(d2);
        sets.add(d1);
        sets.add(d3);
        return new LineData(timeLabels, sets);
    }

    /**
     * 获取最后一个浏览用户数/点击用户数
     */
    public int getLastFirstValue() {
        // The cast truncates toward zero, e.g. 7.9 becomes 7; the result is 0 before any load or
        // when the first series was absent.
        return (int) lastFirstValue;
    }

    /**
     * 获取最后一个浏览量/点击量
     */
    public int getLastSecondValue() {
        return (int) lastSecondValue;
    }

    /**
     * 获取最后一个浏览账号数/点击账号数
     */
    public int getLastThirdValue() {
        return (int) lastThirdValue;
    }

    public String getFirstLabel() {
        return firstLabel;
    }

    public String getSecondLabel() {
        return secondLabel;
    }

    public String getThirdLabel() {
        return thirdLabel;
    }

    // 设置样式
    public void styleDataSet(LineDataSet d) {
        // Applied to each set after its color is set, so only line width, circle appearance,
        // highlight color and value-text color change here.
        d.setLineWidth(1f);
        d.setCircleSize(1f);
        d.setHighLightColor(Color.GREEN);
        /*设置显示点*/
        d.setDrawCircles(true);
        /*设置镂空点*/
        d.setCircleColorHole(Color.CYAN);
        /*设置镂空点是否填充*/
        d.setDrawCircleHole(false);
        d.setValueTextColor(Color.YELLOW);
    }
}
