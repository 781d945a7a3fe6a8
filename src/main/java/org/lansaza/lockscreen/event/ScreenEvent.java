package org.lansaza.lockscreen.event;

import org.lansaza.lib.annotation.Event;

/**
 * Immutable set of screen-related flags sent through the event dispatcher. Only the Builder can
 * create it, and any flag not set reads false.
 */
@Event
public class ScreenEvent {
    private final boolean lockScreenOn;
    private final boolean unlocked;
    private final boolean carMode;
    private final boolean phoneIdle;

    private ScreenEvent(Builder builder) {
        this.lockScreenOn = builder.lockScreenOn;
        this.unlocked = builder.unlocked;
        this.carMode = builder.carMode;
        this.phoneIdle = builder.phoneIdle;
    }

    public boolean isLockScreenOn() {
        return lockScreenOn;
    }

    public boolean isCarMode() {
        return carMode;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public boolean isPhoneIdle() {
        return phoneIdle;
    }

    /**
     * All flags start false. Only lockScreenOn can be set back to false. The other setters can
     * only turn their flag on.
     */
    public static final class Builder {
        private boolean lockScreenOn;
        private boolean unlocked;
        private boolean carMode;
        private boolean phoneIdle;

        public ScreenEvent build() {
            return new ScreenEvent(this);
        }

        public Builder setLockScreenOn(boolean flag) {
            this.lockScreenOn = flag;
            return this;
        }

        public Builder setCarMode() {
            this.carMode = true;
            return this;
        }

        public Builder setUnlocked() {
            this.unlocked = true;
            return this;
        }

        public Builder setPhoneIdle() {
            this.phoneIdle = true;
            return this;
        }
    }
}
