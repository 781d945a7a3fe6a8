/*
 * Maps a module setting to the preference editor that should appear in a preference list fragment.
 * The decision rests only on the setting's type. Internal types produce null so they get no
 * editor; every other type has its own branch.
 */
package org.lansaza.lib.editor.settings.fields

import org.lansaza.lib.editor.settings.BaseRListPrefFragment
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType

object SettingEditorFactory {

    /**
     * Callers must treat a null result as "show nothing for this setting" rather than as an error.
     * That is what the internal, non-UI types yield.
     */
    fun createPreference(bpf: BaseRListPrefFragment, setting: ModuleSetting<*>): BasePref<*, *>? {
        // This when is used as a value with no else branch, so it must cover every
        // ModuleSettingType case. Adding a new case breaks compilation until it gets a branch
        // here.
        return when (setting.type) {
            // Non-UI Options
            ModuleSettingType.INTERNAL_HIDDEN,
            ModuleSettingType.INTERNAL_MODULE_LIST,
            ModuleSettingType.INTERNAL_EVENT_LIST,
            ModuleSettingType.INTERNAL_GLOBAL_LIST,
            ModuleSettingType.INTERNAL_ANIMATION_LIST,
            ModuleSettingType.INTERNAL_PROPERTY -> null

            ModuleSettingType.NUMBER -> throw NotImplementedError()
            ModuleSettingType.SWITCH -> throw NotImplementedError()
            ModuleSettingType.PROGRESS -> throw NotImplementedError()
            ModuleSettingType.COLOR -> throw NotImplementedError()
            ModuleSettingType.COLOR_GRADIENT -> throw NotImplementedError()
            ModuleSettingType.OPTION -> throw NotImplementedError()
            ModuleSettingType.OPTION_SET -> throw NotImplementedError()
            ModuleSettingType.TEXT_FORMULA -> throw NotImplementedError()
            ModuleSettingType.URI_MOVIE -> throw NotImplementedError()
            ModuleSettingType.URI_BITMAP -> throw NotImplementedError()
            ModuleSettingType.URI_VECTOR -> throw NotImplementedError()
            ModuleSettingType.URI_FONT -> throw NotImplementedError()
            ModuleSettingType.URI_ICON_SET -> throw NotImplementedError()
            ModuleSettingType.FONT_ICON -> throw NotImplementedError()
            ModuleSettingType.TIME_ZONE -> throw NotImplementedError()
        }
    }
}
