/*
 * Defines the editor's "fx" settings section, with masks, gradients, bitmap filters, blur, dim,
 * glass and shadow, as one top-level value built once through ModuleSection.Builder. Each setting
 * is configured by its own helper, which sets its type, default, range validator and a visibleWhen
 * predicate. The predicates read the module's current choices back by key through getEnum
 * ("fx_mask", "fx_gradient", "fx_shadow", "fx_bitmap_filter", "fx_gradient_bitmap_mode"). Picking
 * a mask or gradient therefore shows or hides the settings that depend on it. The whole section is
 * enabled only for PaintModule instances, and its weight is always LOW.
 */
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

/**
 * The builder lambda runs with the section builder as receiver, so buildFxSection fills in this
 * same builder; the "fx" key passed here is set again by key("fx") inside.
 */
val fxSection: ModuleSection = ModuleSection.Builder.create("fx") { buildFxSection(this) }

private fun addMaskSetting(m: ModuleSetting.Builder) {
    with(m) {
        titleRes(R.string.editor_settings_fx_mask)
        type(ModuleSettingType.OPTION)
        defaultValue(MaskFilter.NONE)
        iconRes(R.drawable.ic_mask)
        // The choices depend on the module being edited, so listMaskChoices is evaluated with the
        // model rather than from a fixed list.
        options { listMaskChoices(it) }
        // The mask setting is shown only on the root or on a shape outside a stack layer; every
        // other setting in this section hides itself once a mask is chosen, except the glass and
        // bitmap-filter ones.
        visibleWhen { isRootOrStandaloneShape(it) }
    }
}

// Background, blur and glass masks need animations and a module below root; clip masks are not offered on shapes
private fun listMaskChoices(model: RenderModule): List<MaskFilter> {
    // The list starts empty and can stay empty: a ShapeModule below root in an environment without
    // animations gets neither group.
    val mask = ArrayList<MaskFilter>()
    // Example: a non-shape module on root gets only CLIP_ALL and CLIP_NEXT, because onRoot() rules
    // out the first group.
    if (!model.onRoot() && KustomAppUtils.getEnvType().hasAnimations()) {
        mask.add(MaskFilter.BACKGROUND)
        mask.add(MaskFilter.BLURRED)
        mask.add(MaskFilter.LIQUID_GLASS)
    }
    // Together with isRootOrStandaloneShape, a shape never sees clip masks, and a root module sees
    // only clip masks.
    if (model !is ShapeModule) {
        mask.add(MaskFilter.CLIP_ALL)
        mask.add(MaskFilter.CLIP_NEXT)
    }
    return mask
}

private fun addGradientSetting(m: ModuleSetting.Builder) {
    with(m) {
        titleRes(R.string.editor_settings_fx_gradient)
        type(ModuleSettingType.OPTION)
        defaultValue(Gradient.NONE)
        iconRes(R.drawable.ic_texture)
        // Any mask other than NONE hides the gradient chooser, and with it, through their own
        // isMasked checks, all gradient detail settings.
        visibleWhen { isMaskNone(it) }
    }
}

private fun addBlurSetting(m: ModuleSetting.Builder) {
    with(m) {
        titleRes(R.string.editor_settings_bmp_blur)
        type(ModuleSettingType.NUMBER)
        defaultValue(0)
        iconRes(R.drawable.ic_blur)
        // The first lambda argument is ignored; only values 0 to 200 pass, and the editor moves in
        // steps of 5.
        validator { _, value -> value in 0..200 }
        step(5)
        // The same blur value serves a bitmap gradient and any mask whose hasBlur() is true, so
        // one key covers both uses.
        visibleWhen { isBitmapOrBlurMask(it) }
    }
}

private fun addShadowStyleSetting(m: ModuleSetting.Builder) {
    with(m) {
        titleRes(R.string.editor_settings_fx_shadow)
        type(ModuleSettingType.OPTION)
        defaultValue(Shadow.NONE)
        iconRes(R.drawable.ic_shadow)
        // Unlike the mask, this shadow chooser can appear on root, but only where the environment
        // reports hasUniqueBitmap.
        visibleWhen { isUniqueBitmapUnmasked(it) }
    }
}

private fun addGlassRefractionSetting(m: ModuleSetting.Builder) {
    with(m) {
        titleRes(R.string.editor_settings_fx_glass_refraction)
        type(ModuleSettingType.PROGRESS)
        defaultValue(30)
        iconRes(R.drawable.ic_blur)
        validator { _, value -> value in 0..100 }
        // All three glass settings share this predicate, so they appear and disappear together
        // when a glass mask is picked.
        visibleWhen { hasGlassMaskFilter(it) }
    }
}

private fun addGlassSpecularSetting(m: ModuleSetting.Builder) {
    with(m) {
        titleRes(R.string.editor_settings_fx_glass_specular)
        type(ModuleSettingType.PROGRESS)
        defaultValue(50)
        iconRes(R.drawable.ic_dim)
        validator { _, value -> value in 0..100 }
        visibleWhen { hasGlassMaskFilter(it) }
    }
}

private fun addGlassTintSetting(m: ModuleSetting.Builder) {
    with(m) {
        titleRes(R.string.editor_settings_fx_glass_tint)
        type(ModuleSettingType.COLOR)
        defaultValue("#40FFFFFF")
        iconRes(R.drawable.ic_color)
        visibleWhen { hasGlassMaskFilter(it) }
    }
}

private fun buildFxSection(m: ModuleSection.Builder) {
    with(m) {
        key("fx")
        titleRes(R.string.editor_settings_shape_fx)
        prefFragment("FxPrefFragment")
        iconRes(R.drawable.ic_fx)
        enabledWhen { isPaintModule(it) }
        weight { lowSectionWeight(it) }
        // Each key given to ModuleSetting.Builder.create here is the key that the predicates below
        // read through getEnum, so renaming a key such as "fx_mask" or "fx_gradient" also needs
        // the matching getEnum calls changed, or the dependent settings stop reacting.
        settings(
            listOf(
                ModuleSetting.Builder.create("fx_mask") {
                    addMaskSetting(this)
                }, ModuleSetting.Builder.create("fx_gradient") {
                    addGradientSetting(this)
                }, ModuleSetting.Builder.create("fx_gradient_color") {
                    addGradientColorSetting(this)
                }, ModuleSetting.Builder.create("fx_gradient_width") {
                    addGradientWidthSetting(this)
                }, ModuleSetting.Builder.create("fx_gradient_offset") {
                    addGradientOffsetSetting(this)
                }, ModuleSetting.Builder.create("fx_gradient_offset_x") {
                    addGradientCenterXSetting(this)
                }, ModuleSetting.Builder.create("fx_gradient_offset_y") {
                    addGradientCenterYSetting(this)
                }, ModuleSetting.Builder.create("fx_gradient_bitmap") {
                    addBitmapPickSetting(this)
                }, ModuleSetting.Builder.create("fx_gradient_bitmap_mode") {
                    addBitmapModeSetting(this)
                }, ModuleSetting.Builder.create("fx_gradient_bitmap_width") {
                    // This bitmap tile width has its own key and range (1 to 720, default 20),
                    // kept apart from "fx_gradient_width", which is limited to 1 to 100.
                    addGradientWidth20Setting(this)
                }, ModuleSetting.Builder.create("fx_bitmap_filter") {
                    addBitmapFilterSetting(this)
                }, ModuleSetting.Builder.create("fx_bitmap_filter_amount") {
                    addBitmapFilterAmountSetting(this)
                }, ModuleSetting.Builder.create("fx_bitmap_filter_color") {
                    addBitmapFilterColorSetting(this)
                }, ModuleSetting.Builder.create("fx_bitmap_blur") {
                    addBlurSetting(this)
                }, ModuleSetting.Builder.create("fx_bitmap_dim") {
                    addBitmapDimSetting(this)
                }, ModuleSetting.Builder.create("fx_glass_refraction") {
                    addGlassRefractionSetting(this)
                }, ModuleSetting.Builder.create("fx_glass_specular") {
                    addGlassSpecularSetting(this)
                }, ModuleSetting.Builder.create("fx_glass_tint") {
                    addGlassTintSetting(this)
                }, ModuleSetting.Builder.create("fx_shadow") {
                    addShadowStyleSetting(this)
                }, ModuleSetting.Builder.create("fx_shadow_blur") {
                    addShadowBlurSetting(this)
                }, ModuleSetting.Builder.create("fx_shadow_direction") {
                    addShadowDirectionSetting(this)
                }, ModuleSetting.Builder.create("fx_shadow_distance") {
                    addShadowDistanceSetting(this)
                }, ModuleSetting.Builder.create("fx_shadow_color") {
                    addShadowColorSetting(this)
                }
            )
        )
    }
}

private fun addBitmapModeSetting(m: ModuleSetting.Builder) {
    with(m) {
        titleRes(R.string.editor_settings_fx_gradient_bitmap_mode)
        type(ModuleSettingType.OPTION)
        defaultValue(BitmapTileMode.FIT_CENTER)
        iconRes(R.drawable.ic_scale)
        // The mode is offered only for the exact BITMAP gradient with no mask, the same condition
        // as the bitmap picker.
        visibleWhen { isBitmapGradient(it) }
    }
}

private fun addGradientColorSetting(m: ModuleSetting.Builder) {
    with(m) {
        type(ModuleSettingType.COLOR)
        titleRes(R.string.editor_settings_fx_gradient_color)
        defaultValue("#FF000000")
        iconRes(R.drawable.ic_gradient_color)
        visibleWhen { isGradientColorAllowed(it) }
    }
}

private fun addBitmapPickSetting(m: ModuleSetting.Builder) {
    with(m) {
        titleRes(R.string.editor_settings_wallpaper_bitmap_pick)
        type(ModuleSettingType.URI_BITMAP)
        defaultValue("")
        iconRes(R.drawable.ic_bitmap)
        visibleWhen { isBitmapGradient(it) }
    }
}

private fun addGradientWidth20Setting(m: ModuleSetting.Builder) {
    with(m) {
        type(ModuleSettingType.PROGRESS)
        titleRes(R.string.editor_settings_fx_gradient_width)
        iconRes(R.drawable.ic_width)
        defaultValue(20)
        // The lower bound of 1 keeps the tile width from being zero.
        validator { _, value -> value in 1..720 }
        visibleWhen { isBitmapTiledWithWidth(it) }
    }
}

private fun addBitmapFilterSetting(m: ModuleSetting.Builder) {
    with(m) {
        titleRes(R.string.editor_settings_bmp_filter)
        type(ModuleSettingType.OPTION)
        defaultValue(BitmapColorFilter.NONE)
        iconRes(R.drawable.ic_filter)
        // The filter and the dim setting share isBitmapOrBgMask, so they apply both to a bitmap
        // gradient and to a background mask.
        visibleWhen { isBitmapOrBgMask(it) }
    }
}

private fun addBitmapFilterAmountSetting(m: ModuleSetting.Builder) {
    with(m) {
        titleRes(R.string.editor_settings_bmp_filter_amount)
        type(ModuleSettingType.PROGRESS)
        defaultValue(0)
        validator { _, value -> value in 0..100 }
        iconRes(R.drawable.ic_amount)
        // The amount needs both a bitmap source or background mask and a filter whose hasAmount()
        // is true; with the default filter NONE it stays hidden unless that enum reports an
        // amount.
        visibleWhen { hasBitmapFilterAmount(it) }
    }
}

private fun addBitmapFilterColorSetting(m: ModuleSetting.Builder) {
    with(m) {
        titleRes(R.string.editor_settings_bmp_filter_color)
        type(ModuleSettingType.COLOR)
        defaultValue("#FFFF0000")
        iconRes(R.drawable.ic_color)
        visibleWhen { hasBitmapFilterColor(it) }
    }
}

private fun lowSectionWeight(m: RenderModule): ModuleSectionWeight {
    // The module argument is unused; every module gets the LOW weight.
    return ModuleSectionWeight.LOW
}

private fun addBitmapDimSetting(m: ModuleSetting.Builder) {
    with(m) {
        titleRes(R.string.editor_settings_bmp_dim)
        type(ModuleSettingType.PROGRESS)
        defaultValue(0)
        iconRes(R.drawable.ic_dim)
        validator { _, value -> value in 0..100 }
        visibleWhen { isBitmapOrBgMask(it) }
    }
}

private fun addShadowBlurSetting(m: ModuleSetting.Builder) {
    with(m) {
        titleRes(R.string.editor_settings_fx_shadow_blur)
        type(ModuleSettingType.PROGRESS)
        defaultValue(30)
        iconRes(R.drawable.ic_blur)
        // Shadow blur starts at 1, unlike the bitmap blur, which allows 0.
        validator { _, value -> value in 1..200 }
        visibleWhen { isShadowVisible(it) }
    }
}

private fun addShadowDirectionSetting(m: ModuleSetting.Builder) {
    with(m) {
        titleRes(R.string.editor_settings_fx_shadow_direction)
        type(ModuleSettingType.PROGRESS)
        defaultValue(45)
        iconRes(R.drawable.ic_rotate)
        // The range is 0 to 359, with a default of 45.
        validator { _, value -> value in 0..359 }
        visibleWhen { isShadowVisible(it) }
    }
}

private fun addShadowDistanceSetting(m: ModuleSetting.Builder) {
    with(m) {
        titleRes(R.string.editor_settings_fx_shadow_distance)
        defaultValue(15)
        type(ModuleSettingType.PROGRESS)
        // The distance accepts 0 to 120 and defaults to 15.
        validator { _, value -> value in 0..120 }
        iconRes(R.drawable.ic_distance)
        visibleWhen { isShadowVisible(it) }
    }
}

private fun addShadowColorSetting(m: ModuleSetting.Builder) {
    with(m) {
        titleRes(R.string.editor_settings_fx_shadow_color)
        type(ModuleSettingType.COLOR)
        defaultValue("#FF000000")
        iconRes(R.drawable.ic_color)
        // All four shadow detail settings share isShadowVisible, so they show only while a shadow
        // style is chosen and no mask is set.
        visibleWhen { isShadowVisible(it) }
    }
}

private fun addGradientWidthSetting(m: ModuleSetting.Builder) {
    with(m) {
        titleRes(R.string.editor_settings_fx_gradient_width)
        type(ModuleSettingType.PROGRESS)
        defaultValue(100)
        iconRes(R.drawable.ic_width)
        validator { _, value -> value in 1..100 }
        // The width shows only for gradient types whose hasWidth() is true, and it hides again as
        // soon as a mask is set.
        visibleWhen { isGradientWidthUnmasked(it) }
    }
}

private fun addGradientOffsetSetting(m: ModuleSetting.Builder) {
    with(m) {
        titleRes(R.string.editor_settings_fx_gradient_offset)
        type(ModuleSettingType.PROGRESS)
        defaultValue(50)
        iconRes(R.drawable.ic_width)
        validator { _, value -> value in 0..100 }
        visibleWhen { isGradientOffsetUnmasked(it) }
    }
}

private fun addGradientCenterXSetting(m: ModuleSetting.Builder) {
    with(m) {
        titleRes(R.string.editor_settings_fx_gradient_center_x)
        type(ModuleSettingType.PROGRESS)
        defaultValue(50)
        validator { _, value -> value in 0..100 }
        iconRes(R.drawable.ic_center_x)
        // Center X and center Y share one predicate, so the two axes always appear together.
        visibleWhen { isGradientCenterVisible(it) }
    }
}

private fun addGradientCenterYSetting(m: ModuleSetting.Builder) {
    with(m) {
        titleRes(R.string.editor_settings_fx_gradient_center_y)
        type(ModuleSettingType.PROGRESS)
        defaultValue(50)
        validator { _, value -> value in 0..100 }
        iconRes(R.drawable.ic_center_y)
        visibleWhen { isGradientCenterVisible(it) }
    }
}

private fun isPaintModule(m: RenderModule): Boolean {
    // This check gates the whole section through enabledWhen, so non-paint modules get none of
    // these settings.
    return m is PaintModule
}

private fun isMaskNone(model: RenderModule): Boolean {
    // getEnum reads the stored value of the "fx_mask" setting as a MaskFilter, and the result is
    // compared with NONE.
    return model.getEnum(MaskFilter::class.java, "fx_mask") == MaskFilter.NONE
}

private fun isGradientColorAllowed(model: RenderModule): Boolean {
    // Both conditions must hold: a gradient colour makes sense only when no mask hides the
    // gradient and the chosen gradient reports hasColor().
    return model.getEnum(MaskFilter::class.java, "fx_mask") == MaskFilter.NONE
            && model.getEnum(Gradient::class.java, "fx_gradient").hasColor()
}

private fun isBitmapOrBgMask(model: RenderModule): Boolean {
    // Either a bitmap-type gradient or a background mask is enough, so a background mask shows the
    // bitmap filter even when the gradient is NONE.
    return model.getEnum(Gradient::class.java, "fx_gradient").isBitmap || model.getEnum(
        MaskFilter::class.java, "fx_mask").isBgMask
}

private fun isBitmapOrBlurMask(model: RenderModule): Boolean {
    return model.getEnum(Gradient::class.java, "fx_gradient").isBitmap || model.getEnum(
        MaskFilter::class.java, "fx_mask").hasBlur()
}

private fun hasBitmapFilterColor(model: RenderModule): Boolean {
    // The parentheses matter because && binds tighter than ||; without them the hasColor() check
    // would only guard the mask branch, and any bitmap gradient would show the colour regardless
    // of the filter.
    return (model.getEnum(Gradient::class.java, "fx_gradient").isBitmap || model.getEnum(
        MaskFilter::class.java, "fx_mask").isBgMask)
            && model.getEnum(BitmapColorFilter::class.java, "fx_bitmap_filter").hasColor()
}

private fun hasBitmapFilterAmount(model: RenderModule): Boolean {
    return (model.getEnum(Gradient::class.java, "fx_gradient").isBitmap || model.getEnum(
        MaskFilter::class.java, "fx_mask").isBgMask)
            && model.getEnum(BitmapColorFilter::class.java, "fx_bitmap_filter").hasAmount()
}

private fun isBitmapGradient(model: RenderModule): Boolean {
    // This compares against Gradient.BITMAP exactly, whereas isBitmapOrBgMask tests the broader
    // isBitmap property.
    return model.getEnum(Gradient::class.java, "fx_gradient") == Gradient.BITMAP
            && !model.getEnum(MaskFilter::class.java, "fx_mask").isMasked
}

private fun isBitmapTiledWithWidth(model: RenderModule): Boolean {
    // Example: gradient BITMAP, a tile mode whose hasWidth() is true and mask NONE gives true;
    // setting any mask makes isMasked true and hides the width again.
    return model.getEnum(Gradient::class.java, "fx_gradient") == Gradient.BITMAP
            && model.getEnum(BitmapTileMode::class.java, "fx_gradient_bitmap_mode").hasWidth()
            && !model.getEnum(MaskFilter::class.java, "fx_mask").isMasked
}

private fun hasGlassMaskFilter(model: RenderModule): Boolean {
    // No isMasked check appears here, since the glass options exist only when the mask itself is a
    // glass mask.
    return model.getEnum(MaskFilter::class.java, "fx_mask").hasGlass()
}

private fun isGradientWidthUnmasked(model: RenderModule): Boolean {
    return model.getEnum(Gradient::class.java, "fx_gradient").hasWidth()
            && !model.getEnum(MaskFilter::class.java, "fx_mask").isMasked
}

private fun isGradientOffsetUnmasked(model: RenderModule): Boolean {
    return model.getEnum(Gradient::class.java, "fx_gradient").hasOffset()
            && !model.getEnum(MaskFilter::class.java, "fx_mask").isMasked
}

private fun isGradientCenterVisible(model: RenderModule): Boolean {
    return model.getEnum(Gradient::class.java, "fx_gradient").hasCenter()
            && !model.getEnum(MaskFilter::class.java, "fx_mask").isMasked
}

private fun isShadowVisible(model: RenderModule): Boolean {
    // The shadow style must be something other than NONE, and no mask may be active.
    return model.getEnum(Shadow::class.java, "fx_shadow") != Shadow.NONE
            && !model.getEnum(MaskFilter::class.java, "fx_mask").isMasked
}

private fun isUniqueBitmapUnmasked(model: RenderModule): Boolean {
    // Example: a module below root passes the first clause outright; on root it passes only if the
    // environment reports hasUniqueBitmap, and a mask hides it in both cases.
    return (!model.onRoot() || KustomAppUtils.getEnvType()
        .hasUniqueBitmap()) && !model.getEnum(MaskFilter::class.java, "fx_mask").isMasked
}

/**
 * Shows the mask chooser on the root module, or on a ShapeModule whose parent is not a
 * StackLayerModule.
 */
private fun isRootOrStandaloneShape(model: RenderModule): Boolean {
    // Example: a ShapeModule whose parent is a StackLayerModule and which is not root gets false,
    // so no mask chooser is shown for it.
    return model.onRoot()
            || (model is ShapeModule
            && model.parent !is StackLayerModule)
}
