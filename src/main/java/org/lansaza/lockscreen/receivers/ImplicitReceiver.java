/*
 * Contract for receivers that register themselves at runtime against a given Context.
 */
package org.lansaza.lockscreen.receivers;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Interface for implicit receivers
 */
public interface ImplicitReceiver {

    public void register(@NonNull Context context);

}
