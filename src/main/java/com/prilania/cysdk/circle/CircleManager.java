package com.prilania.cysdk.circle;

import android.app.Activity;
import android.content.Intent;

/**
 * Circle mode's manager. Minimal until circle mode lands: it is always there, starts nothing on
 * an activity's intent and tells that no circle page (the app itself) is shown.
 */
public class CircleManager {
    private static final CircleManager instance = new CircleManager();

    public static CircleManager getInstance() {
        return instance;
    }

    public void handleIntent(Intent intent, Activity activity) {
    }

    public boolean isApp() {
        return true;
    }
}
