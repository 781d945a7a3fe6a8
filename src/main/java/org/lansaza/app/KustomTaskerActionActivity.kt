package org.lansaza.app

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import plugin.R

/**
 * Abstract superclass for Activities that edit a plug-in's setting.
 */
abstract class KustomTaskerActionActivity : Activity() {

    /**
     * The flag indicating if the user cancelled this Activity. True if the user cancelled, false otherwise.
     */
    private var cancelled = false

    /**
     * Lazy so the tag is the simple name of the concrete subclass.
     */
    private val logTag: String by lazy { this.javaClass.simpleName }

    /**
     * Sets up the action bar with the label and icon of the calling app (or of this app when unknown)
     * and the subtitle of this activity.
     *
     * @param savedInstanceState A mapping from String keys to various Parcelable values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bar = actionBar
        if (null != bar) {
            try {
                bar.setDisplayHomeAsUpEnabled(true)
                // callingPackage is only non-null when this activity was started for a result.
                // Otherwise this app's own label and icon are used. A lookup failure is logged,
                // and the bar may be left partly set up.
                bar.setTitle(
                    packageManager.getApplicationLabel(
                        packageManager.getApplicationInfo(
                            callingPackage
                            ?: packageName, 0
                        )
                    )
                )
                bar.setSubtitle(subtitleResId)
                bar.setIcon(packageManager.getApplicationIcon(callingPackage ?: packageName))
            } catch (e: Exception) {
                Log.e(logTag, "Error setting up action bar", e)
            }

        }
    }

    /**
     * @param menu A Menu.
     * @return always true
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.twofortyfouram_locale_help_save_dontsave, menu)
        // Returning true makes the menu show.
        return true
    }

    /**
     * Home and save finish the activity, don't save marks it as cancelled and finishes it,
     * any other item is passed to [onOptionsItemSelected].
     *
     * @param featureId The panel that the menu is in.
     * @param item      The menu item that was selected.
     * @return True if this menu item was consumed here, else the result of [onOptionsItemSelected].
     */
    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
        // Home and save both finish with cancelled left false. Don't save sets the flag before
        // finishing, so isCancelled already reads true while the activity finishes.
        if (item.itemId == android.R.id.home || item.itemId == R.id.twofortyfouram_locale_menu_save) {
            finish()
        } else  if (item.itemId == R.id.twofortyfouram_locale_menu_dontsave) {
            cancelled = true
            finish()
        } else {
            // Other items go to onOptionsItemSelected, which is not the superclass
            // onMenuItemSelected.
            return super.onOptionsItemSelected(item)
        }

        return true
    }

    /**
     * Does nothing by default, subclasses may override it.
     */
    open fun onActionReady() {}

    /**
     * Returns true if the user has cancelled this activity, such as by clicking the "don't save" button, false
     * otherwise.
     */
    protected val isCancelled: Boolean
        get() = cancelled

    /**
     * The String resource ID for the subtitle of the Activity.
     */
    protected abstract val subtitleResId: Int

    /**
     * Sets whether or not the action was cancelled.
     *
     * @param isCancelled True if the action was cancelled, false otherwise.
     */
    protected fun setCancelled(isCancelled: Boolean) {
        cancelled = isCancelled
    }

    private fun clearState() {

    }

}
