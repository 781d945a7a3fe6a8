/*
 * Adds drawer and toolbar navigation on top of the variant editor. setContentView creates a
 * ToolbarDelegate when the layout has a toolbar, and the back, home and license callbacks go
 * through it when it exists. onDrawerItemSelected maps drawer item ids to loader dialogs, the
 * export flow, or other activities in the same package started by intent action. Export results
 * come back through onActivityResult and are matched against a request code that all instances
 * share.
 */
package org.lansaza.lib.editor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.mikepenz.materialdrawer.Drawer
import drawer.DrawerHost
import drawer.ToolbarDelegate
import org.lansaza.billing.LicenseState
import org.lansaza.config.BuildEnv
import org.lansaza.config.SpaceId
import org.lansaza.lib.R
import org.lansaza.lib.extensions.showDialog
import org.lansaza.lib.extensions.showToast
import org.lansaza.lib.extensions.tag
import org.lansaza.lib.utils.Dialogs
import org.lansaza.lib.utils.FirebaseUserHelper
import org.lansaza.lib.utils.IdGenerator

abstract class BaseDrawerActivity : BaseVariantEditorActivity(), DrawerHost {

    /**
     * Returned by getSelectedDrawerId; onDrawerItemSelected ignores a tap on this id.
     */
    private var selectedDrawerId: Int = 0

    /**
     * Null until setContentView finds a view with R.id.toolbar, so every use goes through a safe
     * call.
     */
    private var toolbarDelegate: ToolbarDelegate? = null

    override fun onDrawerCreated(drawer: Drawer) {

    }

    /**
     * Returns true only when a delegate exists and reports that it is open, after closing it.
     * onBackPressed uses this so that back closes the drawer first instead of leaving the screen.
     */
    protected fun closeDrawerIfOpen(): Boolean {
        var consumed = false
        toolbarDelegate?.also {
            if (it.isOpen()) {
                it.closeHeader()
                consumed = true
            }
        }
        return consumed
    }

    override fun onDrawerInit(drawer: Drawer) {

    }

    override fun onLicenseChanged(state: LicenseState, changed: Boolean) {
        super.onLicenseChanged(state, changed)
        toolbarDelegate?.onLicenseChanged()
    }

    override fun hideDrawer() {
        tag()
        isShownDrawer = false
    }

    override fun refreshDrawer() {
        tag()
        // Assigning the property its own value runs its setter again with the current visibility.
        isShownDrawer = isShownDrawer
    }

    protected fun startAppLoader() {
        showDialog("org.lansaza.APP_LOADER") { loaderIntent ->
            if (intent != null) {
                // The loader dialog receives this activity's intent data and, when the intent
                // carries a space id, its space key as a string.
                loaderIntent.data = intent.data
            }
            SpaceId.fromIntent(intent)?.also { spaceId ->
                loaderIntent.putExtra("kustom.extra.SPACE_ID", spaceId.spaceKey.toString())
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the export request with RESULT_OK shows the snackbar; other results are left to the
        // superclass.
        if (requestCode == exportRequestCode && resultCode == Activity.RESULT_OK) {
            showSnackBar(messageId = R.string.load_preset_exported)
        }
    }

    override fun onBackPressed() {
        if (!closeDrawerIfOpen()) {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home goes to the toolbar delegate when there is one and acts as back when there is no
        // toolbar. Either way the item counts as handled.
        if (item.itemId == android.R.id.home) {
            toolbarDelegate?.also {
                it.onHomePressed()
            } ?: run {
                onBackPressed()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun setContentView(layoutResId: Int) {
        super.setContentView(layoutResId)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.also {
            toolbarDelegate = ToolbarDelegate(this, it, this)
        }
    }

    override fun getSelectedDrawerId(): Int = selectedDrawerId

    override fun onDrawerItemSelected(id: Int): Unit = when (id) {

        // Checked before the fixed ids, so selecting the item that is already selected does
        // nothing.
        getSelectedDrawerId() -> Unit

        1000 -> startAppLoader()

        1001 -> startAction("export") { exportPreset() }

        1003 -> startDrawerAction("org.lansaza.PRESET_EDITOR",
                keepTask = true)

        1002 -> startDrawerAction(
                "org.lansaza.APP_LOADER_SPACES",
                keepTask = true,
                configure = { spacesIntent ->
                    spacesIntent.putExtra("kustom.extra.APP_PRESET_SPACES_FORCE_SHOW", true)
                })

        1004 -> startDrawerAction("org.lansaza.APP_SETTINGS")

        1005 -> startDrawerAction("org.lansaza.APP_DEBUG")

        1006 -> startDrawerAction("org.lansaza.APP_SETTINGS_SUPPORT")

        else -> Unit
    }

    private fun startDrawerAction(action: String,
                                  keepTask: Boolean = false,
                                  configure: ((Intent) -> Unit)? = null) {
        // The intent is limited to this app's package and chosen by action name. With keepTask, as
        // for 1002 or 1003, the current intent's extras (or an empty bundle) are copied first.
        // configure runs after that, so it can override them, and this activity finishes once the
        // new one is started.
        val intent = Intent(action)
        intent.setPackage(packageName)
        if (keepTask) {
            val extras = getIntent()?.extras ?: Bundle()
            intent.putExtras(extras)
        }
        configure?.invoke(intent)
        startActivity(intent)
        if (keepTask) {
            finish()
        }
    }

    companion object {

        /**
         * Assigned once when the companion is initialised, so every instance matches the same code
         * in onActivityResult.
         */
        val exportRequestCode = IdGenerator.nextId()
    }

    private fun exportPreset() {
        val preset = EditorContext.getInstance(this).preset
        val pi = preset.presetInfo

        // An encrypted preset is exported only when the current user's email matches the preset
        // author or on a dev build. For example, an encrypted preset by another author on a
        // release build shows the warning instead.
        if (preset.rootModule.isEncrypted
                && !FirebaseUserHelper.isCurrentUserEmail(pi.author)
                && !BuildEnv.isDevBuild()) {
            Dialogs.showExportWarning(this)
        } else {
            // A dev build exporting an encrypted preset still gets the export dialog, with a toast
            // as a notice.
            if (BuildEnv.isDevBuild() && preset.rootModule.isEncrypted) {
                showToast("Exporting a readonly preset!")
            }
            showDialog("org.lansaza.DIALOG_PRESET_EXPORT") { exportIntent ->
                SpaceId.fromIntent(intent)?.also { spaceId ->
                    exportIntent.putExtra("kustom.extra.SPACE_ID", spaceId.spaceKey.toString())
                }
            }
        }
    }
}
