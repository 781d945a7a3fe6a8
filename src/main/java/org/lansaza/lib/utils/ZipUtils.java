package org.lansaza.lib.utils;

import androidx.annotation.NonNull;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Utility class to browse and read from ZIP files
 *
 */

public class ZipUtils {

    private ZipUtils () {}

    /**
     * Get the modification time of a particular zipfile entry
     *
     * @param zipInputStream the input stream
     * @param fileName the file to return
     * @return the lastModified timestamp
     */
    public static long getEntryTime(@NonNull InputStream zipInputStream, @NonNull String fileName) throws IOException {
        // Closing zis at the end also closes the caller's stream, so that stream cannot be reused.
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(zipInputStream));
        long modificationTime = 0;
        ZipEntry zipEntry;
        // The scan does not stop at a match, so with duplicate names the last entry wins. A result
        // of 0 means the entry was not found, and ZipEntry.getTime() gives -1 when the time is
        // unset.
        while ((zipEntry = zis.getNextEntry()) != null) {
            if (zipEntry.getName().equals(fileName)) {
                modificationTime = zipEntry.getTime();
            }
        }
        try {
            zis.close();
        } catch (Exception e) {
            // Continue
        }
        return modificationTime;
    }

    /**
     * Makes an InputStream from a particular Zipfile entry file.
     *
     * @param file the parent file
     * @param fileName the file to return
     * @return the InputStream for the ZipEntry
     * @throws IOException if the entry is not found
     */
    public static InputStream openEntry(@NonNull File file, @NonNull String fileName) throws IOException {
        ZipFile zis = new ZipFile(file);
        ZipEntry zipEntry = zis.getEntry(fileName);
        // The ZipFile must stay open while the returned stream is read, so it is closed when that
        // stream is closed, or at once when the entry is missing.
        if (zipEntry != null) {
            return new FilterInputStream(zis.getInputStream(zipEntry)) {
                @Override
                public void close() throws IOException {
                    try {
                        super.close();
                    } finally {
                        zis.close();
                    }
                }
            };
        }
        try {
            zis.close();
        } catch (Exception e) {
            // Continue
        }
        throw new IOException("File not found in zip stream: " + fileName);
    }

    /**
     * Gets the {@link ZipInputStream} parked on the specified entry in the zip stream.
     *
     * @param zipInputStream the input stream
     * @param fileName the file to return
     * @return the InputStream for the ZipEntry
     * @throws IOException if the entry is not found
     */
    public static ZipInputStream findEntry(@NonNull InputStream zipInputStream, @NonNull  String fileName) throws IOException {
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(zipInputStream));
        ZipEntry zipEntry;
        while ((zipEntry = zis.getNextEntry()) != null) {
            if (zipEntry.getName().equals(fileName)) {
                // The stream is returned positioned at the first matching entry. Reads stop at
                // that entry's end, and closing it closes the caller's stream too. When nothing
                // matches, the caller's stream is closed before the throw.
                return zis;
            }
        }
        try {
            zis.close();
        } catch (Exception e) {
            // Continue
        }
        throw new IOException("File not found in zip stream: " + fileName);
    }

    /**
     * Lists entries within a zipped file, filtered by extension
     *
     * @param zipInputStream an InputStream to the zipped file
     * @param ext the extension used to filter entries
     * @return the array of entries found satisfying the criteria, an empty array if nothing found
     * @throws IOException
     */
    @NonNull
    public static String[] listEntries(@NonNull InputStream zipInputStream, @NonNull String ext) throws IOException {
        List<String> fileNames = new ArrayList<>();
        ext = FilenameUtils.normalize(ext, true);

        // try-with-resources closes the caller's stream as well. When nothing matches, the result
        // is an empty array, never null.
        try(ZipInputStream zis = new ZipInputStream(new BufferedInputStream(zipInputStream))) {
            ZipEntry zipEntry;
            while ((zipEntry = zis.getNextEntry()) != null) {
                String entryExt = FilenameUtils.getExtension(zipEntry.getName());
                if (StringUtils.equalsIgnoreCase(ext, entryExt)) {
                    fileNames.add(FilenameUtils.getName(zipEntry.getName()));
                }
            }
        }

        return fileNames.toArray(new String[fileNames.size()]);
    }

    /**
     * Lists the names found directly below a folder of a zipped file: files and sub folders, each
     * once, relative to that folder ("" is the root)
     *
     * @param zipInputStream an InputStream to the zipped file, closed when done
     * @param folder the folder inside the zip
     * @return the names found, an empty list if nothing found
     * @throws IOException
     */
    @NonNull
    public static List<String> findZipEntries(@NonNull InputStream zipInputStream, @NonNull String folder) throws IOException {
        List<String> fileNames = new ArrayList<>();
        String prefix = StringUtils.isEmpty(folder) ? "" : StringUtils.removeEnd(folder, "/") + "/";
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(zipInputStream))) {
            ZipEntry zipEntry;
            while ((zipEntry = zis.getNextEntry()) != null) {
                String name = StringUtils.removeStart(zipEntry.getName(), "/");
                if (name.startsWith(prefix) && name.length() > prefix.length()) {
                    String child = StringUtils.substringBefore(name.substring(prefix.length()), "/");
                    if (!child.isEmpty() && !fileNames.contains(child)) {
                        fileNames.add(child);
                    }
                }
            }
        }
        return fileNames;
    }

}
