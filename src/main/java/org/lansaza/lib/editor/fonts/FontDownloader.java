/*
 * Downloads font files over HTTP into a "fonts" folder under the app's external cache and hands
 * the cached file to a FontCallback. One shared instance from getInstance keeps a map from request
 * URL to FontCall, so simultaneous requests for the same URL share one HTTP call. download either
 * answers at once from the cache, attaches the caller to an in-flight call, or enqueues a new call
 * with itself as the OkHttp callback. onResponse writes the body to a temporary file, renames it
 * over the cache file and posts the FontCall's callback to the main thread. Every path through
 * onResponse and onFailure drops the URL from the map, and all map access holds the map's monitor.
 */
package org.lansaza.lib.editor.fonts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.lansaza.lib.KLog;
import org.lansaza.lib.utils.FileHelper;
import org.lansaza.lib.utils.HTTPHelper;

/**
 * Helper to download remote fonts
 */
@SuppressWarnings("WeakerAccess")
class FontDownloader implements Callback {

    private final static String logTag = KLog.makeLogTag(FontDownloader.class);
    private static FontDownloader instance;

    private final OkHttpClient httpClient;
    private final File fontCacheDir;
    /**
     * Keyed by the URL string as OkHttp normalises it rather than the raw font URI, so the
     * callbacks find the same key again through call.request().url(). Each value holds one
     * callback, and a later caller for the same URL replaces the earlier one.
     */
    private final ConcurrentHashMap<String, FontCall> pendingCalls = new ConcurrentHashMap<>();

    static String getLogTag() {
        return logTag;
    }

    private FontDownloader(@NonNull Context context) {
        httpClient = HTTPHelper.getHTTPClient(context);
        // Created only for the first Context handed to getInstance, because the downloader is a
        // single shared instance.
        fontCacheDir = new File(context.getExternalCacheDir(), "fonts");
        if (!fontCacheDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            fontCacheDir.mkdirs();
        }
    }

    /**
     * Lazily builds the one shared downloader. It is synchronized so two threads cannot create two
     * instances, and later calls ignore their Context argument.
     */
    protected static synchronized FontDownloader getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new FontDownloader(context);
        }
        return instance;
    }

    /**
     * Download a font
     *
     * @param fontName The font name
     */
    protected void download(@NonNull String fontName, @NonNull String fontUri, FontCallback callback) {
        // The cache file is named by fontName alone, so two URIs downloaded under the same name
        // share one file.
        File fontFile = getCacheFile(fontName);
        Request request = new Request.Builder().url(fontUri).build();
        // Uses the normalised URL so this key matches the one read back in onResponse and
        // onFailure.
        String httpUri = request.url().toString();
        synchronized (pendingCalls) {
            // Cancel pending call from this callback for other fonts
            ArrayList<String> cancelKeys = new ArrayList<>();
            // A callback such as a recycled list row waits on one font at a time. Any pending call
            // it owns for a different URL is cancelled and dropped, so that result never reaches
            // it; the entries are removed after the loop.
            for (Map.Entry<String, FontCall> entry : pendingCalls.entrySet()) {
                if (!entry.getKey().equals(httpUri) && entry.getValue().getCallback() == callback) {
                    entry.getValue().cancel();
                    cancelKeys.add(entry.getKey());
                }
            }
            for (String key : cancelKeys) {
                pendingCalls.remove(key);
            }

            // If file already exists, just do callback
            if (pendingCalls.containsKey(httpUri) || !fontFile.exists() || fontFile.length() <= 0) {
                // Attaching replaces whatever callback the in-flight call held, so only the most
                // recent requester is notified.
                if (pendingCalls.containsKey(httpUri)) {
                    // We use the not yet executed callback when this is finished
                    pendingCalls.get(httpUri).withCallback(callback);
                } else {
                    // Enqueue this new call
                    Call call = httpClient.newCall(request);
                    FontCall fontCall = new FontCall(call, fontFile, fontName).withCallback(callback);
                    pendingCalls.put(httpUri, fontCall);
                    // The entry is stored before enqueueing, so even a very fast response finds it
                    // in the map.
                    call.enqueue(this);

                }
            } else {
                // The callback runs on the caller's thread here, unlike the download path, which
                // posts it to the main thread.
                callback.onFontDownloaded(fontFile, fontName);
            }
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A failed call is only logged and forgotten. Its waiting callback is not invoked, and the
        // next download for the URL starts afresh.
        KLog.w(logTag, "Unable to download font: " + e.getMessage());
        synchronized (pendingCalls) {
            pendingCalls.remove(call.request().url().toString());
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String uri = call.request().url().toString();
        // Stays null when the entry was cancelled or already removed; then the body is not written
        // and only a warning is logged.
        FontCall queuedCall = null;
        synchronized (pendingCalls) {
            if (pendingCalls.containsKey(uri)) {
                queuedCall = pendingCalls.get(uri);
            }
        }
        if (queuedCall != null && response.isSuccessful()) {
            KLog.d(logTag, "Downloaded font: " + queuedCall.getFontName());
            File fontFile = queuedCall.getFontFile();
            // Writing to a ".tmp" sibling first keeps a partly written stream from appearing under
            // the cache name. download would treat any cache file longer than zero bytes as a
            // complete font.
            File tmpFile = new File(fontFile.getPath() + ".tmp");
            boolean copied = false;
            try {
                FileHelper.copyStreamToFile(response.body().byteStream(), tmpFile);
                copied = true;
            } finally {
                // When the copy throws, the partial temp file is deleted and the entry removed
                // before the exception propagates to OkHttp.
                if (!copied) {
                    //noinspection ResultOfMethodCallIgnored
                    tmpFile.delete();
                    synchronized (pendingCalls) {
                        pendingCalls.remove(uri);
                    }
                }
            }
            //noinspection ResultOfMethodCallIgnored
            tmpFile.renameTo(fontFile);
            try {
                response.body().close();
            } catch (Exception e) {
                // Ignore
            }
            final FontCall finishedCall = queuedCall;
            // Callbacks update views, so they are posted to the main looper. executeCallback reads
            // the callback field when it runs, so a requester that attached just before the entry
            // was removed is the one notified.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    finishedCall.executeCallback();
                }
            });
        } else {
            KLog.w(logTag, "Failed '" + queuedCall + "': " + response.message());
        }
        // Removed only after the file is in place, so a concurrent download for the URL attaches
        // to this call instead of starting a second one.
        synchronized (pendingCalls) {
            pendingCalls.remove(uri);
        }
    }

    @NonNull
    private File getCacheFile(@NonNull String fontName) {
        return new File(fontCacheDir, fontName);
    }

    /**
     * Pairs an OkHttp call with its target file, its font name and the latest callback.
     */
    protected static class FontCall {
        private final File fontFile;
        private final String fontName;
        private FontCallback callback;
        private final Call httpCall;

        protected FontCall(Call httpCall, File fontFile, String fontName) {
            this.httpCall = httpCall;
            this.fontFile = fontFile;
            this.fontName = fontName;
        }

        /**
         * Overwrites any earlier callback and returns this for chaining.
         */
        protected FontCall withCallback(FontCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Does nothing when no callback has been set.
         */
        protected void executeCallback() {
            if (callback != null) {
                callback.onFontDownloaded(fontFile, fontName);
            }
        }

        protected File getFontFile() {
            return fontFile;
        }

        protected FontCallback getCallback() {
            return callback;
        }

        /**
         * Cancelling is best effort: errors are logged rather than thrown, so the cancel loop in
         * download keeps going.
         */
        protected void cancel() {
            try {
                if (!httpCall.isCanceled()) {
                    httpCall.cancel();
                }
            } catch (Exception e) {
                KLog.w(FontDownloader.getLogTag(), "Unable to cancel HTTP call: " + e.getMessage());
            }
        }

        protected String getFontName() {
            return fontName;
        }

        @Override
        public String toString() {
            return fontName;
        }
    }

    /**
     * Implemented by list rows and by the picker's one-off download handler.
     */
    protected interface FontCallback {

        void onFontDownloaded(@NonNull File fontFile, @NonNull String fontName);
    }
}
