/*
 * Lets the user crop the module's image. On first creation a background task copies the image to
 * the cache file. Then, on the UI thread, it starts the cropper with that cache URI as both input
 * and output. The outcome returns to onActivityResult. A successful crop runs ImportBitmapTask if
 * storage permission is granted. A crop error or cancel ends editing through finishEditing.
 */
package org.lansaza.lib.editor.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.AppResources;
import org.lansaza.lib.dialogs.ProgressAsyncTask;
import org.lansaza.lib.editor.EditorActivity2;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.utils.FileHelper;

/**
 * Copies the target image to a cache file and opens the cropper on it, writing back to the same
 * URI. A successful crop is then copied through ImportBitmapTask.
 */
public class ImageCropDialog extends BitmapPickerDialog {

    private static final String TAG = KLog.getTag(ImageCropDialog.class);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs only on first creation. After recreation from saved state, no second cropper is
        // launched.
        if (savedInstanceState == null) {
            new CropImageTask().execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Results are ignored unless the host is an EditorActivity2.
        if (getActivity() != null && getActivity() instanceof EditorActivity2) {
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImageView.CropResult cropResult = CropImage.getActivityResult(result);
                if (resultCode == Activity.RESULT_OK) {
                    // Without storage permission it only shows a toast. Editing is not finished
                    // and nothing is imported.
                    if (Permission.STORAGE.isGranted(getContext())) {
                        new ImportBitmapTask().execute();
                    } else {
                        KEnv.showToast(getContext(), "No storage permission!");
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // The crop result is read only here, to report the cropper's error.
                    Exception error = cropResult.getError();
                    KLog.error(TAG, "Unable to crop", error);
                    KEnv.showErrorToast(getContext(), error);
                    finishEditing();
                } else {
                    // A cancel or any other result code ends editing without importing.
                    finishEditing();
                }
            } else {
                // Results for other request codes also end editing.
                finishEditing();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class CropImageTask extends ProgressAsyncTask<Void, Void, Void> {

        public CropImageTask() {
            super(getEditorActivity(), AppResources.StringRes.editor_dialog_loading);
        }

        @Override
        protected Void doInBackground(Void... aVoid) {
            // The cropper works on a cache copy, so the source file is unchanged until
            // ImportBitmapTask runs.
            File inputFile = getModule().getKContext().getFileManager().resolveFileSafe(getKFile());
            File outputFile = getCacheFile(getEditorActivity());
            // A source that can't be resolved launches nothing and leaves the dialog open.
            if (inputFile == null) {
                return null;
            }
            try {
                FileHelper.copyFile(inputFile, outputFile);
                // The environment's FileProvider authority must cover the cache file, or
                // getUriForFile throws IllegalArgumentException.
                String authority = KEnv.getEnvType().getFilesProviderAuthority();
                Uri outputUri = FileProvider.getUriForFile(getContext(), authority, outputFile);

                // Started on the UI thread, as starting an activity walks the activity's views.
                getEditorActivity().runOnUiThread(() -> {
                    try {
                        CropImage.activity(outputUri)
                                .setOutputUri(outputUri)
                                .start(ImageCropDialog.this.getContext(), ImageCropDialog.this);
                    } catch (ActivityNotFoundException e) {
                        // If there is no cropper activity, this is only logged and the dialog
                        // stays open.
                        KLog.debug(TAG, "Unable to start image picker", e);
                    }
                });
            } catch (IOException e) {
                // A failed copy shows an error and launches nothing.
                KEnv.showErrorToast(getEditorActivity(), e);
                KLog.debug(TAG, "Unable to copy files to edit", e);
            }
            return null;
        }

    }
}
