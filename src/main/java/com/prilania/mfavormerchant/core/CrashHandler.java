/*
 * Implements ExceptionCallback, whose onUncaughtException is given the failing thread and the
 * exception it threw.
 */
package com.prilania.mfavormerchant.core;

import com.prilania.cysdk.core.ExceptionCallback;

public class CrashHandler implements ExceptionCallback {
    @Override
    public void onUncaughtException(Thread thread, Throwable ex) {
        // Uncaught exceptions are intentionally ignored.
    }
}
