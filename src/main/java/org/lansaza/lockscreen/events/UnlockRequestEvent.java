/*
 * Event describing an unlock request through three flags that the builder can only raise from
 * false to true. resolveDelay turns these flags into a delay. Only car mode changes the delay, and
 * carMode has no getter, so resolveDelay is the only place it is read.
 */
package org.lansaza.lockscreen.events;

import android.content.Context;

import org.lansaza.lib.PresetTimestamps;
import org.lansaza.lib.annotation.Event;

@Event
public class UnlockRequestEvent {
    private final boolean carMode;
    private final boolean phoneActive;
    private final boolean screenOn;

    /**
     * Uses the animation duration from the PresetTimestamps instance only when carMode is set and
     * context is non-null. With carMode false, or with carMode true and a null context, it returns
     * 1.
     */
    public int resolveDelay(Context context) {
        if (carMode && context!=null) {
            return PresetTimestamps.getInstance(context).getAnimationDuration();
        } else {
            return 1;
        }
    }

    private UnlockRequestEvent(UnlockRequestEventBuilder builder) {
        this.carMode = builder.carMode;
        this.phoneActive = builder.phoneActive;
        this.screenOn = builder.screenOn;
    }

    public boolean getScreenOn() {
        return screenOn;
    }

    public boolean getPhoneActive() {
        return phoneActive;
    }

    public static final class UnlockRequestEventBuilder {
        /**
         * All three flags start false, so an unset flag reads as false after build().
         */
        private boolean carMode = false;
        private boolean phoneActive = false;
        private boolean screenOn = false;

        public UnlockRequestEvent build() {
            return new UnlockRequestEvent(this);
        }

        public UnlockRequestEventBuilder setScreenOn() {
            this.screenOn = true;
            return this;
        }

        public UnlockRequestEventBuilder setCarMode() {
            this.carMode = true;
            return this;
        }

        public UnlockRequestEventBuilder setPhoneActive() {
            this.phoneActive = true;
            return this;
        }
    }
}
