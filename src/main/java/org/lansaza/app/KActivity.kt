/*
 * Base activity for the app's screens, with hooks subclasses can override. Calling setContentView
 * wires up the toolbar, so the title, icon and snackbar helpers should run after it. Across a
 * restart it saves and restores the scroll state of a RecyclerView with the id listview. While
 * resumed it watches the local config URI and forwards each change to onConfigChanged. The nested
 * delegate classes store typed values in a private "editor" preferences file, reaching it through
 * thisRef.
 */
package org.lansaza.app

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.database.ContentObserver
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty
import org.lansaza.R
import org.lansaza.config.PermissionRequest
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.lib.KLog
import org.lansaza.lib.dialogs.AlertDialogHelper
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.nullIfBlank
import org.lansaza.lib.extensions.showToast
import org.lansaza.lib.extensions.findEnumIgnoreCase
import org.lansaza.lib.helpers.ActivityHelper
import org.lansaza.lib.utils.DisplayUtils

abstract class KActivity : AppCompatActivity() {

    /**
     * Lazy because getSharedPreferences needs the base context, which is attached only after
     * construction; one file backs every delegate below.
     */
    private val sharedPreferences by lazy {
        getSharedPreferences("editor", Context.MODE_PRIVATE)
    }

    /**
     * Lets the nested delegate classes reach the lazy file through thisRef.
     */
    private val editorPreferences: SharedPreferences
        get() = sharedPreferences

    /**
     * Defaults to the runtime subclass's simple name, so each subclass's createActivityHelper gets
     * its own tag without an override.
     */
    open val activityTag: String
        get() = javaClass.simpleName
    protected open val shortAppName: String
        get() = getString(R.string.app_name_short)

    /**
     * The main-looper Handler makes onChange, and so onConfigChanged, run on the UI thread;
     * onResume registers the observer and onPause unregisters it, so changes are only seen while
     * resumed.
     */
    private val contentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            onConfigChanged()
        }
    }

    /**
     * Called when the local configuration content changes
     */
    open fun onConfigChanged() {}

    /**
     * Called once the activity and its bases are set up
     */
    open fun onPostSetup() {}

    /**
     * Whether the toolbar shows the up arrow
     */
    protected open fun hasBackNavigation(): Boolean = true

    /**
     * Create the activity helper for the current activity. If this value needs to be specific, this
     * metod should be overriden.
     */
    protected open fun createActivityHelper(): ActivityHelper {
        return ActivityHelper(this, activityTag)
    }

    /**
     * Does nothing when there is no RecyclerView with the id listview, no bundle, no saved entry
     * or no layout manager.
     */
    private fun restoreListState(inState: Bundle?) {
        val recyclerView = findViewById<View>(R.id.listview) as? RecyclerView
        if (recyclerView != null && inState != null) {
            val state = inState.getParcelable<Parcelable>(LIST_STATE_KEY)
            if (state != null) {
                recyclerView.layoutManager?.onRestoreInstanceState(state)
            }
        }
    }

    /**
     * Skipped when the layout has no such RecyclerView or it has no layout manager.
     */
    private fun saveListState(outState: Bundle) {
        val recyclerView = findViewById<View>(R.id.listview) as? RecyclerView
        if (recyclerView != null) {
            val state = recyclerView.layoutManager?.onSaveInstanceState()
            if (state != null) {
                outState.putParcelable(LIST_STATE_KEY, state)
            }
        }
    }

    /**
     * Navigate up actions
     */
    protected open fun navigateUp() {
        // Reached from onOptionsItemSelected for the home item, so by default up behaves like
        // back.
        onBackPressed()
    }

    /**
     * Request a specific permission.
     */
    protected fun requestPermission(request: PermissionRequest) {
        // The lambda shows a rationale dialog for rationaleResId; confirming it calls request
        // again without a lambda.
        request.request(this) {
            AlertDialogHelper.showPermissionDialog(this, request.rationaleResId) {
                request.request(this)
            }
        }
    }

    /**
     * Set navigation icon the current activity
     *
     * @param drawableRes Drawable id of the icon, null for none
     */
    fun setToolBarNavigationIcon(@DrawableRes drawableRes: Int? = null) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            // ic_launcher is a special case that shows the separate toolbar_logo view instead of
            // an icon: ic_launcher gives no icon, no up and a visible logo; any other id shows
            // that drawable with up enabled; null hides both.
            val drawable: Drawable? = if (drawableRes == null || drawableRes == R.drawable.ic_launcher) {
                null
            } else {
                ContextCompat.getDrawable(this, drawableRes)
            }
            supportActionBar?.setDisplayHomeAsUpEnabled(drawable != null)

            findViewById<ImageView>(R.id.toolbar_logo)?.apply {
                visibility = if (drawableRes != null && drawableRes == R.drawable.ic_launcher) View.VISIBLE else View.GONE
            }

            toolbar.navigationIcon = drawable
        }
    }

    /**
     * Set the toolbar activities title
     *
     * @param title Title to set
     * @param titleStyle Text style of the title
     */
    @SuppressLint("DefaultLocale")
    @JvmOverloads
    fun setToolBarTitle(title: String? = "", titleStyle: KActivityToolbarTitleStyle? = KActivityToolbarTitleStyle.NORMAL) {
        val actionBar = supportActionBar
        if (actionBar != null) {
            // When nullIfBlank gives null, the title is cleared and hidden rather than shown
            // empty; a null titleStyle falls back to NORMAL.
            val newTitle = title.nullIfBlank()
            if (newTitle != null) {
                actionBar.apply {
                    setDisplayShowTitleEnabled(true)
                    setTitle(newTitle)
                }
                val toolbar = findViewById<Toolbar>(R.id.toolbar)
                if (toolbar != null) {
                    toolbar.setTitleTextAppearance(this, (titleStyle ?: KActivityToolbarTitleStyle.NORMAL).textAppearance)
                }
            } else {
                actionBar.setTitle("")
                actionBar.setDisplayShowTitleEnabled(false)
            }
        }
    }

    /**
     * Make the current activity edge-to-edge
     */
    protected fun applyEdgeToEdge() {
        val appBar = findViewById<AppBarLayout>(R.id.appbar)
        // Transparent so that content drawn under the translucent system bars shows through.
        appBar?.setBackgroundColor(Color.TRANSPARENT)

        // The value and the mask are the same bits, so all three flags are set and other window
        // flags stay as they are.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION or
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION or
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.apply {
            // Keeps the root content clear of the status bar at the top and the navigation bar at
            // the bottom; the heights are added to the current padding, so every call adds them
            // again.
            setPadding(
                paddingLeft,
                paddingTop + DisplayUtils.getStatusBarHeight(this@KActivity),
                paddingRight,
                paddingBottom + DisplayUtils.getNavigationBarHeight(this@KActivity)
            )
        }
    }

    /**
     * Show a snack bar with a specific message or exception
     */
    fun showSnackBar(message: String? = null, @StringRes messageResId: Int = 0, throwable: Throwable? = null, length: Int = if (throwable != null) Snackbar.LENGTH_LONG else Snackbar.LENGTH_SHORT) {
        // Precedence is a non-empty message, then the resource, then the throwable. Example: a
        // null message, resource 0 and an exception whose message is "timeout" show "timeout", and
        // because a throwable is passed the length defaults to LENGTH_LONG.
        val finalMessage = when {
            !message.isNullOrEmpty() -> message
            messageResId != 0 -> getString(messageResId)
            throwable != null -> throwable.localizedMessage ?: ""
            else -> ""
        }
        // Layouts without a view with the id snackbar get a toast, and a failure while posting
        // also falls back to a toast.
        val view = findViewById<View>(R.id.snackbar)

        if (view != null) {
            try {
                // runOnUiThread runs the runnable at once when called on the UI thread and posts
                // it otherwise.
                runOnUiThread(SnackbarRunnable(view, finalMessage, length))
            } catch (e: Exception) {
                KLog.w(logTag(this), "Unable to create snack bar: ${e.message}")
                showToast(finalMessage)
            }
        } else {
            showToast(finalMessage)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 26 and above only; this excludes the whole window and its descendants from
            // autofill.
            window?.decorView?.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // onPostCreate comes after onStart and onRestoreInstanceState, so the subclass setup is
        // complete when onPostSetup runs.
        onPostSetup()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            navigateUp()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        contentResolver.unregisterContentObserver(contentObserver)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Runs after the subclass set its layout in onCreate, so the listview can be looked up.
        restoreListState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Passing true also reports changes to URIs below the config URI.
        contentResolver.registerContentObserver(LocalConfigProvider.configUri(this), true, contentObserver)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveListState(outState)
    }

    /**
     * Only this overload that takes a layout id wires the toolbar. If the layout has R.id.toolbar,
     * it becomes the support action bar, and hasBackNavigation decides whether the up arrow is
     * shown.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(hasBackNavigation())
                setHomeButtonEnabled(false)
            }
        }
    }

    /**
     * A key that was never written reads as default; apply updates the in-memory value at once, so
     * the next getValue sees it.
     */
    protected class BooleanPreference(
        val preference: String,
        val default: Boolean = false
    ) : ReadWriteProperty<KActivity, Boolean> {

        override fun setValue(thisRef: KActivity, property: KProperty<*>, value: Boolean) {
            thisRef.editorPreferences
                .edit()
                .putBoolean(preference, value)
                .apply()
        }

        override fun getValue(thisRef: KActivity, property: KProperty<*>): Boolean {
            return thisRef.editorPreferences.getBoolean(preference, default)
        }
    }

    protected class IntPreference(
        val preference: String,
        val default: Int = 0
    ) : ReadWriteProperty<KActivity, Int> {

        override fun setValue(thisRef: KActivity, property: KProperty<*>, value: Int) {
            thisRef.editorPreferences
                .edit()
                .putInt(preference, value)
                .apply()
        }

        override fun getValue(thisRef: KActivity, property: KProperty<*>): Int {
            return thisRef.editorPreferences.getInt(preference, default)
        }
    }

    /**
     * Both classes forward every call to IntPreference or BooleanPreference through interface
     * delegation.
     */
    protected class PersistentInt(preference: String, default: Int = 0) :
        ReadWriteProperty<KActivity, Int> by IntPreference(preference, default)

    protected class PersistentBoolean(preference: String, default: Boolean = false) :
        ReadWriteProperty<KActivity, Boolean> by BooleanPreference(preference, default)

    protected class StringSetPreference(
        val preference: String,
        val default: Set<String> = emptySet(),
        private val maxSize: Int = 0
    ) : ReadWriteProperty<KActivity, Set<String>> {

        override fun setValue(thisRef: KActivity, property: KProperty<*>, value: Set<String>) {
            // A maxSize of 0 means no limit; otherwise the first maxSize elements in iteration
            // order are kept, so maxSize 2 with {a, b, c} stores "a,b".
            val newValue = if (maxSize != 0) {
                value.toList().take(maxSize)
            } else value
            thisRef.editorPreferences
                .edit()
                .putString(preference, newValue.joinToString(","))
                .apply()
        }

        override fun getValue(thisRef: KActivity, property: KProperty<*>): Set<String> {
            // A key that was never written yields the default. A stored string is split on commas,
            // and repeated parts collapse into one set element; an empty string is an empty set.
            return thisRef.editorPreferences.getString(preference, null)
                ?.let { if (it.isEmpty()) emptySet() else it.split(",").toSet() }
                ?: default
        }
    }

    /**
     * Stores the constant's toString; a read passes the stored text to findEnumIgnoreCase and
     * returns default when the key is absent or that gives null.
     */
    protected class EnumPreference<T : Enum<T>>(
        val preference: String,
        val default: T,
        private val enumClass: KClass<T>
    ) : ReadWriteProperty<KActivity, T> {

        override fun setValue(thisRef: KActivity, property: KProperty<*>, value: T) {
            thisRef.editorPreferences
                .edit()
                .putString(preference, value.toString())
                .apply()
        }

        override fun getValue(thisRef: KActivity, property: KProperty<*>): T {
            return thisRef.editorPreferences.getString(preference, null)?.findEnumIgnoreCase(enumClass) ?: default
        }
    }

    protected class StringPreference(
        val preference: String,
        val default: String = ""
    ) : ReadWriteProperty<KActivity, String> {

        override fun setValue(thisRef: KActivity, property: KProperty<*>, value: String) {
            thisRef.editorPreferences
                .edit()
                .putString(preference, value)
                .apply()
        }

        override fun getValue(thisRef: KActivity, property: KProperty<*>): String {
            // Only a missing key yields default; a stored empty string is returned as it is.
            return thisRef.editorPreferences.getString(preference, null) ?: default
        }

    }

    companion object {
        /**
         * Bundle key that saveListState and restoreListState share.
         */
        const val LIST_STATE_KEY = "STATE_LIST_LAYOUT_MANAGER"
    }
}
