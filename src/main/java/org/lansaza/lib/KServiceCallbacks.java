/*
 * Callbacks through which KServiceReceiver hands the broadcasts and bus events it decodes to the
 * owning component.
 */
package org.lansaza.lib;

import android.content.Intent;
import android.support.annotation.NonNull;

public interface KServiceCallbacks {

    void refresh(int reason);

    /**
     * From the RELOAD broadcast, storeTo carries the widget id extra, which is 0 when absent.
     */
    void loadPreset(@NonNull final String presetArchive, final int storeTo);

    void setGlobalValue(@NonNull final String key, @NonNull final Object value);

    void onMediaMounted(@NonNull Intent intent);

    void onConfigChanged();

    void onReceive(Intent intent);
}
