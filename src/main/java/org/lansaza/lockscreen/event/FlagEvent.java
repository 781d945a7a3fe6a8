/*
 * Carries one interacting flag in an immutable event, built through a fluent Builder whose build()
 * copies the flag's current value.
 */
package org.lansaza.lockscreen.event;

import org.lansaza.lib.annotation.Event;

@Event
public class FlagEvent {
    private final boolean interacting;

    /**
     * Private, so events come only from Builder.build(); setting the builder again later leaves
     * events already built unchanged.
     */
    private FlagEvent(Builder builder) {
        this.interacting = builder.interacting;
    }

    public boolean isInteracting() {
        return interacting;
    }

    /**
     * interacting defaults to false, so build() without setInteracting gives a not-interacting event.
     */
    public static final class Builder {
        private boolean interacting;

        public FlagEvent build() {
            return new FlagEvent(this);
        }

        public Builder setInteracting(boolean interacting) {
            this.interacting = interacting;
            return this;
        }
    }
}
