/*
 * Finds a readable name for a view. A String tag stored under key 84159240 comes first. Otherwise
 * it uses the resource entry name of the view's id, kept in a cache.
 */
package com.prilania.cysdk.util;

import android.util.SparseArray;
import android.view.View;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewUtils {

    private static SparseArray idNameCache;

    private static Set failedIds;

    public static final Matcher matcher = Pattern.compile("").matcher("");

    public static String getViewName(View view, boolean skipLookup) {
        Object objTag = view.getTag(84159240);
        if (objTag == null || !(objTag instanceof String)) {
            if (!skipLookup) {
                if (idNameCache == null) {
                    idNameCache = new SparseArray();
                }
                if (failedIds == null) {
                    failedIds = new HashSet();
                }

                int id = view.getId();
                // Only ids above 2130706432 are looked up; other ids, and calls with skipLookup
                // set, return null.
                if (id > 2130706432) {
                    if(!failedIds.contains(id)) {
                        // A cached name is returned without touching Resources.
                        String name = (String) idNameCache.get(id);
                        if (name != null) {
                            return name;
                        }

                        try {
                            name = view.getResources().getResourceEntryName(id);
                            idNameCache.put(id, name);
                            return name;
                        } catch (Exception e) {
                            // An id whose lookup threw is remembered and never looked up again, so
                            // it returns null from then on.
                            failedIds.add(id);
                        }
                    }
                }
            }

            return null;
        } else {
            return (String) objTag;
        }
    }
}
