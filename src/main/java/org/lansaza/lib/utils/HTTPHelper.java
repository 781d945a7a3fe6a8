package org.lansaza.lib.utils;

import android.content.Context;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import org.lansaza.lib.KEnv;

public class HTTPHelper {
    private static BitSet safeChars = null;
    private static OkHttpClient httpClient;

    /**
     * A lazily created client shared by every call. The context passed on the first call alone
     * decides the cache folder ("editor" or "http").
     */
    public static synchronized OkHttpClient getHTTPClient(Context context) {
        if(httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(15, TimeUnit.SECONDS);
            builder.readTimeout(30, TimeUnit.SECONDS);
            File httpCacheDir = new File(context.getExternalCacheDir(), KEnv.isEditorProcess(context) ? "editor" : "http");
            // 50 MiB, i.e. 52,428,800 bytes of disk cache.
            builder.cache(new Cache(httpCacheDir, 50 * 1024 * 1024));
            httpClient = builder.build();
        }
        return httpClient;
    }

    static {
        safeChars = new BitSet(256);
        int i;
        // 'lowalpha' rule
        for (i = 'a'; i <= 'z'; i++) {
            safeChars.set(i);
        }
        // 'hialpha' rule
        for (i = 'A'; i <= 'Z'; i++) {
            safeChars.set(i);
        }
        // 'digit' rule
        for (i = '0'; i <= '9'; i++) {
            safeChars.set(i);
        }

        // 'safe' rule
        safeChars.set('-');
        safeChars.set('_');
        safeChars.set('.');
        safeChars.set('*');

        // 'extra' rule
        safeChars.set('&');
        safeChars.set('=');
        safeChars.set(';');
    }

    /**
     * Percent-encodes a URL, handling the path and the query part separately.
     *
     * In contrast to <code>URLEncoder.encode()</code>, whitespace characters
     * are encoded by escape codes (<code>"%XX"</code>) instead of using the
     * <code>"+"</code> (plus sign).
     *
     * "/" and ":" are kept as-is in the path but encoded in the query part;
     * any further "?" inside the query part is encoded as well.
     */
    public static synchronized String URLEncode(String url, String charset) throws UnsupportedEncodingException {
        // Only the first '?' splits path and query.
        int queryIndex = url.indexOf('?');

        StringBuilder sb = new StringBuilder();
        if (queryIndex == -1) {
            sb.append(encodePath(url, charset));
        } else {
            sb.append(encodePath(url.substring(0, queryIndex), charset));
            sb.append('?');
            sb.append(encodeQuery(url.substring(queryIndex + 1), charset));
        }

        return sb.toString();
    }

    private static String encodeQuery(String s, String charset)
            throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();

        // slash is encoded in the query part
        if (safeChars.get('/')) {
            // The set is shared with encodePath(). Each encoder must reset '/' and ':' before
            // encoding, so the result does not depend on which ran last. Example: "a=b/c" gives
            // "a=b%2Fc".
            safeChars.clear('/');
        }

        // colon is encoded in the query part
        if (safeChars.get(':')) {
            safeChars.clear(':');
        }
        // '%' is not in the set, so input must not be pre-encoded: "%20" would become "%2520".
        byte[] bytes = s.getBytes(charset);
        for (byte aByte : bytes) {
            sb.append(encodeChar((char) aByte));
        }

        return sb.toString();
    }

    private static String encodePath(String s, String charset) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();

        // slash is kept as-is in the path
        if (!safeChars.get('/')) {
            safeChars.set('/');
        }

        // colon is kept as-is in the path
        if (!safeChars.get(':')) {
            safeChars.set(':');
        }

        byte[] bytes = s.getBytes(charset);
        for (byte aByte : bytes) {
            sb.append(encodeChar((char) aByte));
        }

        return sb.toString();
    }

    private static String encodeChar(char c) {
        if (safeChars.get(c)) {
            return String.valueOf(c);
        } else {
            // A non-ASCII byte is sign-extended by the char cast, e.g. 0xC3 becomes 0xFFC3. That
            // is above the 256-bit set and never counts as safe, and the two 4-bit masks keep only
            // the low byte, giving "%C3".
            return "%" + String.valueOf((char) Character.forDigit((c >> 4) & 0xF, 16)).toUpperCase() + String.valueOf((char) Character.forDigit(c & 0xF, 16)).toUpperCase();
        }
    }
}
