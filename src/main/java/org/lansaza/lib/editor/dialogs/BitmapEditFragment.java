/*
 * Hands a copy of the current bitmap to an external editor chosen by the user and imports the
 * edited file. On first creation EditAsyncTask copies the source to the shared temporary file and
 * grants read and write on its FileProvider URI. It then starts a chooser for ACTION_EDIT under
 * request code IMAGE_EDIT, with EXTRA_OUTPUT pointing at the same URI. When the editor returns
 * RESULT_OK, the inherited CopyAsyncTask moves the temporary file into the bitmaps folder and
 * updates the value. Any other result just dismisses.
 */
package org.lansaza.lib.editor.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.dialogs.ProgressAsyncTask;
import org.lansaza.lib.editor.EditorActivity;
import org.lansaza.lib.utils.FileHelper;

/**
 * Fragment to edit the current image with an external editor app.
 */

public class BitmapEditFragment extends BitmapIntentFragment {

    private static final String logTag = KLog.makeLogTag(BitmapEditFragment.class);


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        KLog.v(logTag, "Starting image editor...");
        // Only on first creation, so recreation while the editor is open does not start a second
        // edit.
        if (savedInstanceState == null) {
            new EditAsyncTask().execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getActivity() != null && getActivity() instanceof EditorActivity) {
            // Both conditions must hold; a cancelled edit or a foreign request code closes the
            // dialog without changing the value.
            if (resultCode == Activity.RESULT_OK && requestCode == IMAGE_EDIT) {
                new CopyAsyncTask().execute();
            } else {
                dismiss();
            }
        }
    }

    private class EditAsyncTask extends ProgressAsyncTask {
        public EditAsyncTask() {
            super(getEditorActivity(), R.string.editor_dialog_loading);

        }

        protected Void editImage(Void... voids) {
            File src = getRenderModule().getKContext().getFileManager().getFile(getSourceFile());
            File dst = getTemporaryFile();
            // When the file manager gives no source file, nothing is copied or launched.
            if (src != null) {
                try {
                    FileHelper.copyFile(src, dst);
                    String provider = KEnv.getEnvType().getFilesProviderAuthority();
                    Uri inputUri = FileProvider.getUriForFile(getContext(), provider, dst);
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setDataAndType(inputUri,"image/*");
                    // Grants the chosen app temporary access so it can open and overwrite the file
                    // through the content URI.
                    intent.setFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Output goes to the same URI, so the edits land in the temporary copy.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, inputUri);
                    // The chooser lets the user pick among all apps that handle ACTION_EDIT for
                    // images.
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), IMAGE_EDIT);
                } catch (ActivityNotFoundException anfe) {
                    KLog.e(logTag, "Unable to start image picker", anfe);
                } catch (IOException e) {
                    KEnv.sError(getEditorActivity(), e);
                    KLog.e(logTag, "Unable to copy files to edit", e);
                }
            }
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return editImage((Void[]) params);
        }
    }
}
