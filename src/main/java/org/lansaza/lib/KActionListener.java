/*
 * Callback contract for refresh, time and size changes, incoming intents, stop, and keyed extra
 * values pushed to a listener.
 */
package org.lansaza.lib;

import android.content.Intent;

import androidx.annotation.NonNull;

public interface KActionListener {

    void onRefresh();

    void onTimeChanged(long unix);

    void onSizeChanged(@NonNull String size, int width, int height);

    void onIntent(Intent intent);

    void onStop();

    void putExtra(@NonNull String extra, @NonNull Object value);
}
