package org.lansaza.lib.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;

/**
 * File related helper class
 */
public class FileHelper {

    public static void copyFile(File sourceFile, File destFile) throws IOException {
        FileUtils.copyFile(sourceFile, destFile);
    }

    public static void copyStreamToFile(InputStream input, File file) throws IOException {
        FileUtils.copyToFile(input, file);
    }

    public static long copyFileToStream(File file, OutputStream output) throws IOException {
        return FileUtils.copyFile(file, output);
    }

    /**
     * Cleans up a string so it can be safely used as a filename
     *
     * @param filename The raw filename (without extension)
     * @param ext      The extension
     * @return The String cleaned
     */
    public static String cleanFileName(String filename, String ext) {
        // Null or empty input returns "" with no extension appended.
        if (TextUtils.isEmpty(filename)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < filename.length(); i++) {
            char c = filename.charAt(i);
            // '-', '_' and ' ' become '_'. Other characters that are not letters or digits are
            // dropped. Example: "My-file (2)" with "txt" gives "My_file_2.txt".
            if (c == '_' || c == '-' || c == ' ') {
                sb.append('_');
            } else if (Character.isLetter(c) || Character.isDigit(c)) {
                sb.append(c);
            }
        }
        sb.append('.').append(ext);
        return sb.toString();
    }

    /**
     * Returns the original name of a file persisted on disk
     *
     * @param filepath A filepath
     * @return Original file name without extension or empty string
     */
    @NonNull
    public static String getFileSimpleName(@Nullable String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return "";
        }
        String name = new File(filepath).getName();
        // Only the last extension is removed: "a.tar.gz" gives "a.tar", and ".nomedia" gives "".
        if (name.lastIndexOf('.') >= 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        return name;
    }

    /**
     * Cleans up a filename to make it presentable to the final user
     *
     * @param filepath A filepath
     * @return Cleaned up filename or empty string
     */
    @Nullable
    public static String getFileDisplayName(@Nullable String filepath) {
        filepath = FileHelper.getFileSimpleName(filepath);
        if (TextUtils.isEmpty(filepath)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        // The first character is copied untranslated, so a leading '_' or '-' stays.
        sb.append(filepath.charAt(0));

        char prev = 0;
        for (int i = 1; i < filepath.length(); i++) {
            char curr = filepath.charAt(i);
            if (curr == '_' || curr == '-') {
                curr = ' ';
            }
            // prev holds the translated character, so after '_' no extra space is added. Example:
            // "myFile_name" gives "my File name" before capitalizing.
            if (prev != 0 && Character.isLowerCase(prev) && Character.isUpperCase(curr)) {
                sb.append(" ");
            }
            sb.append(curr);
            prev = curr;
        }
        filepath = StringHelper.toTitleCase(sb.toString());

        return filepath;
    }

    /**
     * Recursively delete files and folders
     *
     * @param fileOrDirectory the file or directory
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory()) {
                File[] children = fileOrDirectory.listFiles();
                if (children != null) {
                    for (File child : children) {
                        deleteRecursive(child);
                    }
                }
            }
            // Children are removed first because File.delete only removes empty directories. Its
            // result is not checked.
            fileOrDirectory.delete();
        }
    }
}
