package com.prilania.cysdk.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prilania.cysdk.SdkTestSupport;
import com.prilania.cysdk.support.ResourceUtil;
import com.prilania.cysdk.support.RootViewSource;
import com.prilania.mikephil.charting.charts.LineChart;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** S10: circle mode against the manager stand-in. */
public class CircleModeTest extends SdkTestSupport {

    public static class PayActivity extends Activity {
        Button pay;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            pay = new Button(this);
            pay.setText("Pay");
            pay.setOnClickListener(v -> { });
            root.addView(pay, new LinearLayout.LayoutParams(200, 100));
            setContentView(root);
        }
    }

    @Test
    public void circleDefinesShowsMarksAndChartsRules() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra(CircleManager.EXTRA_CIRCLE, true);
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        CircleWindow circle = await(() -> window(CircleWindow.class));
        assertEquals(View.VISIBLE, circle.getVisibility());

        // Dropped on the untagged button: the editor defines a rule, stored with its screenshot.
        drag(circle, activity.pay);
        PageEditor editor = await(() -> shown(activity, PageEditor.class));
        save(editor, "支付点击");
        await(() -> shown(activity, PageEditor.class) == null && circle.getVisibility() == View.VISIBLE);

        // The tags window marks the tagged button.
        TagsWindow tags = window(TagsWindow.class);
        await(() -> tags.getChildCount() == 1);
        assertEquals(activity.pay.getWidth(), tags.getChildAt(0).getLayoutParams().width);

        // Two clicks on it reach the collector; dropped on it again, the rule is listed.
        String click = new JSONObject().put("a", APP_ID).put("b", "dev1")
                .put("t1", String.valueOf(System.currentTimeMillis()))
                .put("y2", circle.getViewNode().elemPath.substring(1)).toString();
        request("POST", "/sdkon",
                new JSONObject().put("client_event", new JSONArray().put(click).put(click)).toString());
        drag(circle, activity.pay);
        EventCallback rules = await(() -> shown(activity, EventCallback.class));
        ListView list = (ListView) rules.getView().findViewById(ResourceUtil.getId("lv_defined_rules"));
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(ResourceUtil.getId("tv_define_rule_name"))).getText().toString().contains("支付点击"));

        // Continuing opens the editor with the rule's figures in the chart.
        rules.getView().findViewById(ResourceUtil.getId("btn_continue_define")).performClick();
        PageEditor figures = await(() -> shown(activity, PageEditor.class));
        TextView text = (TextView) figures.getView().findViewById(ResourceUtil.getId("tv_trend_figures"));
        await(() -> text.getText().toString().contains("点击量 2"));
        LineChart chart = (LineChart) ((android.view.ViewGroup) figures.getView()
                .findViewById(ResourceUtil.getId("fl_trend_chart"))).getChildAt(0);
        assertEquals(3, chart.getData().getDataSets().size());
        figures.dismiss();
        rules.dismiss();
        await(() -> circle.getVisibility() == View.VISIBLE);

        // Tapping the circle checks the page: undefined, the editor defines it; then its rule shows.
        tap(circle);
        save(await(() -> shown(activity, PageEditor.class)), "支付页");
        await(() -> shown(activity, PageEditor.class) == null && circle.getVisibility() == View.VISIBLE);
        tap(circle);
        PageRuleDialog page = await(() -> shown(activity, PageRuleDialog.class));
        TextView name = (TextView) page.getView().findViewById(ResourceUtil.getId("tv_define_rule_name"));
        assertTrue(name.getText().toString().contains("支付页"));
    }

    private static void save(PageEditor editor, String name) {
        ((EditText) editor.getView().findViewById(ResourceUtil.getId("et_rule_name"))).setText(name);
        editor.getView().findViewById(ResourceUtil.getId("btn_save_rule")).performClick();
    }

    private static void drag(CircleWindow circle, View target) {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) circle.getLayoutParams();
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        float half = lp.width / 2f;
        touch(circle, MotionEvent.ACTION_DOWN, lp.x + half, lp.y + half);
        touch(circle, MotionEvent.ACTION_MOVE, lp.x + half + 100, lp.y + half + 100);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        touch(circle, MotionEvent.ACTION_MOVE, x, y);
        touch(circle, MotionEvent.ACTION_UP, x, y);
    }

    private static void tap(CircleWindow circle) {
        touch(circle, MotionEvent.ACTION_DOWN, 1, 1);
        touch(circle, MotionEvent.ACTION_UP, 1, 1);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static <T extends View> T window(Class<T> type) {
        RootViewSource.initDecorViews();
        for (View root : RootViewSource.getDecorViews()) {
            if (type.isInstance(root)) {
                return type.cast(root);
            }
        }
        return null;
    }

    private static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        Fragment f = activity.getFragmentManager().findFragmentByTag(type.getName());
        return f != null && f.isAdded() && f.getView() != null ? type.cast(f) : null;
    }

    /** Runs the main looper until the condition gives a value (non-null, or true). */
    private static <T> T await(Callable<T> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
