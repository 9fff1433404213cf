/*
 * Holds one page's root view and works out which tracked views lie under a click. collectClicks
 * finds the hooked root of the page and passes the click location to the ClickEventTracker. It
 * then lets NodeWatcher walk the root's first child with that collector, which was built with this
 * tracker. Finally it turns the first entry of clickEvents, if there is one, into a ClickEvent.
 */
package com.prilania.cysdk.core;

import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.prilania.cysdk.beans.EventLog;
import com.prilania.cysdk.support.RootViewSource;
import com.prilania.cysdk.event.ClickEvent;
import com.prilania.cysdk.event.ClickEventTracker;
import com.prilania.cysdk.event.EventHandler;

public class ViewTracker {
    private long timestamp;
    private View rootView;
    private String pageName;
    private List<EventLog> clickEvents;
    private SparseArray viewIds = new SparseArray();
    private EventHandler collector = new ClickEventTracker(this);
    private final String pageId;


    public ViewTracker(String pageName, long timestamp, View rootView, String pageId) {
        this.timestamp = timestamp;
        this.rootView = rootView;
        this.pageName = pageName;
        this.pageId = pageId;
    }

    public HookedViewGroup findPage() {
        return rootView != null ? RootViewSource.getRootView(rootView) : null;
    }

    /**
     * Synchronized because clickEvents is replaced on each call. At most one ClickEvent is
     * returned, built from the first EventLog; with no hooked root or no collected events the list
     * is empty.
     */
    public synchronized List<ClickEvent> collectClicks(int[] clickedLocation) {
        clickEvents = new ArrayList<>();

        HookedViewGroup page = findPage();
        if (page != null) {
            if (collector instanceof ClickEventTracker) {
                ((ClickEventTracker) collector).setClickedLocation(clickedLocation);
            }
            NodeWatcher.watch(page.getChildAt(0), pageId, collector);
        }
        List<ClickEvent> clickEvent = new ArrayList<>(2);

        if (clickEvents.size() > 0) {
            EventLog clk = clickEvents.get(0);
            ClickEvent ce = ClickEvent.newClick();
            ce.eventTarget = clk;
            clickEvent.add(ce);
        }

        return clickEvent;
    }

    public List<EventLog> getEvents() {
        return clickEvents;
    }

}
