/*
 * Exposes app configuration values and files in private app directories through a content
 * provider, along with static helpers that build content URIs and call the provider through the
 * ContentResolver. Key/value reads and writes go through query and insert to KConfig, addressed as
 * config or config/<key> under the authority made of the package name plus ".config". File helpers
 * address directory/path URIs, which openFile and delete resolve through getFile into a file under
 * a private app directory. The info URI reports the process id of the provider. onCreate must
 * register the URI patterns before query or insert can match anything.
 */
package org.lansaza.lib;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * 内容提供者
 */
public class KConfigProvider extends ContentProvider {
    private static final String logTag = KLog.makeLogTag(KConfigProvider.class);

    /**
     * Maps incoming URIs to the MATCH_ codes. It is filled only in onCreate, and unmatched URIs
     * yield NO_MATCH, which falls through every switch below.
     */
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Used both as the first path segment of key/value URIs and as the suffix of the authority.
     */
    private static final String CONFIG_PATH = "config";

    private static final int MATCH_INFO = 1;
    private static final int MATCH_KEY_VALUE = 2;
    private static final int MATCH_CONFIG = 3;

    @Override
    public boolean onCreate() {
        String authority = getAuthority(getContext());
        uriMatcher.addURI(authority, "info", MATCH_INFO);
        // A bare config path is handled only by insert; query has no case for it and returns null.
        uriMatcher.addURI(authority, String.format("%s", CONFIG_PATH), MATCH_CONFIG);
        // The * wildcard matches exactly one segment, so config/a/b does not match.
        uriMatcher.addURI(authority, String.format("%s/*", CONFIG_PATH), MATCH_KEY_VALUE);
        return true;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // Reports JSON for every URI, whatever it addresses.
        return "application/json";
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays null for unmatched URIs, for the config path without a key, and for a missing or
        // empty value. Clients must treat null as "no value".
        MatrixCursor cursor = null;
        switch (uriMatcher.match(uri)) {
            case MATCH_INFO:
                cursor = new MatrixCursor(new String[]{"pid"});
                // Builds a one-row, one-column cursor holding the pid of the process this provider
                // runs in; ProviderInfo reads it back by column index 0.
                cursor.addRow(new Object[]{android.os.Process.myPid()});
                break;
            case MATCH_KEY_VALUE:
                // The key is the single segment after config, trimmed, so " theme " and "theme"
                // read the same entry.
                final String key = uri.getLastPathSegment().trim();
                final String value = KConfig.getInstance(getContext()).getString(key, null);
                // Null or empty values produce no cursor, so getConfigString falls back to its
                // default in both cases.
                if (!TextUtils.isEmpty(value)) {
                    cursor = new MatrixCursor(new String[]{"value"});
                    cursor.addRow(new String[]{value});
                }
                break;
        }
        return cursor;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        switch (uriMatcher.match(uri)) {
            case MATCH_CONFIG:
                // Stores every entry of the ContentValues as a string through KConfig. For other
                // URIs nothing is written.
                for (String key : values.keySet()) {
                    String value = values.getAsString(key);
                    KLog.d(logTag, "Config set %s -> %s", key, value);
                    KConfig.getInstance(getContext()).setString(key, value);
                }
                break;
        }
        // Returns null even after storing values, so the result does not show whether anything was
        // written.
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        // Only the exact mode "w" creates the file and any missing parent directories. Any other
        // mode, such as "r" or "rw", opens an existing file read-only.
        final File file = getFile(getContext(), uri, "w".equals(mode));
        // Write mode truncates, so each write replaces the whole file.
        return "w".equals(mode) ?
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_WRITE_ONLY) :
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        try {
          // A wrong segment count or a path that leaves the directory surfaces as
          // FileNotFoundException and counts as 0 deletions.
          File f = getFile(getContext(), uri, false);
          // Yields 1 only when the file existed and was removed.
          return f.exists() && f.delete() ? 1 : 0;
        } catch (FileNotFoundException e) {
          return 0;
        }
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Always reports 0 rows; no data is changed here.
        return 0;
    }

    /**
     * Wraps the first column of the info cursor as the provider process id. The cursor must
     * already be positioned on a row.
     */
    protected static class ProviderInfo {
        private final int pid;

        private ProviderInfo(@NonNull Cursor cursor) {
            pid = cursor.getInt(0);
        }

        public int getPid() {
            return pid;
        }
    }

    protected static String getAuthority(@NonNull Context context) {
        return String.format("%s.%s", context.getPackageName(), CONFIG_PATH);
    }

    protected static void setConfigString(@NonNull Context context, @NonNull String key, @NonNull String value) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(ContentResolver.SCHEME_CONTENT);
        builder.authority(getAuthority(context));
        builder.appendPath(CONFIG_PATH);
        Uri uri = builder.build();

        ContentValues values = new ContentValues();
        values.put(key, value);

        try {
            context.getContentResolver().insert(uri, values);
        } catch (Exception e) {
            KLog.w(logTag, "Unable to query internal cache provider: " + e.getMessage());
        }
    }

    /**
     * Queries config/<key> and returns the first column of the first row. It returns defValue when
     * the cursor is null or empty, or when the query throws.
     */
    protected static String getConfigString(@NonNull Context context, @NonNull String key, @Nullable String defValue) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(ContentResolver.SCHEME_CONTENT);
        builder.authority(getAuthority(context));
        builder.appendPath(CONFIG_PATH);
        builder.appendPath(key);
        Uri uri = builder.build();

        try {
            Cursor c = context.getContentResolver().query(uri, null, null, null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                // defValue doubles as the result holder, so it is replaced only when a row exists.
                defValue = c.getString(0);
                c.close();
            }
        } catch (Exception e) {
            KLog.w(logTag, "Unable to query internal cache provider: " + e.getMessage());
        }
        return defValue;
    }


    /**
     * @param context the Context
     * @return the Provider PID information
     */
    protected static ProviderInfo getInfo(Context context) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(ContentResolver.SCHEME_CONTENT);
        builder.authority(getAuthority(context));
        builder.appendPath("info");
        Uri uri = builder.build();

        try {
            Cursor c = context.getContentResolver().query(uri, null, null, null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                ProviderInfo pid = new ProviderInfo(c);
                c.close();
                return pid;
            }
        } catch (Exception e) {
            KLog.w(logTag, "Unable to query internal cache provider: " + e.getMessage());
        }
        return null;
    }

    /**
     * @param context   the Context
     * @param directory the directory name
     * @param path      the relative path of the file
     * @return the Last Modified timestamp in ms or -1
     */
    protected static long getLastModified(Context context, String directory, String path) {
        // Resolves the file directly with getFile in the calling process, without the
        // ContentResolver. Any error, including an invalid path, yields -1, the same as a missing
        // file.
        Uri uri = buildUri(context, directory, path);
        try {
            File f = getFile(context, uri, false);
            if (f.exists()) {
                return f.lastModified();
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    /**
     * @param context   the Context
     * @param directory the directory name
     * @param path      the relative path of the file
     * @param value     the content
     * @return true if the content has been written
     */
    protected static boolean write(Context context, String directory, String path, String value) {
        try {
            // Opens through the provider in "w" mode, which truncates, so the previous content is
            // replaced.
            OutputStream outputStream = getOutputStream(context, directory, path);
            if (outputStream == null) {
                throw new IOException("Cannot write: " + path);
            }
            OutputStream output = new BufferedOutputStream(outputStream);
            KLog.v(logTag, "Cache write: %s/%s", directory, path);
            // Encodes with the platform default charset, matching the default charset that read
            // decodes with.
            output.write(value.getBytes());
            output.close();
        } catch (IOException e) {
            KLog.e(logTag, "Cache write failed: " + directory + "/" + path, e);
            return false;
        }
        return true;
    }
    /**
     * Returns null instead of throwing when the provider cannot open the URI; write turns that
     * null into an IOException.
     */
    protected static OutputStream getOutputStream(Context context, String directory, String path) {
        OutputStream outputStream = null;
        try {
            Uri uri = buildUri(context, directory, path);
            outputStream = context.getContentResolver().openOutputStream(uri, "w");
        } catch (IOException e) {
            KLog.e(logTag, "Cache write failed: " + directory + "/" + path, e);
        }
        return outputStream;
    }

    /**
     * @param context   the Context
     * @param directory the directory name
     * @param path      the relative path of the file
     * @return the stored content
     */
    protected static String read(Context context, String directory, String path) {
        // Missing files and read errors both return the empty string, so callers cannot tell empty
        // content from absent content.
        String ret = "";
        try {
            InputStream inputStream = getInputStream(context, directory, path);
            if (inputStream != null) {
                ret = IOUtils.toString(inputStream, Charset.defaultCharset());
                inputStream.close();
            }
        } catch (IOException e) {
            KLog.e(logTag, "Cache read: " + directory + "/" + path + "(" + e.getMessage() + ")");
        }
        return ret;

    }

    /**
     * @param context   the Context
     * @param directory the directory name
     * @param path      the relative path of the file
     * @return the InputStream or null
     */
    protected static InputStream getInputStream(@NonNull Context context, @NonNull String directory, @NonNull String path) {
        InputStream inputStream = null;
        try {
            Uri uri = buildUri(context, directory, path);
            KLog.v(logTag, "Cache read success: %s/%s", directory, path);
            inputStream = context.getContentResolver().openInputStream(uri);
        } catch (IOException e) {
            KLog.d(logTag, "Cache read failed: %s/%s (%s)", directory, path, e.getMessage());
        }
        return inputStream;
    }

    /**
     * @param context   the Context
     * @param directory the directory name
     * @param path      the relative path of the file
     * @return the number of deleted files
     */
    protected static int delete(@NonNull Context context, @NonNull String directory, @NonNull String path) {
        // Returns the count from the provider: 1 if the file existed and was removed, otherwise 0.
        Uri uri = buildUri(context, directory, path);
        KLog.d(logTag, "Cache delete: %s/%s", directory, path);
        return context.getContentResolver().delete(uri, null, null);
    }

    /**
     * @param context   the Context
     * @param directory the directory name
     * @param path      the relative path of the file
     * @return the build Uri
     */
    private static Uri buildUri(@NonNull Context context, @NonNull String directory, @NonNull String path) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(ContentResolver.SCHEME_CONTENT);
        builder.authority(getAuthority(context));
        builder.appendPath(directory);
        builder.appendPath(path);
        return builder.build();
    }

    /**
     * @param context the Context
     * @param uri     the Uri
     * @param create  if the File should be created
     * @return the file created/obtained
     * @throws FileNotFoundException if the file cannot be accessible
     */
    private static File getFile(@NonNull Context context, @NonNull Uri uri, boolean create) throws FileNotFoundException {
        // Exactly two segments are required, the directory name and the relative file path. For
        // example, cache/a%2Fb decodes to directory "cache" and path "a/b".
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() != 2) {
            throw new FileNotFoundException("Wrong number of parameters");
        }

        // getDir creates the private directory if it does not exist yet.
        File baseDir = context.getDir(pathSegments.get(0), Context.MODE_PRIVATE);
        File file = new File(baseDir, pathSegments.get(1));
        try {
            // The trailing separator stops a sibling directory whose name merely begins with the
            // same text from passing the prefix test.
            String basePath = baseDir.getCanonicalPath() + File.separator;
            // Rejects any path whose canonical form leaves baseDir, such as "../other", and also
            // "." which resolves to baseDir itself.
            if (!file.getCanonicalPath().startsWith(basePath)) {
                throw new FileNotFoundException("Invalid path");
            }
            // Parents are created first because a path like "a/b" needs the a subdirectory before
            // createNewFile can succeed.
            if (create && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (create && !file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            // Canonicalization and creation failures are rethrown as FileNotFoundException, the
            // only checked exception openFile declares.
            throw new FileNotFoundException(e.getMessage());
        }
        return file;
    }

}
