/*
 * Shows the preset list for one preset variant, with a bottom navigation bar whose tabs switch
 * between the named filters "explore", "library" and "backups", and imports presets from URIs that
 * arrive on the launching intent or from a picker result. A LoaderViewModel runs each import, and
 * its result LiveData feeds onViewModelState. That method moves to the library tab when a message
 * is set, shows a snackbar for an exception, and reloads presets in every case. The tab listener
 * and onFilterQueueUpdated stay in step because the listener is detached while code sets the
 * selected tab. Back and up presses handle a pending queued filter before leaving or changing
 * space.
 */
package org.lansaza.app

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.startPackageAction
import org.lansaza.lib.extensions.tag
import org.lansaza.lib.loader.model.filter.CustomPresetListEntryFilter
import org.lansaza.lib.loader.model.filter.PresetListEntryFilter
import org.lansaza.lib.loader.options.LoaderListMatchMode
import org.lansaza.lib.loader.options.LoaderListSortMode
import org.lansaza.lib.loader.viewmodel.LoaderViewModel
import org.lansaza.lib.loader.widget.LoaderListConfigDialog
import org.lansaza.lib.utils.IdGenerator
import res.R
import java.util.EnumSet

class LoaderActivity : LoaderPresetListActivity() {

    companion object {
        /**
         * Each code is drawn from IdGenerator once, when the companion object is initialised;
         * REQUEST_SEARCH is the code onActivityResult matches for search results.
         */
        @JvmField val REQUEST_PRESET_LIST = IdGenerator.nextId()
        @JvmField val REQUEST_SEARCH = IdGenerator.nextId()
        /**
         * The variant's file extension travels as an extra, and setPackage limits intent
         * resolution to packageName.
         */
        @JvmStatic fun newIntent(variant: PresetVariant, packageName: String): Intent {
            return Intent("org.lansaza.APP_LOADER").apply {
                putExtra("kustom.loader.extra.PRESET_EXTENSION", variant.fileExtension)
                setPackage(packageName)
            }
        }
    }

    /**
     * Returning true for every item, unknown ids included, lets the tapped tab show as selected
     * even when no filter is restored.
     */
    private val navigationListener = BottomNavigationView.OnNavigationItemSelectedListener { item: MenuItem ->
        when (item.itemId) {
            R.id.filter_action_explore -> restoreFilter("explore")
            R.id.filter_action_library -> restoreFilter("library")
            R.id.filter_action_backups -> restoreFilter("backups")
        }
        true
    }

    /**
     * Set once in onCreate; later callers reach it through ?. calls.
     */
    private var viewModel:LoaderViewModel? = null

    override val activityTag: String = "loader"

    /**
     * The when takes only the first matching branch, so a state with both a message and an
     * exception only switches the tab. A null state just reloads. Setting selectedItemId fires
     * navigationListener, which restores the library filter.
     */
    private fun onViewModelState(state: LoaderViewModel.IOTaskResult?) {
        when {
            state?.message != null -> findViewById<BottomNavigationView>(R.id.loader_bottom_navigation)
                    .selectedItemId = R.id.filter_action_library
            state?.exception != null -> showSnackBar(throwable = state.exception)
        }
        reloadPresets()
    }

    /**
     * Two or more presets show the back icon; zero or one preset shows the spaces icon, e.g.
     * presetCount 1 gives ic_spaces.
     */
    override fun refreshPresetList() {
        super.refreshPresetList()
        if (presetCount >= 2) {
            setToolBarNavigationIcon(R.drawable.ic_action_back)
        } else {
            setToolBarNavigationIcon(R.drawable.ic_spaces)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.k_loader_activity)

        // Without backup support the tab is removed, so the "backups" filter cannot be chosen from
        // the bar.
        if (!presetVariant.hasPresetBackup) {
            findViewById<BottomNavigationView>(R.id.loader_bottom_navigation).menu
                    .removeItem(R.id.filter_action_backups)
        }
        findViewById<BottomNavigationView>(R.id.loader_bottom_navigation)
                .setOnNavigationItemSelectedListener(navigationListener)

        // The activity is the lifecycle owner, so results are delivered only while it is at least
        // started.
        viewModel = ViewModelProvider(this).get(LoaderViewModel::class.java)
        viewModel!!.result.observe(this, this::onViewModelState)


        // Runs after the listener is attached, so a tab change caused by the restored filter is
        // handled.
        restoreFilter()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.k_loader_toolbar_main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        Glide.get(this).clearMemory()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new extras are merged into the stored intent rather than replacing it, so keys
        // missing from the new intent keep their old values.
        intent.extras?.apply {
            this@LoaderActivity.intent?.putExtras(this)
        }

        reloadPresets()
    }

    @SuppressLint("InflateParams")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> {
                startActivityForResult(LoaderSearchActivity.createIntent(presetVariant, packageName), REQUEST_SEARCH)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        reloadPresets()
    }

    override fun onResume() {
        // With no space from the intent and no calling activity waiting for a result, the spaces
        // picker is launched before resuming.
        if (spaceFromIntent == null && callingActivity == null) {
            KLog.i(tag, "No space ID, get one")
            startPackageAction("org.lansaza.APP_LOADER_SPACES", 1002)
        }
        super.onResume()

        val localIntent = intent
        // This check runs on every resume, so each resume starts an import for as long as the
        // stored intent carries a data URI.
        if (localIntent != null && localIntent.data != null) {
            showLoading()
            viewModel?.importFromUri(kustomDirectory, presetVariant, localIntent.data!!)
        }
    }

    /**
     * With a queued filter pending, up only refreshes the menu and shows loading; otherwise the
     * current space is cleared with onChangeCurrentSpace(null).
     */
    override fun navigateUp() {
        when {
            queuedFilter != null -> {
                invalidateOptionsMenu()
                showLoading()
            }
            else -> onChangeCurrentSpace(null)
        }
    }

    override fun showStoragePicker() {
        startPackageAction("org.lansaza.DIALOG_STORAGE_PICKER") {
            it.putExtra("org.lansaza.extra.STORAGE_PICKER_SKIP_INTRO", true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // A picked document uses the same import path as onResume; a cancelled result or
            // missing data does nothing.
            requestCode == IMPORT_REQUEST_CODE && resultCode == Activity.RESULT_OK ->
                data?.data?.let { uri ->
                    showLoading()
                    viewModel?.importFromUri(kustomDirectory, presetVariant, uri)
                }
            // RESULT_OK passes the chosen preset URI to the caller and finishes.
            // RESULT_PRESET_SELECTED carries a pack URI in data; when absent, a warning is logged.
            requestCode == REQUEST_SEARCH -> when (resultCode) {
                Activity.RESULT_OK -> data?.getStringExtra("kustom.extra.PRESET_URI")?.let { uriString ->
                    returnResultUri(Uri.parse(uriString))
                }
                LoaderSearchActivity.RESULT_PRESET_SELECTED -> data?.data?.apply {
                    selectPackByUri(this)
                } ?: KLog.w(tag, "Invalid result for pack: $data")
            }
        }
    }

    override fun onFilterQueueUpdated(queue: List<PresetListEntryFilter>) {
        super.onFilterQueueUpdated(queue)
        queue.firstOrNull()?.let { filter ->
            // Detach the listener so selecting the tab does not trigger a filter change
            findViewById<BottomNavigationView>(R.id.loader_bottom_navigation)
                    .setOnNavigationItemSelectedListener(null)
            // The tab follows the first queued filter's name, and any name other than backups or
            // library selects explore.
            findViewById<BottomNavigationView>(R.id.loader_bottom_navigation)
                    .selectedItemId = when (filter.name) {
                "backups" -> R.id.filter_action_backups
                "library" -> R.id.filter_action_library
                else -> R.id.filter_action_explore
            }
            findViewById<BottomNavigationView>(R.id.loader_bottom_navigation)
                    .setOnNavigationItemSelectedListener(navigationListener)
        }
    }

    override fun showPresetListConfigurationDialog() {
        super.showPresetListConfigurationDialog()

        // Only custom filters carry sorter and matcher names; any other filter gives the default
        // sort and an empty match set.
        val filter = currentFilter as? CustomPresetListEntryFilter

        // A name that is not a constant of the enum throws IllegalArgumentException, which is
        // caught so the sort falls back to DEFAULT.
        val sortMode = filter?.customSorterName?.let {
            try {
                LoaderListSortMode.valueOf(it)
            } catch (e: IllegalArgumentException) {
                null
            }
        } ?: LoaderListSortMode.DEFAULT

        // Null entries and unknown names are dropped, and the EnumSet removes repeated modes.
        val matchMode = EnumSet.noneOf(LoaderListMatchMode::class.java).apply {
            addAll(filter?.customMatcherNames?.mapNotNull {
                it?.let { value ->
                    try {
                        LoaderListMatchMode.valueOf(value)
                    } catch (e: IllegalArgumentException) {
                        null
                    }
                }
            } ?: EnumSet.noneOf(LoaderListMatchMode::class.java))
        }
        // The callback rebuilds the filter under the same name, storing the chosen modes as enum
        // names that valueOf above can parse again; when createFilter returns null, the current
        // filter stays.
        LoaderListConfigDialog(
                this,
                sortMode,
                matchMode
        ) { pSortMode, pMatchMode ->
            filter?.let {
                PresetListEntryFilter.createFilter(
                        filter.name,
                        pSortMode.toString(),
                        pMatchMode.map { mode -> mode.toString() }
                )?.let { newFilter -> setFilter(newFilter, false) }
            }
        }.show()

    }

    /**
     * Mirrors navigateUp: a pending queued filter absorbs the press, otherwise the default back
     * handling runs.
     */
    override fun onBackPressed() {
        when {
            queuedFilter != null -> {
                invalidateOptionsMenu()
                showLoading()
            }
            else -> super.onBackPressed()
        }
    }

    fun selectPackByUriPlaceholder() {
    }
}
