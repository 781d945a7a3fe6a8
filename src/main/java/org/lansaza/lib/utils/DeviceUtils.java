/*
 * Reports two facts about the running device: whether its Build strings look like an emulator, and
 * whether the system property ro.miui.ui.version.name has a value. Property reads go through
 * readSystemProperty, which runs the getprop shell command and keeps the first output line per
 * property name in a shared map. Later lookups of the same name return the stored line without
 * starting a process.
 */
package org.lansaza.lib.utils;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.lansaza.lib.KLog;

public class DeviceUtils {
    private static final String logTag = KLog.makeLogTag(DeviceUtils.class);
    /**
     * Maps a property name to the first line getprop printed. A null is stored too when the read
     * failed, and containsKey tells that apart from a name never read, so a failed read is not
     * retried.
     */
    private static final HashMap<String, String> cache = new HashMap<>();

    private DeviceUtils() {
    }

    public static boolean isEmulator() {
        // Every check reads static Build fields, so the answer stays the same for the life of the
        // process.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (
                Build.BRAND.startsWith("generic")
                        && Build.DEVICE.startsWith("generic")
        )
                || "google_sdk".equals(Build.PRODUCT);
    }

    public static boolean isMiUi() {
        // TextUtils.isEmpty treats both null (failed read or no output) and an empty line as "not
        // set".
        return !TextUtils.isEmpty(readSystemProperty("ro.miui.ui.version.name"));
    }

    private static String readSystemProperty(@NonNull String propName) {
        // The lock covers only the lookup and the store, not the process run, so two threads that
        // both miss can each run getprop for the same name.
        synchronized (cache) {
            if (cache.containsKey(propName)) {
                return cache.get(propName);
            }
        }

        String line = null;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // readLine returns null when the command printed nothing, and that null is what gets
            // cached.
            line = input.readLine();
        } catch (IOException ex) {
            KLog.w(logTag, "Unable to read system property: " + propName, ex);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        synchronized (cache) {
            cache.put(propName, line);
        }
        return line;
    }
}
