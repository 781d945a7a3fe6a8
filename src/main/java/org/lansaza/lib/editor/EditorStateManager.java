/*
 * Keeps a catalog of editor backup files on disk for the current preset. Files are named
 * preset.<millis>.<m|a>[.<widgetId>].json and live in a private editor directory, with one
 * zero-padded subfolder per widget in widget mode. Each protected method starts from
 * listBackupFiles, which filters that directory and sorts names in descending order, so index 0 is
 * the newest backup as long as timestamps have the same digit count. getBackupLabels and
 * openBackupStream share that order, so a label's position is the index to pass back. Timestamp
 * and manual/auto flag are parsed from the name and compared with the preset's last-modified time
 * from KConfig.
 */
package org.lansaza.lib.editor;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.lansaza.lib.KConfig;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.ocpsoft.prettytime.PrettyTime;

/**
 * Static helper to handle editor backup catalog.
 */
class EditorStateManager {

    private static final String TAG = KLog.makeLogTag(EditorStateManager.class);

    /**
     * Private so the class is reached only through its static methods.
     */
    private EditorStateManager() {
    }

    protected static String[] getBackupLabels(Context context, KContext.RenderInfo renderInfo) {
        File[] files = listBackupFiles(context, renderInfo);
        String[] backupLabels = new String[files.length];

        PrettyTime prettyTime = new PrettyTime();
        // Anchors the relative wording to now, so each label reads as the age of the backup.
        prettyTime.setReference(new Date(System.currentTimeMillis()));

        for(int i = 0; i < files.length; i++) {
            backupLabels[i] = String.format("%s %s",
                    isManualBackup(files[i]) ? context.getString(R.string.editor_dialog_restore_manual) : context.getString(R.string.editor_dialog_restore_auto),
                    prettyTime.format(new Date(getBackupTimestamp(files[i]))));
        }
        return backupLabels;
    }

    protected static boolean hasNewerBackup(Context context, KContext.RenderInfo renderInfo) {
        long modified = KConfig.getInstance(context).getPresetLastModified(renderInfo);
        File[] files = listBackupFiles(context, renderInfo);
        // Only the newest entry is checked; an empty list gives false, and an equal timestamp does
        // not count as newer.
        return files.length > 0 && getBackupTimestamp(files[0]) > modified;
    }

    protected static InputStream openBackupStream(Context context, KContext.RenderInfo renderInfo, int selectedId) {
        File[] files = listBackupFiles(context, renderInfo);
        // Index follows the getBackupLabels order; an index past the end returns null, and a
        // negative one fails inside the try and also returns null.
        if (files.length <= selectedId) {
            return null;
        }
        try {
            return new FileInputStream(files[selectedId]);
        } catch (Exception e) {
            // Any failure to open the file is reported as null rather than thrown.
            return null;
        }
    }

    protected static File createBackupFile(Context context, KContext.RenderInfo renderInfo, boolean manual) {
        // Keep only the 10 most recent backups
        File[] files = listBackupFiles(context, renderInfo);
        // Pruning runs before the new file exists, so indices 0 to 9 survive; with 13 backups,
        // indices 10, 11 and 12 are deleted.
        if (files.length > 10) {
            for (int i = 10; i < files.length; i++) {
                files[i].delete();
            }
        }

        // Only a path is returned; nothing is written here, and the name carries the current time.
        return new File(getBackupDir(context, renderInfo), buildBackupFileName(renderInfo, manual));
    }

    protected static void deleteOutdatedBackups(Context context, KContext.RenderInfo renderInfo) {
        File[] files = listBackupFiles(context, renderInfo);
        long modified = KConfig.getInstance(context).getPresetLastModified(renderInfo);
        for (File file : files) {
            // Backups older than the preset's last-modified time are kept and any stamped at or
            // after it is deleted; a name without a parsable stamp reads as 0 and is kept whenever
            // that time is positive.
            if (getBackupTimestamp(file) < modified) {
                continue;
            }
            file.delete();
        }
    }

    private static boolean isManualBackup(File file) {
        if (file != null) {
            // A name like preset.1234.m.json splits into preset, 1234, m, json, so part 2 holds
            // the flag.
            String[] nameParts = file.getName().split("\\.");
            if (nameParts.length >= 3) {
                try {
                    return nameParts[2].equalsIgnoreCase("m");
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    private static long getBackupTimestamp(File file) {
        if (file != null) {
            String[] nameParts = file.getName().split("\\.");
            if (nameParts.length >= 2) {
                try {
                    // Part 1 holds the millisecond stamp; a non-numeric part falls to the catch
                    // and yields 0.
                    return Long.parseLong(nameParts[1]);
                } catch (Exception e) {
                }
            }
        }
        return 0;
    }

    private static File[] listBackupFiles(Context context, final KContext.RenderInfo renderInfo) {
        File dir = getBackupDir(context, renderInfo);
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename == null || !filename.startsWith("preset")) {
                    return false;
                }

                if (KEnv.getEnvType() == KEnvType.WIDGET) {
                    // Widget mode matches the trailing widget id, e.g. widget 42 needs a name
                    // ending in 42.json.
                    return filename.endsWith(renderInfo.getWidgetId() + ".json");
                }

                return filename.endsWith(".json");
            }
        });
        // Every index-based caller relies on this descending order.
        Arrays.sort(files, Collections.reverseOrder());
        return files;
    }

    @SuppressLint("DefaultLocale")
    private static File getBackupDir(Context context, KContext.RenderInfo renderInfo) {
        File dir = context.getDir("editor", Context.MODE_PRIVATE);

        if (KEnv.getEnvType() == KEnvType.WIDGET) {
            // Widget id 42 becomes folder 0000000042.
            File widgetDir = new File(dir, String.format("%010d", renderInfo.getWidgetId()));

            // If the folder cannot be made, backups fall back to the shared editor directory.
            if (widgetDir.exists() || widgetDir.mkdir()) {
                return widgetDir;
            }
        }
        return dir;
    }

    @SuppressLint("DefaultLocale")
    private static String buildBackupFileName(KContext.RenderInfo renderInfo, boolean manual) {
        // Example: a manual backup at 1234 ms gives preset.1234.m, then .42 for widget 42, then
        // .json.
        String result = String.format("preset.%s.%s", System.currentTimeMillis(), manual ? "m" : "a");
        if (KEnv.getEnvType() == KEnvType.WIDGET) {
            result += String.format(".%d", renderInfo.getWidgetId());
        }
        result += ".json";
        return result;
    }

}
