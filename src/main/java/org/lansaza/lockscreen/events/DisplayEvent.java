/*
 * Immutable event holding three display flags, built only through its Builder because the
 * constructor is private. The Builder setters can only switch a flag on, so each flag stays false
 * unless its setter runs before build().
 */
package org.lansaza.lockscreen.events;

import android.content.Context;

import org.lansaza.lib.AppSettings;
import org.lansaza.lib.annotation.Event;

@Event
public class DisplayEvent {
    private final boolean scaled;
    private final boolean active;
    private final boolean compact;

    public boolean isCompact() {
        return compact;
    }

    /**
     * Returns the lockscreen refresh rate from AppSettings only when the event was built scaled
     * and a context is given; otherwise, including for a null context, it returns 1.
     */
    public int getScale(Context context) {
        if (scaled && context!=null) {
            return AppSettings.getInstance(context).getLockscreenRefreshRate();
        }
        return 1;
    }

    public boolean isActive() {
        return active;
    }

    private DisplayEvent(Builder builder) {
        scaled = builder.scaled;
        active = builder.active;
        compact = builder.compact;
    }


    public static final class Builder {
        private boolean scaled = false;
        private boolean active = false;
        private boolean compact = false;

        public Builder() {
        }

        public DisplayEvent build() {
            return new DisplayEvent(this);
        }

        public Builder setCompact() {
            this.compact = true;
            return this;
        }

        public Builder setScaled() {
            this.scaled = true;
            return this;
        }

        public Builder setActive() {
            this.active = true;
            return this;
        }
    }
}
