/*
 * Event that carries one payload of any type along with its id. Unlike ItemEvent and ValueEvent,
 * its constructor is public, so code outside the package can create one.
 */
package com.prilania.mfavormerchant.core.event;

/**
 * 携带数据的事件。
 */
public class DataEvent<T> extends BaseEvent {
    private T data;

    public DataEvent(int eventId, T data) {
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
