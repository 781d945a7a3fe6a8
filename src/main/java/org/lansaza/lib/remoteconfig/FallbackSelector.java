/*
 * Hands out strings from an ordered list of fallback groups, each built from a remote config
 * string array. The Builder turns each array into a ChoiceGroup, and the selector then walks the
 * groups by index: peek reads the current group's random choice, next moves on to the following
 * group and picks afresh, and reset returns to the first group. A choice reported as exhausted is
 * removed from its group for good, even across resets.
 */
package org.lansaza.lib.remoteconfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Random;

import org.lansaza.lib.KLog;

public class FallbackSelector implements StringSource {
    private static final String LOG_TAG;
    private int index = 0;
    private final ChoiceGroup[] sources;

    static {
        String tag = KLog.tagFor(FallbackSelector.class);

        LOG_TAG = tag;
    }

    private static class ChoiceGroup {
        private final String groupId;
        private String selected;
        private final Random random = new Random();
        private final ArrayList<String> values = new ArrayList<>();

        /**
         * Drops the current choice from the candidates so no later pick returns it; if the array
         * held duplicates, only one copy goes.
         */
        public synchronized void clearSelection() {
            String current = this.selected;
            if (current != null) {
                this.values.remove(current);
            }
            this.selected = null;
        }

        /**
         * With the flag set, or with nothing selected yet, draws a fresh random candidate;
         * otherwise it repeats the previous choice. Once the candidates run out it returns the
         * last selection, which is null after clearSelection.
         */
        @Nullable
        public synchronized String pick(boolean shouldLog) {
            if ((shouldLog || this.selected == null) && !this.values.isEmpty()) {
                ArrayList<String> list = this.values;
                this.selected = list.get(this.random.nextInt(list.size()));
            }
            return this.selected;
        }

        public String getGroupId() {
            return this.groupId;
        }

        public int size() {
            return this.values.size();
        }

        /**
         * Keeps every (step + 1)-th entry starting at index start: with step 1 and start 0, the
         * array a, b, c, d yields a and c.
         */
        private ChoiceGroup(String str, String[] choices, int step, int start) {
            this.groupId = str;
            for(int i = start; i < choices.length; i += step + 1) {
                this.values.add(choices[i]);
            }
        }
    }

    public static class Builder {
        private final ArrayList<ChoiceGroup> entries;
        private final RemoteConfigSnapshot manager;

        public Builder(RemoteConfigSnapshot remoteConfigSnapshot) {
            this.entries = new ArrayList<>();
            this.manager = remoteConfigSnapshot;
        }

        static ArrayList getEntries(Builder builder) {
            return builder.entries;
        }

        public Builder add(String configName, String groupId) {
            return addEntry(configName, groupId, 0, 0);
        }

        /**
         * Skips the group when the array has no element at index start, so every built group holds
         * at least one candidate.
         */
        public Builder addEntry(String configName, String groupId, int step, int start) {
            String[] values = this.manager.getStringArray(configName);
            if (values.length > start) {
                ChoiceGroup choiceGroup = new ChoiceGroup(groupId, values, step, start);
                FallbackSelector.getLogTag();
                choiceGroup.size();
                this.entries.add(choiceGroup);
            }
            return this;
        }

        public FallbackSelector build() {
            return new FallbackSelector(this);
        }
    }

    static String getLogTag() {
        return LOG_TAG;
    }

    @Override
    @Nullable
    public synchronized String peek() {
        int i = this.index;
        ChoiceGroup[] groups = this.sources;
        return i >= groups.length ? null : groups[i].pick(false);
    }

    @Override
    @Nullable
    public synchronized String next(boolean exhausted) {
        if(exhausted) {
            this.sources[this.index].clearSelection();
        }

        String result;
        int i = this.index;
        ChoiceGroup[] groups = this.sources;
        if(i < groups.length - 1) {
            int nextIndex = this.index + 1;
            this.index = nextIndex;
            result = groups[nextIndex].pick(true);
        } else {
            result = null;
        }

        return result;
    }

    @Override 
    @NonNull
    public synchronized String getGroupId() {
        return this.sources[this.index].getGroupId();
    }

    @Override
    public synchronized void reset() {
        this.index = 0;
    }

    private FallbackSelector(Builder builder) {
        this.sources = (ChoiceGroup[])Builder.getEntries(builder).toArray(new ChoiceGroup[0]);
    }
}
