package app.bitmap

import app.R
import org.lansaza.lib.KustomAppUtils
import org.lansaza.lib.options.BitmapColorFilter
import org.lansaza.lib.options.BitmapTileMode
import org.lansaza.lib.options.Gradient
import org.lansaza.lib.options.MaskFilter
import org.lansaza.lib.options.Shadow
import org.lansaza.lib.render.PaintModule
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.ShapeModule
import org.lansaza.lib.render.StackLayerModule
import org.lansaza.lib.render.spec.model.ModuleSection
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.render.spec.model.SpecModel

/**
 * Built once when the file's top-level properties are initialised. The builder lambda hands its
 * receiver to buildFxSection.
 */
val fxSection: ModuleSection = ModuleSection.Builder.moduleSection("fx") { buildFxSection(this) }

private fun addMaskSetting(m: ModuleSetting.Builder) {
    with(m) {
        title = R.string.editor_settings_fx_mask
        type = ModuleSettingType.OPTION
        default = MaskFilter.NONE
        icon = R.drawable.ic_mask
        options = { listMaskChoices(it) }
        visibility = { isRootOrStandaloneShape(it) }
    }
}

// Background, blur and glass masks need animations and a module below root; clip masks are not offered on shapes
private fun listMaskChoices(model: SpecModel): List<MaskFilter> {
    // Choices are added in the order offered. The list can come back empty: a ShapeModule on root,
    // or one in an environment without animations, gets no entries.
    val mask = ArrayList<MaskFilter>()
    if (!model.module.onRoot() && KustomAppUtils.getEnvType().hasAnimations()) {
        mask.add(MaskFilter.BACKGROUND)
        mask.add(MaskFilter.BLURRED)
        mask.add(MaskFilter.LIQUID_GLASS)
    }
    if (model.module !is ShapeModule) {
        mask.add(MaskFilter.CLIP_ALL)
        mask.add(MaskFilter.CLIP_NEXT)
    }
    return mask
}

private fun addGradientSetting(m: ModuleSetting.Builder) {
    with(m) {
        title = R.string.editor_settings_fx_gradient
        type = ModuleSettingType.OPTION
        default = Gradient.NONE
        icon = R.drawable.ic_texture
        visibility = { isMaskNone(it) }
    }
}

private fun addBlurSetting(m: ModuleSetting.Builder) {
    with(m) {
        title = R.string.editor_settings_bmp_blur
        type = ModuleSettingType.NUMBER
        default = 0
        icon = R.drawable.ic_blur
        // With a step of 5, the 0..200 range gives 41 positions, from 0 to 200.
        validator = { _, value -> value in 0..200 }
        step = 5
        visibility = { isBitmapOrBlurMask(it) }
    }
}

private fun addShadowStyleSetting(m: ModuleSetting.Builder) {
    with(m) {
        title = R.string.editor_settings_fx_shadow
        type = ModuleSettingType.OPTION
        default = Shadow.NONE
        icon = R.drawable.ic_shadow
        visibility = { isUniqueBitmapUnmasked(it) }
    }
}

private fun addGlassRefractionSetting(m: ModuleSetting.Builder) {
    with(m) {
        title = R.string.editor_settings_fx_glass_refraction
        type = ModuleSettingType.PROGRESS
        default = 30
        icon = R.drawable.ic_blur
        validator = { _, value -> value in 0..100 }
        visibility = { hasGlassMaskFilter(it) }
    }
}

private fun addGlassSpecularSetting(m: ModuleSetting.Builder) {
    with(m) {
        title = R.string.editor_settings_fx_glass_specular
        type = ModuleSettingType.PROGRESS
        default = 50
        icon = R.drawable.ic_dim
        validator = { _, value -> value in 0..100 }
        visibility = { hasGlassMaskFilter(it) }
    }
}

private fun addGlassTintSetting(m: ModuleSetting.Builder) {
    with(m) {
        title = R.string.editor_settings_fx_glass_tint
        type = ModuleSettingType.COLOR
        // ARGB hex: alpha 0x40 is 64/255, about 25% opacity white.
        default = "#40FFFFFF"
        icon = R.drawable.ic_color
        visibility = { hasGlassMaskFilter(it) }
    }
}

private fun buildFxSection(m: ModuleSection.Builder) {
    with(m) {
        // This is the same id that the section is declared with.
        id("fx")
        title(R.string.editor_settings_shape_fx)
        fragment("FxPrefFragment")
        icon(R.drawable.ic_fx)
        // The section is offered only for modules that are PaintModule instances.
        isAvailable = { isPaintModule(it) }
        weight = { lowSectionWeight(it) }
        // The keys below are read back by name in the visibility predicates ("fx_mask",
        // "fx_gradient", "fx_gradient_bitmap_mode", "fx_bitmap_filter", "fx_shadow"), so renaming
        // one here silently breaks every setting that depends on it.
        settings(
            listOf(
                ModuleSetting.Builder.moduleSetting("fx_mask") {
                    addMaskSetting(this)
                }, ModuleSetting.Builder.moduleSetting("fx_gradient") {
                    addGradientSetting(this)
                }, ModuleSetting.Builder.moduleSetting("fx_gradient_color") {
                    addGradientColorSetting(this)
                }, ModuleSetting.Builder.moduleSetting("fx_gradient_width") {
                    addGradientWidthSetting(this)
                }, ModuleSetting.Builder.moduleSetting("fx_gradient_offset") {
                    addGradientOffsetSetting(this)
                }, ModuleSetting.Builder.moduleSetting("fx_gradient_offset_x") {
                    addGradientCenterXSetting(this)
                }, ModuleSetting.Builder.moduleSetting("fx_gradient_offset_y") {
                    addGradientCenterYSetting(this)
                }, ModuleSetting.Builder.moduleSetting("fx_gradient_bitmap") {
                    addBitmapPickSetting(this)
                }, ModuleSetting.Builder.moduleSetting("fx_gradient_bitmap_mode") {
                    addBitmapModeSetting(this)
                }, ModuleSetting.Builder.moduleSetting("fx_gradient_bitmap_width") {
                    addGradientWidth20Setting(this)
                }, ModuleSetting.Builder.moduleSetting("fx_bitmap_filter") {
                    addBitmapFilterSetting(this)
                }, ModuleSetting.Builder.moduleSetting("fx_bitmap_filter_amount") {
                    addBitmapFilterAmountSetting(this)
                }, ModuleSetting.Builder.moduleSetting("fx_bitmap_filter_color") {
                    addBitmapFilterColorSetting(this)
                }, ModuleSetting.Builder.moduleSetting("fx_bitmap_blur") {
                    addBlurSetting(this)
                }, ModuleSetting.Builder.moduleSetting("fx_bitmap_dim") {
                    addBitmapDimSetting(this)
                }, ModuleSetting.Builder.moduleSetting("fx_glass_refraction") {
                    addGlassRefractionSetting(this)
                }, ModuleSetting.Builder.moduleSetting("fx_glass_specular") {
                    addGlassSpecularSetting(this)
                }, ModuleSetting.Builder.moduleSetting("fx_glass_tint") {
                    addGlassTintSetting(this)
                }, ModuleSetting.Builder.moduleSetting("fx_shadow") {
                    addShadowStyleSetting(this)
                }, ModuleSetting.Builder.moduleSetting("fx_shadow_blur") {
                    addShadowBlurSetting(this)
                }, ModuleSetting.Builder.moduleSetting("fx_shadow_direction") {
                    addShadowDirectionSetting(this)
                }, ModuleSetting.Builder.moduleSetting("fx_shadow_distance") {
                    addShadowDistanceSetting(this)
                }, ModuleSetting.Builder.moduleSetting("fx_shadow_color") {
                    addShadowColorSetting(this)
                }
            )
        )
    }
}

private fun addBitmapModeSetting(m: ModuleSetting.Builder) {
    with(m) {
        title = R.string.editor_settings_fx_gradient_bitmap_mode
        type = ModuleSettingType.OPTION
        default = BitmapTileMode.FIT_CENTER
        icon = R.drawable.ic_scale
        visibility = { isBitmapGradient(it) }
    }
}

private fun addGradientColorSetting(m: ModuleSetting.Builder) {
    with(m) {
        type = ModuleSettingType.COLOR
        title = R.string.editor_settings_fx_gradient_color
        // Opaque black; the first byte is the FF alpha.
        default = "#FF000000"
        icon = R.drawable.ic_gradient_color
        visibility = { isGradientColorAllowed(it) }
    }
}

private fun addBitmapPickSetting(m: ModuleSetting.Builder) {
    with(m) {
        title = R.string.editor_settings_wallpaper_bitmap_pick
        type = ModuleSettingType.URI_BITMAP
        default = ""
        icon = R.drawable.ic_bitmap
        visibility = { isBitmapGradient(it) }
    }
}

private fun addGradientWidth20Setting(m: ModuleSetting.Builder) {
    with(m) {
        type = ModuleSettingType.PROGRESS
        title = R.string.editor_settings_fx_gradient_width
        icon = R.drawable.ic_width
        default = 20
        // Minimum is 1, so the bitmap tile width can never be zero. The default of 20 sits near
        // the bottom of the 1..720 range.
        validator = { _, value -> value in 1..720 }
        visibility = { isBitmapTiledWithWidth(it) }
    }
}

private fun addBitmapFilterSetting(m: ModuleSetting.Builder) {
    with(m) {
        title = R.string.editor_settings_bmp_filter
        type = ModuleSettingType.OPTION
        default = BitmapColorFilter.NONE
        icon = R.drawable.ic_filter
        visibility = { isBitmapOrBgMask(it) }
    }
}

private fun addBitmapFilterAmountSetting(m: ModuleSetting.Builder) {
    with(m) {
        title = R.string.editor_settings_bmp_filter_amount
        type = ModuleSettingType.PROGRESS
        default = 0
        validator = { _, value -> value in 0..100 }
        icon = R.drawable.ic_amount
        visibility = { hasBitmapFilterAmount(it) }
    }
}

private fun addBitmapFilterColorSetting(m: ModuleSetting.Builder) {
    with(m) {
        title = R.string.editor_settings_bmp_filter_color
        type = ModuleSettingType.COLOR
        // Opaque red.
        default = "#FFFF0000"
        icon = R.drawable.ic_color
        visibility = { hasBitmapFilterColor(it) }
    }
}

/**
 * The argument is ignored, so every module gets LOW weight.
 */
private fun lowSectionWeight(m: RenderModule): ModuleSectionWeight {
    return ModuleSectionWeight.LOW
}

private fun addBitmapDimSetting(m: ModuleSetting.Builder) {
    with(m) {
        title = R.string.editor_settings_bmp_dim
        type = ModuleSettingType.PROGRESS
        default = 0
        icon = R.drawable.ic_dim
        validator = { _, value -> value in 0..100 }
        visibility = { isBitmapOrBgMask(it) }
    }
}

private fun addShadowBlurSetting(m: ModuleSetting.Builder) {
    with(m) {
        title = R.string.editor_settings_fx_shadow_blur
        type = ModuleSettingType.PROGRESS
        default = 30
        icon = R.drawable.ic_blur
        // Minimum is 1, unlike the bitmap blur below, which accepts 0.
        validator = { _, value -> value in 1..200 }
        visibility = { isShadowVisible(it) }
    }
}

private fun addShadowDirectionSetting(m: ModuleSetting.Builder) {
    with(m) {
        title = R.string.editor_settings_fx_shadow_direction
        type = ModuleSettingType.PROGRESS
        default = 45
        icon = R.drawable.ic_rotate
        // The range stops at 359, so a value of 360 is rejected.
        validator = { _, value -> value in 0..359 }
        visibility = { isShadowVisible(it) }
    }
}

private fun addShadowDistanceSetting(m: ModuleSetting.Builder) {
    with(m) {
        title = R.string.editor_settings_fx_shadow_distance
        default = 15
        type = ModuleSettingType.PROGRESS
        // The default distance of 15 lies within 0..120.
        validator = { _, value -> value in 0..120 }
        icon = R.drawable.ic_distance
        visibility = { isShadowVisible(it) }
    }
}

private fun addShadowColorSetting(m: ModuleSetting.Builder) {
    with(m) {
        title = R.string.editor_settings_fx_shadow_color
        type = ModuleSettingType.COLOR
        default = "#FF000000"
        icon = R.drawable.ic_color
        visibility = { isShadowVisible(it) }
    }
}

private fun addGradientWidthSetting(m: ModuleSetting.Builder) {
    with(m) {
        title = R.string.editor_settings_fx_gradient_width
        type = ModuleSettingType.PROGRESS
        default = 100
        icon = R.drawable.ic_width
        // Minimum is 1, so a zero-width gradient is rejected. The default of 100 is the maximum.
        validator = { _, value -> value in 1..100 }
        visibility = { isGradientWidthUnmasked(it) }
    }
}

private fun addGradientOffsetSetting(m: ModuleSetting.Builder) {
    with(m) {
        title = R.string.editor_settings_fx_gradient_offset
        type = ModuleSettingType.PROGRESS
        default = 50
        icon = R.drawable.ic_width
        validator = { _, value -> value in 0..100 }
        visibility = { isGradientOffsetUnmasked(it) }
    }
}

private fun addGradientCenterXSetting(m: ModuleSetting.Builder) {
    with(m) {
        title = R.string.editor_settings_fx_gradient_center_x
        type = ModuleSettingType.PROGRESS
        default = 50
        validator = { _, value -> value in 0..100 }
        icon = R.drawable.ic_center_x
        visibility = { isGradientCenterVisible(it) }
    }
}

private fun addGradientCenterYSetting(m: ModuleSetting.Builder) {
    with(m) {
        title = R.string.editor_settings_fx_gradient_center_y
        type = ModuleSettingType.PROGRESS
        default = 50
        validator = { _, value -> value in 0..100 }
        icon = R.drawable.ic_center_y
        visibility = { isGradientCenterVisible(it) }
    }
}

private fun isPaintModule(m: RenderModule): Boolean {
    return m is PaintModule
}

/**
 * Requires the mask to be exactly NONE. The width, offset, center and shadow predicates instead
 * test !isMasked.
 */
private fun isMaskNone(model: SpecModel): Boolean {
    return model.option(MaskFilter::class.java, "fx_mask") == MaskFilter.NONE
}

private fun isGradientColorAllowed(model: SpecModel): Boolean {
    return model.option(MaskFilter::class.java, "fx_mask") == MaskFilter.NONE
            && model.option(Gradient::class.java, "fx_gradient").hasColor()
}

/**
 * Filter and dim apply both to a bitmap gradient and to a background mask, so either one is
 * enough.
 */
private fun isBitmapOrBgMask(model: SpecModel): Boolean {
    return model.option(Gradient::class.java, "fx_gradient").isBitmap || model.option(
        MaskFilter::class.java, "fx_mask").isBgMask
}

/**
 * Blur shows for a bitmap gradient or for any mask whose hasBlur() is true.
 */
private fun isBitmapOrBlurMask(model: SpecModel): Boolean {
    return model.option(Gradient::class.java, "fx_gradient").isBitmap || model.option(
        MaskFilter::class.java, "fx_mask").hasBlur()
}

/**
 * Only filters whose hasColor() is true get a color, and only where a filter itself is shown.
 */
private fun hasBitmapFilterColor(model: SpecModel): Boolean {
    return (model.option(Gradient::class.java, "fx_gradient").isBitmap || model.option(
        MaskFilter::class.java, "fx_mask").isBgMask)
            && model.option(BitmapColorFilter::class.java, "fx_bitmap_filter").hasColor()
}

private fun hasBitmapFilterAmount(model: SpecModel): Boolean {
    return (model.option(Gradient::class.java, "fx_gradient").isBitmap || model.option(
        MaskFilter::class.java, "fx_mask").isBgMask)
            && model.option(BitmapColorFilter::class.java, "fx_bitmap_filter").hasAmount()
}

/**
 * Compares with BITMAP itself rather than the isBitmap flag that the filter, dim and blur
 * predicates use.
 */
private fun isBitmapGradient(model: SpecModel): Boolean {
    return model.option(Gradient::class.java, "fx_gradient") == Gradient.BITMAP
            && !model.option(MaskFilter::class.java, "fx_mask").isMasked
}

/**
 * Needs all three: a BITMAP gradient, a tile mode with a width, and no active mask.
 */
private fun isBitmapTiledWithWidth(model: SpecModel): Boolean {
    return model.option(Gradient::class.java, "fx_gradient") == Gradient.BITMAP
            && model.option(BitmapTileMode::class.java, "fx_gradient_bitmap_mode").hasWidth()
            && !model.option(MaskFilter::class.java, "fx_mask").isMasked
}

/**
 * Glass mask filters are listed only below root in an environment with animations, so these three
 * settings never appear on root.
 */
private fun hasGlassMaskFilter(model: SpecModel): Boolean {
    return model.option(MaskFilter::class.java, "fx_mask").hasGlass()
}

private fun isGradientWidthUnmasked(model: SpecModel): Boolean {
    return model.option(Gradient::class.java, "fx_gradient").hasWidth()
            && !model.option(MaskFilter::class.java, "fx_mask").isMasked
}

private fun isGradientOffsetUnmasked(model: SpecModel): Boolean {
    return model.option(Gradient::class.java, "fx_gradient").hasOffset()
            && !model.option(MaskFilter::class.java, "fx_mask").isMasked
}

private fun isGradientCenterVisible(model: SpecModel): Boolean {
    return model.option(Gradient::class.java, "fx_gradient").hasCenter()
            && !model.option(MaskFilter::class.java, "fx_mask").isMasked
}

/**
 * All four shadow detail settings share this test: a style other than NONE and no active mask.
 */
private fun isShadowVisible(model: SpecModel): Boolean {
    return model.option(Shadow::class.java, "fx_shadow") != Shadow.NONE
            && !model.option(MaskFilter::class.java, "fx_mask").isMasked
}

/**
 * Shadow style is always offered below root, but on root only when the environment has a unique
 * bitmap. Either way it is hidden once a mask is active.
 */
private fun isUniqueBitmapUnmasked(model: SpecModel): Boolean {
    return (!model.module.onRoot() || KustomAppUtils.getEnvType()
        .hasUniqueBitmap()) && !model.option(MaskFilter::class.java, "fx_mask").isMasked
}

/**
 * Shows the mask chooser on the root module, or on a ShapeModule whose parent is not a
 * StackLayerModule; the is-check before the cast keeps the cast from throwing.
 */
private fun isRootOrStandaloneShape(model: SpecModel): Boolean {
    return model.module.onRoot()
            || (model.module is ShapeModule
            && (model.module as ShapeModule).parent !is StackLayerModule)
}
