package com.prilania.cysdk.event;

/**
 * Click action event; instances come only from newClick or copy because the constructor is
 * private.
 */
public class ClickEvent extends BaseEvent {
    private static String EVENT_NAME = "ActionEvent";
    public long timestamp;
    private String eventValue;
    private boolean isClick;
    @Override
    public Object clone() throws CloneNotSupportedException {
        // clone delegates to copy, so the clone shares the same eventTarget.
        return copy();
    }

    private ClickEvent(String action){
        eventValue = action;
    }
    /*
   * 外部仅可以获取ClickEvent
   * */
    public static ClickEvent newClick(){
        ClickEvent event = new ClickEvent("click");
        event.isClick = true;
        return event;
    }
    public ClickEvent copy(){
        ClickEvent event = new ClickEvent(this.eventValue);
        event.timestamp = this.timestamp;
        event.isClick = this.isClick;
        event.eventTarget = this.eventTarget;
        event.eventUrl = this.eventUrl;
        return event;
    }
    @Override
    public String getEventName() {
        return EVENT_NAME;
    }
}
