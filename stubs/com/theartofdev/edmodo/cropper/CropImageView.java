/*
 * Stand-in for CropImageView of Android-Image-Cropper (com.theartofdev.edmodo:android-image-cropper),
 * which no served registry holds: only its CropResult, the result of a crop that CropImage reads.
 */
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    public static class CropResult {
        private final Exception error;

        CropResult(Exception error) {
            this.error = error;
        }

        /** Why the crop failed; null for a done crop. */
        public Exception getError() {
            return error;
        }
    }
}
