/*
 * Id-only event created through EventSender.postNotify, distinct by class from EmptyEvent.
 */
package com.prilania.mfavormerchant.core.event;

/**
 * 通知事件。
 */
public class NotifyEvent extends BaseEvent {
    NotifyEvent(int eventId) {
        super(eventId);
    }
}
