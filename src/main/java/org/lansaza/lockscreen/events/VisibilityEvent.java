/*
 * Event carrying a single visibility flag. The builder's flag starts false, so calling build()
 * without setVisible produces a not-visible event.
 */
package org.lansaza.lockscreen.events;

import org.lansaza.lib.annotation.Event;

@Event
public class VisibilityEvent {
    private final boolean visible;

    private VisibilityEvent(VisibilityEventBuilder builder) {
        this.visible = builder.visible;
    }

    public boolean getVisible() {
        return visible;
    }

    public static final class VisibilityEventBuilder {
        private boolean visible;

        public VisibilityEvent build() {
            return new VisibilityEvent(this);
        }

        /**
         * Unlike the other event builders' one-way setters, this one can set the flag back to
         * false.
         */
        public VisibilityEventBuilder setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }
    }
}
