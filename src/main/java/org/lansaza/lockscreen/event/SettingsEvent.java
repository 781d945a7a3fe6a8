package org.lansaza.lockscreen.event;

import org.lansaza.lib.RequestOptions;
import org.lansaza.lib.annotation.Event;

@Event
public class SettingsEvent {
    private final RequestOptions config;
    private final int mode;

    private SettingsEvent(Builder builder) {
        this.config = builder.config;
        this.mode = builder.mode;
    }

    public int getMode() {
        return mode;
    }

    public RequestOptions getConfig() {
        return config;
    }

    /**
     * Starts with a new RequestOptions and mode 1. addConfig always adds to that same instance, so
     * repeated calls build on each other. Events built from one builder share that RequestOptions
     * object.
     */
    public static final class Builder {
        private RequestOptions config;
        private int mode;

        public Builder() {
            config = new RequestOptions();
            mode = 1;
        }

        public SettingsEvent build() {
            return new SettingsEvent(this);
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder addConfig(RequestOptions options) {
            config.add(options);
            return this;
        }
    }
}
