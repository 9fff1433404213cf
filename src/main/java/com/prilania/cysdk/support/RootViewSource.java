package com.prilania.cysdk.support;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.prilania.cysdk.core.ActivityTracker;
import com.prilania.cysdk.core.HookedViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The root views of the process's windows (activities, dialogs, popups, input method), read
 * from the window manager, and the names under which their paths start.
 */
public class RootViewSource {
    /**
     * A snapshot from the last initDecorViews; null until that first runs.
     */
    private static View[] decorViews;

    /**
     * Reads the current root views from WindowManagerGlobal; when that cannot be read, the
     * current activity's decor view is the only root.
     */
    public static void initDecorViews() {
        List<View> views = new ArrayList<>();
        try {
            // WindowManagerGlobal is a hidden framework class, read by reflection. mViews is a
            // List on newer releases and an array on older ones.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Method getInstance = global.getMethod("getInstance");
            Object instance = getInstance.invoke(null);
            Field field = global.getDeclaredField("mViews");
            field.setAccessible(true);
            Object roots = field.get(instance);
            if (roots instanceof List) {
                views.addAll((List<View>) roots);
            } else if (roots instanceof View[]) {
                for (View view : (View[]) roots) {
                    views.add(view);
                }
            }
        } catch (Exception e) {
            // Any failure drops partial results, so the fallback below applies.
            views.clear();
        }
        if (views.isEmpty()) {
            Activity activity = currentActivity();
            if (activity != null) {
                views.add(activity.getWindow().getDecorView());
            }
        }
        // The array is empty when neither the window manager nor a current activity gives a root.
        decorViews = views.toArray(new View[views.size()]);
    }

    public static View[] getDecorViews() {
        return decorViews;
    }

    public static String getMainWindowPrefix() {
        return "/MainWindow";
    }

    /**
     * "/Ignored" for toasts, "/CustomWindow" for the input method, "/PopupWindow" for popups and
     * panels, the main prefix for activity and dialog windows.
     */
    public static String getWindowPrefix(View root) {
        // Only window roots carry WindowManager.LayoutParams; other views go straight to the
        // class-name test.
        ViewGroup.LayoutParams params = root.getLayoutParams();
        if (params instanceof WindowManager.LayoutParams) {
            int type = ((WindowManager.LayoutParams) params).type;
            if (type == WindowManager.LayoutParams.TYPE_TOAST) {
                return "/Ignored";
            }
            if (type == WindowManager.LayoutParams.TYPE_INPUT_METHOD
                    || type == WindowManager.LayoutParams.TYPE_INPUT_METHOD_DIALOG) {
                return "/CustomWindow";
            }
            // The sub-window type range covers popups and panels attached to a parent window.
            if (type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW
                    && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW) {
                return "/PopupWindow";
            }
        }
        // Roots without a matching type are judged by class name, e.g. a PopupWindow's
        // PopupDecorView gives "/PopupWindow".
        String className = root.getClass().getName();
        if (className.contains("Popup")) {
            return "/PopupWindow";
        }
        return getMainWindowPrefix();
    }

    /**
     * The HookedViewGroup the SDK put among the group's children, or null.
     */
    public static HookedViewGroup findHookedGroup(ViewGroup group) {
        // Only the first hooked child is returned.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof HookedViewGroup) {
                return (HookedViewGroup) group.getChildAt(i);
            }
        }
        return null;
    }

    public static HookedViewGroup getRootView(View root) {
        return root instanceof ViewGroup ? findHookedGroup((ViewGroup) root) : null;
    }

    /**
     * The current activity's window root.
     */
    public static View getRootView() {
        Activity activity = currentActivity();
        return activity == null ? null : activity.getWindow().getDecorView();
    }

    private static Activity currentActivity() {
        ActivityTracker tracker = ActivityTracker.getInstance();
        return tracker == null ? null : tracker.getCurrentActivity();
    }
}
