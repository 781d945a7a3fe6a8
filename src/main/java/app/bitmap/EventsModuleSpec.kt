/*
 * Declares an expandable editor section holding one event-list setting, which starts as an empty
 * JSON array. The section has the lowest weight and is enabled only for modules whose hasTouch()
 * returns true. Each part is supplied as a builder callback rather than as a built value.
 */
package app.bitmap

import com.google.gson.JsonArray
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.spec.model.ModuleSection
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.render.spec.model.ModuleSetting
import resources.R

private fun touchCapable(module: RenderModule): Boolean {
    return module.hasTouch()
}

/**
 * The module argument is unused, so every module gets the same LOWEST weight.
 */
private fun eventsSectionWeight(module: RenderModule): ModuleSectionWeight {
    return ModuleSectionWeight.LOWEST
}

private fun eventsSetting(setting: ModuleSetting.Builder) {
    setting.type(ModuleSettingType.INTERNAL_EVENT_LIST)
    setting.defaultValue(JsonArray())
}

private fun eventsSectionDef(section: ModuleSection.Builder) {
    section.key("internal")
    section.titleRes(R.string.editor_common_touch)
    section.prefFragment("EventListPrefFragment")
    section.iconRes(R.drawable.ic_events)
    // Passed as a function of the module, so enablement follows each module's own hasTouch()
    // result rather than being fixed when the section is built.
    section.enabledWhen(::touchCapable)
    section.weight(::eventsSectionWeight)
    section.expandable(true)
    section.settings(listOf(ModuleSetting.Builder.create("internal_events", ::eventsSetting)))
}

val eventsSection = ModuleSection.Builder.create("events", ::eventsSectionDef)
