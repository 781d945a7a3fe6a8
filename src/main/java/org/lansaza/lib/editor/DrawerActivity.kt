package org.lansaza.lib.editor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import d.e.e.d_2
import org.lansaza.app.ExportActivity
import org.lansaza.billing.LicenseState
import org.lansaza.config.DeviceConfig
import org.lansaza.config.OnScreenSpaceId
import org.lansaza.lib.KEnv
import org.lansaza.lib.R
import org.lansaza.lib.drawer.DrawerCallbacks
import org.lansaza.lib.drawer.NavigationDrawer
import org.lansaza.lib.extensions.showToast
import org.lansaza.lib.extensions.startPackageAction
import org.lansaza.lib.utils.DialogHelper2
import org.lansaza.lib.utils.IdGenerator
import org.lansaza.lib.utils.PresetUtils

/**
 * An editor activity that shows a drawer menu
 */
abstract class DrawerActivity : EditorBaseActivity(), DrawerCallbacks {

    private var drawerController: NavigationDrawer? = null


    /**
     * Export the current preset.
     */
    private fun exportPreset() {
        val context = EditorKContext.getInstance(this)
        val preset = context.preset
        val info = preset.info
        // Read-only presets can be exported only when their category is a user category or in a
        // debug build. In every other case the user is offered the commercial license purchase
        // instead.
        if (preset.rootModule.isReadOnly && !PresetUtils.isUserPreset(info.category) && !KEnv.isDebug()) {
            DialogHelper2.purchaseCommercialLicense(this)
        } else {
            // Debug builds skip the read-only check above, so this toast shows that such an export
            // would normally be blocked.
            if (KEnv.isDebug() && preset.rootModule.isReadOnly) {
                showToast("Exporting a readonly preset!")
            }
            // The export pack id and category settings replace the preset's own values only when
            // they are non-empty. The result returns to onActivityResult under exportRequestCode.
            startActivityForResult(
                ExportActivity.createIntent(
                    packageName,
                    preset.rootModule.id,
                    DeviceConfig.getDeviceId(),
                    configSet.extension,
                    configSet.folder,
                    info.title,
                    info.author,
                    PresetUtils.getExportPackId().takeIf { it.isNotEmpty() } ?: info.packId,
                    PresetUtils.getExportCategory().takeIf { it.isNotEmpty() } ?: info.category,
                    preset.rootModule.isReadOnly
                ), exportRequestCode
            )
        }
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            // A layout without R.id.toolbar gets no drawer controller, and every drawer call below
            // tolerates the null.
            drawerController = NavigationDrawer(this, toolbar, this)
        }
    }


    /**
     * Starts the activity handling [action] inside this package.
     *
     * When [asTaskRoot] is true the extras of [getIntent] are copied into the new
     * intent and this activity is finished once the new one has been started.
     *
     * @param action        the activity action to use for the target intent
     * @param asTaskRoot    copy the current extras and finish this activity
     * @param extras        an extra block where additional extras can be put in the intent
     */
    private fun startDrawerAction(action: String, asTaskRoot: Boolean = false, extras: ((Intent) -> Unit)? = null) {
        // Start the activity
        val newIntent = Intent(action).apply {
            `package` = packageName
            if (asTaskRoot) {
                // With asTaskRoot, the current extras go with the new activity because this one
                // finishes. A missing intent or missing extras adds an empty Bundle.
                putExtras(intent?.extras ?: Bundle())
            }
            apply {
                extras?.invoke(this)
            }
        }
        startActivity(newIntent)
        // Finishing only after startActivity lets the new activity replace this one.
        if (asTaskRoot) {
            finish()
        }
    }

    /**
     * Close the drawer if open. Returns true if the drawer was open and now closed,
     * false otherwise.
     *
     * @return true if the drawer was open and has been closed
     */
    protected fun closeDrawerIfOpen(): Boolean {
        val drawerController = this.drawerController
        // A missing controller counts as a closed drawer.
        if (drawerController?.isDrawerOpen() == true) {
            drawerController.closeDrawer()
            return true
        }
        return false
    }

    /**
     * Start the preset load activity
     */
    protected fun showLoadPresetActivity() {
        startPackageAction(
            "org.lansaza.APP_LOADER"
        ) {
            // The data URI and space id are forwarded so the loader works on the same on-screen
            // space.
            if (intent != null) {
                it.data = intent.data
            }
            OnScreenSpaceId.parseIntent(intent)?.let { spaceId ->
                it.putExtra("kustom.extra.SPACE_ID", spaceId.toUri().toString())
            }
        }
    }

    override fun onDrawerAttached(drawer: d_2) {
    }

    override fun onDrawerReady(drawer: d_2) {
    }

    override fun onLicenseStateChanged(state: LicenseState, isPurchase: Boolean) {
        super.onLicenseStateChanged(state, isPurchase)
        // Called after super, so the rebuilt items see the new license state.
        drawerController?.buildDrawerItems()
    }

    public override fun getSelectedItemId(): Int {
        return 0
    }

    public override fun onDrawerItemClick(itemId: Int) {
        // The base id 0 matches none of the ids below, so every listed item is handled unless a
        // subclass returns its own id.
        if (itemId != getSelectedItemId()) {
            // Drawer item ids
            when (itemId) {
                1000 -> showLoadPresetActivity()
                1001 -> exportPreset()
                // Spaces and the preset editor replace this activity; settings, debug and support
                // open on top of it.
                1002 -> startDrawerAction("org.lansaza.APP_LOADER_SPACES", true) {
                    it.putExtra("kustom.extra.APP_PRESET_SPACES_FORCE_SHOW", true)
                }
                1003 -> startDrawerAction("org.lansaza.PRESET_EDITOR", true)
                1004 -> startDrawerAction("org.lansaza.APP_SETTINGS")
                1005 -> startDrawerAction("org.lansaza.APP_DEBUG")
                1006 -> startDrawerAction("org.lansaza.APP_SETTINGS_SUPPORT")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == exportRequestCode && resultCode == Activity.RESULT_OK) {
            showMessage(null, R.string.load_preset_exported)
        }
    }

    @Suppress("RestrictedApi")
    override fun onBackPressed() {
        // Back closes an open drawer first, and default handling runs only when nothing was
        // closed.
        if (!closeDrawerIfOpen()) {
            super.onBackPressed()
        }
    }

    /**
     *  When access to the drawer is not possible, fallback to onBackPressed()
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            drawerController?.openDrawer() ?: onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * Request code used to start an [ExportActivity]
         */
        val exportRequestCode: Int = IdGenerator.nextId()
    }
}
