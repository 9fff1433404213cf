/*
 * Package-private base of the event types, holding the integer id that EventSender stamps on each
 * event it posts.
 */
package com.prilania.mfavormerchant.core.event;

class BaseEvent {
    /**
     * Fixed at construction, with no setter.
     */
    private int eventId;

    BaseEvent(int eventId) {
        this.eventId = eventId;
    }

    /**
     * @return 此事件的EventId.
     */
    public int getEventId() {
        return eventId;
    }
}
