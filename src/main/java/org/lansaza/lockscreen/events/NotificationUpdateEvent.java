/*
 * Event carrying a set of content-source flags and an integer level. The builder starts with an
 * empty ContentFlags and level 1, and each addUpdateSource call merges another source into that
 * one object. The event keeps the builder's ContentFlags instance itself, not a copy.
 */
package org.lansaza.lockscreen.events;

import org.lansaza.lib.ContentFlags;
import org.lansaza.lib.annotation.Event;

@Event
public class NotificationUpdateEvent {
    private final ContentFlags updateSources;
    private final int level;

    private NotificationUpdateEvent(NotificationUpdateEventBuilder builder) {
        this.updateSources = builder.updateSources;
        this.level = builder.level;
    }

    public int getLevel() {
        return level;
    }

    public ContentFlags getUpdateSources() {
        return updateSources;
    }

    public static final class NotificationUpdateEventBuilder {
        private ContentFlags updateSources;
        private int level;

        public NotificationUpdateEventBuilder() {
            updateSources = new ContentFlags();
            // A level of 1 is the default when setLevel is never called.
            level = 1;
        }

        public NotificationUpdateEvent build() {
            return new NotificationUpdateEvent(this);
        }

        public NotificationUpdateEventBuilder setLevel(int level) {
            this.level = level;
            return this;
        }

        /**
         * Merges into the shared accumulator, so sources add up across calls rather than replacing
         * one another.
         */
        public NotificationUpdateEventBuilder addUpdateSource(ContentFlags updateSource) {
            this.updateSources.merge(updateSource);
            return this;
        }
    }
}
