/*
 * Immutable unlock event carrying three options set through its Builder, all false by default.
 * Build copies them into the event, consumers read them through the getters, and getDelay turns
 * the no-delay option into a number.
 */
package org.lansaza.lockscreen.events;

import android.content.Context;

import org.lansaza.lib.KConfig;
import org.lansaza.lib.annotation.Event;

/**
 * Event for forcing keyguard unlock
 */
@Event
public class KeyguardUnlockRequest {

    private final boolean noDelayFlag;
    private final boolean storeStateFlag;
    private final boolean disableAndroidKeyguardFlag;

    private KeyguardUnlockRequest(Builder builder) {
        noDelayFlag = builder.noDelayFlag;
        storeStateFlag = builder.storeStateFlag;
        disableAndroidKeyguardFlag = builder.disableAndroidKeyguardFlag;
    }

    /**
     * Returns the configured default lock-screen animator delay only when the no-delay option is
     * set and context is non-null; in every other case, including a null context, it returns 1.
     */
    public int getDelay(Context context) {
        if (noDelayFlag && context != null) {
            return KConfig.getInstance(context).getLockScreenDefaultAnimatorDelay();
        }
        return 1;
    }

    public boolean hasStoreState() {
        return storeStateFlag;
    }

    public boolean disableAndroidKeyguard() {
        return disableAndroidKeyguardFlag;
    }

    public static final class Builder {
        private boolean noDelayFlag = false;
        private boolean storeStateFlag = false;
        private boolean disableAndroidKeyguardFlag = false;

        public Builder() {
        }

        /**
         * These setters can only switch an option on; nothing in the builder turns one back off.
         */
        public Builder withNoDelay() {
            this.noDelayFlag = true;
            return this;
        }

        public Builder withDisableAndroidKeyguard() {
            this.disableAndroidKeyguardFlag = true;
            return this;
        }

        public Builder withStoreState()
        {
            storeStateFlag = true;
            return this;
        }

        public KeyguardUnlockRequest build() {
            return new KeyguardUnlockRequest(this);
        }

    }

}
