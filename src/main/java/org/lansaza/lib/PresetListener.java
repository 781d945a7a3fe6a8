/*
 * Callback interface for preset events: size changes with an optional preset name and force flag,
 * keyed value updates, time ticks, refresh, close and received intents.
 */
package org.lansaza.lib;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface PresetListener {

    void onSizeChanged(@Nullable String preset, int width, int height, boolean force);

    void onValueChanged(@NonNull String key, @NonNull Object value);

    void onTimeChanged(long time);

    void onRefresh();

    void onClose();

    void onIntentReceived(Intent intent);
}
