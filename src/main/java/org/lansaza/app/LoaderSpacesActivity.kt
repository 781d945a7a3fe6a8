/*
 * Lists active spaces from LoaderSpacesViewModel and decides what to do on each update: exactly
 * one space opens directly unless the force-show extra is set, several are shown in a grid, and
 * none leads to onboarding. Choosing a space either returns its id to a calling activity or
 * launches an editor, target or loader action carrying that id, then finishes. onResume asks the
 * view model to rescan, so the same decision is made again whenever the screen returns to the
 * foreground.
 */
package org.lansaza.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.lansaza.app.loader.R
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.extensions.startPackageAction
import org.lansaza.lib.loader.data.ActiveSpaceEntry
import org.lansaza.lib.loader.data.HasPresetVariant
import org.lansaza.lib.loader.model.LoaderAdapter
import org.lansaza.lib.loader.options.LoaderListViewStyle
import org.lansaza.lib.loader.viewmodel.LoaderSpacesViewModel

/**
 * An activity to load/edit an active space
 */
class LoaderSpacesActivity : LoaderListActivity() {

    /**
     * Assigned in onCreate; onResume uses a safe call in case it is still null.
     */
    var viewModel: LoaderSpacesViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.k_loader_spaces_activity)

        setToolBarNavigationIcon(R.drawable.ic_action_back)
        setToolBarTitle(getString(R.string.loader_section_spaces))

        viewModel = ViewModelProvider(this).get(LoaderSpacesViewModel::class.java).also { model ->
            model.spaces.observe(this, Observer { list ->
                (list?.filterIsInstance<ActiveSpaceEntry>())?.let {
                    // Only ActiveSpaceEntry items are counted, so one active space plus other
                    // entries still counts as one and is selected without showing the list.
                    if (it.size == 1 && !readForceShowExtra()) {
                        onSpaceEntrySelected(it[0])
                    } else if (it.isNotEmpty()) {
                        // Shows the full list, including entries that are not ActiveSpaceEntry.
                        setRecyclerViewEntries(list)
                    } else {
                        finishWithOnboarding()
                    }
                }
            })
        }
    }

    override val isFeatureEnabled: Boolean = false

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.k_loader_spaces_toolbar_main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override val activityTag: String = "loader_spaces"

    /**
     * Each grid cell width comes from the entry's preset variant: no view, adapter, item or
     * variant means a full row; previewEntryGridSpan 1 means one column; otherwise the default
     * variant takes one column only when there are more than two items. Example with spanCount 2:
     * three default-variant items take one column each, while two such items take a full row each.
     */
    override fun createLayoutManager(spanCount: Int, style: LoaderListViewStyle): RecyclerView.LayoutManager {
        return GridLayoutManager(this, spanCount).apply {
            orientation = GridLayoutManager.VERTICAL
            setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return findViewById<RecyclerView>(R.id.listview)?.let { view ->
                        val adapter = view.adapter as? LoaderAdapter
                        adapter?.items?.let { items ->
                            items.getOrNull(position)?.let { entry ->
                                when (val presetVariant = (entry as? HasPresetVariant)?.presetVariant) {
                                    null -> null
                                    else -> {
                                        when (presetVariant.previewEntryGridSpan) {
                                            1 -> 1
                                            else -> {
                                                if (presetVariant == PresetVariant.getDefault() && items.size > 2) 1 else spanCount // 1 or spanCount
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } ?: spanCount
                }
            })
        }
    }

    /**
     * CLEAR_TASK starts the editor in a fresh task before this screen closes.
     */
    override fun onSpaceEntryEdit(entry: ActiveSpaceEntry) {
        startPackageAction(getEditorIntentAction(entry.presetVariant)) {
            it.data = intent?.data
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            it.putExtra("kustom.extra.SPACE_ID", entry.id.toString())
        }
        finish()
    }

    override fun onSpaceEntrySelected(entry: ActiveSpaceEntry) {
        // When started for a result, only the space id is returned and nothing is launched.
        if (callingActivity != null) {
            Intent().apply {
                putExtra("kustom.extra.SPACE_ID", entry.id.toString())
            }.also { setResult(Activity.RESULT_OK, it) }
        } else {
            // A target action from the intent takes precedence over the editor action, and
            // CLEAR_TASK is added only when no target action was given.
            val targetAction = readTargetAction() ?: getEditorIntentAction(entry.presetVariant)
            startPackageAction(targetAction) {
                it.data = intent?.data
                if (readTargetAction() == null) {
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
                it.putExtra("kustom.extra.SPACE_ID", entry.id.toString())
            }

        }
        finish()
    }

    /**
     * Reopens the loader action with the chosen space id, clearing the task.
     */
    override fun onSpaceEntryLoad(entry: ActiveSpaceEntry) {
        startPackageAction("org.lansaza.APP_LOADER") {
            it.data = intent?.data
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            it.putExtra("kustom.extra.SPACE_ID", entry.id.toString())
        }
        finish()
    }

    /**
     * A missing intent or extra counts as false.
     */
    private fun readForceShowExtra() = intent?.getBooleanExtra("kustom.extra.APP_PRESET_SPACES_FORCE_SHOW", false)
            ?: false

    private fun readTargetAction() =
        intent?.getStringExtra(EXTRA_TARGET_ACTION)

    /**
     * With a caller, sets RESULT_SPACE_SELECTED with no data; otherwise opens onboarding showing
     * its no-active-space slide.
     */
    private fun finishWithOnboarding() {
        if (callingActivity != null) {
            setResult(RESULT_SPACE_SELECTED)
        } else {
            startPackageAction("org.lansaza.APP_ONBOARDING") {
                it.putExtra("kustom.onboarding.extra.SLIDES", "kustom.slide.NO_ACTIVE_SPACE")
            }
        }
        finish()
    }

    override fun onResume() {
        super.onResume()
        // A rescan updates the observed list, so returning here can auto-select a space or finish
        // again.
        viewModel?.rescan()
    }

    /**
     * Back only finishes and skips the superclass handling.
     */
    override fun onBackPressed() = finish()

    companion object {
        const val EXTRA_TARGET_ACTION = "org.lansaza.extra.TARGET_ACTION"
        const val RESULT_SPACE_SELECTED = 1001
    }
}
