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
import org.lansaza.lib.render.spec.model.ModelContext
import org.lansaza.lib.render.spec.model.ModuleSection
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.render.view.ModuleView
import resources.AppResources

private fun buildVisibilityMode(it: RenderModule): VisibleMode {
    // A root layer in a lockscreen build defaults to IF_NOT_LOCKED. Every other module, and every
    // other build, defaults to ALWAYS.
    return if (it is RootLayerModule && BuildEnv.isLockscreen()) VisibleMode.IF_NOT_LOCKED else VisibleMode.ALWAYS
}

val layerSection: ModuleSection = ModuleSection.Builder
    .moduleSection("layer") {
        id("config")
        title(AppResources.Strings.editor_settings_layer_layer)
        fragment("LayerPrefFragment")
        icon(AppResources.DrawableResources.ic_layer)
        weight { ModuleSectionWeight.HIGH }
        // The section filter admits only LayerModule. Per-setting filters can only narrow it
        // further, as for stack and overlap layers.
        moduleFilter { it is LayerModule }
        settings(
            listOf(
                ModuleSetting.Builder.moduleSetting("config_visible") {
                    type(ModuleSettingType.OPTION)
                    label(AppResources.Strings.editor_settings_layer_visible)
                    icon(AppResources.DrawableResources.ic_visible)
                    // The default is computed per module rather than fixed, so the same key can
                    // start with different values on root and child layers.
                    defaultFor { buildVisibilityMode(it) }
                    // Hiding this on the root depends on the preset style, not on the module type.
                    visibleCheck { isVisibleAtRoot(it) }
                },
                ModuleSetting.Builder.moduleSetting("config_stacking") {
                    type(ModuleSettingType.OPTION)
                    label(AppResources.Strings.editor_settings_layer_stacking)
                    default(LayerStacking.VERTICAL_LEFT)
                    icon(AppResources.DrawableResources.ic_stacking)
                    // Stacking direction and margin mean nothing outside a stack layer, so both
                    // are limited to StackLayerModule.
                    moduleFilter { it is StackLayerModule }
                },
                ModuleSetting.Builder.moduleSetting("config_margin") {
                    type(ModuleSettingType.NUMBER)
                    label(AppResources.Strings.editor_settings_layer_margin)
                    default(0)
                    step(10)
                    icon(AppResources.DrawableResources.ic_margin)
                    moduleFilter { it is StackLayerModule }
                },
                ModuleValueUtils.createModeSetting(
                    "config_rotate_mode",
                    true
                ) { (it as? LayerModule)?.hasRotationView() == true },
                ModuleValueUtils.createOffsetSetting(
                    "config_rotate_mode",
                    "config_rotate_offset"
                ) { (it as? LayerModule)?.hasRotationView() == true },
                ModuleValueUtils.createRadiusSetting(
                    "config_rotate_mode",
                    "config_rotate_radius"
                ) { (it as? LayerModule)?.hasRotationView() == true },
                ModuleSetting.Builder.moduleSetting("config_scale_value") {
                    type(ModuleSettingType.NUMBER)
                    label(AppResources.Strings.editor_settings_scale_value)
                    default(100)
                    // Scale starts at 100 and moves in steps of 5. A value below 5 or above 10000
                    // fails the check.
                    validityCheck { _, value -> value in 5..10000 }
                    required(false)
                    step(5)
                    icon(AppResources.DrawableResources.ic_scale)
                },
                ModuleSetting.Builder.moduleSetting("config_location") {
                    type(ModuleSettingType.OPTION)
                    label(AppResources.Strings.editor_settings_layer_location)
                    default(Location.DEFAULT)
                    required(false)
                    icon(AppResources.DrawableResources.ic_location)
                },
                ModuleSetting.Builder.moduleSetting("config_tz") {
                    type(ModuleSettingType.TIME_ZONE)
                    label(AppResources.Strings.editor_settings_layer_timezone)
                    default("")
                    icon(AppResources.DrawableResources.ic_timezone)
                },
                ModuleSetting.Builder.moduleSetting("config_fx") {
                    type(ModuleSettingType.OPTION)
                    default(LayerFx.NONE)
                    label(AppResources.Strings.editor_settings_layer_fx)
                    // The fx settings apply only to modules whose view is a ModuleView. The other
                    // settings in this section have no such limit.
                    moduleFilter { it.view is ModuleView }
                    icon(AppResources.DrawableResources.ic_fx)
                    disabledChoices { filterChoices(it) }
                },
                ModuleSetting.Builder.moduleSetting("config_fx_fcolor") {
                    type(ModuleSettingType.COLOR)
                    label(AppResources.Strings.editor_settings_layer_fx_fcolor)
                    // The string is a hex colour with alpha first: fully opaque black.
                    default("#FF000000")
                    moduleFilter { it.view is ModuleView }
                    icon(AppResources.DrawableResources.ic_fg_color)
                    // Each fx setting reads the current "config_fx" option, so renaming that key
                    // would break every visibility check below it.
                    visibleCheck { it.option(LayerFx::class.java, "config_fx").hasFgColor() }
                },
                ModuleSetting.Builder.moduleSetting("config_fx_bcolor") {
                    type(ModuleSettingType.COLOR)
                    label(AppResources.Strings.editor_settings_layer_fx_bcolor)
                    // All-zero alpha makes the default background colour fully transparent.
                    default("#00000000")
                    icon(AppResources.DrawableResources.ic_bg_color)
                    moduleFilter { it.view is ModuleView }
                    visibleCheck { it.option(LayerFx::class.java, "config_fx").hasBgColor() }
                },
                ModuleSetting.Builder.moduleSetting("config_fx_radius") {
                    type(ModuleSettingType.NUMBER)
                    label(AppResources.Strings.editor_settings_fx_shadow_blur)
                    default(0)
                    validityCheck { _, value -> value in 0..100 }
                    step(10)
                    moduleFilter { it.view is ModuleView }
                    icon(AppResources.DrawableResources.ic_rotate_radius)
                    visibleCheck { it.option(LayerFx::class.java, "config_fx").hasRadius() }
                },
                ModuleSetting.Builder.moduleSetting("config_fx_angle") {
                    type(ModuleSettingType.PROGRESS)
                    default(0)
                    label(AppResources.Strings.editor_settings_fx_shadow_direction)
                    // The range 0..360 covers a full turn, and both ends are accepted.
                    validityCheck { _, value -> value in 0..360 }
                    moduleFilter { it.view is ModuleView }
                    icon(AppResources.DrawableResources.ic_rotate_offset)
                    // The angle is gated on hasDistance, the same as config_fx_dist, so direction
                    // and distance appear and disappear together.
                    visibleCheck { it.option(LayerFx::class.java, "config_fx").hasDistance() }
                },
                ModuleSetting.Builder.moduleSetting("config_fx_dist") {
                    type(ModuleSettingType.NUMBER)
                    label(AppResources.Strings.editor_settings_fx_shadow_distance)
                    default(0)
                    validityCheck { _, value -> value in 0..100 }
                    step(10)
                    icon(AppResources.DrawableResources.ic_distance)
                    moduleFilter { it.view is ModuleView }
                    visibleCheck { it.option(LayerFx::class.java, "config_fx").hasDistance() }
                },
                ModuleSetting.Builder.moduleSetting("config_fx_shader_intensity") {
                    type(ModuleSettingType.PROGRESS)
                    default(100)
                    label(AppResources.Strings.editor_settings_fx_shader_intensity)
                    icon(AppResources.DrawableResources.ic_amount)
                    validityCheck { _, value -> value in 0..100 }
                    moduleFilter { it.view is ModuleView }
                    // Intensity applies to any shader effect and starts at 100, the top of its
                    // range.
                    visibleCheck { it.option(LayerFx::class.java, "config_fx").isShader() }
                },
                ModuleSetting.Builder.moduleSetting("config_fx_shader_param") {
                    type(ModuleSettingType.PROGRESS)
                    default(50)
                    label(AppResources.Strings.editor_settings_fx_shader_param)
                    // The label text follows the selected shader, so the same slider can be
                    // captioned differently per effect.
                    labelValue { shaderParamLabel(it) }
                    icon(AppResources.DrawableResources.ic_amount)
                    validityCheck { _, value -> value in 0..100 }
                    moduleFilter { it.view is ModuleView }
                    // The first parameter slider appears only when the selected shader declares
                    // one, independently of param2.
                    visibleCheck { it.option(LayerFx::class.java, "config_fx").shaderDef.hasParam }
                },
                ModuleSetting.Builder.moduleSetting("config_fx_shader_param2") {
                    type(ModuleSettingType.PROGRESS)
                    default(100)
                    label(AppResources.Strings.editor_settings_fx_shader_param2)
                    labelValue { shaderParam2Label(it) }
                    icon(AppResources.DrawableResources.ic_amount)
                    validityCheck { _, value -> value in 0..100 }
                    moduleFilter { it.view is ModuleView }
                    visibleCheck { it.option(LayerFx::class.java, "config_fx").shaderDef.hasParam2 }
                },
                ModuleSetting.Builder.moduleSetting("config_alpha") {
                    type(ModuleSettingType.PROGRESS)
                    label(AppResources.Strings.editor_settings_bmp_alpha)
                    default(100)
                    icon(AppResources.DrawableResources.ic_opacity)
                    // The alpha and colour-filter settings exist only on overlap layers.
                    moduleFilter { it is OverlapLayerModule }
                    validityCheck { _, value -> value in 0..100 }
                },
                ModuleSetting.Builder.moduleSetting("config_filter") {
                    type(ModuleSettingType.OPTION)
                    label(AppResources.Strings.editor_settings_bmp_filter)
                    icon(AppResources.DrawableResources.ic_filter)
                    default(BitmapColorFilter.NONE)
                    moduleFilter { it is OverlapLayerModule }
                },
                ModuleSetting.Builder.moduleSetting("config_filter_amount") {
                    type(ModuleSettingType.PROGRESS)
                    default(0)
                    label(AppResources.Strings.editor_settings_bmp_filter_amount)
                    icon(AppResources.DrawableResources.ic_amount)
                    validityCheck { _, value -> value in 0..100 }
                    moduleFilter { it is OverlapLayerModule }
                    // The amount slider shows only when the chosen filter uses an amount. Its
                    // default of 0 means a newly chosen filter starts at the low end.
                    visibleCheck { hasFilterAmount(it) }
                },
                ModuleSetting.Builder.moduleSetting("config_filter_color") {
                    type(ModuleSettingType.COLOR)
                    icon(AppResources.DrawableResources.ic_filter_color)
                    label(AppResources.Strings.editor_settings_bmp_filter_color)
                    default("#FFFF0000")
                    moduleFilter { it is OverlapLayerModule }
                    // The filter colour shows only when the chosen filter takes a colour. Its
                    // default is opaque red.
                    visibleCheck { filterHasColor(it) }
                },
                ModuleSetting.Builder.moduleSetting("config_tiling") {
                    type(ModuleSettingType.OPTION)
                    icon(AppResources.DrawableResources.ic_tiling)
                    default(LayerTileMode.NORMAL)
                    label(AppResources.Strings.editor_settings_layer_tiling)
                    visibleCheck { hasTilingOnRoot(it) }
                }
            )
        )
    }

/**
 * Any child layer (non-null parent) always shows the visibility setting. The root shows it only
 * when its preset style allows root visibility.
 */
private fun isVisibleAtRoot(context: ModelContext): Boolean =
    context.module().parent != null || context.module().presetStyle.hasRootVisibility()

/**
 * Tiling needs both conditions: the module is the root, and the current environment type supports
 * tiling.
 */
private fun hasTilingOnRoot(context: ModelContext): Boolean =
    context.module().onRoot() && KustomAppUtils.getEnvType().hasTiling()

private fun shaderParam2Label(context: ModelContext): Int {
    val shaderDef: ShaderDef = context.option(LayerFx::class.java, "config_fx").shaderDef
    // A label resource of 0 means the shader names no custom label for its second parameter, so
    // the generic one is shown.
    return if (shaderDef.param2LabelRes != 0) shaderDef.param2LabelRes
    else AppResources.Strings.editor_settings_fx_shader_param2
}

private fun filterHasColor(context: ModelContext): Boolean =
    context.option(BitmapColorFilter::class.java, "config_filter").hasColor()

private fun hasFilterAmount(context: ModelContext): Boolean =
    context.option(BitmapColorFilter::class.java, "config_filter").hasAmount()

// Drop shadow is listed for root layers when the environment has no unique bitmap
private fun filterChoices(context: ModelContext): List<LayerFx> =
    if (context.module().onRoot() && !KustomAppUtils.getEnvType().hasUniqueBitmap())
        /**
         * This list feeds disabledChoices for config_fx, so drop shadow is the one option greyed
         * out on a root layer whose environment has no unique bitmap. In every other case the
         * empty list leaves all LayerFx values selectable.
         */
        listOf(LayerFx.DROP_SHADOW)
    else emptyList()

private fun shaderParamLabel(context: ModelContext): Int {
    val shaderDef: ShaderDef = context.option(LayerFx::class.java, "config_fx").shaderDef
    // As with param2, a resource of 0 falls back to the generic parameter label.
    return if (shaderDef.param1LabelRes != 0) shaderDef.param1LabelRes
    else AppResources.Strings.editor_settings_fx_shader_param
}
