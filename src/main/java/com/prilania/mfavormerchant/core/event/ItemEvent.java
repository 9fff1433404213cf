/*
 * Payload-carrying event created through EventSender.postItem; a separate class from DataEvent and
 * ValueEvent, with its own subscribers.
 */
package com.prilania.mfavormerchant.core.event;

public class ItemEvent<T>extends BaseEvent {

    private T data;

    ItemEvent(int eventId, T data) {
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
