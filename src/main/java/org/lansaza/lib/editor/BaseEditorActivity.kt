package org.lansaza.lib.editor

import android.app.Activity
import android.content.Intent
import androidx.appcompat.widget.Toolbar
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import org.lansaza.app.ExportActivity
import org.lansaza.config.BuildEnv
import org.lansaza.config.SpaceId
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.EditorPrefs
import org.lansaza.lib.R
import org.lansaza.lib.extensions.startAction
import org.lansaza.lib.navigation.EditorDrawer
import org.lansaza.lib.utils.FirebaseUserHelper
import org.lansaza.lib.utils.IdGenerator
import org.lansaza.lib.utils.PresetDialogs

abstract class BaseEditorActivity : MainAppActivity() {
    /**
     * Subclasses may override this to pin a variant; otherwise BuildEnv supplies it.
     */
    open val buildVariant: PresetVariant
        get() = BuildEnv.getInstance().appVariant.defaultPresetVariant

    /**
     * The navigation drawer, built with the layout when it has a toolbar
     */
    private var drawer: EditorDrawer? = null

    override fun onPostSetup() {
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        findViewById<Toolbar>(R.id.toolbar)?.also {
            drawer = EditorDrawer(this, it, this)
        }
    }

    /**
     * True when an overlay (the open drawer) covers the editor; it takes the back press and closes.
     */
    open fun isOverlayShowing(): Boolean = drawer?.takeIf { it.isDrawerOpen }?.closeDrawer() != null

    /**
     * Home opens the drawer on the editor's first screen and goes back from the others.
     */
    override fun navigateUp() {
        val drawer = drawer
        if (drawer != null && supportFragmentManager.backStackEntryCount == 0) {
            drawer.openDrawer()
        } else {
            super.navigateUp()
        }
    }

    /**
     * Opens the preset loader; it gets this editor's data URI and space, and sends the picked preset
     * back to the editor of that space.
     */
    protected fun startAppLoader() {
        startAction("org.lansaza.APP_LOADER") { loaderIntent ->
            if (intent != null) {
                loaderIntent.data = intent.data
            }
            SpaceId.fromIntent(intent)?.also { spaceId ->
                loaderIntent.putExtra(SpaceId.EXTRA_SPACE_ID, spaceId.id)
            }
        }
    }

    override fun onPopulateDrawerItems(drawer: Drawer) {
    }

    override fun onDrawerItemClick(item: IDrawerItem<*, *>): Boolean = false

    override fun onOpenSettingsActivity() = startAction("org.lansaza.APP_SETTINGS")

    override fun onShowLoadPresetActivity() = startAppLoader()

    override fun onShowChangelog(upgraded: Boolean) = startAction("org.lansaza.APP_CHANGELOG")

    override fun onShowProDialog() = openPayWall()

    override fun onSwitchTheme() {
        EditorPrefs.getInstance(this).setDarkTheme(!EditorPrefs.getInstance(this).isDarkTheme)
        recreate()
    }

    /**
     * Opens the export screen for the edited preset; an encrypted preset of another author is not exported.
     */
    override fun onShowExportPresetDialog() {
        val preset = EditorContext.getInstance(this).preset
        val info = preset.presetInfo
        if (preset.rootModule.isEncrypted && !FirebaseUserHelper.isCurrentUserEmail(info.email) && !BuildEnv.isDevBuild()) {
            PresetDialogs.showExportWarning(this)
        } else {
            startActivityForResult(ExportActivity.createIntent(packageName, preset.rootModule.id, "",
                buildVariant.folderName, buildVariant.fileExtension, info.title, info.description,
                info.author, info.email, preset.rootModule.isEncrypted), exportRequestCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == exportRequestCode && resultCode == Activity.RESULT_OK) {
            showSnackBar(messageResId = R.string.load_preset_exported)
        }
    }

    companion object {
        /**
         * Request code used to start an [ExportActivity]
         */
        val exportRequestCode: Int = IdGenerator.nextId()
    }
}
