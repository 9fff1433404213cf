package com.valtano.sdk.base.utils;

import android.os.Bundle;

/**
 * Reads extras from a Bundle without letting a read failure escape to the caller.
 */
public final class IntentUtil {
    public static String getStringExtra(Bundle bundle, String key) {
        try {
            // A null bundle yields null rather than an exception.
            if(bundle != null){
                return bundle.getString(key);
            }
        } catch (Exception e) {
            // Any exception is logged and the method falls through to return null.
            LogUtil.error("MicroMsg.IntentUtil", "getStringExtra exception:" + e.getMessage());
        }
        return null;
    }
}
