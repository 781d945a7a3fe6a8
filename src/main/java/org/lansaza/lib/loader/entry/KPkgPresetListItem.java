/*
 * Represents one installed preset package as a compact row with no preview or menu. Its title and
 * description are read lazily from the package's string resources and kept in fields for later
 * calls. getPkgFilter returns the pkg: token that narrows folder and file items to this package.
 */
package org.lansaza.lib.loader.entry;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import org.lansaza.lib.KEditorEnv;
import org.lansaza.lib.R;
import org.lansaza.lib.loader.PresetListCallbacks;

public class KPkgPresetListItem extends PresetListItem {

    private String pkgTitle;
    private String pkgDescription;

    private final String pkg;

    public KPkgPresetListItem(Context context, String pkg, long mTime) {
        super(context, mTime);
        this.pkg = pkg;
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
        return true;
    }

    @Override
    public boolean pro() {
        return false;
    }

    @Override
    public String getPreviewUri() {
        return null;
    }

    @Override
    public String getPkgIconUri() {
        // Unlike the file and folder items, there is no SD branch here.
        if(getAppContext().getPackageName().equals(pkg)) {
            return KEditorEnv.getImageUri(pkg, R.drawable.ic_folder_base);
        } else if (pkg != null) {
            return KEditorEnv.getImageUri(pkg, 0);
        } else {
            return KEditorEnv.getImageUri(getAppContext().getPackageName(), 0);
        }
    }

    @Override
    public String getPkgTitle() {
        // Cached only once the lookup returns non-null; a null result is looked up again on the
        // next call.
        if (pkgTitle == null) {
            pkgTitle = getStringResource(pkg, "kustom_pack_title");
        }
        return pkgTitle;
    }

    @Override
    public String getPkgDescription() {
        if (pkgDescription == null) {
            pkgDescription = getStringResource(pkg, "kustom_pack_description");
        }
        return pkgDescription;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public boolean match(int baseFilter, String filter) {
        // Shown under every base filter except exported, and only while no text is typed.
        return baseFilter != BASE_FILTER_EXPORTED && TextUtils.isEmpty(filter);
    }

    public String getPkgFilter() {
        return String.format("%s%s", FILTER_PKG, pkg);
    }
}
