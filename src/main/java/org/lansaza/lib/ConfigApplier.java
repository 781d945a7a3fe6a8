/*
 * Interface whose default applyConfig passes the space id, optional config name and active flag to
 * SpaceConfigHelper.apply, then calls the implementer's onConfigApplied with the same context.
 */
package org.lansaza.lib;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import helpers.SpaceConfigHelper;

import org.lansaza.config.SpaceId;

public interface ConfigApplier {
    default void applyConfig(@NonNull Context context, @NonNull SpaceId spaceId,
                             @Nullable String configName, boolean active) {
        SpaceConfigHelper.apply(context, spaceId, configName, active);
        onConfigApplied(context);
    }
    void onConfigApplied(@NonNull Context context);

}
