/*
 * Base screen that lists loader entries in a RecyclerView and keeps its layout in step with a
 * LoaderListViewModel. On the first onResume it gets the view model and observes it: a viewStyle
 * change rebuilds the layout manager and decorations, and a drawable change refreshes every row.
 * Subclasses call showLoading, then setRecyclerViewEntries, which either fills the adapter or
 * shows a permission prompt instead. Actions from the overflow bottom sheet go through
 * onActionSelected, which writes style changes back to the view model, and those changes return
 * through the observers. Intent extras choose the preset variant and the standalone flag.
 */
package org.lansaza.app

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.CallSuper
import androidx.annotation.UiThread
import androidx.appcompat.widget.AppCompatTextView
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.button.MaterialButton
import kotlin.math.ceil
import kotlin.math.roundToInt
import org.lansaza.app.loader.R
import org.lansaza.config.BuildEnv
import org.lansaza.config.DeviceConfig
import org.lansaza.config.MainSettings
import org.lansaza.config.SpaceId
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.KLog
import org.lansaza.lib.dialogs.ListDialogHelper
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.startPackageAction
import org.lansaza.lib.loader.data.ListEntry
import org.lansaza.lib.loader.model.LoaderAdapter
import org.lansaza.lib.loader.model.LoaderListCallbacks
import org.lansaza.lib.loader.model.filter.PresetListEntryFilter
import org.lansaza.lib.loader.options.LoaderListViewStyle
import org.lansaza.lib.loader.viewmodel.LoaderListViewModel
import org.lansaza.lib.loader.widget.LoaderBottomSheetSettingsDialog
import org.lansaza.lib.loader.widget.LoaderCard
import org.lansaza.lib.options.PreviewBGStyle
import org.lansaza.lib.widget.GridMarginItemDecoration
import org.lansaza.lib.widget.HorizontalMarginDecorator
import org.lansaza.lib.widget.ListDividerView

@SuppressLint("MissingPermission")
abstract class LoaderListActivity : ThemedActivity(), LoaderListCallbacks {

    /**
     * Null until the first onResume, and every use goes through a safe call, so style and
     * background actions before then do nothing.
     */
    private var viewModel: LoaderListViewModel? = null
    /**
     * When false, the settings sheet gets null in place of the compact state.
     */
    protected open val isFeatureEnabled: Boolean = true
    /**
     * Handed unchanged to the settings sheet.
     */
    protected open val compactOverride: Boolean? = null

    /**
     * The default ignores style; subclasses can use it to pick another manager.
     */
    protected open fun createLayoutManager(
        columns: Int,
        style: LoaderListViewStyle
    ): RecyclerView.LayoutManager {
        return StaggeredGridLayoutManager(columns, RecyclerView.VERTICAL)
    }

    @CallSuper
    protected open fun onActionSelected(actionId: Int) {
        // Overrides must call super so these ids keep working; any other id falls through and does
        // nothing here.
        if (actionId == R.id.action_settings) {
            startPackageAction("org.lansaza.APP_SETTINGS")
        } else if (actionId == R.id.action_support) {
            startPackageAction("org.lansaza.APP_SETTINGS_SUPPORT")
        } else if (actionId == R.id.action_compact_view) {
            viewModel?.let {
                // A missing style counts as NORMAL, so the first toggle goes to COMPACT; the new
                // value comes back through the viewStyle observer into setupRecyclerView.
                val style = it.viewStyle.value ?: LoaderListViewStyle.NORMAL
                it.setListViewStyle(
                    if (style == LoaderListViewStyle.COMPACT)
                        LoaderListViewStyle.NORMAL
                    else
                        LoaderListViewStyle.COMPACT
                )
            }
        } else if (actionId == R.id.action_preview_background) {
            // The current background, or SYSTEM_BACKGROUND when unset, is offered as the
            // selection.
            ListDialogHelper.showEnumPicker(
                this,
                R.string.dialog_widget_bg,
                e = viewModel?.bgStyle?.value ?: PreviewBGStyle.SYSTEM_BACKGROUND,
                callback = { value: String ->
                    // Unknown values are ignored
                    val style = try {
                        PreviewBGStyle.valueOf(value)
                    } catch (e: IllegalArgumentException) {
                        null
                    }
                    if (style != null) {
                        viewModel?.setPreviewBGStyle(style)
                    }
                }
            )
        }
    }

    /**
     * Lazy, so the adapter is built on first use and one instance lasts through every layout
     * rebuild.
     */
    private val adapter: LoaderAdapter by lazy { LoaderAdapter(this) }

    private fun setupRecyclerView(style: LoaderListViewStyle?) {
        val viewStyle = style ?: LoaderListViewStyle.NORMAL
        // Columns are the device span divided by the variant's preview span, times the style
        // multiplier, rounded up; a quotient of 2 with a multiplier of 1.25 gives 2.5, so 3
        // columns.
        val cols = ceil(
            DeviceConfig.get(this).spanCount / presetVariant.previewEntryGridSpan *
                    viewStyle.spanMultiplier
        ).roundToInt()
        val hMargin = this.resources.getDimension(R.dimen.k_default_left_right_margin).toInt()
        val vMargin = this.resources.getDimension(R.dimen.loader_card_list_item_margin).toInt()
        adapter.setDrawable(viewModel?.drawable?.value)
        // The first item gets the full side margin on its left and the last on its right, and
        // inner edges get half of vMargin each, so neighbours sit vMargin apart; a single item
        // gets hMargin on both sides.
        adapter.setItemDecoration(HorizontalMarginDecorator { position, itemCount, outRect, _ ->
            outRect.left = if (position == 0) hMargin else vMargin / 2
            outRect.right = if (position == itemCount - 1) hMargin else vMargin / 2
        })
        findViewById<RecyclerView>(R.id.listview).also { listView ->
            listView.layoutManager = createLayoutManager(cols, viewStyle)
            // The adapter keeps its previous style when the view model has none yet.
            viewModel?.viewStyle?.value?.let { v ->
                adapter.viewStyle = v
            }
            // Remove existing decorations
            while (listView.itemDecorationCount > 0) {
                listView.removeItemDecorationAt(0)
            }
            // This method runs on each style change, so the loop above clears older decorations
            // and margins never stack; the lambda keeps LoaderCard overlay views out of the grid
            // margins.
            listView.addItemDecoration(
                GridMarginItemDecoration(
                    cols,
                    vMargin, hMargin
                ) { view ->
                    ((view as? LoaderCard)?.isOverlayView() ?: false).not()
                }
            )
            // Add divider view if present
            findViewById<View>(R.id.list_divider_top)?.let {
                // Starts hidden, and the scroll listener decides when to show it.
                it.visibility = View.INVISIBLE
                listView.addOnScrollListener(ListDividerView.createScrollListener(it))
            }
            listView.adapter = adapter
        }
    }

    /**
     * Read again on each access, in this order: the extension extra, then the variant of the
     * intent's space, then the build default.
     */
    protected val presetVariant: PresetVariant
        get() = (intent?.getStringExtra("kustom.loader.extra.PRESET_EXTENSION")?.let {
            PresetVariant.fromExtension(it)
        } ?: spaceFromIntent?.variant)
            ?: BuildEnv.get().defaultPresetVariant

    protected val spaceFromIntent: SpaceId?
        get() {
            intent?.getStringExtra("kustom.extra.SPACE_ID")?.let {
                // The parsed SpaceId is returned as is.
                return SpaceId.parse(it)
            }
            return null
        }

    /**
     * A missing extra counts as false.
     */
    protected val isStandaloneIntent: Boolean
        get() = intent?.getBooleanExtra("kustom.loader.extra.ACTIVITY_STANDALONE", false) == true

    @Deprecated(
        "Use just one index",
        ReplaceWith("Constants.IntentActions.appPresetEditor")
    )
    /**
     * An explicit variant beats the intent's space; only the notification variant maps to the
     * notification editor, and any other or null variant gets the preset editor.
     */
    protected fun getEditorIntentAction(presetVariant: PresetVariant? = null): String {
        val variant = presetVariant ?: spaceFromIntent?.variant
        return if (variant == PresetVariant.notification)
            "org.lansaza.NOTIFICATION_EDITOR"
        else
            "org.lansaza.PRESET_EDITOR"
    }

    /** The storage root that the storage picker chose (MainSettings), null while none is. */
    protected val kustomDirectory: DocumentFile?
        get() = MainSettings.get(this).getStorageDocumentFile()

    protected fun scrollToTop() {
        findViewById<RecyclerView>(R.id.listview)
            .scrollToPosition(0)
    }

    /**
     * Set the recycler view entries
     */
    @UiThread
    protected fun setRecyclerViewEntries(
        entries: List<ListEntry>,
        diff: DiffUtil.DiffResult? = null,
        filter: PresetListEntryFilter? = null
    ) {
        // Hidden whatever happens next, whether the list or the permission prompt is shown.
        findViewById<FrameLayout>(R.id.loader_progress_bar).visibility = View.GONE
        filter?.permissionRequest?.let {
            // A missing permission puts a name, a rationale and a request button in place of the
            // list and returns early; these entries are dropped, so the caller must call again
            // after the grant.
            if (!it.isGranted(this)) {
                KLog.w(logTag, "Permission ${filter.permissionRequest} not granted")
                findViewById<AppCompatTextView>(R.id.loader_permission_name).text =
                    getString(filter.permissionRequest!!.nameResId)
                findViewById<AppCompatTextView>(R.id.loader_permission_rationale).text =
                    getString(filter.permissionRequest!!.rationaleResId)
                findViewById<LinearLayout>(R.id.loader_permission_frame).visibility = View.VISIBLE
                findViewById<MaterialButton>(R.id.loader_permission_button).setOnClickListener({ _: View ->
                    filter.permissionRequest!!.request(this)
                })
                return
            }
        }
        findViewById<LinearLayout>(R.id.loader_permission_frame).visibility = View.GONE
        findViewById<RecyclerView>(R.id.listview).visibility = View.VISIBLE

        KLog.d(logTag, "Loaded ${entries.size} entries")
        // The standalone flag from the intent is given to the adapter before the new entries.
        adapter.setStandaloneKey(isStandaloneIntent)
        adapter.setEntries(entries)
        diff?.dispatchUpdatesTo(adapter)
    }

    @UiThread
    protected fun showLoading() {
        // The list is INVISIBLE rather than GONE, so it keeps its layout size while loading.
        findViewById<FrameLayout>(R.id.loader_progress_bar).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.loader_permission_frame).visibility = View.GONE
        findViewById<RecyclerView>(R.id.listview).visibility = View.INVISIBLE
    }

    @SuppressLint("InflateParams")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_overflow) {
            val override = compactOverride
            // Variants that hide the preview background pass null, and the sheet gets no
            // background setting to show.
            val bgStyle = if (presetVariant.hidesPreviewBackground) null
            else viewModel?.bgStyle?.value ?: PreviewBGStyle.SYSTEM_BACKGROUND
            val compact = if (isFeatureEnabled)
                viewModel?.viewStyle?.value == LoaderListViewStyle.COMPACT
            else null
            LoaderBottomSheetSettingsDialog(
                this,
                compact,
                bgStyle,
                override
            ) { actionId: Int ->
                onActionSelected(actionId)
                // Every action id counts as handled.
                true
            }.show()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The null check makes observers register only once per activity instance, while
        // loadPreferences below runs on every resume.
        if (viewModel == null) viewModel = ViewModelProvider(this)
            .get(LoaderListViewModel::class.java)
            .also {
                it.viewStyle.observe(this, Observer<LoaderListViewStyle?> { style ->
                    setupRecyclerView(style)
                })
                it.drawable.observe(this, Observer<Drawable?> { drawable ->
                    adapter.setDrawable(drawable)
                    // All rows share one drawable, so the whole data set is refreshed.
                    adapter.notifyDataSetChanged()
                })
            }
        viewModel?.loadPreferences()
    }

    /** Hook for a list row chosen, before its own callback runs. */
    protected open fun onListItemSelected() {}
}
