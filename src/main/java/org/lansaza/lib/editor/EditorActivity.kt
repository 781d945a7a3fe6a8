/*
 * Base editor activity that routes toolbar, back, home and navigation-drawer selections to in-app
 * screens and actions. The toolbar controller exists only once setContentView has run with a
 * layout containing AppResources.Id.toolbar. Until then, back and home fall through to default
 * behaviour. Drawer selections start intents limited to this app's package, and some of them copy
 * this activity's extras and then finish it. Export first checks ownership of the read-only root
 * module. License changes invalidate the toolbar so it reflects the new license state.
 */
package org.lansaza.lib.editor

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.mikepenz.materialdrawer.d_2
import navigation.NavigationHost
import navigation.ToolbarController
import org.lansaza.billing.LicenseState
import org.lansaza.config.BuildEnv
import org.lansaza.config.SpaceId
import org.lansaza.lib.AppResources
import org.lansaza.lib.extensions.launchAction
import org.lansaza.lib.extensions.showToast
import org.lansaza.lib.extensions.toContext
import org.lansaza.lib.utils.FirebaseUserUtils
import org.lansaza.lib.utils.IdGenerator
import org.lansaza.lib.utils.PresetDialogs

abstract class EditorActivity : EditorBaseActivity(), NavigationHost {

    /**
     * Assigned only in setContentView when the toolbar view is found; while null, every toolbar
     * call below is skipped through safe calls.
     */
    private var toolbarController: ToolbarController? = null
    private var _currentDrawerItem: Int = 0

    override val currentDrawerItem: Int
        get() = _currentDrawerItem

    override fun onInitialize() {
        toContext()
        setIsDebugEnabled(false)
    }

    override fun onRefresh() {
        toContext()
        // Refresh re-evaluates debug availability, whereas onInitialize always starts with debug
        // disabled.
        setIsDebugEnabled(isDebugAvailable())
    }

    override fun onLicenseChanged(licenseState: LicenseState, verified: Boolean) {
        super.onLicenseChanged(licenseState, verified)
        toolbarController?.invalidate()
    }

    override fun onDrawerCreated(drawer: d_2) {}

    override fun onDrawerReady(drawer: d_2) {}

    /**
     * Returns true only when an open toolbar controller was closed, meaning the event was
     * consumed; with no controller or a closed one it returns false so callers continue with
     * default handling.
     */
    protected fun dismissActionMode(): Boolean {
        return if (toolbarController?.isOpen() == true) {
            toolbarController?.close()
            true
        } else {
            false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for this class's export request code shows the exported
        // message; cancelled results and other request codes are ignored.
        if (requestCode == exportRequestCode && resultCode == RESULT_OK) {
            notifyUser(messageRes = AppResources.StringRes.load_preset_exported)
        }
    }

    override fun onBackPressed() {
        if (!dismissActionMode()) {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home is always consumed by returning true: it goes to the controller when one exists,
        // otherwise it is treated as a back press.
        if (item.itemId == android.R.id.home) {
            val controller = toolbarController
            if (controller != null) {
                controller.onHomeClick()
            } else {
                onBackPressed()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onNavigationItemSelected(itemId: Int) {
        // Selecting the item that is already current does nothing, and ids outside the handled set
        // fall through the when with no effect.
        if (itemId != currentDrawerItem) {
            // Drawer item ids
            when (itemId) {
                1000 -> openPresetLoader()
                // Export is not called directly but is passed to runGatedAction under the "export"
                // key.
                1001 -> runGatedAction("export") { exportPresetAction(this) }
                1002 -> {
                    // Keeps the current extras, adds the force-show flag through the configure
                    // callback, and finishes this activity after launching.
                    startDrawerAction("org.lansaza.APP_LOADER_SPACES", true) { putForceShowSpacesExtra(it) }
                }

                1003 -> startDrawerAction("org.lansaza.PRESET_EDITOR", true)
                1004 -> startDrawerAction("org.lansaza.APP_SETTINGS")
                1005 -> startDrawerAction("org.lansaza.APP_DEBUG")
                1006 -> startDrawerAction("org.lansaza.APP_SETTINGS_SUPPORT")
            }
        }
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        val toolbar = findViewById<Toolbar>(AppResources.Id.toolbar)
        if (toolbar != null) {
            toolbarController = ToolbarController(this, toolbar, this)
        }
    }

    protected fun openPresetLoader() {
        launchAction("org.lansaza.APP_LOADER") { applyLoaderIntentExtras(it) }
    }

    private fun applyLoaderIntentExtras(target: Intent) {
        // The loader receives this activity's intent data, plus the space id as a string extra
        // when one can be read from the current intent.
        if (intent != null) {
            target.data = intent.data
        }
        SpaceId.fromIntent(intent)?.let {
            target.putExtra("kustom.extra.SPACE_ID", it.getIdentifier().toString())
        }
    }

    private fun exportPresetAction(context: EditorActivity) {
        context.exportPreset()
    }

    private fun exportPreset() {
        val preset = EditorContext.getInstance(this).preset
        val presetInfo = preset.getInfo()
        val readonly = preset.getRootModule()
        // Export proceeds when the root module is not read-only, when the current user's email
        // matches the preset's email, or in a debug build. For example, a read-only preset from
        // another account in a release build shows the not-owner dialog instead.
        if (!readonly.isReadOnly() || FirebaseUserUtils.isCurrentUserEmail(presetInfo.getEmail()) || BuildEnv.DEBUG) {
            if (BuildEnv.DEBUG && readonly.isReadOnly()) {
                showToast("Exporting a readonly preset!")
            }
            launchAction("org.lansaza.DIALOG_PRESET_EXPORT") { applySpaceIntentExtras(it) }
        } else {
            PresetDialogs.showNotOwnerDialog(this)
        }
    }

    private fun applySpaceIntentExtras(target: Intent) {
        val spaceId = SpaceId.fromIntent(intent)
        spaceId?.let {
            target.putExtra("kustom.extra.SPACE_ID", it.getIdentifier().toString())
        }
    }

    /**
     * With keepExtras, the current extras are copied (an empty Bundle if none) and this activity
     * finishes after starting the target, so the new screen replaces it. configure runs after the
     * copy, so values it sets override copied extras with the same key.
     */
    private fun startDrawerAction(action: String, keepExtras: Boolean = false, configure: ((Intent) -> Unit)? = null) {
        val targetIntent = Intent(action).apply { setPackage(packageName) }
        if (keepExtras) {
            targetIntent.putExtras(intent?.extras ?: Bundle())
        }
        configure?.invoke(targetIntent)
        startActivity(targetIntent)
        if (keepExtras) {
            finish()
        }
    }

    private fun putForceShowSpacesExtra(target: Intent) {
        target.putExtra("kustom.extra.APP_PRESET_SPACES_FORCE_SHOW", true)
    }

    companion object {
        /**
         * Drawn once from IdGenerator when the companion is initialized and shared by every
         * instance; getExportRequestCode exposes it.
         */
        private val exportRequestCode = IdGenerator.nextId()

        fun getExportRequestCode(): Int {
            return exportRequestCode
        }
    }
}
