/*
 * Turns a render module's settings into the flat list of entries the settings editor shows. Each
 * ordinary setting becomes one primitive entry. The two internal list types expand into one entry
 * per child layer or one per global. Every entry's stored value is parsed from the module
 * according to the runtime type of the setting's empty value, and its display text comes from
 * getDisplayValue.
 */
package org.lansaza.lib.editor.settings.data

import android.content.Context
import com.google.gson.JsonArray
import org.lansaza.lib.KFile
import org.lansaza.lib.extensions.getEnumLabel
import org.lansaza.lib.extensions.getVisibleEnumValues
import org.lansaza.lib.extensions.toEnum
import org.lansaza.lib.options.GlobalType
import org.lansaza.lib.render.GlobalsLayerModule
import org.lansaza.lib.render.LayerModule
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import resources.R

object PresetSettingsEntryFactory {

    /**
     * Create a list of PresetSettingEntry items for the given settings of a RenderModule
     */
    fun getSettingEntries(context: Context, module: RenderModule, settings: Collection<ModuleSetting<*>>) : List<PresetSettingEntry> {
        val entries = mutableListOf<PresetSettingEntry>()

        for (setting in settings) {
            // The result keeps the input order, and list types add several entries in place of
            // one; for example, settings [TEXT, INTERNAL_GLOBAL_LIST] with three globals give four
            // entries.
            entries.addAll(when (setting.type) {
                ModuleSettingType.INTERNAL_MODULE_LIST -> getModuleEntries(module)
                ModuleSettingType.INTERNAL_GLOBAL_LIST -> getGlobalEntries(context, module)
                else -> listOf(createSettingEntry(context, module, setting))

            })
        }

        return entries
    }

    fun createSettingEntry(context: Context, module: RenderModule, setting: ModuleSetting<*>): PresetSettingEntry {
        // The runtime class of the empty value decides both how the stored value is parsed and
        // whether enumValues is filled; a null empty value throws here.
        val emptyValue = setting.createEmptyValue(module)!!

        val value = parseSettingValue(module, setting, emptyValue)

        return PresetSettingsPrimitiveEntry(
                type = setting.type,
                key = setting.key,
                spaceId = module.kContext.renderInfo.spaceId,
                value = value,
                iconRes = setting.iconResId,
                displayName = setting.getDisplayName(context),
                displayValue = getDisplayValue(context, value),
                isFormula = setting.canBeFormula,
                isDynamic = setting.canBeGlobal,
                isNumberInteger = module.isToggleEnabled(setting.key, 10),
                isNumberStepped = module.isToggleEnabled(setting.key, 100),
                isNumberSigned = module.isToggleEnabled(setting.key, 1),
                enumValues = if (emptyValue is Enum<*>) {
                    // The choices come from getVisibleEnumValues on the module's current enum
                    // value, read under this key.
                    module.getString(setting.key)
                            .toEnum(emptyValue::class.java)
                            .getVisibleEnumValues().toList()
                } else if (emptyValue is JsonArray && setting.type == ModuleSettingType.OPTION_SET) {
                    // Option sets offer their declared options; a null optionSet gives null
                    // choices.
                    setting.optionSet?.toList()
                } else {
                    null
                }
        )
    }


    /**
     * Get a list of PresetSettingGlobalEntry items for this module's globals
     */
    fun getGlobalEntries(context: Context, module: RenderModule, type: GlobalType? = null): List<PresetSettingGlobalEntry<*>> {
        // A globals layer supplies its own globals; any other module falls back to its context's
        // globals, and an empty list is returned when neither exists.
        val globalsLayer = module as? GlobalsLayerModule ?: module.kContext.globalsContext
        val globals = globalsLayer?.globals ?: return emptyList()
        return globals
                .filter { type == null || it.type == type }
                .map {
                    val value = it.getValue(module.kContext)
                    PresetSettingGlobalEntry(
                            type = it.type.toModuleSettingType(),
                            key = it.name,
                            spaceId = module.kContext.renderInfo.spaceId,
                            value = value,
                            displayName = it.title,
                            displayValue = getDisplayValue(context, value)
                    )
                }
    }


    /**
     * Get a list of PresetSettingModuleItemEntry items for this module's child layers
     */
    private fun getModuleEntries(module: RenderModule): List<PresetSettingModuleItemEntry> {
        // Modules that are not LayerModule, or have no children, give an empty list.
        val parent = module as? LayerModule
        val children = parent?.children ?: return emptyList()
        return children.map {
            PresetSettingModuleItemEntry(
                    key = it.id,
                    spaceId = parent.kContext.renderInfo.spaceId,
                    iconRes = it.iconRes,
                    displayName = it.title,
                    displayValue = it.summary,
                    moduleClass = it::class.java
            )
        }
    }

    /**
     * Numbers are truncated by toInt, so 3.7 shows as "3". A KFile path shows the built file's
     * path, and a blank string shows as empty. An empty list shows the "none" string resource,
     * while other lists join their non-null elements recursively, so [A, null, B] becomes "A, B".
     * Any other type throws.
     */
    private fun getDisplayValue(context: Context, value: Any?): String {
        return when (value) {
            null -> ""
            is Number -> value.toInt().toString()
            is Enum<*> -> value.getEnumLabel(context)
            is String -> {
                when {
                    KFile.isKFilePath(value) -> KFile.KFileBuilder(value).build().path
                    value.isBlank() -> ""
                    else -> value
                }
            }
            is List<*> -> when {
                value.isEmpty() -> context.getString(R.string.action_none)
                else -> value.filterNotNull().joinToString(", ") { getDisplayValue(context, it) }
            }
            else -> throw UnsupportedOperationException("Unable to guess display value for $value (${value::class.java})")
        }
    }

    /**
     * Number settings are read as floats and truncated to Int. For OPTION_SET, the enum class is
     * taken from the first option, so optionSet must be non-null and non-empty. Each JSON
     * element's string is then converted to that enum. JsonArray values of any other setting type,
     * and any other value type, throw.
     */
    private fun parseSettingValue(module: RenderModule, setting: ModuleSetting<*>, emptyValue: Any) : Any {
        return when (emptyValue) {
            is Number -> module.getFloat(setting.key).toInt()
            is Enum<*> -> module.getString(setting.key)
                    .toEnum(emptyValue::class.java)
            is String -> module.getString(setting.key)
            is JsonArray -> when (setting.type) {
                ModuleSettingType.OPTION_SET -> {
                    val clazz = setting.optionSet!!.first()::class.java
                    module.getJsonArray(setting.key)
                            .map { it.asString.toEnum(clazz) }
                }
                else -> throw UnsupportedOperationException("Invalid type for pref ${setting.key} = $emptyValue (${emptyValue::class.java})")
            }
            else -> throw UnsupportedOperationException("Invalid type for pref ${setting.key} = $emptyValue (${emptyValue::class.java})")
        }
    }

    /**
     * The when covers every GlobalType without an else branch, so adding a constant requires a new
     * mapping. LIST and ANCHORMODE both become OPTION, and TEXT becomes TEXT_FORMULA.
     */
    private fun GlobalType.toModuleSettingType(): ModuleSettingType {
        return when (this) {
            GlobalType.COLOR -> ModuleSettingType.COLOR
            GlobalType.NUMBER -> ModuleSettingType.NUMBER
            GlobalType.SWITCH -> ModuleSettingType.SWITCH
            GlobalType.TEXT -> ModuleSettingType.TEXT_FORMULA
            GlobalType.LIST -> ModuleSettingType.OPTION
            GlobalType.ANCHORMODE -> ModuleSettingType.OPTION
            GlobalType.BITMAP -> ModuleSettingType.URI_BITMAP
            GlobalType.FOLDER -> ModuleSettingType.FOLDER
            GlobalType.FONT -> ModuleSettingType.URI_FONT
        }
    }

}
