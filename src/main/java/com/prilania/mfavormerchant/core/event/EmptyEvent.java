/*
 * Event with only an id; its package-private constructor limits creation to this package, as in
 * EventSender.postEmpty.
 */
package com.prilania.mfavormerchant.core.event;

/**
 * 空事件。
 */
public class EmptyEvent extends BaseEvent {
    EmptyEvent(int eventId) {
        super(eventId);
    }
}
