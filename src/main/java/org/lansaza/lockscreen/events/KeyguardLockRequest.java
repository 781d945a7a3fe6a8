/*
 * Immutable lock event built through its nested Builder. The builder collects four boolean
 * options, build copies them into a new KeyguardLockRequest, and receivers read them through the
 * getters. Every option starts false.
 */
package org.lansaza.lockscreen.events;

import org.lansaza.lib.annotation.Event;

/**
 * Event for locking
 */
@Event
public class KeyguardLockRequest {

    private final boolean forceFlag;
    private final boolean ignoreScreenStateFlag;
    private final boolean ignoreCarModeStateFlag;
    private final boolean restoreStateFlag;

    private KeyguardLockRequest(Builder builder) {
        forceFlag = builder.forceFlag;
        ignoreScreenStateFlag = builder.ignoreScreenStateFlag;
        ignoreCarModeStateFlag = builder.ignoreCarModeStateFlag;
        restoreStateFlag = builder.restoreStateFlag;
    }

    public boolean force() {
        return forceFlag;
    }

    public boolean ignoreScreenState() {
        return ignoreScreenStateFlag;
    }

    public boolean ignoreCarModeState() {
        return ignoreCarModeStateFlag;
    }

    public boolean restoreState() {
        return restoreStateFlag;
    }


    /**
     * Only withForce takes a value, so only it can clear its option again. The other three setters
     * can only turn their option on, so a builder cannot unset them once called.
     */
    public static final class Builder {
        private boolean forceFlag;
        private boolean ignoreScreenStateFlag;
        private boolean ignoreCarModeStateFlag;
        private boolean restoreStateFlag;

        public Builder() {
        }

        public Builder withForce(boolean val) {
            forceFlag = val;
            return this;
        }

        public Builder withIgnoreScreenState()
        {
            ignoreScreenStateFlag = true;
            return this;
        }

        public Builder withIgnoreCarModeState()
        {
            ignoreCarModeStateFlag = true;
            return this;
        }

        public Builder withRestoreState()
        {
            restoreStateFlag = true;
            return this;
        }

        /**
         * The booleans are copied into the event, so changing this builder afterwards does not
         * alter requests already built.
         */
        public KeyguardLockRequest build() {
            return new KeyguardLockRequest(this);
        }

    }

}
