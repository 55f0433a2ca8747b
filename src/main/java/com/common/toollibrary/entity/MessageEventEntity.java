/*
 * Holds one final string set at construction; equals is not overridden, so receivers tell events
 * apart only by comparing getMessage().
 */
package com.common.toollibrary.entity;

/** An event posted on EventBus between the app's screens, named by its message. */
public class MessageEventEntity {
    private final String message;

    public MessageEventEntity(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
