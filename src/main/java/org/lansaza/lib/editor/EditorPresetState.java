/*
 * Immutable snapshot of the preset editor's status: a State value plus the preset file, its name,
 * a dirty flag, an optional error and an optional message. Instances come only from the nested
 * Builder, which starts from a state and lets the other values be set in any order. The private
 * constructor copies each builder value once, so changing the builder afterwards does not affect
 * states already built.
 */
package org.lansaza.lib.editor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.KFile;

public class EditorPresetState {

    public enum State {
        READY,
        LOADING,
        SAVING,
        BG_SAVING,
        PRESET_LOADED,
        PRESET_SAVED,
        PRESET_AUTO_SAVED,
        ERROR
    }

    private final State state;

    private final Throwable error;

    private final KFile preset;

    private final String name;

    private final boolean dirty;

    @Nullable
    private final String message;

    public Throwable getError() {
        return error;
    }

    public KFile getPreset() {
        return preset;
    }

    public String getName() {
        return name;
    }

    public State getState() {
        return state;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Values are read through the builder's static accessors, one per field.
     */
    private EditorPresetState(Builder builder) {
        this.state = Builder.getState(builder);
        this.name = Builder.getName(builder);
        this.error = Builder.getError(builder);
        this.dirty = Builder.isDirty(builder);
        this.preset = Builder.getPreset(builder);
        this.message = Builder.getMessage(builder);
    }

    /**
     * Protected, so only this package and subclasses of EditorPresetState can build states; each
     * setter returns the same builder for chaining.
     */
    protected final static class Builder {

        private State state;

        /**
         * Defaults are an empty name, no error, not dirty, no preset and no message, so a state
         * built from only its State returns "" for getName, false for isDirty and null for the
         * other getters.
         */
        private String name = "";

        private Throwable error = null;

        private boolean dirty = false;

        private KFile preset = null;

        @Nullable
        private String message = null;

        public Builder(State state) {
            this.state = state;
        }

        public EditorPresetState build() {
            return new EditorPresetState(this);
        }

        public Builder setError(Throwable error) {
            this.error = error;
            return this;
        }

        public Builder setPreset(KFile preset) {
            this.preset = preset;
            return this;
        }

        public Builder setName(@NonNull String name) {
            this.name = name;
            return this;
        }

        public Builder setDirty(boolean isDirty) {
            this.dirty = isDirty;
            return this;
        }

        public Builder setMessage(@Nullable String message) {
            this.message = message;
            return this;
        }

        static Throwable getError(Builder builder) {
            return builder.error;
        }

        static KFile getPreset(Builder builder) {
            return builder.preset;
        }

        static String getName(Builder builder) {
            return builder.name;
        }

        static boolean isDirty(Builder builder) {
            return builder.dirty;
        }

        static State getState(Builder builder) {
            return builder.state;
        }

        static String getMessage(Builder builder) {
            return builder.message;
        }
    }
}
