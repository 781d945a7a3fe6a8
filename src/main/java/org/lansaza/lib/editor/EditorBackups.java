/*
 * Keeps timestamped JSON backups of an editor preset in an app-private directory chosen per render
 * target. createBackupFile trims old backups and names a new file. listBackups, used by most
 * methods, returns backups in descending name order, so the positions of getBackupLabels match the
 * indices passed to openBackup. deleteStaleBackups and isStateNewer compare backup modification
 * times with the value AppSettings.getConfigSize reports for the same render target.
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

/**
 * A collection of methods for Backups management in the editor
 */
class EditorBackups {

    private static final String TAG = KLog.tagFor(EditorBackups.class);

    /**
     * Number of existing backups kept when a new one is named; any beyond this count are deleted
     * first.
     */
    private static final int MAX_BACKUPS = 10;

    private EditorBackups() {
    }

    public static boolean isPresetFile(File file, String filename) {
        if (filename == null || !filename.startsWith("preset")) {
            return false;
        }
        return filename.endsWith(".json");
    }

    static File createBackupFile(Context context, KContext.RenderInfo renderInfo, boolean manual) {
        File[] files = listBackups(context, renderInfo);
        // Backups from index ten onward in the sorted listing are deleted, so with twelve backups
        // indices 10 and 11 go and ten remain, plus the new file once the caller writes it; the
        // file is only named here, not created.
        if (files.length > MAX_BACKUPS) {
            for (int i = MAX_BACKUPS; i < files.length; i++) {
                files[i].delete();
            }
        }
        return new File(getBackupDir(context, renderInfo), createBackupName(renderInfo, manual));
    }

    static void deleteStaleBackups(Context context, KContext.RenderInfo renderInfo) {
        File[] files = listBackups(context, renderInfo);
        long renderTime = AppSettings.getInstance(context).getConfigSize(renderInfo);
        for (File file : files) {
            // Removes every backup modified at or after the value getConfigSize gives; with that
            // value at 5000, backups at 5000 or 6000 are deleted and one at 4000 is kept.
            if (getLastModified(file) >= renderTime) {
                file.delete();
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private static File getBackupDir(Context context, KContext.RenderInfo renderInfo) {
        // getDir creates the private directory if it does not exist yet.
        File baseDir = context.getDir("editor", Context.MODE_PRIVATE);
        // A zero variant density stores backups directly in the base directory instead of a
        // per-target subdirectory.
        if (renderInfo.getVariantDensity() != 0) {
            // A nonzero id gives a ten-digit zero-padded name, e.g. id 42 gives 0000000042;
            // otherwise the variant id is used with an n prefix and nine digits, e.g. 7 gives
            // n000000007.
            final File dir = renderInfo.getId() != 0 ?
                    new File(baseDir, String.format("%010d", renderInfo.getId())) :
                    new File(baseDir, String.format("n%09d", renderInfo.getVariantId()));
            // If the subdirectory can neither be found nor created, the base directory is used
            // instead.
            if (dir.exists() || dir.mkdir()) {
                return dir;
            }
        }
        return baseDir;
    }

    private static File[] listBackups(Context context, KContext.RenderInfo renderInfo) {
        File backupDir = getBackupDir(context, renderInfo);
        File[] files = backupDir.listFiles(new PresetFileFilter());
        // Reverse natural File order sorts path names descending; since names embed a millisecond
        // timestamp, timestamps of equal length put the most recent backup at index 0.
        Arrays.sort(files, Collections.reverseOrder());
        return files;
    }

    /**
     * Builds one label per backup in listBackups order, so a label's position is the index to pass
     * to openBackup.
     */
    static String[] getBackupLabels(Context context, KContext.RenderInfo renderInfo) {
        File[] files = listBackups(context, renderInfo);
        String[] backups = new String[files.length];

        PrettyTime time = new PrettyTime();
        // Relative ages are measured from the moment the labels are built.
        time.setReference(new Date(System.currentTimeMillis()));

        for (int i = 0; i < files.length; i++) {
            // Each label is the manual or automatic string followed by the relative age PrettyTime
            // produces, such as 5 minutes ago.
            backups[i] = String.format("%s %s",
                    isManualBackup(files[i]) ? context.getString(AppResources.StringIds.editor_dialog_restore_manual) : context.getString(
                            AppResources.StringIds.editor_dialog_restore_auto),
                    time.format(new Date(getLastModified(files[i]))));
        }

        return backups;
    }

    @SuppressLint("DefaultLocale")
    private static String createBackupName(KContext.RenderInfo renderInfo, boolean manual) {
        // Produces names like preset.1700000000000.m.json for a manual backup or
        // preset.1700000000000.a.json for an automatic one; the second token orders backups and
        // the third marks the kind.
        return String.format("preset.%s.%s.json", System.currentTimeMillis(), manual ? "m" : "a");
    }

    private static long getLastModified(File file) {
        // Null gives 0, and File.lastModified also returns 0 for a file that does not exist.
        return file == null ? 0 : file.lastModified();
    }

    /**
     * Returns a stream on the backup at the given index, or null when the index is past the end or
     * opening fails; a negative index throws inside the try and also yields null. The caller must
     * close the stream.
     */
    static InputStream openBackup(Context context, KContext.RenderInfo renderInfo, int index) {
        File[] files = listBackups(context, renderInfo);
        if (files.length > index) {
            try {
                return new FileInputStream(files[index]);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    private static boolean isManualBackup(File file) {
        if (file == null) {
            return false;
        }
        // For preset.1700000000000.m.json the tokens are preset, 1700000000000, m and json, so
        // token 2 decides; names with fewer than three tokens count as automatic.
        String[] tokens = file.getName().split("\\.");
        if (tokens.length < 3) {
            return false;
        }
        try {
            return tokens[2].equalsIgnoreCase("m");
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * True only when the newest backup was modified after the value getConfigSize gives, e.g. 9000
     * against 8000; with no backups the comparison uses 0.
     */
    static boolean isStateNewer(Context context, KContext.RenderInfo renderInfo) {
        long preferencesSize = AppSettings.getInstance(context).getConfigSize(renderInfo);
        File[] files = listBackups(context, renderInfo);
        long backupSize = files.length > 0 ? getLastModified(files[0]) : 0;

        if (backupSize > preferencesSize) {
            // Both values are divided by 1000, so a modification time in milliseconds is logged in
            // seconds.
            KLog.infoFormat(TAG, "Loading state as more recent than on screen copy: %d > %d", backupSize / 1000, preferencesSize / 1000);
            return true;
        }
        return false;
    }

}
