package com.prilania.cysdk.support;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilania.cysdk.core.SdkManager;
import com.prilania.cysdk.util.AppInfo;

/**
 * Looks the app's resources up by name, since the SDK ships its layouts, strings and drawables in
 * the app's own resources.
 */
public class ResourceUtil {

    private static Context getContext() {
        return SdkManager.getInstance().getContext();
    }

    /**
     * This needs SdkManager to already hold a context.
     */
    private static int getIdentifier(String name, String type) {
        Context context = getContext();
        // Returns 0 when no resource has that name. Every getter below then fails with
        // Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static View getLayout(String name, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(getContext()).inflate(getIdentifier(name, "layout"), root, attachToRoot);
    }

    public static View inflate(String name, ViewGroup root, boolean attachToRoot) {
        return getLayout(name, root, attachToRoot);
    }

    public static String getString(String name, Object... formatArgs) {
        int id = getIdentifier(name, "string");
        // Without arguments the string comes back raw, so a literal '%' is not read as a format.
        return formatArgs.length == 0 ? getContext().getString(id) : getContext().getString(id, formatArgs);
    }

    public static Drawable getDrawable(String name) {
        return ContextCompat.getDrawable(getContext(), getIdentifier(name, "drawable"));
    }

    public static String getVersionCode() {
        // AppInfo is initialised on every call from the current context before its code is read.
        AppInfo.init(getContext());
        return AppInfo.getVersionCode();
    }
}
