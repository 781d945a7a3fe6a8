/*
 * Drives the settings list by mapping each entry's type ordinal to a layout and holder, then
 * binding the entry with a default click handler. That handler flips switches or opens an enum
 * picker, and reports the new value as a string through the one valueChangeListener. Assigning
 * entries runs autoNotify with an id test, and recycled holders are unbound before reuse.
 */
package org.lansaza.lib.appsettings.model

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import org.lansaza.config.BuildEnv
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.data.AppSettingsEntryType
import org.lansaza.lib.dialogs.ListDialogHelper
import org.lansaza.lib.widget.AutoNotifier
import org.lansaza.lib.widget.IconListItem
import res.R

/**
 * App Settings Adapter
 */
class AppSettingsAdapter : RecyclerView.Adapter<AppSettingsViewHolder>(), AutoNotifier {
    /**
     * Receives the entry and its new value as a string from default clicks; while null, those
     * changes go nowhere.
     */
    private var valueChangeListener: ((AppSettingsEntry, value: String) -> Unit)? = null

    var entries: List<AppSettingsEntry> by EntriesObserver(emptyList())


    /**
     * Built per bind with the holder's context, which the enum picker dialog is shown from. For a
     * switch, value true sends "" and anything else, including null, sends "true". Non-switch
     * entries whose value is not an Enum do nothing.
     */
    private fun defaultEntryCallback(context: Context): (AppSettingsEntry) -> Unit {
        return { entry ->
            if (entry.type == AppSettingsEntryType.SETTINGS_SWITCH) {
                valueChangeListener?.invoke(entry, if ((entry.value as? Boolean) == true) "" else "true")
            } else if (entry.value is Enum<*>) {
                ListDialogHelper.showEnumPicker(
                    context = context,
                    e = entry.value as Enum<*>
                ) { value ->
                    valueChangeListener?.invoke(entry, value)
                }
            }
        }
    }

    /**
     * The ordinal is turned back into a type with values()[viewType] in onCreateViewHolder, so
     * both depend on the same enum order.
     */
    override fun getItemViewType(position: Int): Int = entries[position].type.ordinal

    override fun getItemCount(): Int = entries.size

    override fun onBindViewHolder(holder: AppSettingsViewHolder, position: Int) {
        val entry = entries[position]
        holder.bind(entry, defaultEntryCallback(holder.itemView.context))
    }

    fun getValueChangeListener(): ((AppSettingsEntry, value: String) -> Unit)? {
        return valueChangeListener
    }

    fun setValueChangeListener(valueChangeListener: ((AppSettingsEntry, value: String) -> Unit)?) {
        this.valueChangeListener = valueChangeListener
    }

    private fun openWeatherPlugin(view: View) {
        BuildEnv.openStore(view.context, "org.lansaza.weather")
    }

    /**
     * Uses an observable delegate.
     */
    private inner class EntriesObserver(initialValue: List<AppSettingsEntry>) :
        ObservableProperty<List<AppSettingsEntry>>(initialValue) {
        /**
         * After each assignment to entries, passes the old and new lists to autoNotify, counting
         * two entries as the same item when their ids match.
         */
        override fun afterChange(
            property: KProperty<*>,
            oldValue: List<AppSettingsEntry>,
            newValue: List<AppSettingsEntry>
        ) {
            super.afterChange(property, oldValue, newValue).also {
                autoNotify(oldValue, newValue, { o, n ->
                    o.id == n.id
                })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppSettingsViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (AppSettingsEntryType.values()[viewType]) {
            AppSettingsEntryType.SETTINGS_HEADER -> {
                TextHolder(inflater.inflate(R.layout.k_settings_activity_header, parent, false) as TextView)
            }
            AppSettingsEntryType.SETTINGS_DIVIDER -> {
                DividerHolder(inflater.inflate(R.layout.k_settings_activity_divider, parent, false))
            }
            AppSettingsEntryType.SETTINGS_VERSION_INFO -> {
                AppInfoHolder(inflater.inflate(R.layout.k_settings_activity_app_info, parent, false))
            }
            // The install button opens the store for the weather plugin package; DividerHolder
            // also makes the whole row run the entry's click.
            AppSettingsEntryType.SETTINGS_WEATHER_PLUGIN -> {
                val view = inflater.inflate(R.layout.k_settings_activity_weather_plugin_install, parent, false)
                view.findViewById<MaterialButton>(R.id.settings_weather_plugin_install).setOnClickListener { v ->
                    openWeatherPlugin(v)
                }
                DividerHolder(view)
            }

            else -> {
                IconItemHolder(
                    inflater.inflate(R.layout.k_settings_activity_option, parent, false) as IconListItem,
                    AppSettingsEntryType.values()[viewType]
                )
            }
        }
    }

    /**
     * Unbind runs before the base call so holders drop their listeners before reuse.
     */
    override fun onViewRecycled(holder: AppSettingsViewHolder) {
        holder.unbind()
        super.onViewRecycled(holder)
    }

    /**
     * Rebinds the entry stored under [key]
     */
    fun notifyChanged(context: Context, key: String) {
        // indexOfFirst gives -1 when no key matches, which is filtered out; only the first match
        // is rebound.
        entries.indexOfFirst { it.key == key }.takeIf { it >= 0 }?.let { notifyItemChanged(it) }
    }

    fun clickEntryByKey(context: Context, key: String) {
        // An entry's own onClick wins over the default handler, as on a tap; unknown keys are
        // ignored.
        entries.find { it.key == key }?.let { entry ->
            (entry.onClick ?: defaultEntryCallback(context)).invoke(entry)
        }
    }
}
