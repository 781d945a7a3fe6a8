/*
 * Lets a component register itself using a non-null Android Context.
 */
package org.lansaza.lockscreen.receivers;

import android.content.Context;

import androidx.annotation.NonNull;

public interface Registrable {
    void register(@NonNull Context context);
}
