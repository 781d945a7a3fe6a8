/*
 * Keeps timestamped JSON snapshots of editor state for each target in app-private storage. Every
 * operation goes through listBackups, which returns the files newest first, so an index chosen
 * from getRestoreLabels selects the same file in openBackup. getBackupFile trims old files and
 * names a new one for the caller to write. pruneStaleBackups and isBackupNewer compare backup
 * modification times with the value AppSettings.getConfigSize returns for the target.
 */
package org.lansaza.lib.editor;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.AppSettings;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;
import org.ocpsoft.prettytime.PrettyTime;

class EditorBackupFiles {
    private static final String TAG = KLog.tagFor(EditorBackupFiles.class);

    private static final int MAX_BACKUPS = 10;

    private EditorBackupFiles() {
    }

    /**
     * Deletes every listed backup after the first ten, then returns a path that is not yet
     * created; since trimming runs before the caller writes, eleven files can exist until the next
     * call.
     */
    static File getBackupFile(Context ctx, KContext.TargetInfo uri, boolean manual) {
        File[] files = listBackups(ctx, uri);
        if (files.length > MAX_BACKUPS) {
            for (int i = MAX_BACKUPS; i < files.length; i++) {
                files[i].delete();
            }
        }
        return new File(getBackupDir(ctx, uri), newBackupName(uri, manual));
    }

    /**
     * Keeps only backups modified strictly before the stored value for the target; anything at or
     * after it is deleted.
     */
    static void pruneStaleBackups(Context ctx, KContext.TargetInfo uri) {
        File[] files = listBackups(ctx, uri);
        long onScreen = AppSettings.getInstance(ctx).getConfigSize(uri);
        for (File file : files) {
            if (getFileTime(file) >= onScreen) {
                file.delete();
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private static File getBackupDir(Context ctx, KContext.TargetInfo uri) {
        File dir = ctx.getDir("editor", Context.MODE_PRIVATE);
        // Target type 0 uses the shared editor directory. Other targets get a subdirectory:
        // primary id 42 gives "0000000042", and with primary id 0, secondary id 7 gives
        // "n000000007". If mkdir fails, the shared directory is used instead.
        if (uri.getTargetType() != 0) {
            File presetDir;
            if (uri.getPrimaryId() != 0) {
                presetDir = new File(dir, String.format("%010d", uri.getPrimaryId()));
            } else {
                presetDir = new File(dir, String.format("n%09d", uri.getSecondaryId()));
            }
            if (!presetDir.exists()) {
                if (presetDir.mkdir()) {
                    return presetDir;
                }
            } else {
                return presetDir;
            }
        }
        return dir;
    }

    private static File[] listBackups(Context ctx, KContext.TargetInfo uri) {
        File[] files = getBackupDir(ctx, uri).listFiles((file, s) -> {
            if (s == null || !s.startsWith("preset")) {
                return false;
            }
            return s.endsWith(".json");
        });

        // Files compare by path name, and the names share one prefix, so with equal-length
        // millisecond stamps the reverse order puts the newest first.
        Arrays.sort(files, Collections.reverseOrder());
        return files;
    }

    static String[] getRestoreLabels(Context ctx, KContext.TargetInfo uri) {
        File[] files = listBackups(ctx, uri);
        String[] labels = new String[files.length];

        PrettyTime pt = new PrettyTime();
        pt.H(new Date(System.currentTimeMillis()));
        for (int i = 0; i < files.length; i++) {
            // Each label is index-aligned with listBackups and pairs the manual or automatic
            // prefix with PrettyTime text for the file's modification time.
            labels[i] = String.format("%s %s", isManualBackup(files[i]) ?
                            ctx.getString(AppResources.StringRes.editor_dialog_restore_manual) :
                            ctx.getString(AppResources.StringRes.editor_dialog_restore_auto),
                    pt.g(new Date(getFileTime(files[i]))));
        }
        return labels;
    }

    @SuppressLint("DefaultLocale")
    private static String newBackupName(KContext.TargetInfo uri, boolean manual) {
        // A manual backup gives e.g. "preset.1234567890123.m.json" and an automatic one ends
        // ".a.json"; isManualBackup reads that third segment.
        return String.format("preset.%s.%s.json", System.currentTimeMillis(), manual ? "m" : "a");
    }

    private static long getFileTime(File file) {
        return file == null ? 0 : file.lastModified();
    }

    static InputStream openBackup(Context ctx, KContext.TargetInfo uri, int which) {
        File[] files = listBackups(ctx, uri);
        // which indexes the newest-first list; an out-of-range index or a failed open yields null,
        // and the caller must close any stream returned.
        if (files.length > which) {
            try {
                return new FileInputStream(files[which]);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    private static boolean isManualBackup(File file) {
        if (file == null) {
            return false;
        }
        // Splitting "preset.1234567890123.m.json" on dots gives four parts, so parts[2] is "m";
        // names with fewer than three parts count as automatic.
        String[] parts = file.getName().split("\\.");
        if (parts.length < 3) {
            return false;
        }
        try {
            return parts[2].equalsIgnoreCase("m");
        } catch (Exception e) {
            return false;
        }
    }

    static boolean isBackupNewer(Context ctx, KContext.TargetInfo uri) {
        long onScreen = AppSettings.getInstance(ctx).getConfigSize(uri);
        File[] files = listBackups(ctx, uri);
        // Only the newest backup, at index 0, is compared; with no backups lastBackup stays 0, and
        // the log shows both values divided by 1000.
        long lastBackup = files.length > 0 ? getFileTime(files[0]) : 0;
        if (lastBackup > onScreen) {
            KLog.debug(TAG, "Loading state as more recent than on screen copy: %d > %d", lastBackup / 1000, onScreen / 1000);
            return true;
        }
        return false;
    }
}
