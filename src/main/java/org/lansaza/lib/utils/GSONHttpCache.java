/*
 * Loads a named JSON configuration. When downloading is allowed, a remote copy named after
 * jsonName is written over config/<name>.json in the external cache directory. The cached file is
 * then read if it exists; otherwise the bundled asset config/<name>.json is parsed. The flags must
 * be set through the chained setters before fetch. An IOException from the download ends fetch
 * before any cache or asset is read.
 */
package org.lansaza.lib.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.lansaza.lib.KEnv;

public class GSONHttpCache {

    private final String jsonName;
    private boolean allowDownload = false;
    /**
     * Only passed on to the request builder's setNoCache, and only when allowDownload is also
     * true.
     */
    private boolean forceDownload = false;

    public GSONHttpCache(@NonNull String jsonName) {
        this.jsonName = jsonName;
    }

    public GSONHttpCache setAllowDownload(boolean allowDownload) {
        this.allowDownload = allowDownload;
        return this;
    }

    public GSONHttpCache setForceDownload(boolean forceDownload) {
        this.forceDownload = forceDownload;
        return this;
    }

    public JsonObject fetch(@NonNull Context context) throws IOException, JsonSyntaxException {
        File cacheFile = getCacheFile(context);

        if (allowDownload) {
            downloadToFile(context, cacheFile);
        }

        JsonObject result;
        // Once any download has written the file, later fetches read it instead of the asset, even
        // with downloading off.
        if (cacheFile.exists()) {
            result = GSONHelper.readJSONFromFile(cacheFile);
        } else {
            InputStream stream = context.getAssets().open(buildAssetPath());
            String str = IOUtils.toString(stream, Charset.defaultCharset());
            result = KEnv.getGson().fromJson(str, JsonObject.class);
            stream.close();
        }

        return result;
    }

    private void downloadToFile(@NonNull Context context, @NonNull File cacheFile) throws IOException {
        HttpCall.FACTORY.Builder builder = new HttpCall.FACTORY.Builder(context, buildUrl());
        builder.setNoCache(forceDownload);
        builder.setConnectTimeout(5);
        builder.setReadTimeout(10);
        String response = builder.build().fetchBody();

        // Append is false, so the whole file is replaced by the response body.
        FileUtils.writeStringToFile(cacheFile, response, Charset.defaultCharset(), false);
    }

    @NonNull
    private String buildUrl() {
        return String.format("https://app-config.example/config/%s", jsonName);
    }

    @NonNull
    private String buildAssetPath() {
        return String.format("config/%s.json", jsonName);
    }

    @NonNull
    private File getCacheFile(@NonNull Context context) throws IOException {
        File configCacheDir = new File(context.getExternalCacheDir(), "config");
        if (!configCacheDir.exists()) {
            // mkdir creates only the last level, so it relies on the external cache directory
            // already existing.
            if (!configCacheDir.mkdir()) {
                throw new IOException("Unable to create cache folder");
            }
        }
        return new File(configCacheDir, String.format("%s.json", jsonName));
    }
}
