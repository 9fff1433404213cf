package com.prilania.cysdk.core;

import android.graphics.Rect;
import android.os.Parcelable;
import android.view.View;

import com.prilania.cysdk.beans.EventLog;
import com.prilania.cysdk.event.ElementInfo;

/**
 * One view met by NodeWatcher's walk: the view, where it is, what it shows and how it is found
 * again (page, path, index).
 */
public class ViewNode {
    /**
     * 2 for a view that takes clicks, 0 otherwise.
     */
    public int action;
    public View view;
    /**
     * The visible part of the view in its own coordinates.
     */
    public Rect bounds = new Rect();
    public boolean hidden;
    public String label;
    /**
     * -1 when the view has no position; toEventLog sends it only when hasIndex is set.
     */
    public int index = -1;
    public boolean hasIndex;
    public ElementInfo elementInfo;
    public Parcelable screenshot;
    public String tagId;
    /**
     * True for a view repeated by a list (its path matches every row).
     */
    public boolean multiple;
    public String text;
    public String pageName;
    public String elemType;
    public String elemPath;

    public ViewNode() {
    }

    /**
     * The label starts as the text, and visible is stored inverted as hidden.
     */
    public ViewNode(View view, String text, int index, int action, boolean hasIndex,
                    boolean multiple, boolean visible, String pageName, String elemType,
                    String tagId, String elemPath, ElementInfo elementInfo, Parcelable screenshot) {
        this.view = view;
        this.text = text;
        this.label = text;
        this.index = index;
        this.action = action;
        this.hasIndex = hasIndex;
        this.multiple = multiple;
        this.hidden = !visible;
        this.pageName = pageName;
        this.elemType = elemType;
        this.tagId = tagId;
        this.elemPath = elemPath;
        this.elementInfo = elementInfo;
        this.screenshot = screenshot;
    }

    /**
     * A node is enabled only while it is not hidden.
     */
    public boolean isEnabled() {
        return !hidden;
    }

    /**
     * The click record of this node: its page, path, label and view class.
     */
    public EventLog toEventLog() {
        EventLog eventLog = new EventLog();
        eventLog.setEventValue(pageName);
        eventLog.setElementPath(elemPath);
        eventLog.setElementLabel(label);
        // The tag id becomes the event key, which is null unless set.
        eventLog.setEventKey(tagId);
        // The event count carries the list position and is set only for list rows.
        if (hasIndex) {
            eventLog.setEventCount(index);
        }
        if (view != null) {
            eventLog.setInnerClass(view.getClass().getSimpleName());
        }
        if (elementInfo != null) {
            eventLog.setExtra(elementInfo.href);
        }
        return eventLog;
    }
}
