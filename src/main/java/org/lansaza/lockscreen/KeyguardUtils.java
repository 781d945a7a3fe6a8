package org.lansaza.lockscreen;

import android.app.KeyguardManager;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Helpers that read a missing KeyguardManager as neither secure nor locked.
 */
public class KeyguardUtils {

    /**
     * Returns the secure status of the device
     * @param context context used to get the KeyguardManager
     * @return secure status
     */
    public static boolean isDeviceSecure(@NonNull Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        // A null manager yields false, the same answer as a device without a secure lock.
        if (keyguardManager != null) {
            return keyguardManager.isDeviceSecure();
        }
        return false;
    }

    /**
     * Returns locked status for a KeyguardManager
     * @param keyguardManager KeyguardManager instance
     * @return locked status
     */
    public static boolean isDeviceLocked(@Nullable KeyguardManager keyguardManager) {
        // A null manager reads as unlocked, so callers cannot tell a missing service from an
        // unlocked device.
        if (keyguardManager != null) {
            return keyguardManager.isDeviceLocked();
        }
        return false;
    }

    /**
     * Returns the locked status
     *
     * @param context context used to get the KeyguardManager
     * @return locked status
     */
    public static boolean isContextDeviceLocked(@NonNull Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context
                .getSystemService(Context.KEYGUARD_SERVICE);
        return isDeviceLocked(keyguardManager);
    }

}
