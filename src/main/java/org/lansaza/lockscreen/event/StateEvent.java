package org.lansaza.lockscreen.event;

import android.content.Context;

import org.lansaza.lib.PresetTimestamps;
import org.lansaza.lib.annotation.Event;

/**
 * Immutable state flags built by the Builder. The constructor copies the builder's charging value
 * into charging2, which isCharging returns.
 */
@Event
public class StateEvent {
    private final boolean active;
    private final boolean charging2;
    private final boolean carMode;


    private StateEvent(Builder builder) {
        this.active = builder.active;
        this.charging2 = builder.charging;
        this.carMode = builder.carMode;
    }

    public boolean isCarMode() {
        return carMode;
    }


    /**
     * Returns 1 without calling PresetTimestamps when the event is not active or the context is
     * null, so a null context is allowed here.
     */
    public int getLevel(Context context) {
        return (active && context != null) ? PresetTimestamps.getInstance(context).getAnimationDuration() : 1;
    }

    public boolean isCharging() {
        return charging2;
    }

    /**
     * All flags start false. Each setter can only turn its flag on, so a flag that is never set
     * stays false.
     */
    public static final class Builder {
        private boolean active;
        private boolean charging;
        private boolean carMode;

        public Builder() {
            this.active = false;
            this.charging = false;
            this.carMode = false;
        }

        public StateEvent build() {
            return new StateEvent(this);
        }

        public Builder setCarMode() {
            this.carMode = true;
            return this;
        }

        public Builder setActive() {
            this.active = true;
            return this;
        }

        public Builder setCharging() {
            this.charging = true;
            return this;
        }
    }
}
