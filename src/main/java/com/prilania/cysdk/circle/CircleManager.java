package com.prilania.cysdk.circle;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.prilania.cysdk.beans.TagStore;
import com.prilania.cysdk.collect.MainLooperHolder;

import java.lang.ref.WeakReference;

/**
 * Circle mode's manager. An activity started with the boolean extra {@link #EXTRA_CIRCLE} set
 * turns circle mode on for the process: from then on every started activity gets the floating
 * circle (CircleWindow) and the tags window marking the views that carry rules. The circle's
 * dialogs (WidgetRuleDialog, PageRuleDialog, PageEditor) are shown through it, and the circle is
 * hidden while one is open.
 */
public class CircleManager {
    /**
     * Intent extra (boolean) asking for circle mode.
     */
    public static final String EXTRA_CIRCLE = "cysdk.circle";

    /**
     * Created eagerly, so its state lasts for the whole process.
     */
    private static final CircleManager instance = new CircleManager();

    private boolean circleMode = false;

    /**
     * Held weakly so the activity can still be collected. It starts empty, so getCurrentActivity
     * returns null until the first activity is tracked.
     */
    private WeakReference<Activity> activityRef = new WeakReference<Activity>(null);

    private CircleWindow circleWindow;

    private TagsWindow tagsWindow;

    /**
     * Circle dialogs open now.
     */
    private int openDialogs = 0;

    public static CircleManager getInstance() {
        return instance;
    }

    /**
     * Enters circle mode when the intent asks for it; in circle mode, the circle moves to the
     * started activity once the main looper gets to it.
     */
    public void handleIntent(Intent intent, Activity activity) {
        if (intent != null && intent.getBooleanExtra(EXTRA_CIRCLE, false)) {
            // Once set, circle mode stays on; nothing here turns it off again.
            circleMode = true;
        }
        // Activities started before circle mode was asked for are never tracked.
        if (!circleMode || activity == null) {
            return;
        }
        activityRef = new WeakReference<Activity>(activity);
        // Posted to the main looper instead of run here.
        MainLooperHolder.post(new TrackerTask(this));
    }

    /**
     * True while the app is shown as itself, without the circle.
     */
    public boolean isApp() {
        return !circleMode;
    }

    public Activity getCurrentActivity() {
        return activityRef.get();
    }

    /**
     * Shows the circle and the tags window over the current activity (creating them on first
     * use), unless a circle dialog is open, then marks the page's tagged views.
     */
    public void refresh() {
        Activity activity = getCurrentActivity();
        // A finishing activity, or any circle dialog still open, keeps both windows hidden.
        if (!circleMode || activity == null || activity.isFinishing() || openDialogs > 0) {
            return;
        }
        // Both windows are created together, so circleWindow is non-null whenever tagsWindow is.
        // They use the application context, so they do not hold the activity.
        if (tagsWindow == null) {
            tagsWindow = new TagsWindow(activity.getApplicationContext());
            tagsWindow.setFloatType(floatType());
            circleWindow = new CircleWindow(activity.getApplicationContext(), this, tagsWindow);
        }
        tagsWindow.show();
        circleWindow.show(floatType());
        MainLooperHolder.post(new ActivityPageTask(this));
    }

    /**
     * Circle events: "page" (the page is shown) marks its tagged views.
     */
    public void sendEvent(String type, Object data) {
        if ("page".equals(type) && tagsWindow != null) {
            tagsWindow.setTags(TagStore.getInstance().getPageTags());
        }
    }

    public void showDialog(DialogFragment dialog, String tag) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // Counted before the dialog is shown, so a refresh posted meanwhile already sees it open
        // and keeps the circle hidden.
        openDialogs++;
        if (circleWindow != null) {
            circleWindow.setVisibility(View.GONE);
            tagsWindow.hide();
        }
        dialog.show(activity.getFragmentManager(), tag);
    }

    public void showEditor(PageEditor editor, String tag) {
        showDialog(editor, tag);
    }

    /**
     * A circle dialog closed: the circle comes back unless another circle dialog is still open.
     */
    public void onDialogDismissed() {
        // Clamped at zero, so an unmatched dismiss cannot push the count below zero and miscount
        // later dialogs.
        openDialogs = Math.max(0, openDialogs - 1);
        MainLooperHolder.post(new TrackerTask(this));
    }

    /**
     * Windows over other apps' windows on O and later, phone-type windows before.
     */
    private static int floatType() {
        // SDK 26 is Android O.
        return Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }
}
