package com.prilania.cysdk.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prilania.cysdk.SdkTestSupport;
import com.prilania.cysdk.beans.ElementPath;
import com.prilania.cysdk.beans.RequestData;
import com.prilania.cysdk.beans.ScreenshotParcelable;
import com.prilania.cysdk.config.SdkConfig;
import com.prilania.cysdk.core.ViewNode;
import com.prilania.cysdk.support.ResourceUtil;
import com.prilania.cysdk.support.RootViewSource;
import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.act.AgreementActivity;
import com.prilania.mfavormerchant.act.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** S10: circle mode on the app's login screen against the manager stand-in. */
public class CircleModeTest extends SdkTestSupport {

    @Test
    public void storedPathWithoutADomainKeepsItsOtherValues() throws Exception {
        ready();
        // The JSON has no domain key; path and xpath must still be read.
        ElementPath path = ElementPath.fromJson(new JSONObject("{\"path\":\"MainWindow/LinearLayout[0]\",\"xpath\":\"#tv[0]\"}"));
        assertEquals("MainWindow/LinearLayout[0]", path.path);
        assertEquals("#tv[0]", path.xpath);
    }

    @Test
    public void circleDefinesRulesThatCountTheRealTapsAndPageViews() throws Exception {
        ready();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(CircleManager.EXTRA_CIRCLE, true);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        LoginActivity activity = login.get();
        View button = activity.findViewById(R.id.tv_get_verify_code);
        // The circle is a window of its own, found among the decor roots.
        CircleWindow circle = await(() -> window(CircleWindow.class));
        assertEquals(View.VISIBLE, circle.getVisibility());

        // Dropped on the untagged button: the editor defines a rule, stored with its screenshot.
        drag(circle, button);
        // Saves the widget rule under this name.
        save(await(() -> shown(activity, PageEditor.class)), "获取验证码点击");
        // The next step needs the editor closed and the circle shown again.
        await(() -> shown(activity, PageEditor.class) == null && circle.getVisibility() == View.VISIBLE);

        // The tags window marks the tagged button.
        TagsWindow tags = window(TagsWindow.class);
        await(() -> tags.getChildCount() == 1);
        // The mark for the tagged button is as wide as the button.
        assertEquals(button.getWidth(), tags.getChildAt(0).getLayoutParams().width);

        // Dropped on it again, the rule is listed; its editor's figures count two real taps more.
        int clicks = figure(activity, circle, button, "获取验证码点击", "点击量");
        // On a device the system gives the tapped front window focus; here the test does.
        login.windowFocusChanged(true);
        // Taps go through the decor view, so the SDK sees them as the user's.
        tap(activity, button);
        tap(activity, button);
        // Exactly the two taps arrive as client_event since the reset.
        assertEquals(2, await("client_event", 2).size());
        assertEquals(clicks + 2, figure(activity, circle, button, "获取验证码点击", "点击量"));

        // Tapping the circle checks the page: undefined, the editor defines it; then its rule
        // shows, and its editor's figures count one page view more once the page is left.
        tap(circle);
        save(await(() -> shown(activity, PageEditor.class)), "登录页");
        await(() -> shown(activity, PageEditor.class) == null && circle.getVisibility() == View.VISIBLE);
        int views = figure(activity, circle, null, "登录页", "浏览量");
        // The next activity starts before login stops, as in a real switch; pagepath arrives once
        // login is left.
        ActivityController<AgreementActivity> next = Robolectric.buildActivity(AgreementActivity.class).setup();
        login.pause().stop();
        await("pagepath", 1);
        next.pause().stop().destroy();
        // Login comes back to the front so the circle can read the figure again.
        login.restart().start().resume();
        assertEquals(views + 1, figure(activity, circle, null, "登录页", "浏览量"));
    }

    /** A dialog the system makes again, without its rules, shows the fallback and its toast. */
    @Test
    public void circleDialogsMadeAgainWithoutTheirRulesShowTheFallback() throws Exception {
        ready();
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No-argument constructors leave the dialogs without rules, as when the system recreates
        // them.
        for (DialogFragment dialog : new DialogFragment[] {new WidgetRuleDialog(), new PageRuleDialog()}) {
            ShadowToast.reset();
            dialog.show(activity.getFragmentManager(), null);
            await(dialog::getView);
            // The exact toast text, leading space included.
            assertEquals(" 系统异常，请稍后再试", ShadowToast.getTextOfLatestToast());
            dialog.dismiss();
        }
    }

    /** Checks without a request, or with an answer other than 200, end as failures. */
    @Test
    public void checksWithoutARequestOrWithAFailedAnswerEndAsFailures() throws Exception {
        // Null inputs give no request; handleResult() must still end as a failure.
        PageCheckTask page = new PageCheckTask(null, true);
        page.handleResult(page.request());
        WidgetCheckTask widget = new WidgetCheckTask(null, "elem", null, "page");
        widget.handleResult(widget.request());
        List<String> failures = new ArrayList<>();
        EventChangeTask change = new EventChangeTask(new WidgetRuleDialog() {
            @Override
            public void onQueryFailed(String resp) {
                failures.add(resp);
            }
        }, null);
        change.handleResult(change.request());
        // A non-JSON answer also counts as a failure, so two are expected.
        change.handleResult(change.request("not JSON"));
        assertEquals(2, failures.size());
    }

    /** A save answered without a status (here by the collector's settings) fails. */
    @Test
    public void saveAnsweredWithoutAStatusFails() throws Exception {
        String manager = SdkConfig.selectedManagerUrl;
        // The settings endpoint answers without a status; the finally block restores the manager
        // URL.
        SdkConfig.selectedManagerUrl = host() + "/sdkconf/get?op=logconfig&appid=" + APP_ID + "&";
        try {
            RequestData request = new RequestData();
            request.setHeaders(new HashMap<String, String>());
            request.setBody(new byte[1]);
            ImageUploadTask save = new ImageUploadTask(null, "1", "saveEvent");
            assertEquals(400, (int) save.doInBackground(request).first);
        } finally {
            SdkConfig.selectedManagerUrl = manager;
        }
    }

    /** A web view of another engine, as the SDK tells them by their class names. */
    static class EngineWebView extends FrameLayout {
        EngineWebView(Context context) {
            super(context);
        }
    }

    /** A web view's screenshot area is its own rect. */
    @Test
    public void webViewUnderTheCircleKeepsItsSize() {
        View web = new EngineWebView(RuntimeEnvironment.getApplication());
        // The view is 200 × 100.
        web.layout(0, 0, 200, 100);
        CircleWindow circle = new CircleWindow(RuntimeEnvironment.getApplication(), null, null);
        // The part rect is 40 × 40, smaller than the view. The width must still be the view's 200
        // scaled; with a scale of 2 that is "400".
        circle.getPartLayoutRect().set(10, 10, 50, 50);
        ViewNode node = new ViewNode();
        node.view = web;
        new ScreenshotNodeCollector(circle).onEvent(node);
        assertEquals(String.valueOf((int) (200 * ScreenUtil.getScale())),
                ((ScreenshotParcelable) node.screenshot).width);
    }

    /**
     * Drops the circle on the view (taps it, for the page: view null), checks that the rule is
     * shown, continues to the rule's editor and reads the figure after the label off it.
     */
    private static int figure(Activity activity, CircleWindow circle, View view, String rule, String label)
            throws Exception {
        DialogFragment shown;
        TextView name;
        // A null view means the page's rule: the circle is tapped, not dropped.
        if (view != null) {
            drag(circle, view);
            shown = await(() -> shown(activity, WidgetRuleDialog.class));
            ListView list = (ListView) shown.getView().findViewById(ResourceUtil.getId("lv_defined_rules"));
            // Exactly one rule is defined for the button.
            assertEquals(1, list.getAdapter().getCount());
            name = (TextView) list.getAdapter().getView(0, null, list).findViewById(ResourceUtil.getId("tv_define_rule_name"));
        } else {
            tap(circle);
            shown = await(() -> shown(activity, PageRuleDialog.class));
            name = (TextView) shown.getView().findViewById(ResourceUtil.getId("tv_define_rule_name"));
        }
        assertTrue(name.getText().toString().contains(rule));
        shown.getView().findViewById(ResourceUtil.getId("btn_continue_define")).performClick();
        PageEditor editor = await(() -> shown(activity, PageEditor.class));
        TextView figures = (TextView) editor.getView().findViewById(ResourceUtil.getId("tv_trend_figures"));
        Matcher value = await(() -> {
            // The label must be followed by a space and digits; "点击量 12" gives 12.
            Matcher m = Pattern.compile(label + " (\\d+)").matcher(figures.getText());
            return m.find() ? m : null;
        });
        // The editor is dismissed first, then the dialog; the circle must show again before the
        // next drop.
        editor.dismiss();
        shown.dismiss();
        await(() -> circle.getVisibility() == View.VISIBLE);
        return Integer.parseInt(value.group(1));
    }

    /** A real tap: down and up on the activity's window at the view's centre. */
    private static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        View decor = activity.getWindow().getDecorView();
        // The centre point: at (100, 300) with size 200 × 80, this gives (200, 340).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        touch(decor, MotionEvent.ACTION_DOWN, x, y);
        touch(decor, MotionEvent.ACTION_UP, x, y);
    }

    private static void save(PageEditor editor, String name) {
        ((EditText) editor.getView().findViewById(ResourceUtil.getId("et_rule_name"))).setText(name);
        editor.getView().findViewById(ResourceUtil.getId("btn_save_rule")).performClick();
    }

    private static void drag(CircleWindow circle, View target) {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) circle.getLayoutParams();
        int[] at = new int[2];
        target.getLocationOnScreen(at);
        // Touches use the circle's window position plus half its width, taking lp.width as its
        // size.
        float half = lp.width / 2f;
        touch(circle, MotionEvent.ACTION_DOWN, lp.x + half, lp.y + half);
        touch(circle, MotionEvent.ACTION_MOVE, lp.x + half + 100, lp.y + half + 100);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        touch(circle, MotionEvent.ACTION_MOVE, x, y);
        touch(circle, MotionEvent.ACTION_UP, x, y);
    }

    private static void tap(CircleWindow circle) {
        // A down and up at (1, 1) with no move, inside the circle.
        touch(circle, MotionEvent.ACTION_DOWN, 1, 1);
        touch(circle, MotionEvent.ACTION_UP, 1, 1);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Meta state 0; the event is recycled right after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static <T extends View> T window(Class<T> type) {
        // The decor list is refreshed before each search; null when no root is of the type.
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
        // Counts only once the fragment is added and has its view; otherwise null, so await keeps
        // polling.
        return f != null && f.isAdded() && f.getView() != null ? type.cast(f) : null;
    }

    /** Runs the main looper until the condition gives a value (non-null, or true). */
    private static <T> T await(Callable<T> condition) throws Exception {
        // At most 200 rounds of idle plus 25 ms, then an AssertionError.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            // Boolean.FALSE counts as not yet; any other non-null value is returned.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
