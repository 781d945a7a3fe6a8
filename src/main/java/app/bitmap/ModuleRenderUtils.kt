/*
 * Defines the editor's "layer" settings section as one ModuleSection value, holding the per-layer
 * settings with their types, defaults, ranges and the predicates that decide when each applies.
 * The section is enabled for LayerModule instances, and single settings add their own checks on
 * module class or view type. Many visibleWhen and label lambdas read the module's stored
 * "config_fx" or "config_filter" choice through getEnum. That way the option picked in one setting
 * decides which of its dependent settings show. The private helpers at the bottom hold those
 * lookups and the root-only rules for visibility, tiling and effect choices.
 */
package app.bitmap

import org.lansaza.config.BuildEnv
import org.lansaza.lib.KustomAppUtils
import org.lansaza.lib.options.BitmapColorFilter
import org.lansaza.lib.options.LayerFx
import org.lansaza.lib.options.LayerStacking
import org.lansaza.lib.options.LayerTileMode
import org.lansaza.lib.options.Location
import org.lansaza.lib.options.ShaderDef
import org.lansaza.lib.options.VisibleMode
import org.lansaza.lib.render.LayerModule
import org.lansaza.lib.render.OverlapLayerModule
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.RootLayerModule
import org.lansaza.lib.render.StackLayerModule
import org.lansaza.lib.render.spec.model.ModuleSection
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.render.view.ModuleView
import resources.AppResources

/**
 * Default for config_visible. A root layer in the lockscreen build environment gets IF_NOT_LOCKED,
 * and every other module, child layers on the lockscreen included, gets ALWAYS.
 */
private fun buildVisibilityMode(module: RenderModule): VisibleMode {
    return if (module is RootLayerModule && BuildEnv.isLockscreen()) VisibleMode.IF_NOT_LOCKED else VisibleMode.ALWAYS
}

/**
 * The lambdas in this builder take the module as argument, so they are evaluated against the
 * module passed to them rather than fixed when the section is built.
 */
val layerSection: ModuleSection = ModuleSection.Builder
    .create("layer") {
        key("config")
        titleRes(AppResources.Strings.editor_settings_layer_layer)
        prefFragment("LayerPrefFragment")
        iconRes(AppResources.DrawableResources.ic_layer)
        weight { ModuleSectionWeight.HIGH }
        // Section-level check, and the per-setting enabledWhen checks below narrow it further; for
        // example, stacking and margin also need a StackLayerModule.
        enabledWhen { it is LayerModule }
        settings(
            listOf(
                ModuleSetting.Builder.create("config_visible") {
                    type(ModuleSettingType.OPTION)
                    titleRes(AppResources.Strings.editor_settings_layer_visible)
                    iconRes(AppResources.DrawableResources.ic_visible)
                    // Uses a per-module default instead of a fixed defaultValue, because the
                    // result depends on whether the module is a root layer and on the build
                    // environment.
                    defaultFor { buildVisibilityMode(it) }
                    // Shown for any module with a parent, and for a parentless module only when
                    // its presetStyle allows root visibility.
                    visibleWhen { isVisibleAtRoot(it) }
                },
                ModuleSetting.Builder.create("config_stacking") {
                    type(ModuleSettingType.OPTION)
                    titleRes(AppResources.Strings.editor_settings_layer_stacking)
                    defaultValue(LayerStacking.VERTICAL_LEFT)
                    iconRes(AppResources.DrawableResources.ic_stacking)
                    enabledWhen { it is StackLayerModule }
                },
                ModuleSetting.Builder.create("config_margin") {
                    type(ModuleSettingType.NUMBER)
                    titleRes(AppResources.Strings.editor_settings_layer_margin)
                    defaultValue(0)
                    // Margin starts at 0 and moves in steps of 10, and unlike scale and the effect
                    // values it has no validator here.
                    step(10)
                    iconRes(AppResources.DrawableResources.ic_margin)
                    enabledWhen { it is StackLayerModule }
                },
                createModeSetting(
                    "config_rotate_mode",
                    true
                ) { (it as? LayerModule)?.hasRotationView() == true },
                createOffsetSetting(
                    "config_rotate_mode",
                    "config_rotate_offset"
                ) { (it as? LayerModule)?.hasRotationView() == true },
                createRadiusSetting(
                    "config_rotate_mode",
                    "config_rotate_radius"
                ) { (it as? LayerModule)?.hasRotationView() == true },
                ModuleSetting.Builder.create("config_scale_value") {
                    type(ModuleSettingType.NUMBER)
                    titleRes(AppResources.Strings.editor_settings_scale_value)
                    defaultValue(100)
                    // The default 100 lies inside 5..10000, and stepping down by 5 reaches the
                    // lower bound after 19 steps; a value of 4 or 10001 fails the check.
                    validator { _, value -> value in 5..10000 }
                    required(false)
                    step(5)
                    iconRes(AppResources.DrawableResources.ic_scale)
                },
                ModuleSetting.Builder.create("config_location") {
                    type(ModuleSettingType.OPTION)
                    titleRes(AppResources.Strings.editor_settings_layer_location)
                    defaultValue(Location.DEFAULT)
                    required(false)
                    iconRes(AppResources.DrawableResources.ic_location)
                },
                ModuleSetting.Builder.create("config_tz") {
                    type(ModuleSettingType.TIME_ZONE)
                    titleRes(AppResources.Strings.editor_settings_layer_timezone)
                    defaultValue("")
                    iconRes(AppResources.DrawableResources.ic_timezone)
                },
                ModuleSetting.Builder.create("config_fx") {
                    type(ModuleSettingType.OPTION)
                    defaultValue(LayerFx.NONE)
                    titleRes(AppResources.Strings.editor_settings_layer_fx)
                    // Effect settings depend on the module's view being a ModuleView rather than
                    // on the module class, and the same check repeats on every config_fx_*
                    // setting.
                    enabledWhen { it.view is ModuleView }
                    iconRes(AppResources.DrawableResources.ic_fx)
                    // The list from filterChoices is passed as disabled choices. On a root in an
                    // environment without unique bitmap that list is DROP_SHADOW, and elsewhere it
                    // is empty.
                    disabledChoices { filterChoices(it) }
                },
                ModuleSetting.Builder.create("config_fx_fcolor") {
                    type(ModuleSettingType.COLOR)
                    titleRes(AppResources.Strings.editor_settings_layer_fx_fcolor)
                    defaultValue("#FF000000")
                    enabledWhen { it.view is ModuleView }
                    iconRes(AppResources.DrawableResources.ic_fg_color)
                    // Visibility follows the LayerFx stored under config_fx, so changing the
                    // effect shows or hides this colour. The background colour, radius, angle,
                    // distance and shader settings use the same lookup.
                    visibleWhen { it.getEnum(LayerFx::class.java, "config_fx").hasFgColor() }
                },
                ModuleSetting.Builder.create("config_fx_bcolor") {
                    type(ModuleSettingType.COLOR)
                    titleRes(AppResources.Strings.editor_settings_layer_fx_bcolor)
                    defaultValue("#00000000")
                    iconRes(AppResources.DrawableResources.ic_bg_color)
                    enabledWhen { it.view is ModuleView }
                    visibleWhen { it.getEnum(LayerFx::class.java, "config_fx").hasBgColor() }
                },
                ModuleSetting.Builder.create("config_fx_radius") {
                    type(ModuleSettingType.NUMBER)
                    titleRes(AppResources.Strings.editor_settings_fx_shadow_blur)
                    defaultValue(0)
                    // Blur accepts 0..100 in steps of 10, so ten steps from the default 0 reach
                    // the maximum.
                    validator { _, value -> value in 0..100 }
                    step(10)
                    enabledWhen { it.view is ModuleView }
                    iconRes(AppResources.DrawableResources.ic_rotate_radius)
                    visibleWhen { it.getEnum(LayerFx::class.java, "config_fx").hasRadius() }
                },
                ModuleSetting.Builder.create("config_fx_angle") {
                    type(ModuleSettingType.PROGRESS)
                    defaultValue(0)
                    titleRes(AppResources.Strings.editor_settings_fx_shadow_direction)
                    // Direction uses a 0..360 range on a PROGRESS control, unlike the 0..100
                    // ranges of the other progress settings.
                    validator { _, value -> value in 0..360 }
                    enabledWhen { it.view is ModuleView }
                    iconRes(AppResources.DrawableResources.ic_rotate_offset)
                    // Shares the hasDistance predicate with config_fx_dist, so direction and
                    // distance appear or hide together.
                    visibleWhen { it.getEnum(LayerFx::class.java, "config_fx").hasDistance() }
                },
                ModuleSetting.Builder.create("config_fx_dist") {
                    type(ModuleSettingType.NUMBER)
                    titleRes(AppResources.Strings.editor_settings_fx_shadow_distance)
                    defaultValue(0)
                    validator { _, value -> value in 0..100 }
                    step(10)
                    iconRes(AppResources.DrawableResources.ic_distance)
                    enabledWhen { it.view is ModuleView }
                    visibleWhen { it.getEnum(LayerFx::class.java, "config_fx").hasDistance() }
                },
                ModuleSetting.Builder.create("config_fx_shader_intensity") {
                    type(ModuleSettingType.PROGRESS)
                    defaultValue(100)
                    titleRes(AppResources.Strings.editor_settings_fx_shader_intensity)
                    iconRes(AppResources.DrawableResources.ic_amount)
                    validator { _, value -> value in 0..100 }
                    enabledWhen { it.view is ModuleView }
                    // Intensity shows for any shader effect, whatever parameters its ShaderDef
                    // declares.
                    visibleWhen { it.getEnum(LayerFx::class.java, "config_fx").isShader() }
                },
                ModuleSetting.Builder.create("config_fx_shader_param") {
                    type(ModuleSettingType.PROGRESS)
                    defaultValue(50)
                    titleRes(AppResources.Strings.editor_settings_fx_shader_param)
                    // The label comes from the selected effect's ShaderDef, falling back to the
                    // generic title when the shader names none.
                    labelValue { shaderParamLabel(it) }
                    iconRes(AppResources.DrawableResources.ic_amount)
                    validator { _, value -> value in 0..100 }
                    enabledWhen { it.view is ModuleView }
                    // Gated on the ShaderDef's hasParam flag rather than isShader, so a shader
                    // effect can show intensity while hiding this slider.
                    visibleWhen { it.getEnum(LayerFx::class.java, "config_fx").shaderDef.hasParam }
                },
                ModuleSetting.Builder.create("config_fx_shader_param2") {
                    type(ModuleSettingType.PROGRESS)
                    defaultValue(100)
                    titleRes(AppResources.Strings.editor_settings_fx_shader_param2)
                    labelValue { shaderParam2Label(it) }
                    iconRes(AppResources.DrawableResources.ic_amount)
                    validator { _, value -> value in 0..100 }
                    enabledWhen { it.view is ModuleView }
                    visibleWhen { it.getEnum(LayerFx::class.java, "config_fx").shaderDef.hasParam2 }
                },
                ModuleSetting.Builder.create("config_alpha") {
                    type(ModuleSettingType.PROGRESS)
                    titleRes(AppResources.Strings.editor_settings_bmp_alpha)
                    defaultValue(100)
                    iconRes(AppResources.DrawableResources.ic_opacity)
                    // Opacity, filter, filter amount and filter colour are enabled only for
                    // OverlapLayerModule, not for every LayerModule.
                    enabledWhen { it is OverlapLayerModule }
                    validator { _, value -> value in 0..100 }
                },
                ModuleSetting.Builder.create("config_filter") {
                    type(ModuleSettingType.OPTION)
                    titleRes(AppResources.Strings.editor_settings_bmp_filter)
                    iconRes(AppResources.DrawableResources.ic_filter)
                    defaultValue(BitmapColorFilter.NONE)
                    enabledWhen { it is OverlapLayerModule }
                },
                ModuleSetting.Builder.create("config_filter_amount") {
                    type(ModuleSettingType.PROGRESS)
                    defaultValue(0)
                    titleRes(AppResources.Strings.editor_settings_bmp_filter_amount)
                    iconRes(AppResources.DrawableResources.ic_amount)
                    validator { _, value -> value in 0..100 }
                    enabledWhen { it is OverlapLayerModule }
                    // Reads the BitmapColorFilter stored under config_filter, so amount and colour
                    // each appear only for filters that report them.
                    visibleWhen { hasFilterAmount(it) }
                },
                ModuleSetting.Builder.create("config_filter_color") {
                    type(ModuleSettingType.COLOR)
                    iconRes(AppResources.DrawableResources.ic_filter_color)
                    titleRes(AppResources.Strings.editor_settings_bmp_filter_color)
                    defaultValue("#FFFF0000")
                    enabledWhen { it is OverlapLayerModule }
                    visibleWhen { filterHasColor(it) }
                },
                ModuleSetting.Builder.create("config_tiling") {
                    type(ModuleSettingType.OPTION)
                    iconRes(AppResources.DrawableResources.ic_tiling)
                    defaultValue(LayerTileMode.NORMAL)
                    titleRes(AppResources.Strings.editor_settings_layer_tiling)
                    // Shown only on the root, and only when the environment type supports tiling.
                    visibleWhen { hasTilingOnRoot(it) }
                }
            )
        )
    }

/**
 * True for every module with a parent. A parentless module passes only if its presetStyle reports
 * root visibility.
 */
private fun isVisibleAtRoot(context: RenderModule): Boolean =
    context.parent != null || context.presetStyle.hasRootVisibility()

/**
 * The && checks onRoot first, so the environment type is looked up only for root modules.
 */
private fun hasTilingOnRoot(context: RenderModule): Boolean =
    context.onRoot() && KustomAppUtils.getEnvType().hasTiling()

/**
 * Returns a string resource id for the second shader slider's label.
 */
private fun shaderParam2Label(context: RenderModule): Int {
    val shaderDef: ShaderDef = context.getEnum(LayerFx::class.java, "config_fx").shaderDef
    // The code treats 0 as "no label". A param2LabelRes of 0 yields
    // editor_settings_fx_shader_param2, which is also this setting's title.
    return if (shaderDef.param2LabelRes != 0) shaderDef.param2LabelRes
    else AppResources.Strings.editor_settings_fx_shader_param2
}

/**
 * Decides whether config_filter_color is visible from the filter currently stored.
 */
private fun filterHasColor(context: RenderModule): Boolean =
    context.getEnum(BitmapColorFilter::class.java, "config_filter").hasColor()

/**
 * Decides whether config_filter_amount is visible from the filter currently stored.
 */
private fun hasFilterAmount(context: RenderModule): Boolean =
    context.getEnum(BitmapColorFilter::class.java, "config_filter").hasAmount()

// Drop shadow is listed for root layers when the environment has no unique bitmap
private fun filterChoices(context: RenderModule): List<LayerFx> =
    if (context.onRoot() && !KustomAppUtils.getEnvType().hasUniqueBitmap())
        /**
         * This one-element list goes to disabledChoices on config_fx.
         */
        listOf(LayerFx.DROP_SHADOW)
    else emptyList()

/**
 * Counterpart of shaderParam2Label for the first parameter, reading param1LabelRes instead.
 */
private fun shaderParamLabel(context: RenderModule): Int {
    val shaderDef: ShaderDef = context.getEnum(LayerFx::class.java, "config_fx").shaderDef
    // With param1LabelRes at 0 the label is the generic editor_settings_fx_shader_param, matching
    // the setting's own title.
    return if (shaderDef.param1LabelRes != 0) shaderDef.param1LabelRes
    else AppResources.Strings.editor_settings_fx_shader_param
}
