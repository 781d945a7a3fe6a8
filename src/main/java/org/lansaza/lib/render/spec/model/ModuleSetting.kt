package org.lansaza.lib.render.spec.model

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import org.lansaza.lib.render.RenderModule

/**
 * One setting of a module section: its key, type, default value and the rules that decide for
 * which modules it exists and when the editor shows it.
 */
class ModuleSetting<T> private constructor(builder: Builder) {
    val key: String = builder.key
    val type: ModuleSettingType = builder.type
    @StringRes val titleRes: Int = builder.titleRes
    @DrawableRes val iconResId: Int = builder.iconRes
    val step: Int = builder.step
    private val defaultValue: Any? = builder.defaultValue
    private val defaultFor: ((RenderModule) -> Any?)? = builder.defaultFor
    private val enabledWhen: ((RenderModule) -> Boolean)? = builder.enabledWhen
    private val visibleWhen: ((RenderModule) -> Boolean)? = builder.visibleWhen
    private val validator: ((RenderModule, Int) -> Boolean)? = builder.validator
    private val options: ((RenderModule) -> Collection<Any>)? = builder.options
    val optionSet: Collection<Any>? = builder.optionSet
    /** The editor never shows a hidden setting. */
    val isHidden: Boolean = builder.hidden
    /** False when the setting may be left empty. */
    val isRequired: Boolean = builder.required
    val tip: SettingTip? = builder.tip
    private val disabledChoices: ((RenderModule) -> Collection<Any>)? = builder.disabledChoices
    private val label: ((RenderModule) -> Int)? = builder.label

    /** Formulas are offered for every setting that a user types or picks, not for internal ones. */
    val canBeFormula: Boolean
        get() = !type.name.startsWith("INTERNAL")

    /** Any setting a formula can feed can also be bound to a global. */
    val canBeGlobal: Boolean
        get() = canBeFormula

    /** True when this setting exists for the given module. */
    fun isEnabledFor(module: RenderModule): Boolean = enabledWhen?.invoke(module) ?: true

    /** True when the editor shows this setting for the module's current values. */
    fun isVisibleFor(module: RenderModule): Boolean = visibleWhen?.invoke(module) ?: true

    fun isValid(module: RenderModule, value: Int): Boolean = validator?.invoke(module, value) ?: true

    fun getOptions(module: RenderModule): Collection<Any>? = options?.invoke(module) ?: optionSet

    /** The options shown but not selectable for the module. */
    fun getDisabledChoices(module: RenderModule): Collection<Any> = disabledChoices?.invoke(module) ?: emptyList()

    /** The title for the module's current values: a per-module label wins over the fixed one. */
    @StringRes
    fun getTitleRes(module: RenderModule): Int = label?.invoke(module) ?: titleRes

    /** The default value for the given module: a per-module default wins over the fixed one. */
    fun getDefaultValue(module: RenderModule): Any? = when {
        defaultFor != null -> defaultFor.invoke(module)
        // JSON defaults are copied: a module changes its arrays and objects in place.
        defaultValue is com.google.gson.JsonElement -> defaultValue.deepCopy()
        else -> defaultValue
    }

    /** A setting whose default depends on the module is always written when saved. */
    val isComputed: Boolean
        get() = defaultFor != null

    /** True when the stored [value] equals this setting's default for the module. */
    fun isDefault(module: RenderModule, value: com.google.gson.JsonElement?): Boolean {
        val def = getDefaultValue(module) ?: return value == null || value.isJsonNull
        if (value == null) return false
        return when {
            def is com.google.gson.JsonElement -> def == value
            value.isJsonPrimitive -> {
                val p = value.asJsonPrimitive
                if (def is Number && p.isNumber) p.asDouble == def.toDouble() else p.asString == def.toString()
            }
            else -> false
        }
    }

    /** The value that stands for "empty" in this setting's type, the fixed default. */
    fun createEmptyValue(module: RenderModule): Any? = getDefaultValue(module)

    fun getDisplayName(context: Context): String = if (titleRes != 0) context.getString(titleRes) else key

    class Builder(internal val key: String) {
        internal var type: ModuleSettingType = ModuleSettingType.INTERNAL_PROPERTY
        internal var titleRes: Int = 0
        internal var iconRes: Int = 0
        internal var step: Int = 1
        internal var defaultValue: Any? = null
        internal var defaultFor: ((RenderModule) -> Any?)? = null
        internal var enabledWhen: ((RenderModule) -> Boolean)? = null
        internal var visibleWhen: ((RenderModule) -> Boolean)? = null
        internal var validator: ((RenderModule, Int) -> Boolean)? = null
        internal var options: ((RenderModule) -> Collection<Any>)? = null
        internal var optionSet: Collection<Any>? = null
        internal var hidden: Boolean = false
        internal var required: Boolean = true
        internal var tip: SettingTip? = null
        internal var disabledChoices: ((RenderModule) -> Collection<Any>)? = null
        internal var label: ((RenderModule) -> Int)? = null

        fun type(type: ModuleSettingType) = apply { this.type = type }
        fun titleRes(@StringRes res: Int) = apply { this.titleRes = res }
        fun iconRes(@DrawableRes res: Int) = apply { this.iconRes = res }
        fun step(step: Int) = apply { this.step = step }
        fun defaultValue(value: Any?) = apply { this.defaultValue = value }
        fun defaultFor(block: (RenderModule) -> Any?) = apply { this.defaultFor = block }
        fun enabledWhen(block: ((RenderModule) -> Boolean)?) = apply { this.enabledWhen = block }
        fun visibleWhen(block: ((RenderModule) -> Boolean)?) = apply { this.visibleWhen = block }
        fun validator(block: (RenderModule, Int) -> Boolean) = apply { this.validator = block }
        fun options(block: (RenderModule) -> Collection<Any>) = apply { this.options = block }
        fun options(set: Collection<Any>) = apply { this.optionSet = set }
        fun hidden(hidden: Boolean) = apply { this.hidden = hidden }
        fun required(required: Boolean) = apply { this.required = required }
        fun disabledChoices(block: (RenderModule) -> Collection<Any>) = apply { this.disabledChoices = block }
        fun labelValue(block: (RenderModule) -> Int) = apply { this.label = block }
        fun settingTip(block: SettingTip.Builder.() -> Unit) = apply { this.tip = SettingTip.Builder().apply(block).build() }

        fun build(): ModuleSetting<Any> = ModuleSetting(this)

        companion object {
            @JvmStatic
            fun create(key: String, block: Builder.() -> Unit): ModuleSetting<Any> = Builder(key).apply(block).build()
        }
    }
}
