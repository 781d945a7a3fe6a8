/*
 * Dialog that lets an external app edit the current image. On first creation it copies the stored
 * image into the shared cache file and exposes it through a FileProvider URI. It then opens a
 * chooser for ACTION_EDIT with read and write grants. When the chosen app returns RESULT_OK for
 * REQUEST_CODE_SECOND, the inherited ImportBitmapTask stores the edited cache file as a new
 * bitmap. Any other outcome just finishes editing.
 */
package org.lansaza.lib.editor.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

import org.lansaza.lib.KLog;
import org.lansaza.lib.AppResources;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.dialogs.ProgressAsyncTask;
import org.lansaza.lib.editor.EditorActivity2;
import org.lansaza.lib.utils.FileUtils;

public class ImagePickerDialog extends BitmapPickerDialog {

    private static final String LOG_TAG = KLog.tagOf(ImagePickerDialog.class);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A restored instance skips the copy, so recreation does not open a second chooser.
        if (null == savedInstanceState) {
            new CopyForEditTask().execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        if (getActivity() == null) {
            return;
        }
        // Results that arrive after detaching, or in a host other than EditorActivity2, are
        // dropped without finishing editing.
        if (!(getActivity() instanceof EditorActivity2)) {
            return;
        }

        // A cancel or an unexpected request code ends editing with the old value kept.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SECOND) {
            new ImportBitmapTask().execute();
        } else {
            finishEditing();
        }
    }

    private class CopyForEditTask extends ProgressAsyncTask<Void, Void, Void> {
        public CopyForEditTask() {
            super(getEditorActivity(), AppResources.StringIds.editor_dialog_loading);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // If the current value resolves to no file, no copy is made and no chooser is shown.
            File srcImage = getModule().getKContext().getFileManager().resolveFileSafe(getKFile());
            File dstImage = getCacheFile(getEditorActivity());
            if (srcImage != null) {
                try {
                    FileUtils.copyFile(srcImage, dstImage);
                    String authority = KEnv.getEnvType().getFilesProviderAuthority();
                    // A content URI lets the other app reach a file in this app's private cache
                    // dir.
                    Uri uri = FileProvider.getUriForFile(getContext(), authority, dstImage);
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setDataAndType(uri, "image/*");
                    // Write permission is needed because the editor overwrites the same cache file
                    // that ImportBitmapTask later copies.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Points the editor's output at the input URI, so the edit lands back in the
                    // cache file.
                    intent.putExtra("output", uri);
                    // Started on the UI thread, as starting an activity walks the activity's views.
                    getEditorActivity().runOnUiThread(() -> {
                        try {
                            startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                                    REQUEST_CODE_SECOND);
                        } catch (ActivityNotFoundException e) {
                            // With no matching app the failure is only logged, and no result comes
                            // back.
                            KLog.errorThrowable(LOG_TAG, "Unable to start image picker", e);
                        }
                    });
                } catch (IOException e) {
                    KEnv.showErrorToast(getEditorActivity(), e);
                    KLog.errorThrowable(LOG_TAG, "Unable to copy files to edit", e);
                }
            }
            return null;
        }

    }

}
