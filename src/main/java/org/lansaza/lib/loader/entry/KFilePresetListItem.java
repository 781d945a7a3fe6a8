/*
 * Represents one preset archive file that belongs either to an installed package or to SD storage,
 * which the constructor decides once from the package value. Its PresetInfo stays null until
 * loadInfo completes, and until then the title falls back to the file name, the description to
 * empty text and the preview size to the base value or 0. match applies the base filter first and
 * then every typed token, while the popup menu offers delete and a search for more from the
 * author. The delete dialog takes a different path for SD files, the app's own package and other
 * packages.
 */
package org.lansaza.lib.loader.entry;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupMenu;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.api.preset.PresetInfo;
import org.lansaza.api.preset.PresetInfoLoader;
import org.lansaza.lib.KEditorEnv;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.loader.FeaturedCache;
import org.lansaza.lib.loader.PresetListCallbacks;
import org.lansaza.lib.preset.KFilePresetFile;
import org.lansaza.lib.render.PresetInfoFlags;
import org.lansaza.lib.utils.MenuBuilder;
import org.lansaza.lib.utils.PackageHelper;

public class KFilePresetListItem extends PresetListItem {

    private static final String TAG = KLog.makeLogTag(KFolderPresetListItem.class);

    private final String pkg;
    private final boolean sdAuthority;
    /**
     * When false, loaded info is ignored by the title and description getters, which fall back to
     * file-based values.
     */
    private final boolean valid;
    /**
     * Not final because loadInfo sets it asynchronously from the loader callback.
     */
    private PresetInfo info;
    private final KFile file;
    private final String folder;

    public KFilePresetListItem(Context context, String pkg, KFile file, String folder, boolean valid, long lastModified) {
        super(context, lastModified);
        this.pkg = pkg;
        // Computed once here, and isSD reads only this cached flag.
        this.sdAuthority = KFile.isSDAuthority(this.pkg);
        this.file = file;
        this.valid = valid;
        this.folder = folder;
    }

    @Override
    public String getPreviewUri() {
        String fileName;
        // Komponent archives have a single thumbnail, while presets pick portrait or landscape by
        // the orientation current at call time, so the URI can differ after a rotation.
        if (file.isKomponent()) {
            fileName = "komponent_thumb.jpg";
        } else {
            boolean isLandscape = getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            fileName = isLandscape ? "preset_thumb_landscape.jpg" : "preset_thumb_portrait.jpg";
        }
        // The thumbnail path is resolved inside the preset archive, not beside it.
        KFile thumb = new KFile.Builder().withArchive(file).appendPath(fileName).build();
        return thumb.toUriString();
    }

    @Override
    public String getPkgIconUri() {
        // Icon is chosen in this order: the SD folder icon from this app, then the base folder
        // icon when the item is this app's own, then the package's icon with id 0, and with a null
        // package this app's own id 0.
        if (isSD()) {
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
        if (isSD()) {
            return getAppContext().getString(R.string.kustom_pack_sd_title);
        }
        // Outside SD, the title comes from the package's string resource named kustom_pack_title.
        return getStringResource(pkg, "kustom_pack_title");
    }

    @Override
    public String getPkgDescription() {
        return valid && info != null ? info.getAuthor() : getAppContext().getString(R.string.module_unknown_title);
    }

    @Override
    public String getTitle() {
        return valid && info != null ? info.getTitle() : file.getName();
    }

    @Override
    public String getDesc() {
        return valid && info != null ? info.getDescription() : "";
    }

    @Override
    public boolean hasMenu() {
        return true;
    }

    @Override
    public void onShowMenu(View anchorView, PresetListCallbacks callbacks) {
        PopupMenu menu = new PopupMenu(anchorView.getContext(), anchorView);
        MenuBuilder builder = new MenuBuilder(anchorView.getContext(), menu.getMenu());
        builder.add(1, R.string.action_delete, CommunityMaterial.Icon.cmd_delete);
        // The author is read once when the menu is built, so a menu opened before info loads has
        // no "more from" entry.
        String author = info != null ? info.getAuthor() : "";
        if (!TextUtils.isEmpty(author)) {
            builder.add(2, String.format("%s %s", getAppContext().getString(R.string.action_more_from), author), CommunityMaterial.Icon.cmd_dots_horizontal);
        }
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 1) {
                showDeleteDialog(anchorView.getContext(), callbacks);
            } else if (item.getItemId() == 2) {
                // The query is the store search prefix, then a space, then the author; with null
                // callbacks the prefix is empty, so the query starts with a space.
                KEditorEnv.openSearchURI(anchorView.getContext(), String.format("%s %s", callbacks != null ? callbacks.getStoreSearchQuery() : "", author));
            }
            // Returns true for any item, marking the click handled.
            return true;
        });
        menu.show();
    }

    @Override
    public boolean compact() {
        return false;
    }

    @Override
    public boolean pro() {
        // SD files count as pro unless they are autosaves; package files defer to the featured
        // cache's per-package check.
        return isSD() ? !isAutoSave() : FeaturedCache.getInstance().isProRequired(getAppContext(), pkg);
    }

    @Override
    public boolean match(int baseFilter, String filter) {
        // The autosave base filter accepts every file item before any other test, including typed
        // text.
        if (baseFilter == BASE_FILTER_AUTOSAVE) {
            return true;
        }
        // The installed filter drops SD files and the exported filter drops package files.
        if (baseFilter == BASE_FILTER_INSTALLED && isSD()) {
            return false;
        }
        if (baseFilter == BASE_FILTER_EXPORTED && !isSD()) {
            return false;
        }

        if (!TextUtils.isEmpty(filter)) {
            filter = filter.toLowerCase();
            // The filter is lowercased and split on spaces, and each token must match or the item
            // is rejected, so tokens combine as AND.
            String[] filterParts = StringUtils.split(filter, ' ');
            for (String part : filterParts) {
                part = part.trim();
                if (!StringUtils.isEmpty(part)) {
                    if (StringUtils.startsWith(part, FILTER_PKG)) {
                        if (!StringUtils.equals(part, FILTER_PKG + pkg)) {
                            return false;
                        }
                    } else if (StringUtils.startsWith(part, FILTER_FOLDER)) {
                        if (!StringUtils.equals(part, FILTER_FOLDER + folder)) {
                            return false;
                        }
                    } else {
                        // A plain token is checked against getTitle when info is loaded, and
                        // otherwise against the file name, e.g. "neon" matches the title "Neon
                        // Clock".
                        if ((info == null || !StringUtils.containsIgnoreCase(getTitle(), part))
                                && (info != null || !StringUtils.containsIgnoreCase(file.getName(), part))) {
                            return false;
                        }
                    }
                }
            }
            return true;
        } else {
            // With no typed text, files inside a folder appear only under the installed filter;
            // elsewhere only unfoldered files show.
            return TextUtils.isEmpty(folder) || baseFilter == BASE_FILTER_INSTALLED;
        }
    }

    @Override
    public int getPreviewWidth() {
        // A positive size set on the base wins, then the size from info, else 0; height follows
        // the same rule.
        return super.getPreviewWidth() > 0 ? super.getPreviewWidth() : info != null ? info.getWidth() : 0;
    }

    @Override
    public int getPreviewHeight() {
        return super.getPreviewHeight() > 0 ? super.getPreviewHeight() : info != null ? info.getHeight() : 0;
    }

    @Override
    public void loadInfo(@NonNull final PresetListItem.InfoCallback callback) {
        // Loads only while info is null, so once info is set the callback is never called again;
        // calls made before the first load finishes each start their own load.
        if (info == null) {
            PresetInfoLoader.create(new KFilePresetFile(file))
                    .load(getAppContext(), info -> {
                        KFilePresetListItem.this.info = info;
                        callback.onInfoLoaded();
                    });
        }
    }

    public boolean createdWithNewerVersion() {
        // True when the preset's release number exceeds this app's version code.
        return info != null && info.getRelease() > KEnv.getVersionCode(getAppContext());
    }

    public boolean isAutoSave() {
        // Needs a folder named "autosave" in any case, plus one of: info not loaded, a release at
        // or below the fixed threshold, or flag 2 in the info flags.
        return "autosave".equalsIgnoreCase(folder) && (info == null || info.getRelease() <= 322000000 || new PresetInfoFlags(info).contains(2));
    }

    public KFile getKFile() {
        return file;
    }

    private boolean isSD() {
        return this.sdAuthority;
    }

    private void showDeleteDialog(Context context, final PresetListCallbacks callbacks) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.action_delete)
                .negativeText(android.R.string.cancel);
        // Fires on every dismissal, including cancel, so the list is always asked to refresh.
        builder.dismissListener(di -> {
            if (callbacks != null) {
                callbacks.onPresetListContentChanged(true);
            }
        });
        // SD files are deleted directly; the app's own presets only show a message, with no OK
        // button; other packages are uninstalled.
        if (isSD()) {
            builder.content(R.string.dialog_uninstall_delete, file.getPath())
                    .positiveText(android.R.string.ok)
                    .onPositive((dialog, which) -> file.delete());
        } else if (context.getPackageName().equals(pkg)) {
            builder.content(R.string.dialog_uninstall_builtin);
        } else {
            builder.content(R.string.dialog_uninstall_pkg, pkg)
                    .positiveText(android.R.string.ok)
                    .onPositive((dialog, which) -> PackageHelper.uninstallPackage(context, pkg));
        }
        builder.show();
    }
}
