/*
 * Wraps a name and any payload into an Event and posts it on the default greenrobot EventBus.
 * Subscribers get every name through the one Event type and have to check name themselves.
 */
package com.ralvetec.client.event;

import org.greenrobot.eventbus.EventBus;

/** Named events of the web fragments, posted on the default EventBus as EventBus2.Event. */
public final class EventBus2 {
    public static void post(String name, Object data) {
        EventBus.getDefault().post(new Event(name, data));
    }

    public static final class Event {
        public final String name;
        public final Object data;

        Event(String name, Object data) {
            this.name = name;
            this.data = data;
        }
    }
}
