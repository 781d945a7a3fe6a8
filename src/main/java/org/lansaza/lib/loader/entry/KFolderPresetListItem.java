/*
 * Represents a folder grouping preset files under one package or SD storage, showing the
 * capitalized folder name and an item count as a compact row with no preview or menu.
 * getFolderFilter builds the pkg: and dir: tokens that file items test in their own match.
 */
package org.lansaza.lib.loader.entry;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import org.lansaza.lib.KEditorEnv;
import org.lansaza.lib.KFile;
import org.lansaza.lib.R;
import org.lansaza.lib.loader.PresetListCallbacks;
import org.lansaza.lib.utils.StringHelper;

import java.util.Arrays;

public class KFolderPresetListItem extends PresetListItem {

    private final String pkg;
    private final String folder;
    private final int itemsCount;

    public KFolderPresetListItem(Context context, String pkg, String folder, int itemsCount) {
        // Last-modified is always 0, so this sorts after compact items with later times.
        super(context, 0);
        this.pkg = pkg;
        this.folder = folder;
        this.itemsCount = itemsCount;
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
        if (KFile.isSDAuthority(pkg)) {
            return KEditorEnv.getImageUri(getAppContext().getPackageName(), R.drawable.ic_folder_sd);
        } else if(getAppContext().getPackageName().equals(pkg)) {
            return KEditorEnv.getImageUri(pkg, R.drawable.ic_folder_base);
        } else if (pkg != null) {
            return KEditorEnv.getImageUri(pkg, 0);
        } else {
            return KEditorEnv.getImageUri(getAppContext().getPackageName(), 0);
        }
    }

    @Override
    public String getPkgTitle() {
        return StringHelper.capitalize(folder);
    }

    @Override
    public String getPkgDescription() {
        // For example, an itemsCount of 5 gives "5" followed by a space and the localized items
        // label.
        return String.format("%d %s", itemsCount, getAppContext().getString(R.string.load_preset_items));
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
        // Under the exported filter only SD folders show, and only with no typed text.
        if (baseFilter == BASE_FILTER_EXPORTED) {
            return KFile.isSDAuthority(pkg) && TextUtils.isEmpty(filter);
        } else {
            // For every other base filter, a folder shows only when one whitespace-separated token
            // equals pkg: plus its package and no dir: appears anywhere; "pkg:a.b" lists the
            // folders of a.b, while "pkg:a.b dir:x" hides them.
            return !TextUtils.isEmpty(filter) && pkg != null && Arrays.asList(filter.split("\\s+")).contains(String.format("%s%s", FILTER_PKG, pkg))
                    && !filter.contains(FILTER_FOLDER);
        }
    }

    public boolean isSD() {
        return KFile.isSDAuthority(pkg);
    }

    public String getFolderFilter() {
        // For package "a.b" and folder "x" this gives "pkg:a.b dir:x".
        return String.format("%s%s %s%s", FILTER_PKG, pkg, FILTER_FOLDER, folder);
    }
}
