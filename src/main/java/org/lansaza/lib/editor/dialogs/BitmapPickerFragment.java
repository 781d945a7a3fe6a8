/*
 * Lets the user pick an image through the system content chooser and copies it into the app's
 * "bitmaps" directory so the editor can refer to it by a relative path. onActivityCreated launches
 * the chooser once, and onActivityResult starts CopyAsyncTask when a usable result comes back. The
 * task resolves a filesystem path through the media store, or falls back to reading the content
 * stream, on a background thread. onFileCopied then stores the relative file URI through setValue,
 * or shows an error toast, and dismisses the fragment in either case.
 */
package org.lansaza.lib.editor.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.lansaza.lib.IntentHelper;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.dialogs.ProgressAsyncTask;
import org.lansaza.lib.editor.EditorActivity2;
import org.lansaza.lib.utils.StringUtils;
import org.lansaza.lib.utils.FileHelper;

public class BitmapPickerFragment extends BitmapIntentFragment {

    private static final String TAG = KLog.makeLogTag(BitmapPickerFragment.class);

    static String getAnimationIndex() {
        return TAG;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        KLog.v(TAG, "Starting image picker...");
        // Launch only on first creation; after a configuration change the chooser result is still
        // pending, and launching again would open a second chooser.
        if (savedInstanceState == null) {
            try {
                Intent pickPhoto = new Intent(Intent.ACTION_GET_CONTENT);
                pickPhoto.setType("image/*");
                // Request code 1 must match the check in onActivityResult, or results are
                // dismissed instead of copied.
                startActivityForResult(Intent.createChooser(pickPhoto,"Select Picture"), 1);
            } catch (ActivityNotFoundException e) {
                KLog.e(TAG, "Unable to start image picker", e);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the host is not EditorActivity2, nothing happens here, not even dismiss, because
        // the copy task needs the editor activity for its progress dialog and content resolver.
        if (getActivity() != null && getActivity() instanceof EditorActivity2) {
            // Cancelled picks, other request codes and results without a URI all close the
            // fragment without changing the value.
            if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null && data.getData() != null) {
                new CopyAsyncTask().execute(data);
            } else {
                dismiss();
            }
        }
    }

    private class CopyAsyncTask extends ProgressAsyncTask<Intent, Void, File> {

        public CopyAsyncTask() {
            super(getEditorActivity(), R.string.editor_dialog_loading);
        }

        @Override
        protected File doInBackground(Intent... intent) {
            return copyFromIntent(intent);
        }

        @Override
        protected void onPostExecute(File file) {
            onFileCopied(file);
        }

        /**
         * Chooses a source in two stages: first a real file path from the MediaStore DATA column,
         * then, if that yields nothing that exists, the raw content stream. Either way the
         * destination is the same file, which is returned even when copying failed and it was
         * deleted, so the caller checks exists().
         */
        protected File copyFromIntent(Intent... intents) {
            Intent data = intents[0];
            Uri intentData = data.getData();
            String[] projection = { MediaStore.Images.Media.DATA };
            File sourceFile = null;
            ContentResolver cr = getEditorActivity().getContentResolver();
            // The name is derived from a hash of the URI string, so picking the same URI again
            // overwrites the earlier copy rather than adding a new file.
            String filePrefix = "IMG"+ StringUtils.hash(intentData.toString());
            File outputFile = new File(KEnv.getKustomDir("bitmaps"), filePrefix);

            try {
                Cursor cursor = cr.query(intentData, projection, null, null, null);
                // A null or empty cursor means the URI is not a media store row, so the URI's own
                // path is tried as a plain file.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    // A missing DATA column gives index -1, which is guarded so it leaves
                    // sourceFile null and forces the stream fallback.
                    String picturePath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    if (picturePath != null) {
                        sourceFile = new File(picturePath);
                    }
                    cursor.close();
                } else {
                    sourceFile = new File(intentData.getPath());
                }
            } catch (Exception e) {
                KLog.w(getAnimationIndex(), "Error reading result cursor", e);
            }
            // Covers providers that expose no usable file path, such as a path that does not exist
            // locally.
            if (sourceFile == null || !sourceFile.exists()) {
                try (InputStream is = cr.openInputStream(intentData)) {
                    if (is != null) {
                        FileHelper.copyStreamToFile(is, outputFile);
                    } else {
                        // Turned into an IOException so the same catch logs, reports and deletes
                        // any partial output.
                        throw new FileNotFoundException("Cannot open stream: "+intentData);
                    }
                } catch (IOException e) {
                    KLog.e(getAnimationIndex(), "Unable to copy from stream", e);
                    IntentHelper.showError(getActivity(), e);
                    outputFile.delete();
                }
            }
            // Only reached with an existing file; after a stream copy sourceFile is still null or
            // missing, so this does not run twice.
            if (sourceFile != null && sourceFile.exists()) {
                try {
                    FileHelper.copyFile(sourceFile, outputFile);
                } catch (IOException e) {
                    KLog.e(getAnimationIndex(), "Unable to copy from stream", e);
                    IntentHelper.showError(getActivity(), e);
                    outputFile.delete();
                }
            }

            return outputFile;
        }

        protected void onFileCopied(File file) {
            super.onPostExecute(file);
            if (file != null && file.exists()) {
                // The "bitmaps/" prefix matches the directory passed to getKustomDir when the
                // output file was built.
                String relativePath = "bitmaps/" + file.getName();
                BitmapPickerFragment.this.setValue(new KFile.Builder().appendPath(relativePath).build().getUriString());
            } else {
                KEnv.showToastResource(getActivity(), R.string.error_bitmap_import);
            }
            BitmapPickerFragment.this.dismiss();
        }
    }
}
