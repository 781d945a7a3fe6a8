/*
 * Wraps one HTTP GET on the shared OkHttp client from HTTPHelper. The nested Builder gathers the
 * URL, cache, language and timeout options. By default build() percent-encodes the URL and picks
 * the text used in log lines. execute() sends the request and returns a successful Response, while
 * fetchAsString() reads that response body and closes it.
 */
package org.lansaza.lib.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KConfig;
import org.lansaza.lib.KLog;

public class HTTPCall {
    private static final String logTag = KLog.makeLogTag(HTTPCall.class);
    private final Context context;
    private final String url;
    private final boolean noCache;
    private final String language;
    private final int connectTimeout;
    private final int readTimeout;
    private final String logUri;

    private HTTPCall(Builder builder) {
        this.context = builder.context;
        this.url = builder.uri;
        this.noCache = builder.noCache;
        this.language = builder.lang;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.logUri = builder.logUri;
    }


    /**
     * Returns the body text, "" when the response has no body, or null when the request fails or
     * returns a non-success code.
     */
    @Nullable
    public String fetchAsString() {
        // Try-with-resources closes both the body and the response, so the connection is released
        // on every path.
        try (Response response = execute(); ResponseBody responseBody = response.body()) {
            String result = responseBody != null ? responseBody.string() : "";
            return result;
        } catch (IOException e) {
            KLog.w(logTag, e.getMessage() + "(" + logUri + ")");
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Throws IOException for transport errors and for any non-2xx status, closing the response
     * first; on success the caller owns the Response and must close it.
     */
    public Response execute() throws IOException {
        KLog.i(logTag, "FETCH: %s", logUri);
        Request.Builder requestBuilder = new Request.Builder()
                .url(this.url);

        // With noCache set, FORCE_NETWORK bypasses the client's disk cache, and the extra headers
        // ask servers and proxies not to serve cached copies either.
        if(noCache) {
            requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
            requestBuilder.addHeader("Cache-Control", "no-cache, no-store, must-revalidate");
            requestBuilder.addHeader("Pragma", "no-cache");
            requestBuilder.addHeader("Expires", "0");
        }

        requestBuilder.addHeader("Accept-Language", getAcceptLanguage());

        Request request = requestBuilder.build();

        OkHttpClient httpClient = HTTPHelper.getHTTPClient(context);
        // A timeout of 0 keeps the shared client's setting (15 s connect, 30 s read); a nonzero
        // value is applied on a derived client built with newBuilder, so the shared client is left
        // unchanged.
        if (readTimeout != 0 || connectTimeout != 0) {
            OkHttpClient.Builder httpBuilder = httpClient.newBuilder();
            if (connectTimeout != 0) {
                httpBuilder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
            }
            if (readTimeout != 0) {
                httpBuilder.readTimeout(readTimeout, TimeUnit.SECONDS);
            }
            httpClient = httpBuilder.build();
        }

        Response response = httpClient.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }

        return response;
    }

    /**
     * Always includes English, so "fr" yields "fr, en", while "" or "en" yields plain "en".
     */
    private String getAcceptLanguage() {
        return !StringUtils.isEmpty(language) && !"en" .equals(language) ? language + ", en" : "en";
    }

    /**
     * Holds mutable options until build(); the language defaults to the value from KConfig, and
     * both timeouts default to 0.
     */
    public static final class Builder {

        private String uri;
        private boolean noCache = false;
        private String lang = "";
        private Context context;
        private int connectTimeout = 0;
        private int readTimeout = 0;
        private boolean noEncode = false;
        private String logUri;

        public Builder(@NonNull Context context, @NonNull String uri) {
            this.context = context;
            this.uri = uri;
            this.lang = KConfig.getInstance(context).getLanguage();
        }

        public Builder withNoCache(boolean value) {
            this.noCache = value;
            return this;
        }

        public Builder withLogUri(String logUri) {
            this.logUri = logUri;
            return this;
        }

        public Builder withLang(String value) {
            this.lang = value;
            return this;
        }

        public Builder withNoEncode() {
            this.noEncode = true;
            return this;
        }

        public Builder withConnectTimeout(int seconds) {
            this.connectTimeout = seconds;
            return this;
        }

        public Builder withReadTimeout(int seconds) {
            this.readTimeout = seconds;
            return this;
        }

        /**
         * Sets a 5 s connect timeout and a 10 s read timeout, overriding any earlier timeout
         * setters.
         */
        public Builder withInteractiveTimeout() {
            withConnectTimeout(5);
            withReadTimeout(10);
            return this;
        }

        public HTTPCall build() {
            // Unless withNoEncode() was called, the URI and any explicit log URI are
            // percent-encoded; on UnsupportedEncodingException the values keep whatever state they
            // had reached.
            if (!noEncode) {
                try {
                    this.uri = HTTPHelper.URLEncode(uri, "UTF-8");
                    if (!StringUtils.isEmpty(this.logUri)) {
                        this.logUri = HTTPHelper.URLEncode(this.logUri, "UTF-8");
                    }
                } catch (UnsupportedEncodingException ignored) {
                }
            }
            // Without an explicit log URI, logs show the final request URI, which is already
            // encoded at this point.
            if (StringUtils.isEmpty(logUri)) {
                this.logUri = uri;
            }
            return new HTTPCall(this);
        }

    }
}
