/*
 * Collects preset entries from content providers and SD-folder authorities into one sorted list.
 * loadItems clears the list and scans the app's own provider first, then each provider that
 * answers the action intent, then each SD authority from KConfig, and finally sorts the list and
 * marks it valid. Each source adds a package or folder header entry followed by its file entries,
 * and names are matched by the extension filter built in the constructor. update reloads only when
 * forced or not yet valid, and getItems returns a read-only view of the same list, so later
 * reloads show through it.
 */
package org.lansaza.lib.loader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.lansaza.lib.KConfig;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KLog;
import org.lansaza.lib.loader.entry.KFilePresetListItem;
import org.lansaza.lib.loader.entry.KFolderPresetListItem;
import org.lansaza.lib.loader.entry.KPkgPresetListItem;
import org.lansaza.lib.loader.entry.PresetListItem;

public class PresetListProvider {

    private static final String logTag = KLog.makeLogTag(PresetListProvider.class);

    private final Context context;
    private final String folder;
    private final String action;
    private final KFileFilter fileFilter;
    private final KFolderFilter folderFilter;
    private final KFile.NameFilter nameFilter;

    private final ArrayList<PresetListItem> items = new ArrayList<>();

    /**
     * Set by loadProvider when a provider that is not an SD authority has subfolders but no files
     * at its root.
     */
    private boolean incomplete = false;
    private boolean valid = false;

    protected PresetListProvider(Context context, String action, String folder, String extension) {
        this.context = context.getApplicationContext();
        this.folder = folder;
        this.action = action;
        this.fileFilter = new KFileFilter(extension);
        this.folderFilter = new KFolderFilter();
        // Lower-cases the name and removes every ".zip" before matching, so "Song.ABC.zip" becomes
        // "song.abc" and matches the extension "abc"; the extension itself is not lower-cased, so
        // an upper-case extension never matches.
        this.nameFilter = (name) -> name != null && name.toLowerCase()
                .replaceAll("\\.zip", "")
                .endsWith(extension);
    }

    public boolean isValid() {
        return valid;
    }

    protected void update(boolean force) {
        // A valid list is kept as it is unless force is true, so callers pass true to rescan after
        // files change.
        if (force || !valid) {
            loadItems();
        }
    }

    protected void clear() {
        // clear leaves valid unchanged, so a later update(false) does not reload the emptied list.
        items.clear();
    }

    protected List<PresetListItem> getItems() {
        return Collections.unmodifiableList(items);
    }

    protected int size() {
        return items.size();
    }

    protected KFile.NameFilter getKFileNameFilter() {
        return nameFilter;
    }

    private void loadItems() {
        // Resetting the flag here makes it describe only this scan.
        incomplete = false;
        items.clear();
        // Loading own provider first
        loadProvider(context.getPackageName(), KEnv.getEnvType().getProviderAuthority(), 0);
        PackageManager pm = context.getPackageManager();

        // Getting providers inside packages
        Intent i = new Intent(action);
        try {
            // Any exception in this loop, including a package that disappears between the query
            // and getApplicationInfo, goes to the catch below; the loop stops, and the items added
            // so far stay in the list.
            List<ResolveInfo> resolveInfoList = pm.queryIntentContentProviders(i, 0);
            if (resolveInfoList != null) {
                for (ResolveInfo ri : resolveInfoList) {
                    ApplicationInfo appInfo = pm.getApplicationInfo(ri.providerInfo.packageName, 0);
                    if (ri.providerInfo != null && ri.providerInfo.authority != null) {
                        // The modification time of the package's installed source file becomes the
                        // lastModified value for its root entries.
                        loadProvider(ri.providerInfo.packageName, ri.providerInfo.authority, new File(appInfo.sourceDir).lastModified());
                    } else {
                        KLog.w(logTag, "Found activity with no provider at: " + ri.toString());
                    }
                }
            }
        } catch (Exception e) {
            // Ignore
        }

        // Getting files on external dirs
        String[] sdFoldersAuthority = KConfig.getInstance(context).getSDFolderAuthorities();
        for (String authority : sdFoldersAuthority) {
            loadSdFolder(authority);
        }

        // Sorting uses the natural order of PresetListItem, so the order in which headers and
        // files were added affects the result only through its compareTo.
        Collections.sort(items);
        valid = true;
    }

    private void loadSdFolder(String authority) {
        KFile sdFolder = new KFile.Builder().withAuthority(authority)
                .appendPath(folder)
                .build();
        // Root files get their own modification time, while files inside subfolders get the
        // subfolder's time.
        for(KFile f : sdFolder.list(context, nameFilter)) {
            items.add(new KFilePresetListItem(context, authority, f, null, true, f.getSDFile().lastModified()));
        }
        KFile[] folders = sdFolder.list(context, KFile.NameFilter.ACCEPT_FOLDERS);
        for(KFile f : folders) {
            KFile[] files = f.list(context, nameFilter);
            // Folders without matching files produce no header, and each header records how many
            // matching files its folder holds.
            if (files.length > 0) {
                items.add(new KFolderPresetListItem(context, authority, f.getName(), files.length));
                for(KFile sf : files) {
                    items.add(new KFilePresetListItem(context, authority, sf, f.getName(), true, f.getSDFile().lastModified()));
                }
            }
        }
    }

    /**
     * Load the preset list from a provider
     *
     * @param authority
     */
    private void loadProvider(String packageName, String authority, long lastModified) {
        // The same folder path under the authority is listed twice: once for matching files and
        // once for subfolders.
        KFile rootFolder = new KFile.Builder().withAuthority(authority)
                .appendPath(folder)
                .build();
        KFile[] rootFiles = rootFolder.list(context, nameFilter);
        KFile[] rootFolders = rootFolder.list(context, KFile.NameFilter.ACCEPT_FOLDERS);

        KLog.i(logTag, "Adding provider: %s/%s, results: %s [%s/*.%s], folders %s",
                packageName, authority, rootFiles.length, folder, fileFilter.extension, rootFolders.length);

        // The provider is skipped, including its package header, only when it has neither matching
        // root files nor subfolders.
        if (rootFiles.length == 0 && rootFolders.length == 0) {
            KLog.i(logTag, "Skipped %s/%s, no results!", packageName, authority);
            return;
        }

        items.add(new KPkgPresetListItem(context, packageName, lastModified));
        for (KFile file : rootFiles) {
            items.add(new KFilePresetListItem(context, packageName, file, null, true, lastModified));
        }

        // Mark as incomplete when a non SD provider has no root files
        incomplete = incomplete || (rootFiles.length == 0 && !KFile.isSDAuthority(authority));

        for (KFile folder : rootFolders) {
            KFile[] files = folder.list(context, nameFilter);
            if (files.length > 0) {
                items.add(new KFolderPresetListItem(context, packageName, folder.getName(), files.length));
                for (KFile file : files) {
                    // Files in subfolders take the folder's modification time instead of the
                    // lastModified passed in for the package.
                    items.add(new KFilePresetListItem(context, packageName, file, folder.getName(), true, folder.getSDFile().lastModified()));
                }
            }
        }
    }


    /**
     * Filter for folder names
     */
    private static class KFolderFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String filename) {
            // Rejects names with a dot, then "k" and three more characters, then an optional
            // ".zip" and an optional path; for example "a.kxyz.zip" is rejected and "Drums" is
            // accepted.
            return filename != null && !filename.matches(".*\\.(k...)(\\.zip)?(/.*)?");
        }
    }

    /**
     * Accepting all files with the choosen extension
     */
    protected static class KFileFilter implements FilenameFilter {
        /**
         * This value is also printed in loadProvider's log message.
         */
        private final String extension;

        public KFileFilter(String extension) {
            this.extension = extension;
        }

        @Override
        public boolean accept(File dir, String filename) {
            return filename != null && filename.toLowerCase()
                    .replaceAll("\\.zip", "")
                    .endsWith(extension);
        }
    }


}
