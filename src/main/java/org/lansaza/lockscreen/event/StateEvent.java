/*
 * Immutable event with animated, storeState and disableAndroidKeyguard flags, set through a
 * Builder whose setters only turn flags on. Besides the plain getters, getDelay turns the animated
 * flag into a delay taken from PresetTimestamps.
 */
package org.lansaza.lockscreen.event;

import android.content.Context;

import org.lansaza.lib.PresetTimestamps;
import org.lansaza.lib.annotation.Event;

/**
 * Immutable state flags built by the Builder.
 */
@Event
public class StateEvent {
    private final boolean animated;
    private final boolean storeState;
    private final boolean disableAndroidKeyguard;


    /**
     * Copies the three flags by value, so a later builder change leaves this event unchanged.
     */
    private StateEvent(Builder builder) {
        this.animated = builder.animated;
        this.storeState = builder.storeState;
        this.disableAndroidKeyguard = builder.disableAndroidKeyguard;
    }

    public boolean isDisableAndroidKeyguard() {
        return disableAndroidKeyguard;
    }


    /**
     * Returns 1 without calling PresetTimestamps when the event is not animated or the context is
     * null, so a null context is allowed here.
     */
    public int getDelay(Context context) {
        // Example: a builder with only setAnimated() and a non-null context gives
        // PresetTimestamps' animation duration; without setAnimated() the result is 1 even with a
        // context.
        return (animated && context != null) ? PresetTimestamps.getInstance(context).getAnimationDuration() : 1;
    }

    public boolean hasStoreState() {
        return storeState;
    }

    public static final class Builder {
        private boolean animated;
        private boolean storeState;
        private boolean disableAndroidKeyguard;

        /**
         * These assignments match Java's field defaults, so a fresh builder yields an event with
         * every flag off.
         */
        public Builder() {
            this.animated = false;
            this.storeState = false;
            this.disableAndroidKeyguard = false;
        }

        public StateEvent build() {
            return new StateEvent(this);
        }

        public Builder setDisableAndroidKeyguard() {
            this.disableAndroidKeyguard = true;
            return this;
        }

        public Builder setAnimated() {
            this.animated = true;
            return this;
        }

        public Builder setStoreState() {
            this.storeState = true;
            return this;
        }
    }
}
