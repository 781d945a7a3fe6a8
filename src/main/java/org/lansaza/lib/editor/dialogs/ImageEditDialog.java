/*
 * Lets an external image editor change the module's image. On first creation a background task
 * copies the image to the cache file and wraps it in a FileProvider URI. On the UI thread it then
 * offers an ACTION_EDIT chooser with request code 2. If the editor returns RESULT_OK for that code
 * and storage permission is granted, ImportBitmapTask runs. Any other result ends editing.
 */
package org.lansaza.lib.editor.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.AppResources;
import org.lansaza.lib.dialogs.ProgressAsyncTask;
import org.lansaza.lib.editor.EditorActivity2;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.utils.FileHelper;

public class ImageEditDialog extends BitmapPickerDialog {

    private static final String TAG = KLog.getTag(ImageEditDialog.class);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skipped after recreation from saved state, so the editor is not offered twice.
        if (savedInstanceState == null) {
            new EditImageTask().execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (getActivity() != null && getActivity() instanceof EditorActivity2) {
            // Both the code and the result must match. A cancel or a different code ends editing.
            if (resultCode == Activity.RESULT_OK && requestCode == 2) {
                if (Permission.STORAGE.isGranted(getContext())) {
                    new ImportBitmapTask().execute();
                } else {
                    // Without permission it only shows a toast and editing is not finished.
                    KEnv.showToast(getContext(), "No storage permission!");
                }
            } else {
                finishEditing();
            }
        }
    }

    private class EditImageTask extends ProgressAsyncTask<Void, Void, Void> {

        public EditImageTask() {
            super(getEditorActivity(), AppResources.StringRes.editor_dialog_loading);
        }

        @Override
        protected Void doInBackground(Void... aVoid) {
            File inputFile = getModule().getKContext().getFileManager().resolveFileSafe(getKFile());
            File outputFile = getCacheFile(getEditorActivity());
            // A source that can't be resolved launches nothing and leaves the dialog open.
            if (inputFile != null) {
                try {
                    FileHelper.copyFile(inputFile, outputFile);
                    String authority = KEnv.getEnvType().getFilesProviderAuthority();
                    Uri outputUri = FileProvider.getUriForFile(getContext(), authority, outputFile);
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setDataAndType(outputUri, "image/*");
                    // Lets the chosen editor read the cache copy and write its result back to it.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Output points at the same URI, so the edited image replaces the cache copy.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                    // Started on the UI thread, as starting an activity walks the activity's views.
                    getEditorActivity().runOnUiThread(() -> {
                        try {
                            // Request code 2 must match the check in onActivityResult.
                            ImageEditDialog.this.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
                        } catch (ActivityNotFoundException e) {
                            // If no editor can handle the intent, this is only logged.
                            KLog.debug(TAG, "Unable to start image picker", e);
                        }
                    });
                } catch (IOException e) {
                    // A failed copy shows an error and launches nothing.
                    KEnv.showErrorToast(getEditorActivity(), e);
                    KLog.debug(TAG, "Unable to copy files to edit", e);
                }
            }
            return null;
        }

    }
}
