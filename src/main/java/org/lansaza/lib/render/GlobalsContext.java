/*
 * Contract for a keyed store of global variables: typed and raw reads, per-key spec and measure
 * flags, string and object writes, access to a parent context, and a listener type for changes.
 */
package org.lansaza.lib.render;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.FeatureFlags;

public interface GlobalsContext {
    /**
     * Receives the context that changed together with the affected key.
     */
    public interface GlobalChangeListener {
        void onGlobalChanged(GlobalsContext context, String key);
    }

    boolean containsGlobal(String key);

    boolean equalsInt(String key, int value);

    @Nullable
    GlobalVar getGlobal(String key);

    @Nullable
    Object getValue(String key);

    @NonNull
    String getStringValue(String key);

    GlobalVar[] getGlobals();

    @Nullable
    Object getObject(String key);

    @Nullable
    Object getRawValue(String key);

    GlobalsContext getParentGlobals();

    @NonNull
    UpdateFlags getGlobalSpec(String key);

    @NonNull
    FeatureFlags getGlobalMeasure(String key);

    void putString(String key, String value);

    void setStringValue(String key, String value);

    void setGlobalValue(String key, Object value);
}
