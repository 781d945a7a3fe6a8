/*
 * Immutable event wrapping one boolean, set through the Builder's setFlag before build(); the
 * private constructor copies it, and a builder that never sets it yields false.
 */
package org.lansaza.lockscreen.events;

import org.lansaza.lib.annotation.Event;

@Event
public class FlagEvent {
    private final boolean flag;

    public boolean isFlag() {
        return flag;
    }

    private FlagEvent(Builder builder) {
        flag = builder.flag;
    }


    public static final class Builder {
        private boolean flag;

        public Builder() {
        }

        public FlagEvent build() {
            return new FlagEvent(this);
        }

        /**
         * A later call overwrites the earlier value.
         */
        public Builder setFlag(boolean flag) {
            this.flag = flag;
            return this;
        }
    }
}
