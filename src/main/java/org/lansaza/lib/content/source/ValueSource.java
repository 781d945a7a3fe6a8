package org.lansaza.lib.content.source;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * A source that holds its value in memory (placeholders, defaults): always there, never remote,
 * never changing.
 */
public abstract class ValueSource<OutputType> extends ContentSource<OutputType> {

    protected ValueSource(@NonNull String name) {
        super(name);
    }

    @Override
    public boolean hasContent(@NonNull Context context) {
        return true;
    }

    @Override
    public long getSize(@NonNull Context context) {
        return 0;
    }
}
