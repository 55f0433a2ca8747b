/*
 * Event names for EventBus2.post; receivers compare an Event's name against these strings.
 */
package com.ralvetec.client.event;

public final class EventName {
    public static final String EVENT_BEFORE_LOGIN = "event_before_login";
    public static final String EVENT_REFRESH_AGREEMENT_TITLE = "event_refresh_agreement_title";
}
