/*
 * Payload-carrying event created through EventSender.postValue; a separate class from DataEvent
 * and ItemEvent.
 */
package com.prilania.mfavormerchant.core.event;

public class ValueEvent<T> extends BaseEvent {
    private T data;

    ValueEvent(int eventId, T data) {
        super(eventId);
        this.data = data;
    }

    /**
     * @return 获取携带的数据。
     */
    public T getData() {
        return this.data;
    }
}
