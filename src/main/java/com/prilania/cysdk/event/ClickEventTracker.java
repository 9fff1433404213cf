package com.prilania.cysdk.event;

import android.view.View;

import com.prilania.cysdk.beans.EventLog;
import com.prilania.cysdk.core.ViewNode;
import com.prilania.cysdk.core.ViewTracker;
import com.prilania.cysdk.util.LogUtils;

/**
 * Records a click as an EventLog only when the node's action is 2 and the recorded touch point
 * lies inside the node's view.
 */
public class ClickEventTracker extends EventHandler {
    private ViewTracker pageHolder;
    private int[] clickedLocation;

    public ClickEventTracker(ViewTracker pageTracker) {
        this.pageHolder = pageTracker;
    }

    /**
     * Screen coordinates of the touch, x at index 0 and y at index 1; until set, no click is
     * recorded.
     */
    public void setClickedLocation(int[] win){
        clickedLocation = win;
    }

    @Override
    public void onEvent(ViewNode vNode) {
        int action = vNode.action;
        // The hit test runs before the action check, so the view's location is read even for nodes
        // whose action is not 2.
        boolean isViewHit = isViewHit(vNode.view, clickedLocation);
        if(action== 2 && isViewHit){
            EventLog eventLog = vNode.toEventLog();
            // Appends to the tracker's shared list; the size is logged after adding, so the first
            // click logs 1.
            pageHolder.getEvents().add(eventLog);
            LogUtils.info("","=================添加点击事件"+pageHolder.getEvents().size());
        }
    }

    /**
     * 判断view是否被点击
     * @param view
     * @param win 触摸事件
     * @return
     */
    private boolean isViewHit(View view, int[] win) {
        // Locking on the class object serializes hit tests across every tracker instance.
        synchronized (ClickEventTracker.class) {
            if( view==null || win ==null){
                return false;
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            // Bounds are inclusive on both edges: a view at x=100 with width 50 accepts touch x
            // from 100 through 150.
            return (win[0] >= x
                    && win[0] <= x + view.getWidth()
                    && win[1]  >= y
                    && win[1] <= y
                    + view.getHeight());
        }
    }

}
