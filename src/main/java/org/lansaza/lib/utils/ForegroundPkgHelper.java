package org.lansaza.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import org.apache.commons.lang3.StringUtils;

public class ForegroundPkgHelper {

    private ForegroundPkgHelper() {

    }

    /**
     * Checks if the current foreground pkg is the one handling image capture
     *
     * @param context a context
     * @return true if it is whitelisted
     */
    public static boolean isWhitelistedPkgRunning(@NonNull Context context) {
        // True only when the foreground package equals the one that resolves ACTION_IMAGE_CAPTURE.
        // An unresolved intent gives false even if the foreground package is also null.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String fgPkg = PackageHelper.getForegroundPkg(context);
        String resolvedPkg = PackageHelper.resolveIntentPkg(context, intent);
        return resolvedPkg != null && StringUtils.equals(resolvedPkg, fgPkg);
    }
}
