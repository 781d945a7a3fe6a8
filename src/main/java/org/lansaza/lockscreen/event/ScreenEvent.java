/*
 * Immutable event carrying four screen flags, copied from a Builder when build() runs. Callers
 * chain setters on the builder and then call build(); each event keeps the values the builder held
 * at that moment.
 */
package org.lansaza.lockscreen.event;

import org.lansaza.lib.annotation.Event;

@Event
public class ScreenEvent {
    private final boolean forced;
    private final boolean ignoreScreenState;
    private final boolean ignoreCarMode;
    private final boolean phoneIdle;

    /**
     * Booleans are copied by value, so flags turned on in the builder afterwards do not reach this
     * event.
     */
    private ScreenEvent(Builder builder) {
        this.forced = builder.forced;
        this.ignoreScreenState = builder.ignoreScreenState;
        this.ignoreCarMode = builder.ignoreCarMode;
        this.phoneIdle = builder.phoneIdle;
    }

    public boolean isForced() {
        return forced;
    }

    public boolean isIgnoreCarMode() {
        return ignoreCarMode;
    }

    public boolean isIgnoreScreenState() {
        return ignoreScreenState;
    }

    public boolean isPhoneIdle() {
        return phoneIdle;
    }

    /**
     * All flags start false. Only forced can be set back to false. The other setters can
     * only turn their flag on.
     */
    public static final class Builder {
        private boolean forced;
        private boolean ignoreScreenState;
        private boolean ignoreCarMode;
        private boolean phoneIdle;

        public ScreenEvent build() {
            return new ScreenEvent(this);
        }

        /**
         * Takes an argument, unlike the other setters, so a builder used again after build() can
         * have forced cleared.
         */
        public Builder setForced(boolean flag) {
            this.forced = flag;
            return this;
        }

        /**
         * No argument: calling it twice has the same effect as once.
         */
        public Builder setIgnoreCarMode() {
            this.ignoreCarMode = true;
            return this;
        }

        public Builder setIgnoreScreenState() {
            this.ignoreScreenState = true;
            return this;
        }

        public Builder setPhoneIdle() {
            this.phoneIdle = true;
            return this;
        }
    }
}
