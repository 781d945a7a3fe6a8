/*
 * Declares the editor spec for the series section, which is enabled only for SeriesModule
 * instances and uses the same builder pattern as the curved text section. The series_series mode
 * setting drives the others: the formula, current and count settings are visible only when the
 * module's stored series_series value equals SeriesMode.CUSTOM. Each of them re-reads that value
 * through getEnum. The formula settings attach SettingTip builders, and the rotate settings share
 * the series_rotate_mode key with their offset and radius companions.
 */
package app.bitmap

import app.resources.AppResources
import com.google.gson.JsonObject
import java.util.EnumSet
import org.lansaza.lib.options.SeriesMode
import org.lansaza.lib.options.TextFilter
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.SeriesModule
import org.lansaza.lib.render.spec.model.ModuleSection
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.render.spec.model.SettingTip

val seriesSection = ModuleSection.Builder.create(
    "series",
    ::configureSeriesSection,
)

private fun configureSeriesSection(section: ModuleSection.Builder) = section.apply {
    key("series")
    titleRes(AppResources.string.editor_settings_series)
    prefFragment("SeriesPrefFragment")
    iconRes(AppResources.drawable.ic_series)
    enabledWhen(::acceptsSeriesModule)
    weight(::seriesSectionWeight)
    // series_rotate_mode goes to createModeSetting and also to the offset and radius builders,
    // which take it as their first argument.
    settings(
        listOf(
            ModuleSetting.Builder.create("series_series", ::configureSeriesMode),
            ModuleSetting.Builder.create("series_formula", ::configureSeriesFormula),
            ModuleSetting.Builder.create("series_current", ::configureSeriesCurrent),
            ModuleSetting.Builder.create("series_count", ::configureSeriesCount),
            ModuleSetting.Builder.create("series_filter", ::configureSeriesFilter),
            createModeSetting("series_rotate_mode"),
            createOffsetSetting("series_rotate_mode", "series_rotate_offset"),
            createRadiusSetting("series_rotate_mode", "series_rotate_radius"),
        ),
    )
}

private fun acceptsSeriesModule(module: RenderModule) = module is SeriesModule

private fun seriesSectionWeight(module: RenderModule): ModuleSectionWeight {
    return ModuleSectionWeight.HIGH
}

/**
 * The default is BATTERY_10, and any mode other than CUSTOM hides the formula, current and count
 * settings.
 */
private fun configureSeriesMode(setting: ModuleSetting.Builder) = setting.apply {
    titleRes(AppResources.string.editor_settings_series_mode)
    type(ModuleSettingType.OPTION)
    defaultValue(SeriesMode.BATTERY_10)
    iconRes(AppResources.drawable.ic_series)
}

/**
 * The default formula multiplies index by 10, and the tip below binds index to 1 for its preview.
 */
private fun configureSeriesFormula(setting: ModuleSetting.Builder) = setting.apply {
    titleRes(AppResources.string.editor_settings_series_formula)
    type(ModuleSettingType.TEXT_FORMULA)
    defaultValue("\$index * 10\$")
    iconRes(AppResources.drawable.ic_formula)
    settingTip(::configureSeriesFormulaTip)
    visibleWhen(::seriesFormulaVisible)
}

private fun configureSeriesFormulaTip(builder: SettingTip.Builder) = builder.apply {
    // This map supplies sample values for the formula variables. Only index is given, set to 1.
    variables(mapOf("index" to 1))
    previewable(true)
    tip(AppResources.string.editor_settings_series_formula_tip)
}

private fun seriesFormulaVisible(module: RenderModule) =
    module.getEnum(SeriesMode::class.java, "series_series") == SeriesMode.CUSTOM

private fun configureSeriesCurrent(setting: ModuleSetting.Builder) = setting.apply {
    titleRes(AppResources.string.editor_settings_series_current)
    type(ModuleSettingType.TEXT_FORMULA)
    // The default divides the bi(level) term by 10.
    defaultValue("\$bi(level) / 10\$")
    iconRes(AppResources.drawable.ic_current)
    settingTip(::configureSeriesCurrentTip)
    visibleWhen(::modeCustomVisibility)
}

/**
 * Unlike the formula tip, this tip sets only text, with no variables and no preview flag.
 */
private fun configureSeriesCurrentTip(builder: SettingTip.Builder) = builder.apply {
    tip(AppResources.string.editor_settings_series_current_tip)
}

/**
 * This uses the same CUSTOM check as seriesFormulaVisible and seriesCountVisible, so a change to
 * that rule must be copied into all three.
 */
private fun modeCustomVisibility(module: RenderModule) =
    module.getEnum(SeriesMode::class.java, "series_series") == SeriesMode.CUSTOM

private fun configureSeriesCount(setting: ModuleSetting.Builder) = setting.apply {
    titleRes(AppResources.string.editor_settings_series_count)
    type(ModuleSettingType.NUMBER)
    defaultValue(10)
    iconRes(AppResources.drawable.ic_count)
    validator(::isSeriesCountInRange)
    step(10)
    visibleWhen(::seriesCountVisible)
}

/**
 * The range is inclusive from 5 to 100. The default 10 with a step of 10 goes to 20, and 4 is
 * rejected.
 */
private fun isSeriesCountInRange(module: RenderModule, value: Int) = value in 5..100

private fun seriesCountVisible(module: RenderModule) =
    module.getEnum(SeriesMode::class.java, "series_series") == SeriesMode.CUSTOM

private fun configureSeriesFilter(setting: ModuleSetting.Builder) = setting.apply {
    titleRes(AppResources.string.editor_settings_font_filter)
    type(ModuleSettingType.OPTION_SET)
    // Unlike the curved text filter, which starts as a JsonArray, this default is an empty
    // JsonObject, while the options are again every TextFilter.
    defaultValue(JsonObject())
    iconRes(AppResources.drawable.ic_filter)
    options(EnumSet.allOf(TextFilter::class.java))
}
