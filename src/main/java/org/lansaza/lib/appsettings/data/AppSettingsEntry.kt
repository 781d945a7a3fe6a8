/*
 * Mutable model of one settings row, filled by assignment or setters inside the block given to
 * create. Display text is resolved on demand: explicit text beats a resource id, and the summary
 * falls back to the current value. id identifies the row. equals also compares part of the display
 * state, so the fields it leaves out do not make two entries differ.
 */
package org.lansaza.lib.appsettings.data

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import org.lansaza.lib.utils.EnumLocalizer

/**
 * One row of a settings list: the setting stored under [key], its title, summary, icon and value
 */
class AppSettingsEntry(
    val key: String = "",
    val type: AppSettingsEntryType = AppSettingsEntryType.SETTINGS_OPTION,
    val tag: String? = null
) {
    /**
     * Literal title. When set, it overrides titleRes in both getTitle and id.
     */
    private var titleText: String? = null
    /**
     * 0 means there is no title resource.
     */
    @StringRes var titleRes: Int = 0
        /**
         * Readable from outside, but written only through the setters.
         */
        private set
    private var summaryText: String? = null
    /**
     * 0 means there is no summary resource.
     */
    @StringRes private var summaryRes: Int = 0
    /**
     * Shown as the summary when no summary is set, unless the value is a Boolean.
     */
    private var currentValue: Any? = null
    /**
     * null means the row has no icon.
     */
    @DrawableRes private var iconRes: Int? = null
    /**
     * null means clicking the row does nothing.
     */
    private var clickAction: ((AppSettingsEntry) -> Unit)? = null
    /**
     * Accepts every value until setChangeValidator replaces it.
     */
    private var changeValidator: (String) -> Boolean = { true }
    private var visible = true
    private var enabled = true
    /**
     * Makes the row a radio button; isChecked also requires this flag.
     */
    private var selectable = false
    /**
     * Both current and checked feed isChecked, and either one checks a selectable row.
     */
    private var current = false
    private var checked = false
    private var highlighted = false
    private var loading = false
    private var leftControlHidden = false
    private var debug = false

    /**
     * Rows are told apart by key, or by title when they have none
     */
    val id: Int
        get() = if (key.isNotEmpty()) key.hashCode() else (titleText ?: titleRes.toString()).hashCode() xor type.ordinal

    /**
     * Read-only view of the value; setValue and setDefaultValue write it.
     */
    val value: Any?
        get() = currentValue

    var icon: Int?
        get() = iconRes
        /**
         * The renamed JVM setter avoids a clash with the function setIcon(Int?), which has the
         * same signature.
         */
        @JvmName("assignIcon") set(value) = setIcon(value)

    /**
     * Title and description string resources, also set by assignment in entry blocks
     */
    var title: Int
        get() = titleRes
        /**
         * Renamed on the JVM to avoid clashing with setTitle(Int).
         */
        @JvmName("assignTitle") set(value) = setTitle(value)

    /**
     * The getter returns the summary resource, which is 0 when unset.
     */
    var description: Int
        get() = summaryRes
        /**
         * Renamed on the JVM to avoid clashing with setDescription(Int).
         */
        @JvmName("assignDescription") set(value) = setDescription(value)

    /**
     * null when no click action is set.
     */
    val onClick: ((AppSettingsEntry) -> Unit)?
        get() = clickAction

    val validator: (String) -> Boolean
        get() = changeValidator

    /**
     * Text wins over the resource. With neither set, the result is the empty string.
     */
    fun getTitle(context: Context): String = titleText ?: if (titleRes != 0) context.getString(titleRes) else ""

    /**
     * The summary text, else the current value (an option by its label) when it is not a switch state
     */
    fun getSummary(context: Context): String = summaryText
        ?: if (summaryRes != 0) context.getString(summaryRes) else currentValue?.takeIf { it !is Boolean }
            ?.let { if (it is EnumLocalizer) it.label(context) else it.toString() } ?: ""

    fun setTitle(title: String) { titleText = title }
    /**
     * The overload is chosen by argument type: a String sets the text and an Int sets the
     * resource.
     */
    fun setTitle(@StringRes title: Int) { titleRes = title }
    fun setTitleRes(@StringRes title: Int) = setTitle(title)
    fun setTitleText(title: String) = setTitle(title)
    /**
     * null clears the text, so the resource or the value shows again.
     */
    fun setSummary(summary: String?) { summaryText = summary }
    fun setSummaryText(summary: String?) = setSummary(summary)
    /**
     * The String overload writes the summary text, and the Int overload writes the resource.
     */
    fun setDescription(description: String?) = setSummary(description)
    fun setDescription(@StringRes description: Int) { summaryRes = description }
    fun setDescriptionRes(@StringRes description: Int) = setDescription(description)
    fun setIcon(@DrawableRes icon: Int?) { iconRes = icon }
    fun setIconRes(@DrawableRes icon: Int?) = setIcon(icon)
    fun setValue(value: Any?) { currentValue = value }
    /**
     * Same as setValue; no separate default is stored.
     */
    fun setDefaultValue(value: Any?) = setValue(value)
    fun setOnClick(action: ((AppSettingsEntry) -> Unit)?) { clickAction = action }
    /**
     * Lambda-friendly alias of setOnClick that cannot clear the action.
     */
    fun onClick(action: (AppSettingsEntry) -> Unit) = setOnClick(action)
    /**
     * Wraps the Any?-typed check so it fits the String-typed field; each String is passed through
     * unchanged.
     */
    fun setChangeValidator(validator: (Any?) -> Boolean) { changeValidator = { validator(it) } }
    fun setVisible(visible: Boolean) { this.visible = visible }
    fun setEnabled(enabled: Boolean) { this.enabled = enabled }
    fun setSelectable(selectable: Boolean) { this.selectable = selectable }
    fun setCurrent(current: Boolean) { this.current = current }
    fun setChecked(checked: Boolean) { this.checked = checked }
    fun setHighlighted(highlighted: Boolean) { this.highlighted = highlighted }
    fun setLoading(loading: Boolean) { this.loading = loading }
    fun setLeftControlHidden(hidden: Boolean) { leftControlHidden = hidden }
    fun setDebug(debug: Boolean) { this.debug = debug }

    fun isVisible() = visible
    fun isEnabled() = enabled
    fun isLoading() = loading
    fun isLeftControlHidden() = leftControlHidden
    fun isRadioButton() = selectable
    /**
     * A row that is not selectable never reads as checked. With selectable and current both true,
     * the result is true even if checked is false.
     */
    fun isChecked() = selectable && (current || checked)
    fun isHighlighted() = highlighted

    /**
     * Compares id, type, the texts and resources, value, icon, enabled, current and loading.
     * Entries that differ only in visible, checked, selectable, highlighted or the click action
     * are therefore equal.
     */
    override fun equals(other: Any?): Boolean = other is AppSettingsEntry && other.id == id &&
            other.type == type && other.titleText == titleText && other.titleRes == titleRes &&
            other.summaryText == summaryText && other.summaryRes == summaryRes &&
            other.currentValue == currentValue && other.iconRes == iconRes && other.enabled == enabled &&
            other.current == current && other.loading == loading

    /**
     * Uses id alone. This stays consistent with equals, because equal entries always have equal
     * ids.
     */
    override fun hashCode(): Int = id

    /**
     * create runs the block after construction, so key, type and tag are already fixed when the
     * block sets the rest.
     */
    companion object {
        /**
         * Builds an entry; [block] runs on it to set title, value, icon and actions
         */
        fun create(
            key: String = "",
            type: AppSettingsEntryType = AppSettingsEntryType.SETTINGS_OPTION,
            tag: String? = null,
            block: AppSettingsEntry.() -> Unit = {}
        ): AppSettingsEntry = AppSettingsEntry(key, type, tag).apply(block)
    }
}
