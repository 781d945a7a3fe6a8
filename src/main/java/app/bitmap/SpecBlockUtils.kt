/*
 * Declares the editor spec for the curved text section. It builds one public section value whose
 * configure function sets the section's key, title, preference fragment and icon, enables it only
 * for CurvedTextModule instances and lists its settings. Each setting pairs a key with a private
 * configure function that fills in type, title, icon, default, step, validator and visibility.
 * Defaults, validators and visibility checks are passed as function references taking the
 * RenderModule, so they run against a module later rather than here. The width and spacing
 * settings read the module's text_mode value, which ties their visibility to the mode setting in
 * the same list.
 */
package app.bitmap

import app.resources.AppResources
import com.google.gson.JsonArray
import java.util.EnumSet
import org.lansaza.lib.KEnv
import org.lansaza.lib.options.CurvedTextMode
import org.lansaza.lib.options.TextFilter
import org.lansaza.lib.render.CurvedTextModule
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.spec.model.ModuleSection
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType

/**
 * Passes configureCurvedTextSection by reference instead of applying it, so every section property
 * below comes from that function.
 */
val curvedTextSection = ModuleSection.Builder.create(
    "curved_text",
    ::configureCurvedTextSection,
)

private fun configureCurvedTextSection(section: ModuleSection.Builder) = section.apply {
    key("text")
    titleRes(AppResources.string.editor_settings_text)
    prefFragment("CurvedTextPrefFragment")
    iconRes(AppResources.drawable.ic_curved_text)
    // The section applies only when the module is a CurvedTextModule, and the check runs once per
    // module.
    enabledWhen(::acceptsCurvedTextModule)
    // The weight is always HIGH, whatever module is passed in.
    weight(::curvedTextSectionWeight)
    // The three rotate entries share the key text_rotate_mode: createModeSetting receives it
    // alone, and the offset and radius builders receive it as their first argument next to their
    // own keys.
    settings(
        listOf(
            ModuleSetting.Builder.create("text_expression", ::configureText),
            ModuleSetting.Builder.create("text_family", ::configureFontFamily),
            ModuleSetting.Builder.create("text_size", ::configureFontHeight),
            ModuleSetting.Builder.create("text_mode", ::configureFontMode),
            ModuleSetting.Builder.create("text_filter", ::configureFontFilter),
            ModuleSetting.Builder.create("text_angle", ::configureShapeAngle),
            ModuleSetting.Builder.create("text_width", ::configureTextWidth),
            ModuleSetting.Builder.create("text_spacing", ::configureTextSpacing),
            createModeSetting("text_rotate_mode"),
            createOffsetSetting("text_rotate_mode", "text_rotate_offset"),
            createRadiusSetting("text_rotate_mode", "text_rotate_radius"),
            ModuleSetting.Builder.create("text_ratio", ::configureShapeRatio),
            ModuleSetting.Builder.create("text_skew", ::configureShapeSkew),
        ),
    )
}

private fun acceptsCurvedTextModule(module: RenderModule) = module is CurvedTextModule

private fun curvedTextSectionWeight(module: RenderModule): ModuleSectionWeight {
    return ModuleSectionWeight.HIGH
}

/**
 * The default text depends on the module. With animation the pattern carries a seconds field
 * (hh:mm:ss), and without it only hours and minutes.
 */
private fun getTextExpression(module: RenderModule) = if (module.hasAnimation()) {
    "\$df(hh:mm:ss)\$"
} else {
    "\$df(hh:mm)\$"
}

private fun configureText(setting: ModuleSetting.Builder) = setting.apply {
    titleRes(AppResources.string.editor_settings_text)
    type(ModuleSettingType.TEXT_FORMULA)
    iconRes(AppResources.drawable.ic_text)
    // The default is computed per module through getTextExpression rather than fixed with
    // defaultValue.
    defaultFor(::getTextExpression)
}

/**
 * The default font path comes from KEnv and uses the module's app context, so it is resolved for
 * each module.
 */
private fun getDefaultFontUri(module: RenderModule): String =
    KEnv.getDefaultFontPath(module.kContext.appContext)

private fun configureFontFamily(setting: ModuleSetting.Builder) = setting.apply {
    titleRes(AppResources.string.editor_settings_font_family)
    type(ModuleSettingType.URI_FONT)
    defaultFor(::getDefaultFontUri)
    iconRes(AppResources.drawable.ic_font)
}

/**
 * The range is inclusive, so 1 and 720 pass while 0 and 721 fail. The default of 20 lies inside,
 * and a step of 20 moves it to 40.
 */
private fun isFontHeightInRange(module: RenderModule, value: Int) = value in 1..720

private fun configureFontHeight(setting: ModuleSetting.Builder) = setting.apply {
    titleRes(AppResources.string.editor_settings_font_height)
    type(ModuleSettingType.NUMBER)
    iconRes(AppResources.drawable.ic_text_size)
    defaultValue(20)
    validator(::isFontHeightInRange)
    step(20)
}

private fun configureFontMode(setting: ModuleSetting.Builder) = setting.apply {
    titleRes(AppResources.string.editor_settings_font_mode)
    type(ModuleSettingType.OPTION)
    // The value stored under text_mode is what isTextWidthVisible and isTextSpacingVisible read
    // back through getEnum.
    defaultValue(CurvedTextMode.AUTO)
    iconRes(AppResources.drawable.ic_font_mode)
}

/**
 * This multi-select offers every TextFilter constant and starts as an empty JSON array, so no
 * filter is selected by default.
 */
private fun configureFontFilter(setting: ModuleSetting.Builder) = setting.apply {
    titleRes(AppResources.string.editor_settings_font_filter)
    type(ModuleSettingType.OPTION_SET)
    defaultValue(JsonArray())
    iconRes(AppResources.drawable.ic_text_size)
    options(EnumSet.allOf(TextFilter::class.java))
}

/**
 * The range is inclusive from -360 to 360. Starting at the default 0 with a step of 15, 24 steps
 * reach 360.
 */
private fun isShapeAngleInRange(module: RenderModule, value: Int) = value in -360..360

private fun configureShapeAngle(setting: ModuleSetting.Builder) = setting.apply {
    titleRes(AppResources.string.editor_settings_shape_angle)
    type(ModuleSettingType.NUMBER)
    iconRes(AppResources.drawable.ic_text_angle)
    defaultValue(0)
    validator(::isShapeAngleInRange)
    step(15)
}

private fun isTextWidthInRange(module: RenderModule, value: Int) = value in 1..1000

/**
 * The width setting shows only when the CurvedTextMode stored under text_mode reports hasWidth, so
 * changing the mode can hide it.
 */
private fun isTextWidthVisible(module: RenderModule) =
    module.getEnum(
        CurvedTextMode::class.java,
        "text_mode",
    ).hasWidth()

private fun configureTextWidth(setting: ModuleSetting.Builder) = setting.apply {
    titleRes(AppResources.string.editor_settings_font_text_width)
    type(ModuleSettingType.NUMBER)
    defaultValue(200)
    iconRes(AppResources.drawable.ic_width)
    step(25)
    validator(::isTextWidthInRange)
    visibleWhen(::isTextWidthVisible)
}

/**
 * The range is symmetric. With the default 0 and a step of 5, 200 steps reach either bound.
 */
private fun isTextSpacingInRange(module: RenderModule, value: Int) = value in -1000..1000

private fun isTextSpacingVisible(module: RenderModule): Boolean {
    return module.getEnum(
        CurvedTextMode::class.java,
        "text_mode",
    ).hasSpacing()
}

private fun configureTextSpacing(setting: ModuleSetting.Builder) = setting.apply {
    titleRes(AppResources.string.editor_settings_font_text_spacing)
    type(ModuleSettingType.NUMBER)
    iconRes(AppResources.drawable.ic_text_spacing)
    defaultValue(0)
    step(5)
    validator(::isTextSpacingInRange)
    visibleWhen(::isTextSpacingVisible)
}

/**
 * The inclusive range runs from -80 to 80. For example, 85 is rejected and -80 is accepted.
 */
private fun isShapeRatioInRange(module: RenderModule, value: Int) = value in -80..80

private fun configureShapeRatio(setting: ModuleSetting.Builder) = setting.apply {
    titleRes(AppResources.string.editor_settings_shape_ratio)
    type(ModuleSettingType.NUMBER)
    defaultValue(0)
    iconRes(AppResources.drawable.ic_scale)
    validator(::isShapeRatioInRange)
    step(5)
}

/**
 * The range is inclusive from -1000 to 1000. With a step of 25 from 0, 40 steps reach either
 * bound.
 */
private fun isSkewInRange(module: RenderModule, value: Int) = value in -1000..1000

private fun configureShapeSkew(setting: ModuleSetting.Builder) = setting.apply {
    titleRes(AppResources.string.editor_settings_shape_skew)
    type(ModuleSettingType.NUMBER)
    defaultValue(0)
    iconRes(AppResources.drawable.ic_text_skew)
    step(25)
    validator(::isSkewInRange)
}
