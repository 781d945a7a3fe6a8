/*
 * Lists presets and returns the chosen one to the caller through setResult. onCreate reads the
 * search, folder, extension, featured and provider extras, builds the PresetLoader the fragments
 * reach through getPresetLoader, and shows a PresetHomeFragment. Typed queries, folder items and
 * filter items all go through applySearch. It feeds one reusable SearchResultsFragment and records
 * the last committed filter, so the back key can return to it. RefreshPresetsTask reloads the
 * loader off the main thread on each resume, license change and successful copy, then refreshes
 * the visible list fragments.
 */
package org.lansaza.lib.loader;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.lansaza.app.LicensedActivity;
import org.lansaza.billing.LicenseState;
import org.lansaza.lib.AppSettings;
import org.lansaza.lib.Ids;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.Layouts;
import org.lansaza.lib.KLog;
import org.lansaza.lib.Strings;
import org.lansaza.lib.UiUtils;
import org.lansaza.lib.loader.items.FilterItem;
import org.lansaza.lib.loader.items.FolderItem;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.utils.FilePickerDialog;
import org.lansaza.lib.utils.IdGenerator;
import org.lansaza.lib.utils.MenuHelper;

public class PresetListActivity extends LicensedActivity implements SearchView.m_2,
    View.OnClickListener, SearchView.l_2, View.OnFocusChangeListener, PresetLoaderHost {

    public final static int REQUEST_CODE = IdGenerator.nextId();

    private final static String TAG = KLog.makeLogTag(PresetListActivity.class);

    private PresetLoader presetLoader;
    private Menu menu;
    private MenuItem searchMenuItem;

    private String searchQuery;
    /**
     * Fallback folder for applySearch when none is given, derived from the folder extra in
     * onCreate.
     */
    private String rootFolder;
    private String folder;
    /**
     * currentFilter is the filter now applied; committedFilter and committedFolder keep the last
     * one applied with commit true, which onBackPressed restores.
     */
    private String currentFilter;
    private String committedFilter;
    private String committedFolder;

    /**
     * Created once in onCreate and reused: applySearch updates its filter and adds it under the
     * tag SEARCH only when no fragment has that tag.
     */
    private SearchResultsFragment resultsFragment;

    @Override
    public String getSearchTerm() {
        return searchQuery;
    }

    @Override
    public void reloadPresets(boolean featuredReload) {
        // The flag is passed on to PresetLoader.load on a background thread.
        new PresetListActivity.RefreshPresetsTask().execute(featuredReload);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.kw_activity_preset_list);
        searchQuery = getIntent().getStringExtra("org.lansaza.extra.preset.SEARCH");
        folder = getIntent().getStringExtra("org.lansaza.extra.preset.FOLDER");
        String ext = getIntent().getStringExtra("org.lansaza.extra.preset.EXTENSION");
        String featuredUri = getIntent().getStringExtra("org.lansaza.extra.preset.FEATURED");
        String libFolder = getIntent().getStringExtra("org.lansaza.extra.preset.PROVIDER");
        rootFolder = androidx.core.app.c_2.a(folder);

        setSupportActionBar((Toolbar) findViewById(Ids.toolbar));
        getSupportActionBar().c(true);
        getSupportActionBar().d(false);
        getSupportActionBar().a(0.0F);

        this.presetLoader = new PresetLoader(this, libFolder, folder, ext);
        Fragment installedFragment = new PresetHomeFragment();
        Bundle args = new Bundle();
        args.putString("featured_uri", featuredUri);
        args.putString("extension", ext);
        installedFragment.setArguments(args);

        // Built here but not yet added; applySearch adds it on the first non-empty query.
        resultsFragment = SearchResultsFragment.newInstance(0);

        androidx.fragment.app.p transaction = getSupportFragmentManager().a();
        transaction.a(Ids.content, installedFragment, null);
        transaction.a();
        // A launch that is itself a search intent applies and commits its query straight away.
        handleSearchIntent(getIntent());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        MenuHelper c = new MenuHelper(this, menu);

        c.addItem(Ids.action_search, Strings.action_search, CommunityMaterial.a.cmd_magnify, 2);
        c.addItem(Ids.action_import, Strings.action_import, CommunityMaterial.a.cmd_folder, 2);
        c.addItem(Ids.action_new, Strings.action_new, CommunityMaterial.a.cmd_file, 2);
        c.addItem(Ids.action_list_normal, Strings.action_list_normal, CommunityMaterial.a.cmd_view_column, 2);
        c.addItem(Ids.action_list_dense, Strings.action_list_dense, CommunityMaterial.a.cmd_view_array, 2);

        AppSettings appConfig = AppSettings.getInstance(this);
        // Only the toggle for the layout not in use is shown; invalidateOptionsMenu in
        // onOptionsItemSelected rebuilds the menu so the pair swaps after each change.
        menu.findItem(Ids.action_list_dense).setVisible(!appConfig.isDenseList());
        menu.findItem(Ids.action_list_normal).setVisible(appConfig.isDenseList());


        searchMenuItem = menu.findItem(Ids.action_search);
        SearchView searchView = new SearchView(this);
        searchMenuItem.setActionView(searchView);
        SearchManager sm = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // The activity is attached as query, focus, click and close handler only when the
        // SearchManager service exists; otherwise the search view gets no listeners.
        if (sm != null) {
            searchView.a(sm.getSearchableInfo(getComponentName()));
            searchView.a((SearchView.m_2) this);
            searchView.a((View.OnFocusChangeListener) this);
            searchView.a((View.OnClickListener) this);
            searchView.a((SearchView.l_2) this);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presetLoader != null) {
            presetLoader.release();
        }
        com.bumptech.glide.c_2.a((Context) this).a();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing or gaining focus with an expanded search box and nothing typed collapses the box.
        if (searchMenuItem != null && searchMenuItem.isActionViewExpanded() &&
                TextUtils.isEmpty(currentFilter)) {
            searchMenuItem.collapseActionView();
        }
    }

    @Override
    public void onClick(View v) {
        // Opening the search hides every other menu item; a() shows them again and returns false.
        if (v.getId() == Ids.action_search) {
            MenuHelper.setOtherItemsVisible(menu, Ids.action_search, false);
            getAnalytics().trackEvent("search");
        }
    }

    @Override
    public boolean a() {
        MenuHelper.setOtherItemsVisible(menu, Ids.action_search, true);
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so presets added while the user was elsewhere show up.
        new RefreshPresetsTask().execute(true);
    }

    @Override
    public void onBackPressed() {
        // If a typed filter differs from the last committed one, back returns to the committed
        // filter and folder instead of leaving. For example, with "rock" committed from a folder
        // item and "rocks" typed, back restores "rock"; otherwise the normal back handling runs.
        if (!TextUtils.isEmpty(currentFilter) &&
                !TextUtils.isEmpty(committedFilter) &&
                !currentFilter.equals(committedFilter)) {
            applySearch(committedFilter, committedFolder, false);
        } else {
            super.onBackPressed();
        }

        // When getSupportFragmentManager().c() reports 0, the search item is collapsed and its
        // query cleared.
        if (getSupportFragmentManager().c() == 0 && searchMenuItem != null) {
            searchMenuItem.collapseActionView();
            ((SearchView)searchMenuItem.getActionView()).a("", false);
            ((SearchView)searchMenuItem.getActionView()).b(true);
        }
    }

    @Override
    @NotNull
    public String getScreenName() {
        return "loader";
    }

    @Override
    public void onLicenseStateChanged(@NotNull LicenseState state, boolean isNew) {
        super.onLicenseStateChanged(state, isNew);

        new PresetListActivity.RefreshPresetsTask().execute(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleSearchIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == Ids.action_new) {
            getAnalytics().trackEvent("new");
            setResult(Activity.RESULT_OK, new Intent(
                    "org.lansaza.extra.preset.RESULT",
                    Uri.parse("new://")));
            finish();

        } else if (item.getItemId() == Ids.action_store) {
            getAnalytics().trackEvent("store");
            UiUtils.openStore((Context) this, searchQuery);

        } else if (item.getItemId() == Ids.action_import) {
            getAnalytics().trackEvent("import");
            // Without storage permission only the request is made; the picker opens on a later
            // tap.
            if (!Permission.STORAGE.isGranted((Context) this)) {
                org.lansaza.lib.utils.PermissionHelper.request(this, Permission.STORAGE);
            } else {
                // The picked file is handed to CopyPresetTask with a target of the same name in
                // the storage folder for the folder extra. The filter lowercases names and accepts
                // a four-character extension starting with k, optionally followed by .zip and a
                // path: "Song.KABC.zip" passes as "song.kabc.zip", "notes.txt" does not.
                FilePickerDialog dialog = new FilePickerDialog(file -> {
                    File target = new File(KEnv.getStorageFolder(folder), file.getName());
                    new CopyPresetTask().execute(file, target);
                }, (dir, name) -> name.toLowerCase().matches(".*\\.(k...)(\\.zip)?(/.*)?"));
                dialog.show(this);
            }
        } else if (item.getItemId() == Ids.action_list_dense || item.getItemId() == Ids.action_list_normal) {
            getAnalytics().trackEvent("change_layout");
            // The dense setting is saved before each PresetListFragment's updateLayout runs, and
            // the menu is then rebuilt to swap the toggles.
            AppSettings.getInstance(this).setDenseList(item.getItemId() == Ids.action_list_dense);
            for (Fragment f : getSupportFragmentManager().e()) {
                if (f instanceof PresetListFragment) {
                    ((PresetListFragment)f).updateLayout();
                }
            }
            invalidateOptionsMenu();
        }

        // Every branch still falls through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemSelected(org.lansaza.lib.loader.items.LoaderItem item) {
        org.lansaza.config.LicenseConfig config = org.lansaza.config.LicenseConfig.Companion.getInstance(this);

        // Without pro, a pro-only item shows the upgrade screen and stops at the next check; other
        // items continue.
        if (item.requiresPro() && !config.isPro()) {
            showProUpgrade();
        }

        if (item.requiresPro() && !config.isPro()) {
            return;
        }

        if (item instanceof org.lansaza.lib.loader.items.PresetItem) {
            org.lansaza.lib.loader.items.PresetItem presetItem = (org.lansaza.lib.loader.items.PresetItem)item;
            KLog.info(TAG, "Loading %s", presetItem.getFile().getUriString());
            // A preset with a version warning is returned only after the user confirms the dialog;
            // cancelling leaves the list open.
            if (presetItem.hasVersionWarning()) {
                d.a.a.g_2.a builder = new d.a.a.g_2.a(this);
                builder.f(Strings.dialog_warning_title);
                builder.a(Strings.dialog_import_version);
                builder.c(android.R.string.cancel);
                builder.e(android.R.string.ok);
                builder.d((dialog, which) -> finishWithResult(presetItem));
                builder.d();
            } else {
                finishWithResult(presetItem);
            }
        } else if (item instanceof FolderItem) {
            FolderItem folderItem = (FolderItem)item;
            // Folder items always commit their query and folder, so back can return to them;
            // filter items commit only when shouldCommit is true.
            applySearch(folderItem.getQuery(), folderItem.getFolder(), true);
        } else if (item instanceof FilterItem) {
            FilterItem groupItem = (FilterItem)item;
            applySearch(groupItem.getQuery(), groupItem.getFolder(), groupItem.shouldCommit());
        } else if (item instanceof org.lansaza.lib.loader.items.PackItem) {
            org.lansaza.lib.loader.items.PackItem packItem = (org.lansaza.lib.loader.items.PackItem)item;
            UiUtils.openPackage(this, packItem.getPackageName());
        }
    }

    private void finishWithResult(org.lansaza.lib.loader.items.PresetItem presetItem) {
        // The preset's Uri becomes the data of a RESULT-action intent; the restore-archive extra
        // is added only when shouldRestoreArchive is true, so its absence means false.
        Intent resultIntent = new Intent(
                "org.lansaza.extra.preset.RESULT",
                Uri.parse(presetItem.getFile().getUriString()));
        if (presetItem.shouldRestoreArchive()) {
            resultIntent.putExtra("org.lansaza.extra.RESTORE_ARCHIVE", true);
        }
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Both query callbacks apply the text without committing and with the root folder, so typing
     * never changes what back restores.
     */
    @Override
    public boolean b(String query) {
       applySearch(query, null,false);
        return true;
    }

    @Override
    public boolean a(String query) {
        applySearch(query, null, false);
        return true;
    }

    private void applySearch(String query, String folder, boolean commit) {


        // A null or empty folder falls back to rootFolder; the folder only reaches
        // committedFolder.
        if (TextUtils.isEmpty(folder)) {
            folder = rootFolder;
        }

        currentFilter = query;
        // The filter is set on resultsFragment before it is added, so the fragment already has it
        // when first shown.
        resultsFragment.setFilter(currentFilter);

        androidx.fragment.app.h_2 fm = getSupportFragmentManager();
        Fragment findFragment = fm.a("SEARCH");
        if (commit) {
            committedFilter = currentFilter;
            committedFolder = folder;
        }

        KLog.debug(TAG, "Search filter set to %s", query);
        if (!TextUtils.isEmpty(query)) {
            // Looking up the SEARCH tag keeps the same fragment from being added again while the
            // user keeps typing.
            if (findFragment == null) {
                androidx.fragment.app.p transaction = getSupportFragmentManager().a();
                transaction.a(Ids.content, resultsFragment, "SEARCH");
                transaction.a((String)null);
                transaction.a();
            }
        } else {
            if (getSupportFragmentManager().c() > 0) {
                getSupportFragmentManager().i();
                searchMenuItem.collapseActionView();
            }
        }
    }

    public PresetLoader getPresetLoader() {
        return presetLoader;
    }

    /**
     * Runs PresetLoader.load in the background and, back on the main thread, refreshes only the
     * PresetListFragments that are visible at that moment.
     */
    private class RefreshPresetsTask extends AsyncTask<Boolean, Void, Void> {

        @Override
        protected Void doInBackground(Boolean... params) {
            presetLoader.load(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            List<Fragment> fragments = getSupportFragmentManager().e();
            if (fragments != null) {
                for (Fragment f : fragments) {
                    if ((f instanceof PresetListFragment)) {
                        if (f.isVisible()) {
                            ((PresetListFragment) f).refresh();
                        }
                    }
                }
            }
        }
    }

    private void handleSearchIntent(Intent intent) {
        // An ACTION_SEARCH query is applied and committed, with the query also passed as the
        // folder.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String searchQuery = intent.getStringExtra(SearchManager.QUERY);
            applySearch(searchQuery, searchQuery, true);
        }
    }

    /**
     * Passes the source and destination files to n.a.a.a.b.a off the main thread; failures are
     * returned as the result rather than thrown, so onPostExecute can show them.
     */
    private class CopyPresetTask extends org.lansaza.lib.task.ProgressTask {

        CopyPresetTask() {
            super(PresetListActivity.this, Strings.action_import);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                File source = (File)objects[0];
                File dest = (File)objects[1];
                // Rejects a missing or unreadable source and a destination whose absolute path
                // equals the source's; both the explicit exception and any other failure come back
                // as the result.
                if (source == null || dest == null ||
                        !source.exists() || !source.canRead() ||
                        source.getAbsolutePath().equals(dest.getAbsolutePath())) {
                    throw new RuntimeException("Source file not readable");
                }
                n.a.a.a.b.a(source, dest);
            } catch (Exception ex) {
                return ex;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // A null result means no exception occurred: a toast is shown and presets reload so
            // the new file appears; any other result is the caught exception and is shown as an
            // error.
            if (result == null)  {
                UiUtils.showToast(PresetListActivity.this, Strings.action_copied);
                reloadPresets(true);
            } else {
                UiUtils.showError(PresetListActivity.this, (Throwable)result);
            }
        }

    }
}
