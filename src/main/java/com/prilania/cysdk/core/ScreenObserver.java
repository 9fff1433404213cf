/*
 * Reports screen on/off to a single listener. A receiver registered on the application context at
 * construction relays the screen broadcasts. setListener reports the current state at once, read
 * through PowerManager.isScreenOn looked up by reflection. unregister detaches the receiver.
 */
package com.prilania.cysdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.prilania.cysdk.util.LogUtils;

import java.lang.reflect.Method;

/**
 * 监听系统广播，判断Screen状态
 *
 */
public class ScreenObserver {

    private static String tag = "ScreenObserver";

    public static interface ScreenListener {
        public void onScreenOn();

        public void onScreenOff();
    }

    /**
     * Static and reassigned by every constructor; when the lookup fails it keeps its earlier
     * value, null at first.
     */
    private static Method isScreenOnMethod;

    private Context context;
    private ScreenListener listener;
    private ScreenReceiver receiver;

    public ScreenObserver(Context context) {
        this.context = context;
        receiver = new ScreenReceiver();
        try {
            isScreenOnMethod = PowerManager.class.getMethod("isScreenOn");
        } catch (NoSuchMethodException e) {
            LogUtils.error(tag, "API < 7," + e);
        }
        register();
    }

    private class ScreenReceiver extends BroadcastReceiver {

        private String lastAction = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the latest action is kept; actions other than screen on/off reach no listener.
            this.lastAction = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {
                if (listener != null) {
                    listener.onScreenOn();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
                if (listener != null) {
                    listener.onScreenOff();
                }
            }
        }
    }

    public void setListener(ScreenListener listener) {
        this.listener = listener;
        // The new listener hears the current state now instead of waiting for the next broadcast.
        notifyScreenState();
    }

    private void notifyScreenState() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (isScreenOn(pm)) {
            if (listener != null) {
                listener.onScreenOn();
            }
        } else {
            if (listener != null) {
                listener.onScreenOff();
            }
        }
    }

    public void unregister() {
        // Uses the application context, matching register.
        context.getApplicationContext().unregisterReceiver(receiver);
    }

    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.getApplicationContext().registerReceiver(receiver, filter);
    }

    /**
     * Any reflection failure, including a null method, yields false, so the screen counts as off.
     */
    private static boolean isScreenOn(PowerManager pm) {
        boolean screenOn = false;
        try {
            screenOn = (Boolean) isScreenOnMethod.invoke(pm);
        } catch (Exception e) {
        }
        return screenOn;
    }
}
