/*
 * Lets the receiver's owner react to storage mounts or SD content changes.
 */
package org.lansaza.lib.editor;

import android.content.Intent;
import android.support.annotation.NonNull;

public interface EditorReceiverCallbacks {
    void onMediaMounted(@NonNull Intent intent);
}
