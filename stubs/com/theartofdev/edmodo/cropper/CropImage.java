/*
 * Stand-in for CropImage of Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper),
 * which no served registry holds: the members the editor's crop dialog calls. The crop itself is
 * done by the app's own crop screen (org.lansaza.app.BitmapCropActivity), which crops the image of
 * its data URI and writes the result back to that same URI; the dialog passes one URI as source
 * and output, as the library allows.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public final class CropImage {

    /** Request code of the crop screen's result. */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    /** Result code of a crop that failed; its error is in the result's extras. */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    /** Extra of a failed crop's result: the Exception. */
    public static final String CROP_IMAGE_EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";

    private CropImage() {
    }

    /** Starts building a crop of the image at [uri]. */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The result of the crop screen, read from its result intent. */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        Exception error = data != null ? (Exception) data.getSerializableExtra(CROP_IMAGE_EXTRA_ERROR) : null;
        return new CropImageView.CropResult(error);
    }

    public static final class ActivityBuilder {
        private final Uri source;

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        /** Where the crop is written: the app's crop screen writes over its source, so callers pass the source. */
        public ActivityBuilder setOutputUri(Uri output) {
            return this;
        }

        /** Opens the crop screen for a result in [fragment] (request code CROP_IMAGE_ACTIVITY_REQUEST_CODE). */
        public void start(Context context, Fragment fragment) {
            Intent intent = new Intent()
                    .setClassName(context, "org.lansaza.app.BitmapCropActivity")
                    .setData(source)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            fragment.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
