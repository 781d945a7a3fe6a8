/*
 * Reports whether the device has a connected active network by asking ConnectivityManager for its
 * active network info.
 */
package org.lansaza.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.lansaza.lib.KLog;

public class NetworkUtils {
    private static final String TAG = KLog.makeLogTag(NetworkUtils.class);

    private NetworkUtils() {
    }

    /**
     * Checks if the device is connected to an active network
     * @param context the context
     * @return true if connected
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context, missing service or absent active network all give false.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager != null) {
                try {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if(activeNetworkInfo != null) {
                        return activeNetworkInfo.isConnected();
                    }
                } catch (NoSuchMethodError e) {
                    KLog.d(TAG, "Unable to check network state!");
                    return true;
                }
            }
        }
        return false;
    }
}
