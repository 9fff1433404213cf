/*
 * Posts events with a fixed id to the default EventBus. Each post method wraps its argument, or
 * nothing, in a new event of its own class. EventBus delivers by event class, so the method chosen
 * decides which subscribers receive the event.
 */
package com.prilania.mfavormerchant.core.event;

import org.greenrobot.eventbus.EventBus;

/**
 * 事件发射器。
 */
public class EventSender {
    private final int eventId;

    public EventSender(int eventId) {
        this.eventId = eventId;
    }

    /**
     * 发送携带数据的事件。
     * @param data 携带的数据。
     * @param <Data> 数据类型。
     */
    public <Data> void postData(Data data) {
        // A null payload is still posted, wrapped in the event.
        EventBus.getDefault().post(new DataEvent<>(this.eventId, data));
    }

    /**
     * 发送通知事件。
     */
    public void postNotify() {
        EventBus.getDefault().post(new NotifyEvent(this.eventId));
    }

    /**
     * 发送空事件。
     */
    public void postEmpty() {
        EventBus.getDefault().post(new EmptyEvent(this.eventId));
    }

    public <Data> void postValue(Data data) {
        // ValueEvent and ItemEvent are not subclasses of DataEvent, so subscribers of DataEvent do
        // not receive them.
        EventBus.getDefault().post(new ValueEvent<>(this.eventId, data));
    }

    public <Data> void postItem(Data data) {
        EventBus.getDefault().post(new ItemEvent<>(this.eventId, data));
    }
}
