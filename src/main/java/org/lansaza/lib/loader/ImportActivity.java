/*
 * Imports a preset that another app hands over as an incoming Uri. onCreate cleans the file name,
 * confines it to the cache storage folder through resolveImportFile and starts PresetLoadTask.
 * That task passes the Uri's stream and the cache file to n.a.a.a.b.a, then reads the preset's
 * details from the file. onPostExecute shows a confirmation dialog with title, description, author
 * and preview. Confirming runs importDialogListener, which moves the file into the folder for its
 * preset type and shows a success dialog; other exits finish the activity, and onDestroy deletes
 * whatever is still at the cache path.
 */
package org.lansaza.lib.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import d.a.a.g_2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.lansaza.api.preset.SDPresetFile;
import org.lansaza.lib.EnvConfig;
import org.lansaza.lib.Ids;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.Layouts;
import org.lansaza.lib.KLog;
import org.lansaza.lib.PresetSource;
import org.lansaza.lib.Strings;
import org.lansaza.lib.editor.BaseActivity;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.render.PresetInfo;

public class ImportActivity extends BaseActivity implements DialogInterface.OnDismissListener {

    private final static String TAG = KLog.makeLogTag(ImportActivity.class);

    /**
     * Cache file the import is written to; it stays null until onCreate resolves a valid name.
     */
    private File importFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null && getIntent().getData() != null) {
            // Drop anything between the preset extension and the trailing .zip
            String filename = getIntent().getData().getLastPathSegment()
                    .trim()
                    .replaceAll("\\.(k...)[^\\.]*\\.zip", ".$1.zip");

            // The cleaned name keeps only the k extension before .zip, so a segment
            // "name.kabc-2.zip" becomes "name.kabc.zip". Without storage permission only the
            // request is made: no task starts and the activity stays open.
            if (!Permission.STORAGE.isGranted((Context) this)) {
                org.lansaza.lib.utils.PermissionHelper.request(this, Permission.STORAGE);
            } else {
                // A null result means the name was empty or would leave the cache folder, so
                // nothing is written and the activity closes.
                importFile = resolveImportFile(KEnv.getStorageFolder("cache"), filename);
                if (importFile != null) {
                    new PresetLoadTask().execute();
                } else {
                    KLog.warning(TAG, "Called import activity with invalid file name");
                    finish();
                }
            }

        } else {
            KLog.warning(TAG, "Called import activity without valid data");
            finish();
        }
    }

    /**
     * Keeps only the last path element of the name and accepts it only if the canonical parent
     * equals the canonical folder. For example, "../x" becomes "x" and is accepted. The name ".."
     * gives folder/.., whose canonical parent lies above the folder, so null is returned. An
     * IOException during canonicalisation also yields null.
     */
    private static File resolveImportFile(File folder, String filename) {
        String name = new File(filename).getName();
        if (name.isEmpty()) {
            return null;
        }
        File file = new File(folder, name);
        try {
            File parent = file.getCanonicalFile().getParentFile();
            if (parent == null || !parent.equals(folder.getCanonicalFile())) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After a successful rename by importDialogListener nothing remains at this path, so only
        // files that were never moved are removed.
        if (importFile != null) {
            importFile.delete();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class PresetLoadTask extends org.lansaza.lib.task.ProgressTask {

        /**
         * Both stay null when the content resolver returns no stream.
         */
        PresetInfo presetInfo = null;
        PresetSource presetSource = null;

        PresetLoadTask() {
            super(ImportActivity.this, Strings.action_import);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            Uri importFileUri = getIntent().getData();
            if (importFileUri != null) {
                try (InputStream is = getContentResolver().openInputStream(importFileUri))
                {
                    if (is != null) {
                        n.a.a.a.b.a(is, importFile);
                        is.close();

                        String uri = Uri.parse(String.format(
                                "kfile://%s/%s/%s",
                                EnvConfig.getInstance(ImportActivity.this).getRoots()[0],
                                "cache",
                                importFile.getName())
                        ).toString();

                        presetSource = new PresetSource(ImportActivity.this, uri);
                        presetInfo = new PresetInfo.Builder(presetSource, importFile.getName()).build();
                    }
                } catch (IOException e) {
                    KLog.error(TAG, "Unable to load preset from stream", e);
                    // Deletes the partly written file so the existence check in onPostExecute
                    // fails and the user sees the import-failed toast.
                    importFile.delete();
                    return null;
                }
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled load leaves nothing to confirm, so the activity closes.
            finish();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Success is judged by the file on disk, because doInBackground returns null on every
            // path.
            if (importFile.exists() && importFile.canRead()) {
                @SuppressLint("InflateParams")
                View view = View.inflate(ImportActivity.this, Layouts.kw_dialog_import, null);
                ((TextView) view.findViewById(Ids.title)).setText(presetInfo.getTitle());
                TextView desc = ((TextView) view.findViewById(Ids.desc));
                StringBuilder infoBuilder = new StringBuilder();
                // Description and author are each added only when non-empty, with a newline after
                // the description.
                if (!TextUtils.isEmpty(presetInfo.getDescription())) {
                    infoBuilder.append(presetInfo.getDescription());
                    infoBuilder.append("\n");
                }
                if (!TextUtils.isEmpty(presetInfo.getAuthor())) {
                    infoBuilder.append(presetInfo.getAuthor());
                }
                desc.setText(infoBuilder.toString());

                ((org.lansaza.lib.glide.ImageRequests) com.bumptech.glide.c_2.a(ImportActivity.this))
                    .asBitmap()
                    .a_6(true)
                    .a(new SDPresetFile(importFile))
                    .a(((ImageView)view.findViewById(Ids.preview)));

                // importDialogListener and a lambda that finishes the activity are registered on
                // the builder; the activity itself, which implements OnDismissListener, is also
                // passed to it.
                g_2.a builder = new g_2.a(ImportActivity.this);
                builder.f(Strings.action_import);
                builder.e(Strings.action_import);
                builder.c(Strings.action_cancel);
                builder.a(view, true);
                builder.d(importDialogListener);
                builder.a(ImportActivity.this);
                builder.b((dialog, which) -> finish());
                builder.d();

            } else {
                KEnv.showToast(getApplicationContext(), Strings.dialog_import_failed);
                finish();
            }
        }

    }

    /**
     * Picks the destination by file name: names matching the KOMPONENT type go to that type's
     * folder, all others to the folder of the current environment type, keeping the name.
     */
    private g_2.j_2 importDialogListener = new g_2.j_2() {
        @Override
        public void a(g_2 g_, d.a.a.b b1) {

            if (KEnvType.KOMPONENT.matchFileName(importFile.getName())) {
                File importFolder = KEnv.getStorageFolder(KEnvType.KOMPONENT.getFolder());
                importFile.renameTo(new File(importFolder, importFile.getName()));
            } else {
                File importFolder = KEnv.getStorageFolder(KEnv.getEnvType().getFolder());
                importFile.renameTo(new File(importFolder, importFile.getName()));
            }

            // Clearing the dismiss listener first keeps onDismiss from finishing the activity
            // before the success dialog appears; that dialog's button finishes it instead.
            g_.setOnDismissListener(null);
            g_.dismiss();

            g_2.a builder = new g_2.a(ImportActivity.this);
            builder.f(Strings.action_import);
            builder.a(Strings.dialog_imported);
            builder.e(android.R.string.ok);
            builder.a(ImportActivity.this);
            builder.d((dialog, which) -> {
                dialog.dismiss();
                finish();
            });
            builder.d();
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Ends the activity when a dialog closes without the listener being cleared, after which
        // onDestroy removes the cached file.
        finish();
    }

    @Override
    @NotNull
    public String getScreenName() {
        return "import";
    }

}
