package com.star.livecloud.event;

/**
 * EventBus message between screens and fragments: the name of the receiver it is meant for and
 * its payload (a bean, an id, or an int type).
 */
public class MessageEvent {

    private final String event_Name;
    private final Object data;

    public MessageEvent(String event_Name, Object data) {
        this.event_Name = event_Name;
        this.data = data;
    }

    public String getEvent_Name() {
        return event_Name;
    }

    public Object getData() {
        return data;
    }

    /** The payload as an int type; 0 when the payload is no Integer. */
    public int getType() {
        return data instanceof Integer ? (Integer) data : 0;
    }
}
