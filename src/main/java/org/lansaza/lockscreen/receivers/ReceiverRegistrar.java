package org.lansaza.lockscreen.receivers;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Broadcast receiver registrar
 *
 */
public interface ReceiverRegistrar {

    /**
     * Registers a broadcast receiver
     * @param context a context
     */
    void register(@NonNull Context context);

}
