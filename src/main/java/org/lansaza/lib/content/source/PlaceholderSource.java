package org.lansaza.lib.content.source;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Class to represent common behavior of placeholder sources
 *
 */
public abstract class PlaceholderSource<OutputType> extends ContentSource<OutputType> {
    protected PlaceholderSource(@NonNull String what) {
        super("kuri://empty/" + what);
    }

    /**
     * Final: placeholders never change, never expire, are always available and are never remote.
     */
    @Override
    public final long modified(@NonNull Context context) {
        return 0;
    }

    @Override
    public final boolean expired(@NonNull Context context) {
        return false;
    }

    @Override
    public final boolean available(@NonNull Context context) {
        return true;
    }

    @Override
    public final boolean remote() {
        return false;
    }
}
