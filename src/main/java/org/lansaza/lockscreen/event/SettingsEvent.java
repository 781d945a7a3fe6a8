package org.lansaza.lockscreen.event;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.annotation.Event;
import org.lansaza.lockscreen.DimMode;

@Event
public class SettingsEvent {
    private final UpdateFlags wakeFlags;
    private final int dimMode;

    private SettingsEvent(Builder builder) {
        this.wakeFlags = builder.wakeFlags;
        this.dimMode = builder.dimMode;
    }

    public int getDimMode() {
        return dimMode;
    }

    public UpdateFlags getWakeFlags() {
        return wakeFlags;
    }

    /**
     * Starts with a new UpdateFlags and DIM_MODE_DARK. addWakeFlags adds to that same instance, so
     * repeated calls build on each other. Events built from one builder share that UpdateFlags
     * object.
     */
    public static final class Builder {
        private UpdateFlags wakeFlags;
        private int dimMode;

        public Builder() {
            wakeFlags = new UpdateFlags();
            dimMode = DimMode.DIM_MODE_DARK;
        }

        public SettingsEvent build() {
            return new SettingsEvent(this);
        }

        public Builder setDimMode(int dimMode) {
            this.dimMode = dimMode;
            return this;
        }

        public Builder addWakeFlags(UpdateFlags flags) {
            wakeFlags.merge(flags);
            return this;
        }
    }
}
