package com.prilania.cysdk.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.prilania.cysdk.core.ViewTypeUtil;
import com.prilania.cysdk.util.ViewUtils;

import org.json.JSONObject;

import java.util.regex.Matcher;

/**
 * Reads the application's manifest meta-data and answers questions about views: their screen
 * bounds, whether they can be picked, their link, and hands JSON to a web page's script.
 */
public class MetaDataReader {
    public static final Matcher matcher = ViewUtils.matcher;

    /**
     * The application's meta-data; an empty bundle when there is none.
     */
    public static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // The app's own meta-data is returned as it is, not copied.
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data to read
        }
        // A fresh empty bundle, so callers' getBoolean defaults apply.
        return new Bundle();
    }

    /**
     * Calls jsFunction(json) in the page of a WebView; other views have no script to call.
     */
    public static void sendToView(View view, String jsFunction, JSONObject json) {
        if (view instanceof WebView) {
            ((WebView) view).loadUrl("javascript:" + jsFunction + "(" + json.toString() + ")");
        }
    }

    /**
     * Writes the view's rectangle on screen into out; when bounds (the visible part of the view
     * in its own coordinates) is given and not empty, only that part.
     */
    public static void fillBounds(View view, Rect out, Rect bounds) {
        int[] location = new int[2];
        // location holds the view's top-left corner on screen.
        view.getLocationOnScreen(location);
        if (bounds != null && !bounds.isEmpty()) {
            // Example: a view at (100,200) with bounds (0,10,50,40) gives (100,210,150,240).
            out.set(location[0] + bounds.left, location[1] + bounds.top,
                    location[0] + bounds.right, location[1] + bounds.bottom);
        } else {
            // Null or empty bounds fall back to the view's full size from its top-left.
            out.set(location[0], location[1], location[0] + view.getWidth(),
                    location[1] + view.getHeight());
        }
    }

    /**
     * Views that can be picked by themselves: clickable views and web pages.
     */
    public static boolean isSupportedView(View view) {
        // Views of other web engines count too, by the same name test NodeWatcher uses.
        return view != null && (view.isClickable() || view instanceof WebView
                || ViewTypeUtil.isWebContainer(view));
    }

    /**
     * The address a view shows: a WebView's URL, null for other views.
     */
    public static String getHref(View view) {
        // Other web engines get null here as well, and a WebView with nothing loaded gives null.
        return view instanceof WebView ? ((WebView) view).getUrl() : null;
    }
}
