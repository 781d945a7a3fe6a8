package org.lansaza.lockscreen.event;

import org.lansaza.lib.annotation.Event;

@Event
public class FlagEvent {
    private final boolean enabled;

    private FlagEvent(Builder builder) {
        this.enabled = builder.enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * enabled defaults to false, so calling build() without setEnabled gives a disabled event.
     */
    public static final class Builder {
        private boolean enabled;

        public FlagEvent build() {
            return new FlagEvent(this);
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
    }
}
