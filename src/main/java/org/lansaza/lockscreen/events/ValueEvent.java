/*
 * Event pairing an UpdateFlags set with a count, assembled by a Builder that starts from a new
 * UpdateFlags and a count of 1.
 */
package org.lansaza.lockscreen.events;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.annotation.Event;

@Event
public class ValueEvent {
    private final UpdateFlags values;
    private final int count;

    public int getCount() {
        return count;
    }

    public UpdateFlags getValues() {
        return values;
    }

    private ValueEvent(Builder builder) {
        values = builder.values;
        count = builder.count;
    }


    public static final class Builder {
        /**
         * The event gets this same object, not a copy, so whatever later addValues calls merge in
         * after build() shows up in that event too.
         */
        private UpdateFlags values = new UpdateFlags();
        private int count = 1;

        public Builder() {
        }

        public ValueEvent build() {
            return new ValueEvent(this);
        }

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder addValues(UpdateFlags flags) {
            this.values.mergeWith(flags);
            return this;
        }
    }
}
