/*
 * Keeps editor preset backups as JSON files in a private app directory, with one subfolder per
 * widget or notification when the space id is nonzero. Files are named
 * "preset.<millis>.<a|m>.json". listBackups gives every other method one shared order, so an index
 * from getBackupLabels refers to the same file in openBackup. Backup modification times are
 * compared against the value from AppConfig2 getPresetSize to tell stale backups from newer ones.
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

import org.lansaza.lib.AppConfig2;
import org.lansaza.lib.AppResources.StringIds;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;
import org.ocpsoft.prettytime.PrettyTime;

class PresetBackups {

    private static final String TAG = KLog.tagOf(PresetBackups.class);

    private static final int MAX_BACKUPS = 10;

    private PresetBackups() {
        // No instance
    }

    /**
     * Create a new backup file and returns it. Backups beyond the maximum count will be removed
     *
     * @param context The current context
     * @return a File pointing to the new backup file location
     */
    static File createBackupFile(Context context, KContext.RenderParams settings, boolean isManual) {
        // The list is sorted newest first, so pruning keeps indices 0 to 9. For example, with 13
        // files, indices 10, 11 and 12 are deleted. Only a path is returned and the caller writes
        // the file, so after that there can be 11 backups until the next call.
        File[] backups = listBackups(context, settings);
        if (backups.length > MAX_BACKUPS) {
            for (int i = MAX_BACKUPS; i < backups.length; i++) {
                backups[i].delete();
            }
        }
        return new File(getBackupDir(context, settings), buildBackupName(settings, isManual));
    }

    /**
     * Delete backups that are not older than the current preset
     *
     * @param context The current context
     */
    static void deleteStaleBackups(Context context, KContext.RenderParams settings) {
        File[] backups = listBackups(context, settings);
        long currentPresetTime = AppConfig2.getInstance(context).getPresetSize(settings);
        for (File backup : backups) {
            // Removes each backup whose modification time is at or after the getPresetSize value;
            // older ones are kept.
            if (getLastModified(backup) >= currentPresetTime) {
                backup.delete();
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private static File getBackupDir(Context context, KContext.RenderParams settings) {
        File parent = context.getDir("editor", Context.MODE_PRIVATE);
        // With a space id of 0, backups go straight into the parent directory. Otherwise the
        // subfolder name is a zero-padded widget id, so 42 becomes "0000000042", or "n" plus a
        // nine-digit notification id, so 7 becomes "n000000007". If mkdir fails, the parent is
        // used as well.
        if (settings.getSpaceId() != 0) {
            // Save the backup in a child directory per widget
            File presetFile;
            if (settings.getWidgetId() != 0) {
                presetFile = new File(parent, String.format("%010d", settings.getWidgetId()));
            } else {
                // We have a notification
                presetFile = new File(parent, String.format("n%09d", settings.getNotificationId()));
            }
            if (presetFile.exists() || presetFile.mkdir()) {
                return presetFile;
            }
        }
        return parent;
    }

    private static File[] listBackups(Context context, KContext.RenderParams settings) {
        File parentDir = getBackupDir(context, settings);
        File[] list = parentDir.listFiles((dir, filename) -> isPresetFile(dir,filename));
        // File ordering compares path names, and the names share a prefix and a millisecond count
        // of equal length, so reverse order puts the highest timestamp first. The a or m flag only
        // breaks ties between equal timestamps.
        Arrays.sort(list, Collections.reverseOrder());
        return list;
    }

    static String[] getBackupLabels(Context context, KContext.RenderParams settings) {
        File[] list = listBackups(context, settings);
        String[] labels = new String[list.length];
        PrettyTime prettyTime = new PrettyTime();
        Date ref = new Date(System.currentTimeMillis());
        prettyTime.H(ref);
        // Each label is the manual or auto prefix string followed by date text built from the
        // file's modification time; label i matches openBackup index i.
        for (int i = 0; i < list.length; i++)
        {
            String dateLabel = prettyTime.g(new Date(getLastModified(list[i])));
            if (isManualBackup(list[i])) {
                labels[i] = String.format("%s %s", context.getString(StringIds.editor_dialog_restore_manual), dateLabel);
            } else  {
                labels[i]= String.format("%s %s",  context.getString(StringIds.editor_dialog_restore_auto), dateLabel);
            }
        }
        return labels;
    }

    static InputStream openBackup(Context context, KContext.RenderParams settings, int index) {
        File[] list = listBackups(context, settings);
        // An index past the end yields null. A negative index throws inside the try and also
        // yields null, as does a file that fails to open. The caller owns and must close the
        // returned stream.
        if (list.length > index) {
            try {
                return new FileInputStream(list[index]);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }


    @SuppressLint("DefaultLocale")
    private static String buildBackupName(KContext.RenderParams settings, boolean isManual) {
        // The timestamp sits between the first two dots and the flag between the next two, which
        // is the layout isManualBackup and the newest-first sort rely on.
        return String.format("preset.%s.%s.json", System.currentTimeMillis(), isManual ? "m" : "a");
    }

    private static boolean isManualBackup(File file) {
        if (file == null) {
            return false;
        }
        // Splitting "preset.<millis>.m.json" gives preset, millis, m and json, so token 2 is the
        // flag. A name with fewer than three tokens counts as automatic.
        String[] tokens = file.getName().split("\\.");
        if (tokens.length < 3) {
            return false;
        }
        try {
            return tokens[2].equalsIgnoreCase("m");
        } catch (Exception e) {
            return false;
        }
    }

    private static long getLastModified(File file) {
        return (file == null) ? 0 : file.lastModified();
    }

    private static boolean isPresetFile(File dir, String name) {
        if (name == null) {
            return false;
        }
        // Only the prefix and suffix are checked, so any preset*.json file in the folder is
        // listed.
        if (!name.startsWith("preset"))  {
            return false;
        }
        if (!name.endsWith(".json")) {
            return false;
        }
        return true;
    }

    /**
     * Checks if there are some newer backups
     */
    static boolean hasNewerBackup(Context context, KContext.RenderParams settings) {

        // Only a strictly newer first-listed backup counts. With no backups, lastModBackup stays
        // 0, so the result is false unless the getPresetSize value is negative. The log prints
        // both values in seconds.
        long lastModHere = AppConfig2.getInstance(context).getPresetSize(settings);
        long lastModBackup = 0;

        File[] list = listBackups(context, settings);
        if (list.length > 0) {
            lastModBackup = getLastModified(list[0]);
        }

        if (lastModBackup > lastModHere) {
            KLog.infof(TAG, "Loading state as more recent than on screen copy: %d > %d", lastModBackup / 1000, lastModHere / 1000);
            return true;
        }
        return false;
    }

}
