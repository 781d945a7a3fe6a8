/*
 * Parses per-package lists of featured items from remote config JSON, caches one list per package,
 * and checks package names against them. The cache, the registered packages and the last rebuild
 * time are static and used only in synchronized static methods, so the class lock orders reads and
 * rebuilds. When the remote config's last fetch time has advanced, getInstance rebuilds every
 * registered list at once. isPackageAllowed walks all lists through getInstance, so it can trigger
 * that rebuild.
 */
package org.lansaza.lib.firebase;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

import l.a.a.b.StringUtils;

import org.lansaza.lib.KLog;

public class FeaturedList {

    private final static String logTag = KLog.makeLogTag(FeaturedList.class);
    private static final ConcurrentHashMap<String, FeaturedList> instances = new ConcurrentHashMap<>();
    /**
     * Holds every package registered by addPackage or getInstance. A rebuild iterates this list,
     * so a registered package gets a list even if it was never requested.
     */
    private static final ArrayList<String> packages = new ArrayList<>();
    /**
     * Holds the fetch time of the last full rebuild. Because it starts at 0, the first fetch time
     * above 0 rebuilds everything.
     */
    private static long lastUpdate = 0;
    private final FeaturedItem[] items;

    public synchronized static void addPackage(String pkg) {
        if (!StringUtils.a((CharSequence) pkg) && !packages.contains(pkg)) {
            packages.add(pkg);
        }
    }

    // Rebuilds every known list once the remote config has been updated
    public synchronized static FeaturedList getInstance(String pkg) {
        long update = RemoteConfigHelper.getLastFetchTime();
        if (!packages.contains(pkg)) {
            packages.add(pkg);
        }
        // Example: with lastUpdate 0 and a fetch time of 500, every registered list is rebuilt and
        // 500 is stored. A later call that still sees 500 only builds a list for a package not yet
        // cached.
        if (update > lastUpdate) {
            for (String initPkg : packages) {
                instances.put(initPkg, new FeaturedList(initPkg));
            }
            lastUpdate = update;
        } else if (!instances.containsKey(pkg)) {
            instances.put(pkg, new FeaturedList(pkg));
        }
        return instances.get(pkg);
    }

    public FeaturedItem[] getItems() {
        return items;
    }

    /**
     * Expects JSON of the form {"entries": [ ... ]}. If parsing throws partway, the failure is
     * logged and the items read before it are kept, so a bad entry cuts the list short rather than
     * emptying it.
     */
    private FeaturedList(String pkg) {
        ArrayList<FeaturedItem> items = new ArrayList<>();
        String json = RemoteConfigHelper.getRemoteString(pkg);
        Gson gson = new GsonBuilder().create();
        if (!StringUtils.a((CharSequence) json)) {
            try {
                JsonObject data = gson.fromJson(json, JsonObject.class);
                JsonArray entries = data.getAsJsonArray("entries");
                for (int i = 0; i < entries.size(); i++) {
                    items.add(gson.fromJson(entries.get(i), FeaturedItem.class));
                }

                KLog.log(logTag, "Loaded %d featured for %s", items.size(), pkg);
            } catch (Exception e) {
                KLog.log(logTag, "Invalid data for: " + pkg, e);
            }
        }
        // Collections.sort is stable, so non-pro items move ahead of pro ones while each group
        // keeps its JSON order.
        Collections.sort(items);
        this.items = items.toArray(new FeaturedItem[0]);
    }

    // A package listed as a non-pro featured item is not allowed
    public synchronized static boolean isPackageAllowed(Context context, String packageName) {
        if (StringUtils.a((CharSequence) packageName)) {
            return false;
        }
        if (StringUtils.e(context.getPackageName(), packageName)) {
            return false;
        }
        // getInstance re-enters the same class lock. Each pkg here is already registered, so the
        // call never adds to packages during this loop.
        for (String pkg : FeaturedList.packages) {
            FeaturedList list = FeaturedList.getInstance(pkg);
            for (FeaturedList.FeaturedItem item : list.getItems()) {
                if (item.getPackageName().equalsIgnoreCase(packageName) && !item.isPro()) {
                    return false;
                }
            }
        }
        return true;
    }


    public static class FeaturedItem implements Comparable<FeaturedItem> {
        @SerializedName("valid")
        private int validFlag;

        @SerializedName("pkg")
        private String packageName;

        @SerializedName("pro")
        private int proFlag;

        @SerializedName("title")
        private String title;

        @SerializedName("icon")
        private String icon;

        @SerializedName("url")
        private String url;

        @SerializedName("desc")
        private String description;

        @SerializedName("banner")
        private String banner;

        @SerializedName("author")
        private String author;

        private FeaturedItem() {}

        @Override
        public int compareTo(FeaturedItem featuredItem) {
            // Orders by the pro flag alone: a non-pro item compares as smaller than a pro one, and
            // all other pairs tie.
            if (featuredItem.isPro() != isPro()) {
                return isPro() ? 1 : -1;
            }
            return 0;
        }

        public String getBanner() {
            return banner;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Flags are integers in the JSON, and any value above 0 counts as set. A 0 or a negative
         * value reads as false.
         */
        public boolean isPro() {
            return proFlag > 0;
        }

        public boolean isValid() {
            return validFlag > 0;
        }

        public String getAuthor() {
            return author;
        }
    }
}
