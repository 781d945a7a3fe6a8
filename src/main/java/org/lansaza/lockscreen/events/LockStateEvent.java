/*
 * Immutable event describing lock state: whether it is enabled and which of clock, date and
 * weather are visible. A Builder collects the four booleans, and build() copies them through the
 * private constructor, so builder changes made afterwards do not reach an event already built.
 */
package org.lansaza.lockscreen.events;

import org.lansaza.lib.annotation.Event;

@Event
public class LockStateEvent {
    private final boolean enabled;
    private final boolean clockVisible;
    private final boolean dateVisible;
    private final boolean weatherVisible;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDateVisible() {
        return dateVisible;
    }

    public boolean isClockVisible() {
        return clockVisible;
    }

    public boolean isWeatherVisible() {
        return weatherVisible;
    }

    private LockStateEvent(Builder builder) {
        enabled = builder.enabled;
        clockVisible = builder.clockVisible;
        dateVisible = builder.dateVisible;
        weatherVisible = builder.weatherVisible;
    }


    public static final class Builder {
        private boolean enabled;
        private boolean clockVisible;
        private boolean dateVisible;
        private boolean weatherVisible;

        public Builder() {
        }

        public LockStateEvent build() {
            return new LockStateEvent(this);
        }

        /**
         * Unlike the visibility setters, this takes an explicit value and so can set enabled back
         * to false; the visibility flags can only be turned on and stay false if their setters are
         * never called.
         */
        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setDateVisible() {
            this.dateVisible = true;
            return this;
        }

        public Builder setClockVisible() {
            this.clockVisible = true;
            return this;
        }

        public Builder setWeatherVisible() {
            this.weatherVisible = true;
            return this;
        }
    }
}
