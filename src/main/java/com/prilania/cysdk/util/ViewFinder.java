/*
 * Caches child views, looked up by resource name, in a SparseArray stored as the parent view's
 * tag, so repeated lookups skip findViewById. The tag must be unset or that same SparseArray. An
 * id that finds nothing is stored as null and is searched again on the next call.
 */
package com.prilania.cysdk.util;

import android.util.SparseArray;
import android.view.View;

import com.prilania.cysdk.support.ResourceUtil;

public class ViewFinder {

    public static  <T extends View> T getCachedView(View view, String idString) {
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            view.setTag(holder);
        }
        int viewId = ResourceUtil.getId(idString);
        View childView = holder.get(viewId);
        if (childView == null) {
            childView = view.findViewById(viewId);
            holder.put(viewId, childView);
        }
        return (T) childView;
    }
}
