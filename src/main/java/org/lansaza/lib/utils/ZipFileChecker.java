/*
 * Checks whether a file is a readable ZIP archive by opening it both as a ZipFile and as a
 * ZipInputStream. It walks every entry the stream yields and opens each one through the ZipFile.
 * isValidZipWithTimeout runs the same check on a worker thread and counts a timeout, interruption
 * or failure as invalid.
 */
package org.lansaza.lib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.lansaza.lib.KLog;

public class ZipFileChecker {

    private static final String TAG = KLog.tagFor(ZipFileChecker.class);

    static boolean isValidZip(File file) {
        return checkZipIntegrity(file);
    }

    public static boolean isValidZipWithTimeout(File file, int timeout) {
        boolean isValid = false;
        Future<Boolean> handler = Executors.newCachedThreadPool().submit(new ZipCheckTask(file));
        try {
            // The timeout is in milliseconds. If it expires, the result stays false and
            // cancel(true) interrupts the worker if it is still running.
            isValid = handler.get(timeout, TimeUnit.MILLISECONDS);
        } catch (TimeoutException | InterruptedException | ExecutionException ignored) {
        } catch (Exception e) {
            KLog.warnWithError(TAG, "Unable to open file from provider", e);
        } finally {
            handler.cancel(true);
        }
        return isValid;
    }

    private static boolean checkZipIntegrity(File zipFile) {
        boolean isValid = false;
        ZipFile zipfile = null;
        ZipInputStream zipStream = null;
        try {
            zipfile = new ZipFile(zipFile);
            zipStream = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry entry;
            // An archive whose stream yields no first entry counts as invalid.
            if (( entry = zipStream.getNextEntry()) == null) {
                return false;
            }

            // Each entry is opened through the ZipFile and closed at once. An IOException from
            // either reader ends the walk with the file marked invalid.
            while (entry != null) {
                // Open the entry to read its data.
                InputStream is = zipfile.getInputStream(entry);
                is.close();
                // Read the current entry.
                long crc = entry.getCrc();
                long size = entry.getCompressedSize();
                String name = entry.getName();

                // Get next entry
                entry = zipStream.getNextEntry();
            }
            isValid = true;
        } catch (IOException ignored) {
        }

        if (zipfile != null) {
            try {
                // A failed close turns the result into false even after a successful walk.
                zipfile.close();
            } catch (IOException ignored) {
                return false;
            }
        }

        if (zipStream != null) {
            try {
                zipStream.close();
            } catch (IOException ignored) {
            }
        }

        return isValid;
    }

    /**
     * Task run on the executor thread; it hands isValidZip's answer back to the waiting Future.
     */
    private static class ZipCheckTask implements Callable<Boolean> {

        private final File file;

        private ZipCheckTask(File file) {
            this.file = file;
        }

        @Override
        public Boolean call() throws Exception {
            return isValidZip(file);
        }
    }

}
