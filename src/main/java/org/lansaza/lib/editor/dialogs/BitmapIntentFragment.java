/*
 * Shared base for the bitmap pick and edit fragments. It inflates the bitmap picker layout,
 * defines their request codes and the temporary file location, and looks up the source file from
 * the stored value. Its CopyAsyncTask imports the result. Subclasses write an image into
 * getTemporaryFile and run CopyAsyncTask once the external activity reports success.
 */
package org.lansaza.lib.editor.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import org.apache.commons.io.FilenameUtils;

import org.lansaza.lib.KEnv;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.R;
import org.lansaza.lib.dialogs.ProgressAsyncTask;
import org.lansaza.lib.utils.FileHelper;

/**
 * Fragment to pick/edit an image/photo from the device.
 */

public abstract class BitmapIntentFragment extends BaseDialogFragment {

    /**
     * Request codes for startActivityForResult; BitmapEditFragment uses IMAGE_EDIT.
     */
    protected static final int IMAGE_PICK = 1;
    protected static final int IMAGE_EDIT = 2;

    private static final String logTag = KLog.makeLogTag(BitmapIntentFragment.class);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return container == null ? null : inflater.inflate(R.layout.kw_fragment_config_picker_bitmap, null);
    }

    protected File getTemporaryFile() {
        // A fixed name "edit" in the bitmaps folder, so every edit reuses and overwrites the same
        // temporary file.
        return new File(KEnv.getKustomDir("bitmaps"), "edit");
    }

    protected KFile getSourceFile() {
        // Built from the current string value, so the source follows whatever the preference now
        // holds.
        return new KFile.Builder(getStringValue()).build();
    }

    protected class CopyAsyncTask extends ProgressAsyncTask<Void, Void, File> {

        public CopyAsyncTask() {
            super(getEditorActivity(), R.string.editor_dialog_loading);
        }

        @Override
        protected File doInBackground(Void... voids) {
            // Keeps the source's file name. For example a source path ending in photo.png is
            // copied to bitmaps/photo.png, replacing any file of that name.
            File dst = new File(KEnv.getKustomDir("bitmaps"), FilenameUtils.getName(getSourceFile().getPath()));
            try {
                File src = getTemporaryFile();
                FileHelper.copyFile(src, dst);
                // The temporary file is deleted only after a successful copy. On IOException it is
                // kept, a toast is posted, and dst is still returned.
                src.delete();
            } catch (IOException e) {
                KLog.w(logTag, "Unable to copy file", e);
                KustomAppUtils.postErrorToast(getContext(), e);
            }
            return dst;
        }

        @Override
        protected void onPostExecute(File dst) {
            super.onPostExecute(dst);
            // dst is returned even after a failed copy, so existence decides. An older file with
            // the same name also passes this check.
            if (dst != null && dst.exists()) {
                // For dst named photo.png this gives "bitmaps/photo.png", which is turned into a
                // KFile URI string.
                String relFile = "bitmaps/" + dst.getName();
                // The value is first set empty and then to the URI, so it passes through a
                // different string even when the new path equals the old one.
                setValue("");
                setValue(new KFile.Builder()
                        .appendPath(relFile)
                        .build().getUriString());
            } else {
                KEnv.showToastResource(BitmapIntentFragment.this.getActivity(), R.string.error_bitmap_import);
            }
            // Dismisses after both success and failure.
            dismiss();
        }


    }
}
