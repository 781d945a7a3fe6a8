package org.lansaza.lockscreen.event;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.annotation.Event;

@Event
public class SettingsEvent {
    private final UpdateFlags config;
    private final int mode;

    private SettingsEvent(Builder builder) {
        this.config = builder.config;
        this.mode = builder.mode;
    }

    public int getMode() {
        return mode;
    }

    public UpdateFlags getConfig() {
        return config;
    }

    /**
     * Starts with a new UpdateFlags and mode 1. addConfig always adds to that same instance, so
     * repeated calls build on each other. Events built from one builder share that UpdateFlags
     * object.
     */
    public static final class Builder {
        private UpdateFlags config;
        private int mode;

        public Builder() {
            config = new UpdateFlags();
            mode = 1;
        }

        public SettingsEvent build() {
            return new SettingsEvent(this);
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder addConfig(UpdateFlags options) {
            config.merge(options);
            return this;
        }
    }
}
