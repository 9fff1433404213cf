package com.prilania.cysdk.event;

import com.prilania.cysdk.beans.BaseInfo;

/**
 * Common target and URL fields for events; subclasses decide what the event name is.
 */
public abstract class BaseEvent {
    public BaseInfo eventTarget;
    public String eventUrl;
    public abstract String getEventName();
}
