/*
 * Immutable event holding four lock-screen flags, built only through the nested builder, whose
 * build() copies the builder's current flags into final fields. Every flag defaults to false. Only
 * lockOn can be set to either value. The other three setters take no argument and can only raise
 * their flag to true, so a builder cannot clear a flag once it is set.
 */
package org.lansaza.lockscreen.events;

import org.lansaza.lib.annotation.Event;

@Event
public class LockScreenEvent {
    private final boolean lockOn;
    private final boolean unlocked;
    private final boolean carExit;
    private final boolean phoneIdle;

    /**
     * The constructor is private, so the builder is the only way to create an instance.
     */
    private LockScreenEvent(LockScreenEventBuilder builder) {
        this.lockOn = builder.lockOn;
        this.unlocked = builder.unlocked;
        this.carExit = builder.carExit;
        this.phoneIdle = builder.phoneIdle;
    }

    public boolean getLockOn() {
        return lockOn;
    }

    public boolean getCarExit() {
        return carExit;
    }

    public boolean getUnlocked() {
        return unlocked;
    }

    public boolean getPhoneIdle() {
        return phoneIdle;
    }

    public static final class LockScreenEventBuilder {
        private boolean lockOn;
        private boolean unlocked;
        private boolean carExit;
        private boolean phoneIdle;

        public LockScreenEvent build() {
            return new LockScreenEvent(this);
        }

        public LockScreenEventBuilder setLockOn(boolean lockOn) {
            this.lockOn = lockOn;
            return this;
        }

        /**
         * This setter always sets true, and the other no-argument setters behave the same way.
         */
        public LockScreenEventBuilder setCarExit() {
            this.carExit = true;
            return this;
        }

        public LockScreenEventBuilder setUnlocked() {
            this.unlocked = true;
            return this;
        }

        public LockScreenEventBuilder setPhoneIdle() {
            this.phoneIdle = true;
            return this;
        }
    }
}
