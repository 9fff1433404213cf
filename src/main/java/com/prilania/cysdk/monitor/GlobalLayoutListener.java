package com.prilania.cysdk.monitor;

import android.view.ViewTreeObserver;

import com.prilania.cysdk.core.HookedViewGroup;
import com.prilania.cysdk.core.NodeWatcher;
import com.prilania.cysdk.core.SdkManager;
import com.prilania.cysdk.core.ViewNode;
import com.prilania.cysdk.event.EventHandler;

import java.lang.ref.WeakReference;

/**
 * On each layout of the hooked view group, walks its views so that WebViews shown since then
 * get the SDK's JS bridge (NodeWatcher installs it on the WebViews it meets).
 */
public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final EventHandler WEB_VIEW_FINDER = new EventHandler() {
        @Override
        public void onEvent(ViewNode vNode) {
        }
    };

    private final WeakReference<HookedViewGroup> groupRef;

    public GlobalLayoutListener(HookedViewGroup viewGroup) {
        groupRef = new WeakReference<HookedViewGroup>(viewGroup);
    }

    @Override
    public void onGlobalLayout() {
        HookedViewGroup group = groupRef.get();
        if (group != null && SdkManager.isInitialized()) {
            NodeWatcher.register(group, WEB_VIEW_FINDER);
        }
    }

}
