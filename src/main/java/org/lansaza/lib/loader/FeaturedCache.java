/*
 * Records, per environment type, the package names of featured entries marked as free, and answers
 * whether a package needs the pro version. reload reads the cached featured config of the
 * wallpaper, widget and komponent types into one shared map. isProRequired then looks for a
 * package in every type's list. The map is only ever added to, so packages from earlier reloads
 * stay listed.
 */
package org.lansaza.lib.loader;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.KLog;
import org.lansaza.lib.utils.GSONHelper;
import org.lansaza.lib.utils.GSONHttpCache;

public class FeaturedCache {
    private static final String logTag = KLog.makeLogTag(FeaturedCache.class);
    /**
     * Keyed by KEnvType.toString(); each list holds package names with no duplicates.
     */
    private final HashMap<String, ArrayList<String>> pkgsByType = new HashMap<>();
    private static FeaturedCache instance = null;

    private FeaturedCache() {
    }

    public static synchronized FeaturedCache getInstance() {
        if (instance == null) {
            instance = new FeaturedCache();
        }
        return instance;
    }

    public FeaturedCache reload(Context context) {
        loadFeaturedConfig(context, KEnvType.WALLPAPER);
        loadFeaturedConfig(context, KEnvType.WIDGET);
        loadFeaturedConfig(context, KEnvType.KOMPONENT);
        return this;
    }

    /**
     * An empty or null package needs pro and the app's own package never does; any other package
     * is free only when a loaded entry with pro 0 named it.
     */
    public boolean isProRequired(Context context, String pkg) {
        if (StringUtils.isEmpty(pkg)) {
            return true;
        }
        if (pkg.equals(context.getPackageName())) {
            return false;
        }
        for (String type : pkgsByType.keySet()) {
            if (pkgsByType.get(type).contains(pkg)) {
                return false;
            }
        }

        return true;
    }

    private void loadFeaturedConfig(Context context, KEnvType envType) {
        // Types without a featured config name are skipped.
        if (StringUtils.isEmpty(envType.getFeaturedConfigName())) {
            return;
        }
        try {
            // Reads the config with downloading switched off; any failure is logged and skips only
            // this type.
            JsonArray data = GSONHelper.optJsonArray(new GSONHttpCache(envType.getFeaturedConfigName())
                    .setAllowDownload(false)
                    .setForceDownload(false)
                    .fetch(context), "entries");
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    JsonObject entry = data.get(i).getAsJsonObject();
                    // An entry with no "pro" value defaults to 1, counts as pro and is not
                    // recorded.
                    if (GSONHelper.optInt(entry, "pro", 1) == 0) {
                        String url = GSONHelper.optString(entry, "url");
                        // The package is the text after the last "=", so "x?id=abc" yields "abc".
                        // A url with no "=" is kept whole, and because split drops trailing empty
                        // strings, "a=" yields "a".
                        String[] parts = url.split("=");
                        if (parts.length > 0) {
                            addPackage(envType, parts[parts.length - 1]);
                        }
                    }
                }
            }
        } catch (Exception e) {
            KLog.w(logTag, "Unable to read featured cache", e);
        }
    }

    private void addPackage(KEnvType type, String pkg) {
        synchronized (pkgsByType) {
            if (!pkgsByType.containsKey(type.toString())) {
                pkgsByType.put(type.toString(), new ArrayList<>());
            }
            List<String> items = pkgsByType.get(type.toString());
            if (!items.contains(pkg)) {
                items.add(pkg);
            }
        }
    }
}
