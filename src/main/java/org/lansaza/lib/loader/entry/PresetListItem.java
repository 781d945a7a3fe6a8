/*
 * Defines the abstract base for preset list rows: it holds the application context, a
 * last-modified time and an optional preview size, while subclasses supply display text, icons,
 * menus and filtering. The natural order puts compact rows first and then sorts newest first.
 */
package org.lansaza.lib.loader.entry;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import org.lansaza.lib.loader.PresetListCallbacks;
import org.lansaza.lib.utils.PackageHelper;

public abstract class PresetListItem implements Comparable<PresetListItem> {

    public static final int BASE_FILTER_NONE = 0;
    public static final int BASE_FILTER_EXPORTED = 1;
    public static final int BASE_FILTER_INSTALLED = 2;
    public static final int BASE_FILTER_AUTOSAVE = 3;

    /**
     * These prefixes mark typed filter tokens for the package and folder, matched by the
     * subclasses.
     */
    protected static final String FILTER_PKG = "pkg:";
    protected static final String FILTER_FOLDER = "dir:";

    private final Context appContext;
    private final long lastModified;
    /**
     * 0 means not set, and subclasses fall back to other sources when the value is not positive.
     */
    private int previewWidth = 0;
    private int previewHeight = 0;

    public PresetListItem(Context context, long lastModified) {
        // Keeping the application context means the item holds no reference to the caller's
        // activity or view context.
        this.appContext = context.getApplicationContext();
        this.lastModified = lastModified;
    }

    public long getLastModified() {
        return lastModified;
    }

    public abstract boolean hasMenu();

    public abstract void onShowMenu(View anchorView, PresetListCallbacks callbacks);

    public abstract boolean compact();

    public abstract boolean pro();

    public abstract String getPreviewUri();

    public int getPreviewWidth() {
        return previewWidth;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public abstract String getPkgIconUri();

    public abstract String getPkgTitle();

    public abstract String getPkgDescription();

    public abstract String getTitle();

    public abstract String getDesc();

    public abstract boolean match(int baseFilterFlags, String typedFilter);

    /**
     * Does nothing by default, so the callback is never invoked for types that don't override it.
     */
    public void loadInfo(@NonNull InfoCallback callback) {

    }

    @Override
    public int compareTo(@NonNull PresetListItem another) {
        // Compact items come first: if A is compact and B is not, A.compareTo(B) is -1.
        if (another.compact() != compact()) {
            return compact() ? -1 : 1;
        }
        // The arguments are reversed to sort in descending order, so a time of 200 sorts before
        // 100.
        return Long.compare(another.getLastModified(), getLastModified());
    }

    protected Context getAppContext() {
        return appContext;
    }

    protected String getStringResource(String pkg, String id) {
        // Looks up a string by name in another package's resources, using the application context.
        return PackageHelper.getPackageString(getAppContext(), pkg, id);
    }

    public interface InfoCallback {
        void onInfoLoaded();
    }
}
