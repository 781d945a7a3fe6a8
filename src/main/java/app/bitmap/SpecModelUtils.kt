/*
 * Defines the settings section that the editor offers for bitmap and movie render modules, built
 * once as a top-level value. Each private helper fills in a ModuleSetting.Builder in place: type,
 * title, icon and default, plus an optional validator and enabled or visible predicates. Several
 * settings appear or hide according to another setting's current value, which they read back by
 * key ("bitmap_mode", "bitmap_filter", "bitmap_scale_mode"). Those keys must therefore match the
 * ones passed to ModuleSetting.Builder.create. The enabled predicates split settings into
 * movie-only and non-movie ones, and settings without one apply to both.
 */
package app.bitmap

import resources.AppResources
import resources.AppResources.DrawableResources
import resources.AppResources.Strings
import org.lansaza.lib.options.BitmapColorFilter
import org.lansaza.lib.options.BitmapMode
import org.lansaza.lib.options.BitmapScaleMode
import org.lansaza.lib.options.MovieMode
import org.lansaza.lib.render.BitmapModule
import org.lansaza.lib.render.MovieModule
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.spec.model.ModuleSection

val BITMAP_SECTION: ModuleSection = ModuleSection.Builder.create("bitmap") {
    key("bitmap")
    titleRes(AppResources.Strings.editor_settings_bmp_bitmap)
    prefFragment("BitmapPrefFragment")
    iconRes(AppResources.DrawableResources.ic_bitmap)
    // The section is enabled for either module kind, and individual settings narrow this further
    // with their own enabledWhen predicates.
    enabledWhen { module -> module is BitmapModule || module is MovieModule }
    weight { ModuleSectionWeight.HIGH }
    // The keys given to create here are the ones the visibleWhen predicates read back, so renaming
    // one, such as "bitmap_mode", silently changes which settings the predicates see.
    settings(listOf(
        ModuleSetting.Builder.create("bitmap_movie_mode") { buildMovieModeSetting(this) },
        ModuleSetting.Builder.create("bitmap_movie_uri") { buildUriMovieSetting(this) },
        ModuleSetting.Builder.create("bitmap_mode") { buildModeSetting(this) },
        ModuleSetting.Builder.create("bitmap_bitmap") { buildUriBitmapSetting(this) },
        ModuleSetting.Builder.create("bitmap_svg") { buildUriVectorSetting(this) },
        ModuleSetting.Builder.create("bitmap_scale_mode") { buildScaleModeSetting(this) },
        ModuleSetting.Builder.create("bitmap_width") { buildWidthSetting(this) },
        ModuleSetting.Builder.create("bitmap_height") { buildHeightSetting(this) },
        createModeSetting("bitmap_rmode", true),
        createOffsetSetting("bitmap_rmode", "bitmap_rotate"),
        createRadiusSetting("bitmap_rmode", "bitmap_rradius"),
        ModuleSetting.Builder.create("bitmap_alpha") { buildAlphaSetting(this) },
        ModuleSetting.Builder.create("bitmap_filter") { buildFilterSetting(this) },
        ModuleSetting.Builder.create("bitmap_filter_amount") { buildFilterAmountSetting(this) },
        ModuleSetting.Builder.create("bitmap_filter_color") { buildFilterColorSetting(this) },
        ModuleSetting.Builder.create("bitmap_blur") { buildBlurSetting(this) },
        ModuleSetting.Builder.create("bitmap_rmbg") { buildRmbgSetting(this) },
        ModuleSetting.Builder.create("bitmap_dim") { buildDimSetting(this) }
    ))
}

private fun buildMovieModeSetting(builder: ModuleSetting.Builder) {
    builder.apply {
        type(ModuleSettingType.OPTION)
        titleRes(Strings.editor_settings_bmp_mode)
        // A new movie module starts in LOOP mode until the user picks another MovieMode.
        defaultValue(MovieMode.LOOP)
        iconRes(DrawableResources.ic_bitmap)
        // Only offered on movie modules
        enabledWhen { it is MovieModule }
    }
}

/**
 * This works in tandem with buildUriBitmapSetting on the same "bitmap_mode" value: with BITMAP
 * only the bitmap picker is visible, and with VECTOR only this vector picker is.
 */
private fun buildUriVectorSetting(builder: ModuleSetting.Builder) {
    builder.apply {
        type(ModuleSettingType.URI_VECTOR)
        titleRes(Strings.editor_settings_bmp_svg)
        iconRes(DrawableResources.ic_vector)
        defaultValue("")
        enabledWhen { it !is MovieModule }
        visibleWhen {
            it.getEnum(BitmapMode::class.java, "bitmap_mode") == BitmapMode.VECTOR
        }
    }
}

/**
 * There is no visibleWhen here, so the movie picker shows whenever the module is a MovieModule.
 */
private fun buildUriMovieSetting(builder: ModuleSetting.Builder) {
    builder.apply {
        type(ModuleSettingType.URI_MOVIE)
        titleRes(Strings.editor_settings_bmp_pick)
        iconRes(DrawableResources.ic_image)
        defaultValue("")
        enabledWhen { it is MovieModule }
    }
}

private fun buildModeSetting(builder: ModuleSetting.Builder) {
    builder.apply {
        type(ModuleSettingType.OPTION)
        titleRes(Strings.editor_settings_bmp_mode)
        iconRes(DrawableResources.ic_bitmap)
        // With the BITMAP default, a fresh non-movie module shows the bitmap picker and hides the
        // vector picker.
        defaultValue(BitmapMode.BITMAP)
        enabledWhen { it !is MovieModule }
    }
}

private fun buildUriBitmapSetting(builder: ModuleSetting.Builder) {
    builder.apply {
        type(ModuleSettingType.URI_BITMAP)
        titleRes(Strings.editor_settings_bmp_pick)
        iconRes(DrawableResources.ic_image)
        defaultValue("")
        enabledWhen { it !is MovieModule }
        visibleWhen {
            it.getEnum(BitmapMode::class.java, "bitmap_mode") == BitmapMode.BITMAP
        }
    }
}

private fun buildAlphaSetting(builder: ModuleSetting.Builder) {
    builder.apply {
        type(ModuleSettingType.PROGRESS)
        titleRes(Strings.editor_settings_bmp_alpha)
        iconRes(DrawableResources.ic_opacity)
        // The default of 100 is the top of the 0..100 range that isAlphaValid accepts.
        defaultValue(100)
        validator(::isAlphaValid)
    }
}

private fun buildFilterSetting(builder: ModuleSetting.Builder) {
    builder.apply {
        type(ModuleSettingType.OPTION)
        titleRes(Strings.editor_settings_bmp_filter)
        iconRes(DrawableResources.ic_filter)
        // Starting from NONE, the amount and colour settings below are shown only if NONE's
        // hasAmount or hasColor returns true.
        defaultValue(BitmapColorFilter.NONE)
    }
}

private fun buildFilterAmountSetting(builder: ModuleSetting.Builder) {
    builder.apply {
        type(ModuleSettingType.PROGRESS)
        titleRes(Strings.editor_settings_bmp_filter_amount)
        iconRes(DrawableResources.ic_amount)
        defaultValue(0)
        validator(::isFilterAmountValid)
        // Whether this is visible depends on the filter currently chosen under "bitmap_filter", so
        // it is re-evaluated against that setting's value, not this one's.
        visibleWhen {
            it.getEnum(BitmapColorFilter::class.java, "bitmap_filter").hasAmount()
        }
    }
}

private fun buildFilterColorSetting(builder: ModuleSetting.Builder) {
    builder.apply {
        type(ModuleSettingType.COLOR)
        titleRes(Strings.editor_settings_bmp_filter_color)
        iconRes(DrawableResources.ic_filter_color)
        defaultValue("#FFFF0000")
        visibleWhen {
            it.getEnum(BitmapColorFilter::class.java, "bitmap_filter").hasColor()
        }
    }
}

private fun buildBlurSetting(builder: ModuleSetting.Builder) {
    builder.apply {
        type(ModuleSettingType.NUMBER)
        titleRes(Strings.editor_settings_bmp_blur)
        iconRes(DrawableResources.ic_blur)
        defaultValue(0)
        // Steps of 5 are combined with isBlurRange, which bounds the value to 0..100 inclusive.
        step(5)
        validator(::isBlurRange)
        enabledWhen { it !is MovieModule }
    }
}

private fun buildRmbgSetting(builder: ModuleSetting.Builder) {
    builder.apply {
        type(ModuleSettingType.SWITCH)
        titleRes(Strings.editor_settings_bmp_rmbg)
        // The value of this SWITCH setting is held as an Int, and it defaults to 0.
        iconRes(DrawableResources.ic_action_check)
        // Like blur, background removal is offered only on non-movie modules.
        enabledWhen { module -> module !is MovieModule }
        defaultValue(0)
    }
}

private fun buildWidthSetting(builder: ModuleSetting.Builder) {
    builder.apply {
        type(ModuleSettingType.NUMBER)
        titleRes(Strings.editor_settings_bmp_width)
        iconRes(DrawableResources.ic_width)
        step(5)
        defaultValue(100)
        // Because until excludes its upper bound, the range is 1..9998: 0 and 9999 fail, while the
        // default of 100 and 9998 pass.
        validator { _, value ->
            value in 1 until 9999
        }
        // The width field shows only when the selected BitmapScaleMode reports hasWidth, and
        // height follows hasHeight in the same way.
        visibleWhen { module ->
            module.getEnum(BitmapScaleMode::class.java, "bitmap_scale_mode").hasWidth()
        }
    }
}

private fun buildHeightSetting(builder: ModuleSetting.Builder) {
    builder.apply {
        type(ModuleSettingType.NUMBER)
        titleRes(Strings.editor_settings_bmp_height)
        iconRes(DrawableResources.ic_height)
        step(5)
        defaultValue(100)
        // This uses the same 1..9998 bound as width, so the two dimensions accept identical
        // values.
        validator { _, value ->
            value in 1 until 9999
        }
        visibleWhen { module ->
            module.getEnum(BitmapScaleMode::class.java, "bitmap_scale_mode").hasHeight()
        }
    }
}

private fun buildScaleModeSetting(builder: ModuleSetting.Builder) {
    builder.apply {
        type(ModuleSettingType.OPTION)
        titleRes(Strings.editor_settings_bmp_sizing)
        iconRes(DrawableResources.ic_scale)
        // With the FIT_WIDTH default, the first visibility of width and height is decided by
        // FIT_WIDTH's hasWidth and hasHeight.
        defaultValue(BitmapScaleMode.FIT_WIDTH)
    }
}

private fun buildDimSetting(builder: ModuleSetting.Builder) {
    builder.apply {
        type(ModuleSettingType.PROGRESS)
        titleRes(Strings.editor_settings_bmp_dim)
        iconRes(DrawableResources.ic_dim)
        // Dim starts at 0, the bottom of the 0..100 range that isDimRange checks.
        defaultValue(0)
        validator(::isDimRange)
    }
}

/**
 * These ranges are inclusive, so 0 and 100 both pass and 101 fails, and the result is decided only
 * by the value.
 */
private fun isAlphaValid(module: RenderModule, value: Int) = value in 0..100

private fun isFilterAmountValid(module: RenderModule, value: Int) = value in 0..100

/**
 * Blur uses the same inclusive 0..100 bound, so with step 5 both ends of the range are reachable
 * from the default of 0.
 */
private fun isBlurRange(module: RenderModule, blur: Int) = blur in 0..100

private fun isDimRange(module: RenderModule, dim: Int) = dim in 0..100
