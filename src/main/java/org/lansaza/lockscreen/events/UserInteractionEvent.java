/*
 * Immutable event telling whether a user interaction with the lock screen is still going on. The
 * Builder sets that one boolean, which stays false unless withInteractionOngoing passes true, and
 * build copies it into the event.
 */
package org.lansaza.lockscreen.events;

import org.lansaza.lib.annotation.Event;

/**
 * Event for when user interacts with lockscreen
 */
@Event
public class UserInteractionEvent {

    private final boolean interactionOngoing;

    private UserInteractionEvent(Builder builder) {
        interactionOngoing = builder.interactionOngoing;
    }

    public boolean isInteractionOngoing() {
        return interactionOngoing;
    }

    public static final class Builder {
        private boolean interactionOngoing;

        public Builder() {
        }

        public Builder withInteractionOngoing(boolean val) {
            interactionOngoing = val;
            return this;
        }

        public UserInteractionEvent build() {
            return new UserInteractionEvent(this);
        }
    }

}
