package org.lansaza.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.KConfig;
import org.lansaza.lib.KLog;

public class MediaPlayerHelper {
    private static final String TAG = KLog.makeLogTag(MediaPlayerHelper.class);

    private MediaPlayerHelper() {
    }

    /**
     * Check if given package is a music player
     *
     * @param context the context
     * @param pkg     the package to check
     * @return true if it's a music player package
     */
    public static boolean isMusicApp(@NonNull Context context, @Nullable String pkg) {
        // A music package chosen by the user overrides detection. Only that exact package counts,
        // and null never matches.
        String selected = KConfig.getInstance(context).getMusicPackage();
        if (!TextUtils.isEmpty(selected)) {
            return selected.equals(pkg);
        } else {
            return pkg != null && !TextUtils.isEmpty(getBroadcastClassForPackage(context, pkg));
        }
    }

    /**
     * Returns the BroadcastReceiver class (full package name) used by a music player that handles
     * MEDIA_BUTTON broadcasts.
     *
     * @param context      the context
     * @param actualPlayer the Music Player package
     * @return the full class name, or empty
     */
    public static String getBroadcastClassForPackage(@NonNull Context context, @NonNull String actualPlayer) {
        if (!TextUtils.isEmpty(actualPlayer)) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            List<ResolveInfo> broadcastReceivers = new ArrayList<>();
            // The query is tried once more after a RuntimeException. If the second try also fails,
            // the list stays empty and "" is returned.
            try {
                broadcastReceivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
            } catch (RuntimeException e) {
                try {
                    broadcastReceivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
                } catch (RuntimeException e2) {
                    KLog.w(TAG, "Unable to get broadcast receivers list", e2);
                    CrashHelper.handleSilentException(context, e2);
                }
            }

            // Returns the first receiver of ACTION_MEDIA_BUTTON owned by the package. Empty input
            // or no match gives "".
            for (ResolveInfo resolveInfo : broadcastReceivers) {
                if (actualPlayer.equals(resolveInfo.activityInfo.packageName)) {
                    // we found the most likely broadcast class
                    return resolveInfo.activityInfo.name;
                }
            }
        }
        return "";
    }
}
