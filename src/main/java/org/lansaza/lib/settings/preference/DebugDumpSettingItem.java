/*
 * Exports diagnostics to debug.zip in the app's kustom directory and reports the outcome in a
 * snackbar. A click starts DumpTask. Its background step writes device info, config, recent log,
 * the private config and services directories, the ANR trace and any .stacktrace files into the
 * archive. Its post-execute step shows the resulting message. Any exception stops the remaining
 * entries, and its message becomes the reported text.
 */
package org.lansaza.lib.settings.preference;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.lansaza.app.KActivity;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.R;
import org.lansaza.lib.dialogs.ProgressAsyncTask;
import org.lansaza.lib.utils.CrashHelper;

public class DebugDumpSettingItem extends SettingItem {
    public DebugDumpSettingItem(@NonNull String key) {
        super(key);
    }

    @Override
    @Nullable
    protected String getDisplayValue(@NonNull Context context, @Nullable String value) {
        // The row shows no value summary, since nothing is stored.
        return "";
    }

    @Override
    public boolean onClick(@NonNull Context context) {
        new DumpTask(context, R.string.settings_dump).execute(new Void[0]);
        return true;
    }

    private static class DumpTask extends ProgressAsyncTask {

        public DumpTask(Context context, int resTitle) {
            super(context, resTitle);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return createDebugZip((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }

        /**
         * Returns either the save message or the message of the exception that stopped the export,
         * which may be null.
         */
        protected String createDebugZip(Void... params) {
            ZipOutputStream zipOutputStream = null;
            String message;
            try {
                File file = new File(KEnv.getKustomDir(""), "debug.zip");
                zipOutputStream = new ZipOutputStream(new FileOutputStream(file));
                // One builder is reused for the three text entries and cleared between them, so
                // each entry holds only its own content.
                StringBuilder buffer = new StringBuilder();
                // Device info
                CrashHelper.getDeviceInfo(getContext(), buffer);
                writeEntry("info.txt", buffer.toString(), zipOutputStream);
                // Config
                buffer.setLength(0);
                CrashHelper.getConfig(getContext(), buffer);
                writeEntry("config.json", buffer.toString(), zipOutputStream);
                // Log app
                buffer.setLength(0);
                CrashHelper.getLog(buffer, 2000);
                writeEntry("log.txt", buffer.toString(), zipOutputStream);
                // Log configs
                writeDirEntries(getContext(), "config", zipOutputStream);
                writeDirEntries(getContext(), "services", zipOutputStream);
                // ANR log
                writeFileEntry("traces.txt", new File("/data/anr/traces.txt"), zipOutputStream);
                // Stacktraces
                File filesDir = getContext().getFilesDir();
                if (filesDir != null && filesDir.isDirectory()) {
                    for (File f : filesDir.listFiles()) {
                        if (f.getName().endsWith(".stacktrace")) {
                            writeFileEntry(
                                    String.format("stacktraces/%s", f.getName()),
                                    f, zipOutputStream);
                        }
                    }
                }
                message = String.format("Saved to kustom/%s", file.getName());
            } catch (Exception e) {
                // The failure is reported through CrashHelper, and whatever was written to the zip
                // so far stays on disk.
                CrashHelper.handleSilentException(getContext(), e);
                message = e.getMessage();
            } finally {
                // Closing in finally ends the last entry and releases the file even after a
                // failure; close errors are ignored so the message is kept.
                try {
                    if (zipOutputStream != null) {
                        zipOutputStream.close();
                    }
                } catch (Exception e) {
                    // Ignored
                }
            }
            return message;
        }

        protected void showResult(String log) {
            super.onPostExecute(log);
            // CrashHelper.sendCrashes runs after every attempt, whether the export succeeded or
            // failed.
            CrashHelper.sendCrashes(getContext());
            // The snackbar appears only when the context is a KActivity; other contexts get no
            // visible result.
            if (getContext() instanceof KActivity) {
                ((KActivity) getContext()).showSnackBar(log, 0, null, Snackbar.LENGTH_LONG);
            }
        }

        private static void writeEntry(String name, String content, ZipOutputStream stream) throws IOException {
            stream.putNextEntry(new ZipEntry(name));
            stream.write(content.getBytes());
            stream.closeEntry();
        }

        /**
         * Missing or unreadable files are skipped without error, so a device with no ANR trace
         * still produces a zip.
         */
        private static void writeFileEntry(String name, File file, ZipOutputStream stream) throws IOException {
            if (file.exists() && file.canRead()) {
                stream.putNextEntry(new ZipEntry(name));
                FileUtils.copyFile(file, stream);
                stream.closeEntry();
            }
        }

        private static void writeDirEntries(Context context, String name, ZipOutputStream stream) throws IOException {
            File dir = context.getDir(name, Context.MODE_PRIVATE);
            if (dir.exists() && dir.isDirectory()) {
                for (File f : dir.listFiles()) {
                    writeFileEntry(String.format("%s/%s", name, f.getName()), f, stream);
                }
            }
        }
    }
}
