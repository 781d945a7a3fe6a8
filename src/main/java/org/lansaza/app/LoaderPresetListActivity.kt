/*
 * An Android activity base that lists presets from loaded packs, narrowed by a stack of filters
 * kept in a LoaderPresetListViewModel. LiveData observers registered in onCreate react to changes
 * in packs, filters, favourites, recents and the discover toggle by calling refreshPresetList,
 * which asks the view model to filter. Posted results then come back through the results observer
 * into setRecyclerViewEntries. Choosing a preset records it as recent and either returns its URI
 * to a calling activity or opens the editor with it. Space selection and onboarding results update
 * the activity's own intent so later reads see the new space id.
 */
package org.lansaza.app

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import org.lansaza.config.AppConfig
import org.lansaza.config.BillingConfig
import org.lansaza.config.BuildEnv
import org.lansaza.config.OnScreenSpaceId
import org.lansaza.config.PermissionRequests
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.showToast
import org.lansaza.lib.extensions.startPackageAction
import org.lansaza.lib.extensions.startAction
import org.lansaza.lib.extensions.tagOf
import org.lansaza.lib.loader.data.APKPresetPack
import org.lansaza.lib.loader.data.FeaturedPresetPack
import org.lansaza.lib.loader.data.LoaderEntry
import org.lansaza.lib.KEditorEnv
import org.lansaza.lib.loader.data.PackEntry
import org.lansaza.lib.loader.data.PresetEntry
import org.lansaza.lib.loader.data.PresetPack
import org.lansaza.lib.loader.data.PresetReference
import org.lansaza.lib.loader.model.filter.ExplorePresetListEntryFilter
import org.lansaza.lib.loader.model.filter.PackPresetListEntryFilter
import org.lansaza.lib.loader.model.filter.PresetListEntryFilter
import org.lansaza.lib.loader.viewmodel.LoaderPresetListViewModel
import org.lansaza.lib.utils.PackageHelper
import org.lansaza.lib.utils.IdGenerator

/**
 * Lint's MissingPermission check is suppressed for the whole class; the storage permission is
 * checked at runtime before the import picker opens.
 */
@SuppressLint("MissingPermission")
abstract class LoaderPresetListActivity : LoaderListActivity() {

    /**
     * Null until onCreate runs, so every accessor below uses safe calls and falls back to a
     * default: zero, the explore filter, null or true.
     */
    private var viewModel: LoaderPresetListViewModel? = null

    /**
     * Single shared fallback returned by currentFilter whenever no filter is active.
     */
    private val EMPTY_FILTER = ExplorePresetListEntryFilter()

    protected val presetCount: Int
        get() {
            // Counts the filters in the view model's filter stack, giving 0 before onCreate or
            // before the stack has a value.
            return viewModel?.filterStack?.value?.size ?: 0
        }

    protected val currentFilter: PresetListEntryFilter
        get() {
            // The last filter pushed is the active one; an empty or not yet posted queue falls
            // back to the explore filter.
            return viewModel?.filterStack?.value?.lastOrNull() ?: EMPTY_FILTER
        }

    protected val queuedFilter: PresetListEntryFilter?
        get() {
            return viewModel?.queuedFilter()
        }

    /**
     * Compact layout applies unless the discover section is explicitly hidden: a null or true
     * value gives true, and only false gives false.
     */
    override val compactOverride: Boolean? get() {
        return viewModel?.discoverSectionVisible?.value != false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this activity, so it and its filter stack survive
        // configuration changes.
        val vm = ViewModelProvider(this).get(LoaderPresetListViewModel::class.java)
        vm.results.observe(this, {
            // The pair's second part is passed first, and entries are drawn with whatever filter
            // is current when the result is delivered.
            setRecyclerViewEntries(it.second, it.first, currentFilter)
        })
        vm.loadedPacks.observe(this, {
            refreshPresetList()
        })
        vm.filterStack.observe(this, {
            // Subclasses get the new queue before the list is queried again.
            onFilterQueueUpdated(it)
            refreshPresetList()
        })
        vm.favorites.observe(this, {
            refreshPresetList()
        })
        vm.recent.observe(this, {
            refreshPresetList()
        })
        vm.discoverSectionVisible.observe(this, {
            refreshPresetList()
        })
        viewModel = vm
        vm.loadPreferences()
    }

    override fun onResume() {
        super.onResume()
        KLog.d(tagOf(this), "Loader resumed: ${intent.getStringExtra("kustom.extra.SPACE_ID")}")
        // A rescan runs on every resume, then the list is redrawn from whatever packs are
        // currently loaded.
        reloadPresets()
        refreshPresetList()
    }

    /**
     * Loading, menu and title update at once, but the list itself changes only when the view model
     * posts results. If no packs are loaded yet, the filter call is skipped.
     */
    protected open fun refreshPresetList() {
        showLoading()
        invalidateOptionsMenu()
        val filter = currentFilter
        updateToolBarTitle(filter)

        viewModel?.loadedPacks?.value?.let {
            viewModel?.filter(
                it,
                filter,
                presetVariant,
                this.spaceFromIntent,
                viewModel?.discoverSectionVisible?.value != false,
                isStandaloneIntent,
                BillingConfig.getInstance(this).isLicensed
            )
        }
    }

    protected open fun onFilterQueueUpdated(queue: List<PresetListEntryFilter>) {}

    protected fun restoreFilter(filterName:String? = null) {
        viewModel?.restoreFilter(filterName)
    }

    /**
     * Pack clicks pass true for addToBackQueue, and onFilterSelected passes the filter's isHidden
     * flag.
     */
    protected fun setFilter(filter: PresetListEntryFilter, addToBackQueue: Boolean = false) {
        showLoading()
        invalidateOptionsMenu()
        viewModel?.pushFilter(filter, addToBackQueue)
    }

    protected fun reloadPresets() {
        viewModel?.rescan(presetVariant, BillingConfig.getInstance(this).isLicensed, kustomDirectory)
    }

    /**
     * With no caller waiting for a result (callingActivity is null), this opens the editor
     * directly with the URI and the incoming space id. Otherwise it hands both back through
     * setResult. In both cases the activity then finishes.
     */
    protected fun returnResultUri(result: Uri) {
        KLog.d(tagOf(this), "Selected: $result")
        if (callingActivity == null) {
            startAction(getEditorIntentAction()) {
                it.putExtra("kustom.extra.PRESET_URI", result.toString())
                it.putExtra("kustom.extra.SPACE_ID", intent.getStringExtra("kustom.extra.SPACE_ID"))
            }
        } else {
            val intent = Intent()
            intent.putExtra("kustom.extra.PRESET_URI", result.toString())
            intent.putExtra("kustom.extra.SPACE_ID", getIntent().getStringExtra("kustom.extra.SPACE_ID"))
            setResult(RESULT_OK, intent)
        }
        finish()
    }

    protected fun updateToolBarTitle(filter: PresetListEntryFilter? = null) {
        val title = filter?.getTitle(this)
        if (title != null) {
            setToolBarTitle(title)
        } else {
            // A null filter, or a filter with no title, falls back to the generic select-preset
            // string.
            setToolBarTitle(getString(R.string.loader_select_preset))
        }
    }

    /**
     * Only packs already loaded are searched, so an unknown URI or an empty pack list does
     * nothing.
     */
    protected fun selectPackByUri(packUri: Uri) {
        viewModel?.loadedPacks?.value
            ?.firstOrNull { it.uri == packUri }
            ?.let { onPackClicked(it) }
    }

    override fun onEntryAction(entry: PresetEntry) {
        // The entry action toggles a favourite by URL, and isEntryPending reports true exactly
        // when that URL is in favourites.
        viewModel?.toggleFave(entry.getUrl())
    }

    override fun isEntryPending(entry: PresetEntry): Boolean {
        return viewModel?.favorites?.value?.contains(entry.getUrl()) == true
    }

    override fun onEntrySelectedForRemoval(entry: PresetEntry) {
        showLoading()
        (entry as? PackEntry)?.delete()
        reloadPresets()
    }

    override fun onFilterSelected(filter: PresetListEntryFilter) {
        setFilter(filter, filter.isHidden)
    }

    override fun onEntrySelected(entry: PresetEntry) {
        // The entry is recorded as recent before returnResultUri finishes the activity.
        viewModel?.addRecent(entry.getUrl())
        returnResultUri(PresetReference.from(entry.getUrl()).toUri())
    }

    override fun onItemSelected(item: LoaderEntry) {
        onListItemSelected()
    }

    override fun onPackClicked(pack: PresetPack) {
        // Featured packs open the store by name. Installed APK packs become the new pack filter,
        // pushed onto the back queue. Any other pack type only shows a toast.
        when (pack) {
            is FeaturedPresetPack -> {
                KEditorEnv.openStoreURI(this, pack.getName())
            }
            is APKPresetPack -> {
                viewModel?.addRecent(pack.getUrl())
                showLoading()
                KLog.d(tagOf(this), "Selected pkg: ${pack.packageName}")
                setFilter(PackPresetListEntryFilter(pack), true)
            }
            else -> {
                showToast("Click ${pack.uri}")
            }
        }
    }

    override fun onAction(action: String) {
        super.onAction(action)
        when (action) {
            "import_preset" -> {
                val intent = Intent()
                val storagePermission = PermissionRequests.getStoragePermission()
                // Without storage permission the picker is not opened; only the permission request
                // is made.
                if (!storagePermission.isGranted(this)) {
                    requestPermission(storagePermission)
                } else {
                    intent.action = "android.intent.action.OPEN_DOCUMENT"
                    intent.type = "application/*"
                    startActivityForResult(intent, IMPORT_REQUEST_CODE)
                }
            }

            "create_preset" -> {
                returnResultUri(Uri.parse("new://"))
            }
        }
    }

    override fun onActionSelected(actionId: Int) {
        super.onActionSelected(actionId)
        if (actionId == R.id.action_hide_show_discover) {
            viewModel?.toggleShowDiscoverSection()
        }
    }

    override fun onOpenPack(pack: APKPresetPack) {
        KEditorEnv.openStoreURI(this, pack.packageName)
    }

    override fun onUninstallPack(pack: APKPresetPack) {
        KLog.d(tagOf(this), "Uninstall ${pack.packageName}")
        PackageHelper.uninstallPackage(this, pack.packageName)
        invalidateOptionsMenu()
        reloadPresets()
    }

    override fun onChangeCurrentSpace(spaceIdUri: String?) {
        // The spaces screen is started for a result, which onActivityResult handles under
        // REQUEST_CODE_SPACES.
        startPackageAction("org.lansaza.APP_LOADER_SPACES", REQUEST_CODE_SPACES) {
            it.putExtra("kustom.extra.APP_PRESET_SPACES_FORCE_SHOW", true)
        }
    }

    override fun onEditCurrentSpace(spaceIdUri: String) {
        // This opens the editor for the given space and adds FLAG_ACTIVITY_CLEAR_TASK to the
        // launch intent.
        startAction(getEditorIntentAction()) {
            it.putExtra("kustom.extra.SPACE_ID", spaceIdUri)
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the spaces and onboarding requests are handled here. A successful result copies the
        // current intent with the new SPACE_ID and installs it, so onResume and returnResultUri
        // read the new space.
        if (requestCode in intArrayOf(REQUEST_CODE_SPACES, REQUEST_CODE_ONBOARDING)) {
            if (resultCode == RESULT_OK) {
                data?.extras?.getString("kustom.extra.SPACE_ID")?.let {
                    val newIntent = Intent(getIntent())
                    newIntent.putExtra("kustom.extra.SPACE_ID", it)
                    setIntent(newIntent)
                    // The activity jumps straight to the editor only when it was launched without
                    // a caller and the editor is preferred. The id is normalised through
                    // OnScreenSpaceId first.
                    if (callingActivity == null && AppConfig.getInstance(this).isPreferEditor) {
                        onEditCurrentSpace(OnScreenSpaceId.parseUri(Uri.parse(it)).toString())
                    }
                }
            } else {
                // The result code itself is compared against the spaces request code here
                if (resultCode == REQUEST_CODE_SPACES) {
                    startAction("org.lansaza.APP_ONBOARDING") {
                        it.putExtra(
                            "kustom.onboarding.extra.SLIDES",
                            "kustom.slide.NO_ACTIVE_SPACE"
                        )
                    }
                } else if (requestCode == REQUEST_CODE_ONBOARDING) {
                    finish()
                }
            }
        }
    }

    companion object {

        /**
         * Fixed request codes identify the spaces and onboarding results.
         */
        private const val REQUEST_CODE_SPACES = 1001

        const val REQUEST_CODE_ONBOARDING = 1002

        /**
         * The import code comes from IdGenerator when the companion initialises, so it is not a
         * compile-time constant.
         */
        @JvmField val IMPORT_REQUEST_CODE = IdGenerator.nextId()
    }
}
