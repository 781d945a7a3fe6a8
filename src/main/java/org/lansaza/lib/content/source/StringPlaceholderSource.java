package org.lansaza.lib.content.source;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Empty source
 */
public class StringPlaceholderSource extends PlaceholderSource<String> {
    public StringPlaceholderSource() {
        super("string");
    }

    @NonNull
    @Override
    public Class<String> getOutputType() {
        return String.class;
    }

    @Override
    protected String update(@NonNull Context context, @NonNull ContentFetchOptions options) {
        // Always the empty string, never null.
        return "";
    }
}
