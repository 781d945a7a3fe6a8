/*
 * Placeholder value source for strings: it is constructed with "string", reports String as its
 * type, and always loads the empty string whatever the context or options.
 */
package org.lansaza.lib.content.source;

import android.content.Context;
import androidx.annotation.NonNull;

/**
 * Empty source
 */
public class StringPlaceholderSource extends ValueSource<String> {
    public StringPlaceholderSource() {
        super("string");
    }

    @NonNull
    @Override
    public Class<String> getType() {
        return String.class;
    }

    @Override
    protected String loadContent(@NonNull Context context, @NonNull SourceOptions options) {
        return "";
    }
}
