// Stand-in for the EaseMob chat SDK 2.x event (com.easemob.EMNotifierEvent).
package com.easemob;

/** An event for the logged-in user; its data is the EMMessage it is about. */
public class EMNotifierEvent {

    public enum Event {
        /** A chat message arrived while its receiver was logged in. */
        EventNewMessage,
        /** A chat message that arrived while its receiver was logged out, handed on at log-in. */
        EventOfflineMessage,
        /** A command message (EMMessage.Type.CMD). */
        EventNewCMDMessage
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
