/*
 * Single callback through which an implementer receives a non-null Android Context when attached.
 */
package org.lansaza.lib;

import android.content.Context;

import androidx.annotation.NonNull;

public interface KContextInitializer {

    void onAttach(@NonNull Context context);

}
