package org.lansaza.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.io.FileUtils;

/**
 * Downloads remote content into files of a disk cache, one file per URL. The modification time of
 * a cached file is when it was downloaded.
 */
public class HttpClient {

    private final Context context;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    HttpClient(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Trims the URL and gives an URL without a scheme the http one.
     */
    @NonNull
    public static String normalizeUrl(@NonNull String url) {
        String trimmed = url.trim();
        return trimmed.contains("://") ? trimmed : "http://" + trimmed;
    }

    private File getCacheFile(@NonNull Uri uri) throws IOException {
        File dir = new File(context.getCacheDir(), "http");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Unable to create cache dir " + dir);
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(uri.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(dir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /**
     * @return true when a downloaded copy is in the cache
     */
    public boolean isCached(@NonNull Uri uri) throws IOException {
        return getCacheFile(uri).isFile();
    }

    /**
     * @return when the cached copy was downloaded, 0 when there is none
     */
    public long getSize(@NonNull Uri uri) throws IOException {
        File file = getCacheFile(uri);
        return file.isFile() ? file.lastModified() : 0;
    }

    /**
     * @return true when the network can be reached
     */
    public boolean isAvailable(@NonNull Uri uri) throws IOException {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * Downloads the URL into the cache and gives the cached file.
     */
    @NonNull
    public File loadCached(@NonNull Uri uri) throws IOException {
        File file = getCacheFile(uri);
        Request request = new Request.Builder().url(uri.toString()).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + uri);
            }
            File tmp = new File(file.getPath() + ".tmp");
            try (InputStream in = body.byteStream()) {
                FileUtils.copyInputStreamToFile(in, tmp);
            }
            if (!tmp.renameTo(file)) {
                FileUtils.copyFile(tmp, file);
                FileUtils.deleteQuietly(tmp);
            }
            return file;
        }
    }

    /**
     * Gives the cached file, downloading it first when there is none.
     */
    @NonNull
    public File load(@NonNull Uri uri) throws IOException {
        File file = getCacheFile(uri);
        return file.isFile() ? file : loadCached(uri);
    }
}
