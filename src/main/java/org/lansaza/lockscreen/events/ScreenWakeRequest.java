/*
 * Wake event holding a set of update flags and a dim mode that stays 1 unless withDimMode changes
 * it. The Builder accumulates flags with withFlag, and build hands both values to the event.
 */
package org.lansaza.lockscreen.events;

import org.lansaza.lib.KUpdateFlags;
import org.lansaza.lib.annotation.Event;

/**
 * Event to request a screen wake
 */
@Event
public class ScreenWakeRequest {

    private final KUpdateFlags wakeFlags;
    private final int dimMode;

    /**
     * The event keeps the builder's own KUpdateFlags instance rather than a copy, so flags added
     * to the same builder after build also appear in this event.
     */
    private ScreenWakeRequest(Builder builder) {
        wakeFlags = builder.wakeFlags;
        dimMode = builder.dimMode;
    }

    public KUpdateFlags getWakeFlags() {
        return wakeFlags;
    }

    public int getDimMode() {
        return dimMode;
    }

    public static final class Builder {
        private KUpdateFlags wakeFlags = new KUpdateFlags();
        private int dimMode = 1;

        public Builder() {
        }

        public Builder withFlag(KUpdateFlags flag) {
            this.wakeFlags.add(flag);
            return this;
        }

        public Builder withDimMode(int dimMode) {
            this.dimMode = dimMode;
            return this;
        }

        public ScreenWakeRequest build() {
            return new ScreenWakeRequest(this);
        }

    }

}
