/*
 * Crops the current bitmap with the CropImage cropper library and imports the result as the new
 * bitmap value. On first creation CropAsyncTask copies the source file to the shared temporary
 * file and exposes it through FileProvider. It then starts the crop activity with that URI as both
 * input and output, so the crop overwrites the copy. On success onActivityResult runs the
 * inherited CopyAsyncTask, which moves the temporary file into the bitmaps folder and updates the
 * value. Errors, cancellation and other request codes just dismiss.
 */
package org.lansaza.lib.editor.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;

import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.dialogs.ProgressAsyncTask;
import org.lansaza.lib.editor.EditorActivity;
import org.lansaza.lib.utils.FileHelper;

public class BitmapCropFragment extends BitmapIntentFragment {

    private static final String logTag = KLog.makeLogTag(BitmapCropFragment.class);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        KLog.v(logTag, "Starting image editor...");
        // Only on first creation, so a recreated fragment waiting for the crop result does not
        // launch a second crop.
        if (savedInstanceState == null) {
            new CropAsyncTask().execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only while attached to an EditorActivity; otherwise nothing happens,
        // not even dismiss.
        if (getActivity() != null && getActivity() instanceof EditorActivity) {
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // Parsed up front but used only on the error path, for its exception.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    new CopyAsyncTask().execute();
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    KLog.w(logTag, "Unable to crop", error);
                    // The error is shown to the user as well as logged before the dialog closes.
                    KEnv.sError(getContext(), error);
                    dismiss();
                } else {
                    dismiss();
                }
            } else {
                dismiss();
            }

        }

    }

    @SuppressLint("StaticFieldLeak")
    private class CropAsyncTask extends ProgressAsyncTask {
        public CropAsyncTask() {
            super(getEditorActivity(), R.string.editor_dialog_loading);
        }

        protected Void cropImage(Void... voids) {
            // The source is resolved through the module's file manager from the stored value.
            // Cropping a copy leaves the original file untouched.
            File src = getRenderModule().getKContext().getFileManager().getFile(getSourceFile());
            File dst = getTemporaryFile();
            try {
                FileHelper.copyFile(src, dst);
                String provider = KEnv.getEnvType().getFilesProviderAuthority();
                Uri inputUri = FileProvider.getUriForFile(getContext(), provider, dst);
                // Input and output are the same URI, so the cropped image replaces the temporary
                // copy that CopyAsyncTask later reads.
                CropImage.activity(inputUri)
                        .setOutputUri(inputUri)
                        .start(BitmapCropFragment.this.getContext(), BitmapCropFragment.this);

            } catch (ActivityNotFoundException anfe) {
                // A missing crop activity is only logged. A failed copy is also shown to the user.
                KLog.e(logTag, "Unable to start image picker", anfe);
            } catch (IOException e) {
                KEnv.sError(getEditorActivity(), e);
                KLog.e(logTag, "Unable to copy files to edit", e);
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Forwards to cropImage, which always returns null.
            return cropImage((Void[]) params);
        }
    }
}
