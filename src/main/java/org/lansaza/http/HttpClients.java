/*
 * Lazily creates one process-wide HttpClient and returns that same instance to every caller.
 */
package org.lansaza.http;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Gives the HTTP client shared by the content sources.
 */
public class HttpClients {

    /**
     * Stores the application context when one exists, so the shared client does not keep an
     * activity alive.
     */
    private static HttpClient sClient;

    @NonNull
    public static synchronized HttpClient getClient(@NonNull Context context) {
        if (sClient == null) {
            // Only the first call's context is used; later calls ignore their argument.
            sClient = new HttpClient(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sClient;
    }
}
