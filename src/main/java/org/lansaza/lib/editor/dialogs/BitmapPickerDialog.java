/*
 * Base dialog for picking a bitmap value. It inflates a fixed picker layout and offers
 * ImportBitmapTask, which moves an image from a single cache file into the space's "bitmaps"
 * folder under a fresh name. It then saves a URI to that file as the dialog's value. Subclasses
 * must first put the picked image in the file from getCacheFile and then run the task. The task's
 * onPostExecute ends editing whether or not the import worked.
 */
package org.lansaza.lib.editor.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.lansaza.lib.KLog;
import org.lansaza.lib.AppResources;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KFile;
import org.lansaza.lib.dialogs.ProgressAsyncTask;
import org.lansaza.lib.utils.FileUtils;
import org.lansaza.lib.utils.StringUtils;
import org.lansaza.storage.OnScreenSpaceStorage;

public abstract class BitmapPickerDialog extends BaseEditorDialog {

    private static final String LOG_TAG = KLog.tagOf(BitmapPickerDialog.class);

    protected static final int REQUEST_CODE_FIRST = 1;
    protected static final int REQUEST_CODE_SECOND = 2;

    /**
     * Wraps the dialog's current value, the image being replaced. Subclasses read it as the
     * source, and the import invalidates it afterwards.
     */
    protected KFile getKFile() {
        return new KFile.Builder(getCurrentValue()).build();
    }

    /**
     * One fixed name in the app cache dir. The subclass and ImportBitmapTask meet through this
     * path, so both must resolve the same Context-relative file.
     */
    protected File getCacheFile(Context context) {
        return new File(context.getCacheDir(), "bitmap_picker_fragment.png");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        // With no parent container no view is built.
        if (container == null) {
            return null;
        }
        return inflater.inflate(
                AppResources.LayoutIds.kw_fragment_config_picker_bitmap, null);
    }

    protected class ImportBitmapTask  extends ProgressAsyncTask<Void, Void, File> {

        public ImportBitmapTask() {
            super(getEditorActivity(), AppResources.StringIds.editor_dialog_loading);
        }

        @Override
        protected File doInBackground(Void... voids) {
            // Hashing a random UUID gives each import a new name, for example "IMG" plus the hash.
            String fileName = "IMG" + StringUtils.hash(
                    UUID.randomUUID().toString());

            OnScreenSpaceStorage storage = OnScreenSpaceStorage.of(getKContext().getFileManager().getSpaceId());
            File dirFile = storage.getFolder(getEditorActivity(), "bitmaps");
            File destFile = new File(dirFile, fileName);

            try {
                File tmpFile = getCacheFile(getEditorActivity());
                FileUtils.copyFile(tmpFile, destFile);
                // The temp copy is removed only after a successful copy. On IOException the code
                // skips this line, so the file stays.
                tmpFile.delete();
                getKFile().invalidate(getEditorActivity());
            } catch (IOException e) {
                KLog.warnThrowable(LOG_TAG, "Unable to copy file", e);
                KEnv.showErrorToast(getContext(), e);
            }
            // destFile is returned even if the copy threw. onPostExecute tells success from
            // failure by whether the file exists.
            return destFile;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            if (file != null && file.exists()) {
                // The space id and "bitmaps" segment must match the folder used in doInBackground,
                // or the saved URI points elsewhere.
                KFile newImageFile = new KFile.Builder()
                        .setSpace(getKContext().getFileManager().getSpaceId())
                        .appendPath("bitmaps")
                        .appendPath(file.getName()).build();
                saveValue(newImageFile.getUriString());
            } else {
                KEnv.showToastResource(getActivity(), AppResources.StringIds.error_bitmap_import);
            }
            finishEditing();
        }
    }
}
