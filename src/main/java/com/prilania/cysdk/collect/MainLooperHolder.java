package com.prilania.cysdk.collect;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds a handler on the main looper so background work can hand UI work back to it.
 */
public class MainLooperHolder {
    private static Handler handler;

    public static void init(Looper looper) {
        handler = new Handler(looper);
    }

    public static void post(Runnable runnable) {
        // Before init, the handler falls back to the main looper, so post works from any thread.
        if (handler == null) {
            init(Looper.getMainLooper());
        }
        handler.post(runnable);
    }
}
