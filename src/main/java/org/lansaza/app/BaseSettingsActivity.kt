/*
 * Shows a settings list that subclasses fill through getAppSettingsEntries. onCreate sets up the
 * list, gets the view model and feeds its entries into the adapter. updateAppSettingsEntries asks
 * the view model to rebuild the entries. It runs on resume, after each save and on every config
 * change. An edited value must pass its entry's validator before saveEntryValue writes it to the
 * config client.
 */
package org.lansaza.app

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.reflect.KClass
import org.lansaza.app.settings.R
import org.lansaza.config.Permissions
import org.lansaza.config.provider.LocalConfigClient
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.model.AppSettingsAdapter
import org.lansaza.lib.appsettings.viewmodel.BaseSettingsViewModel
import org.lansaza.lib.extensions.nullIfEmpty
import org.lansaza.lib.widget.ListDividerView

/**
 * Base app settings activity.
 */
abstract class BaseSettingsActivity : ThemedActivity() {

    /**
     * Null until onCreate. Every use goes through a safe call, so refreshes or runAsync calls made
     * before then do nothing.
     */
    private var viewModel: BaseSettingsViewModel? = null
    private val adapter by lazy { AppSettingsAdapter() }
    /**
     * Created on first use. Its onConfigChanged refreshes the entries, so config changes made
     * elsewhere also reach the list.
     */
    protected val configClient by lazy {
        object : LocalConfigClient(applicationContext, false) {
            override fun onConfigChanged() {
                updateAppSettingsEntries()
            }
        }
    }

    /**
     * Notify adapter that one entry has changed
     */
    protected fun notifySettingChanged(key: String) {
        adapter.notifyChanged(this, key)
    }

    /**
     * Save the new [value] for the given [entry]
     */
    fun saveEntryValue(entry: AppSettingsEntry, value: String) {
        // An entry with an empty key is never saved and triggers no refresh.
        entry.key.nullIfEmpty()?.let { key ->
            configClient.setString(key, value)
            updateAppSettingsEntries()
        }
    }

    @LayoutRes
    open fun getLayoutResId(): Int {
        return R.layout.k_base_settings_activity
    }

    override val shortAppName: String
        get() = getString(R.string.settings_category_settings)

    /**
     * Must return the list of an entites to show
     */
    abstract suspend fun getAppSettingsEntries(): List<AppSettingsEntry>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupList, which looks up views in it.
        setContentView(getLayoutResId())
        setupList()
        viewModel = ViewModelProvider(this)[BaseSettingsViewModel::class.java].apply {
            entries.observe(this@BaseSettingsActivity) { list ->
                adapter.entries = list
            }
        }
        // Values that fail the entry's validator are dropped, with no save and no message.
        adapter.setValueChangeListener { entry, value ->
            if (entry.validator(value)) {
                saveEntryValue(entry, value)
            }
        }
    }

    /**
     * Run a long async operation.
     */
    @SuppressLint("CheckResult")
    protected fun <T> runAsync(longCall: suspend () -> T, resultCall: (T) -> Unit) {
        // A successful null result skips resultCall. A failure shows the exception's message, or
        // "Error" when it has none.
        viewModel?.runLongCall(longCall) { result ->
            if (result.isSuccess) {
                result.getOrNull()?.let { resultCall(it) }
            } else {
                showSnackBar(result.exceptionOrNull()?.message ?: "Error")
            }
        }
    }

    /**
     * Start activity to show settings from [clazz]
     */
    protected fun startSettingsActivity(clazz: KClass<out BaseSettingsActivity>){
        Intent(this, clazz.java).also {
            startActivity(it)
        }
    }

    override fun onResume() {
        super.onResume()
        updateAppSettingsEntries()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Refreshes the calendar entry only when READ_CALENDAR was part of this request and the
        // whole calendar group is now granted.
        if (permissions.contains(Manifest.permission.READ_CALENDAR) && Permissions.calendarGroup.hasAllPermissions(this)) {
            // Refresh calendar list
            adapter.notifyChanged(this, "settings_calendars")
        }
    }

    protected fun updateAppSettingsEntries() {
        // Nothing here touches the adapter. The list changes only when the view model's entries,
        // observed in onCreate, emit.
        viewModel?.also { vm ->
            vm.launch {
                getAppSettingsEntries()
            }
        }
    }

    private fun setupList() {
        val list = findViewById<RecyclerView>(R.id.listview)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        layoutManager.reverseLayout = false
        list.layoutManager = layoutManager
        list.adapter = adapter

        // Styles
        findViewById<View>(R.id.list_divider_top)?.also {
            // The divider starts hidden and is handed to a scroll listener. A layout without this
            // view gets no divider and no listener.
            it.visibility = View.INVISIBLE
            list.addOnScrollListener(ListDividerView.createScrollListener(it))
        }
    }

}
