/*
 * Exposes one featured preset, described by a JSON object, through the common list-item accessors,
 * reading each field from the JSON on every call with nothing cached. It has no menu, accepts
 * every filter and always has last-modified 0, so sorting places it after items with later times
 * in the same compact group.
 */
package org.lansaza.lib.loader.entry;

import android.content.Context;
import android.view.View;

import com.google.gson.JsonObject;

import org.lansaza.lib.KLog;
import org.lansaza.lib.loader.PresetListCallbacks;
import org.lansaza.lib.utils.GSONHelper;

public class KFeaturedPresetListItem extends PresetListItem {

    private static final String TAG = KLog.makeLogTag(KFeaturedPresetListItem.class);

    private final JsonObject json;

    public KFeaturedPresetListItem(Context context, JsonObject json) {
        super(context, 0);
        this.json = json;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onShowMenu(View anchorView, PresetListCallbacks callbacks) {

    }

    @Override
    public boolean compact() {
        // Any nonzero integer at "compact" counts as true (2 gives true); 0 is the fallback passed
        // in when the field yields nothing.
        return GSONHelper.optInt(json, "compact", 0) != 0;
    }

    @Override
    public boolean pro() {
        return GSONHelper.optInt(json, "pro", 0) != 0;
    }

    @Override
    public String getPreviewUri() {
        return GSONHelper.optString(json, "preview");
    }

    @Override
    public String getPkgIconUri() {
        return GSONHelper.optString(json, "icon");
    }

    /**
     * The "author" field fills the package-title slot, and "title" serves as both package
     * description and title.
     */
    @Override
    public String getPkgTitle() {
        return GSONHelper.optString(json, "author");
    }

    @Override
    public String getPkgDescription() {
        return GSONHelper.optString(json, "title");
    }

    @Override
    public String getTitle() {
        return GSONHelper.optString(json, "title");
    }

    @Override
    public String getDesc() {
        return GSONHelper.optString(json, "desc");
    }

    @Override
    public boolean match(int baseFilter, String filter) {
        return true;
    }

    /**
     * Only this item type carries a URL; it is not part of the base contract.
     */
    public String getUrl() {
        return GSONHelper.optString(json, "url");
    }
}
