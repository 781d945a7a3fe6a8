package org.lansaza.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import org.apache.commons.lang3.StringUtils;

public class CameraUtils {

    private CameraUtils() {
    }

    public static boolean isCameraDefault(@NonNull Context ctx){
        // False when no package handles ACTION_IMAGE_CAPTURE. Otherwise the result depends on
        // comparing that package with the foreground one via StringUtils.equals.
        String foregroundPackage = PackageUtils.getForegroundPackage(ctx);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String defaultCameraPackage = PackageUtils.getIntentPackage(ctx, cameraIntent);
        return defaultCameraPackage != null && StringUtils.equals(defaultCameraPackage, foregroundPackage);
    }
}
