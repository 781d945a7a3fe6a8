/*
 * Defines the setting sections that give render modules their defaults and the keys they save
 * under, then assembles them with the imported spec blocks into the one list the modules use. Each
 * section is made by ModuleSection.Builder.create from a key, an optional title and editor
 * fragment name, an enabledWhen test that picks the modules it applies to, a weight for editor
 * ordering, and its settings. The setting and rotation helpers build those settings, so only the
 * type and the default are given for each key.
 */
package org.lansaza.lib.render.spec

import app.bitmap.BITMAP_SECTION
import app.bitmap.coreSection
import app.bitmap.curvedTextSection
import app.bitmap.eventsSection
import app.bitmap.fxSection
import app.bitmap.layerSection
import app.bitmap.seriesSection
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.lansaza.lib.R
import org.lansaza.lib.options.AnchorMode
import org.lansaza.lib.options.BackgroundScroll
import org.lansaza.lib.options.BackgroundType
import org.lansaza.lib.options.BitmapColorFilter
import org.lansaza.lib.options.BitmapMode
import org.lansaza.lib.options.BitmapScaleMode
import org.lansaza.lib.options.BitmapTileMode
import org.lansaza.lib.options.FontSize
import org.lansaza.lib.options.Gradient
import org.lansaza.lib.options.GrowMode
import org.lansaza.lib.options.LayerFx
import org.lansaza.lib.options.LayerStacking
import org.lansaza.lib.options.Location
import org.lansaza.lib.options.MaskFilter
import org.lansaza.lib.options.PaintMode
import org.lansaza.lib.options.PaintStyle
import org.lansaza.lib.options.Progress
import org.lansaza.lib.options.ProgressAlign
import org.lansaza.lib.options.ProgressColorMode
import org.lansaza.lib.options.ProgressMode
import org.lansaza.lib.options.ProgressShape
import org.lansaza.lib.options.ProgressStyle
import org.lansaza.lib.options.Rotate
import org.lansaza.lib.options.SeriesSpacingMode
import org.lansaza.lib.options.Shadow
import org.lansaza.lib.options.Shape
import org.lansaza.lib.options.TextAlign
import org.lansaza.lib.options.VisibleMode
import org.lansaza.lib.render.FlowsLayerModule
import org.lansaza.lib.render.FontIconModule
import org.lansaza.lib.render.GlobalsLayerModule
import org.lansaza.lib.render.LayerModule
import org.lansaza.lib.render.PaintModule
import org.lansaza.lib.render.ProgressModule
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.RootLayerModule
import org.lansaza.lib.render.SeriesModule
import org.lansaza.lib.render.ShapeModule
import org.lansaza.lib.render.TextModule
import org.lansaza.lib.render.prefs.BackgroundPrefs
import org.lansaza.lib.render.prefs.FontIconPrefs
import org.lansaza.lib.render.prefs.FxPrefs
import org.lansaza.lib.render.prefs.LayerPrefs
import org.lansaza.lib.render.prefs.PaintPrefs
import org.lansaza.lib.render.prefs.PositionPrefs
import org.lansaza.lib.render.prefs.ProgressColorPrefs
import org.lansaza.lib.render.prefs.ProgressPrefs
import org.lansaza.lib.render.prefs.ProgressStylePrefs
import org.lansaza.lib.render.prefs.SeriesStylePrefs
import org.lansaza.lib.render.prefs.ShapePrefs
import org.lansaza.lib.render.prefs.TextPrefs
import org.lansaza.lib.render.spec.model.ModuleSection
import org.lansaza.lib.render.spec.model.ModuleSectionWeight
import org.lansaza.lib.render.spec.model.ModuleSetting
import org.lansaza.lib.render.spec.model.ModuleSettingType

/**
 * The module sections that the render modules need to have defaults and to be saved: the spec
 * blocks of app/bitmap (core, events, layer, fx, curved text, series, bitmap) and, for the modules
 * they leave out, sections whose keys come from render/prefs.
 */
object RenderModuleSpecs {

    /**
     * The setting has no title, so getDisplayName falls back to its key. It has no enabledWhen, so
     * it exists for every module its section applies to. isDefault compares numbers as doubles and
     * other values by string: a stored 0.0 counts as the default 0, and a stored "NONE" matches
     * Rotate.NONE only if that is its toString.
     */
    private fun setting(key: String, type: ModuleSettingType, default: Any?) =
        ModuleSetting.Builder.create(key) { type(type); defaultValue(default) }

    /**
     * Makes three keys from one prefix. For example, rotation("text") gives text_rotate_mode
     * (OPTION, Rotate.NONE), text_rotate_offset (PROGRESS, 0) and text_rotate_radius (NUMBER, 0).
     * The list holds mode, offset, radius, which is not the order of the parameters. Each key name
     * can be overridden on its own.
     */
    private fun rotation(prefix: String, mode: String = "${prefix}_rotate_mode",
                         radius: String = "${prefix}_rotate_radius", offset: String = "${prefix}_rotate_offset") = listOf(
        setting(mode, ModuleSettingType.OPTION, Rotate.NONE),
        setting(offset, ModuleSettingType.PROGRESS, 0),
        setting(radius, ModuleSettingType.NUMBER, 0),
    )



    val animationsSection = ModuleSection.Builder.create("animations") {
        titleRes(R.string.editor_section_animations)
        prefFragment("AnimationRListPrefFragment")
        // The section applies only to modules that report an animation.
        enabledWhen { it.hasAnimation() }
        // LOW sorts after NORMAL and before LOWEST, because ModuleSectionWeight orders by ordinal.
        weight { ModuleSectionWeight.LOW }
        // getDefaultValue deep-copies JsonElement defaults, so each module gets its own empty
        // array rather than this shared instance.
        settings(listOf(setting(RenderModule.PREF_ANIMATIONS, ModuleSettingType.INTERNAL_ANIMATION_LIST, JsonArray())))
    }

    val positionSection = ModuleSection.Builder.create("position") {
        titleRes(R.string.editor_section_position)
        prefFragment("PositionPrefFragment")
        // A module without a parent, such as the root, never gets position settings, even if it
        // has position controls.
        enabledWhen { it.parent != null && it.hasPositionControls() }
        weight { ModuleSectionWeight.LOW }
        // The defaults anchor the module at the centre with zero offset and zero padding on all
        // four sides.
        settings(listOf(
            setting(PositionPrefs.PREF_ANCHOR, ModuleSettingType.OPTION, AnchorMode.CENTER),
            setting(PositionPrefs.PREF_OFFSET_X, ModuleSettingType.NUMBER, 0),
            setting(PositionPrefs.PREF_OFFSET_Y, ModuleSettingType.NUMBER, 0),
            setting(PositionPrefs.PREF_PADDING_LEFT, ModuleSettingType.NUMBER, 0),
            setting(PositionPrefs.PREF_PADDING_TOP, ModuleSettingType.NUMBER, 0),
            setting(PositionPrefs.PREF_PADDING_RIGHT, ModuleSettingType.NUMBER, 0),
            setting(PositionPrefs.PREF_PADDING_BOTTOM, ModuleSettingType.NUMBER, 0),
        ))
    }

    val itemsSection = ModuleSection.Builder.create("items") {
        titleRes(R.string.editor_section_items)
        prefFragment("ModuleRListPrefFragment")
        // Applies to every LayerModule, including any subclass such as the root or the globals and
        // flows layers.
        enabledWhen { it is LayerModule }
        weight { ModuleSectionWeight.HIGH }
        // The child modules are kept as an internal JSON list. Because the type name starts with
        // INTERNAL, canBeFormula and canBeGlobal are false for it.
        settings(listOf(setting("viewgroup_items", ModuleSettingType.INTERNAL_MODULE_LIST, JsonArray())))
    }

    val globalsSection = ModuleSection.Builder.create("globals") {
        titleRes(R.string.editor_settings_layer_globals)
        prefFragment("GlobalRListPrefFragment")
        enabledWhen { it is GlobalsLayerModule }
        weight { ModuleSectionWeight.NORMAL }
        // Unlike the other lists, the globals default to an empty JsonObject, not a JsonArray.
        settings(listOf(setting("globals_list", ModuleSettingType.INTERNAL_GLOBAL_LIST, JsonObject())))
    }

    /**
     * There is no title and no prefFragment, so editorSection is null and isVisibleFor is always
     * false. The section only supplies the empty flows default. It has no weight, so getOrder
     * returns NORMAL.
     */
    val flowsSection = ModuleSection.Builder.create("flows") {
        enabledWhen { it is FlowsLayerModule }
        settings(listOf(setting(FlowsLayerModule.INTERNAL_FLOWS, ModuleSettingType.INTERNAL_PROPERTY, JsonArray())))
    }


    val backgroundSection = ModuleSection.Builder.create("background") {
        titleRes(R.string.editor_section_background)
        prefFragment(BackgroundPrefs.FRAGMENT)
        // Only the root module gets background settings.
        enabledWhen { it is RootLayerModule }
        weight { ModuleSectionWeight.HIGH }
        // Colours are ARGB hex strings: the background defaults to opaque black, and the filter
        // colour to opaque red with a filter amount of 0.
        settings(listOf(
            setting(BackgroundPrefs.PREF_TYPE, ModuleSettingType.OPTION, BackgroundType.SOLID),
            setting(BackgroundPrefs.PREF_COLOR, ModuleSettingType.COLOR, "#FF000000"),
            setting(BackgroundPrefs.PREF_BITMAP, ModuleSettingType.URI_BITMAP, ""),
            setting(BackgroundPrefs.PREF_SCROLL, ModuleSettingType.OPTION, BackgroundScroll.NORMAL),
            setting(BackgroundPrefs.PREF_BLUR, ModuleSettingType.PROGRESS, 0),
            setting(BackgroundPrefs.PREF_DIM, ModuleSettingType.PROGRESS, 0),
            setting(BackgroundPrefs.PREF_FILTER, ModuleSettingType.OPTION, BitmapColorFilter.NONE),
            setting(BackgroundPrefs.PREF_FILTER_AMOUNT, ModuleSettingType.PROGRESS, 0),
            setting(BackgroundPrefs.PREF_FILTER_COLOR, ModuleSettingType.COLOR, "#FFFF0000"),
        ))
    }

    val paintSection = ModuleSection.Builder.create("paint") {
        titleRes(R.string.editor_section_paint)
        prefFragment(PaintPrefs.FRAGMENT)
        enabledWhen { it is PaintModule }
        weight { ModuleSectionWeight.NORMAL }
        // The default paint is opaque white, filled, with stroke 10.
        settings(listOf(
            setting(PaintPrefs.PREF_COLOR, ModuleSettingType.COLOR, "#FFFFFFFF"),
            setting(PaintPrefs.PREF_STYLE, ModuleSettingType.OPTION, PaintStyle.FILL),
            setting(PaintPrefs.PREF_STROKE, ModuleSettingType.NUMBER, 10),
            setting(PaintPrefs.PREF_MODE, ModuleSettingType.OPTION, enumValues<PaintMode>().first()),
        ))
    }


    val textSection = ModuleSection.Builder.create("text") {
        titleRes(R.string.editor_section_text)
        prefFragment(TextPrefs.FRAGMENT)
        enabledWhen { it is TextModule }
        weight { ModuleSectionWeight.HIGH }
        // The escaped dollar signs keep Kotlin from treating the text as a string template, so the
        // stored default is the literal formula $df(hh:mm)$.
        settings(listOf(
            setting(TextPrefs.PREF_TEXT, ModuleSettingType.TEXT_FORMULA, "\$df(hh:mm)\$"),
            setting(TextPrefs.PREF_FAMILY, ModuleSettingType.URI_FONT, ""),
            setting(TextPrefs.PREF_SIZE_TYPE, ModuleSettingType.OPTION, FontSize.SINGLE_FONT_HEIGHT),
            setting(TextPrefs.PREF_SIZE, ModuleSettingType.NUMBER, 20),
            setting(TextPrefs.PREF_WIDTH, ModuleSettingType.NUMBER, 100),
            setting(TextPrefs.PREF_LINES, ModuleSettingType.NUMBER, 0),
            setting(TextPrefs.PREF_ALIGN, ModuleSettingType.OPTION, TextAlign.LEFT),
            setting(TextPrefs.PREF_FILTER, ModuleSettingType.OPTION_SET, JsonArray()),
        ) + rotation("text"))
    }

    /**
     * The settings use the rotation prefix "icon", not the section key, so the keys are
     * icon_rotate_mode, icon_rotate_offset and icon_rotate_radius.
     */
    val fontIconSection = ModuleSection.Builder.create("fonticon") {
        titleRes(R.string.module_fonticon_title)
        prefFragment(FontIconPrefs.FRAGMENT)
        enabledWhen { it is FontIconModule }
        weight { ModuleSectionWeight.HIGH }
        settings(listOf(
            setting(FontIconPrefs.PREF_SET, ModuleSettingType.URI_ICON_SET, ""),
            setting(FontIconPrefs.PREF_ICON, ModuleSettingType.FONT_ICON, ""),
            setting(FontIconPrefs.PREF_SIZE, ModuleSettingType.NUMBER, 20),
        ) + rotation("icon"))
    }

    val shapeSection = ModuleSection.Builder.create("shape") {
        titleRes(R.string.module_shape_title)
        prefFragment(ShapePrefs.FRAGMENT)
        enabledWhen { it is ShapeModule }
        weight { ModuleSectionWeight.HIGH }
        // The default shape is a 20 by 20 square with no corner rounding and no angle.
        settings(listOf(
            setting(ShapePrefs.PREF_TYPE, ModuleSettingType.OPTION, Shape.SQUARE),
            setting(ShapePrefs.PREF_WIDTH, ModuleSettingType.NUMBER, 20),
            setting(ShapePrefs.PREF_HEIGHT, ModuleSettingType.NUMBER, 20),
            setting(ShapePrefs.PREF_CORNERS, ModuleSettingType.PROGRESS, 0),
            setting(ShapePrefs.PREF_ANGLE, ModuleSettingType.PROGRESS, 0),
        ) + rotation("shape"))
    }

    val progressSection = ModuleSection.Builder.create("progress") {
        titleRes(R.string.module_progress_title)
        prefFragment(ProgressPrefs.FRAGMENT)
        enabledWhen { it is ProgressModule }
        weight { ModuleSectionWeight.HIGH }
        // By default the module shows battery on a 0 to 100 range at full level 100, with a count
        // of 24.
        settings(listOf(
            setting(ProgressPrefs.PREF_PROGRESS, ModuleSettingType.OPTION, Progress.BATTERY),
            setting(ProgressPrefs.PREF_MIN, ModuleSettingType.NUMBER, 0),
            setting(ProgressPrefs.PREF_MAX, ModuleSettingType.NUMBER, 100),
            setting(ProgressPrefs.PREF_LEVEL, ModuleSettingType.NUMBER, 100),
            setting(ProgressPrefs.PREF_MODE, ModuleSettingType.OPTION, ProgressMode.FLAT),
            setting(ProgressPrefs.PREF_COUNT, ModuleSettingType.NUMBER, 24),
        ) + rotation("progress"))
    }

    /**
     * This shares its title with series_style. Their enabledWhen tests pick progress and series
     * modules apart.
     */
    val progressStyleSection = ModuleSection.Builder.create("progress_style") {
        titleRes(R.string.editor_settings_style)
        prefFragment(ProgressStylePrefs.FRAGMENT)
        enabledWhen { it is ProgressModule }
        weight { ModuleSectionWeight.NORMAL }
        // Unlike the progress, text, icon and shape sections, this one adds no rotation settings.
        // It has a single PREF_ROTATE progress value instead.
        settings(listOf(
            setting(ProgressStylePrefs.PREF_STYLE, ModuleSettingType.OPTION, ProgressStyle.LINEAR),
            setting(ProgressStylePrefs.PREF_SIZE, ModuleSettingType.NUMBER, 100),
            setting(ProgressStylePrefs.PREF_SHAPE, ModuleSettingType.OPTION, ProgressShape.SQUARE),
            setting(ProgressStylePrefs.PREF_WIDTH, ModuleSettingType.NUMBER, 10),
            setting(ProgressStylePrefs.PREF_HEIGHT, ModuleSettingType.NUMBER, 10),
            setting(ProgressStylePrefs.PREF_GROW, ModuleSettingType.PROGRESS, 20),
            setting(ProgressStylePrefs.PREF_ALIGN, ModuleSettingType.OPTION, ProgressAlign.CENTER),
            setting(ProgressStylePrefs.PREF_ROTATE, ModuleSettingType.PROGRESS, 0),
        ))
    }

    val seriesStyleSection = ModuleSection.Builder.create("series_style") {
        titleRes(R.string.editor_settings_style)
        prefFragment(SeriesStylePrefs.FRAGMENT)
        enabledWhen { it is SeriesModule }
        weight { ModuleSectionWeight.NORMAL }
        // The spacing mode defaults to FIXED_SPACING with spacing 0. The text size defaults to 80
        // and the alignment to left.
        settings(listOf(
            setting(SeriesStylePrefs.PREF_STYLE, ModuleSettingType.OPTION, ProgressStyle.LINEAR),
            setting(SeriesStylePrefs.PREF_SPACING_MODE, ModuleSettingType.OPTION, SeriesSpacingMode.FIXED_SPACING),
            setting(SeriesStylePrefs.PREF_SIZE, ModuleSettingType.NUMBER, 100),
            setting(SeriesStylePrefs.PREF_SPACING, ModuleSettingType.NUMBER, 0),
            setting(SeriesStylePrefs.PREF_TSIZE, ModuleSettingType.NUMBER, 80),
            setting(SeriesStylePrefs.PREF_FAMILY, ModuleSettingType.URI_FONT, ""),
            setting(SeriesStylePrefs.PREF_ALIGN, ModuleSettingType.OPTION, TextAlign.LEFT),
            setting(SeriesStylePrefs.PREF_GROW_MODE, ModuleSettingType.OPTION, GrowMode.PROGRESSIVE),
            setting(SeriesStylePrefs.PREF_GROW, ModuleSettingType.PROGRESS, 0),
            setting(SeriesStylePrefs.PREF_ROTATE, ModuleSettingType.PROGRESS, 0),
        ))
    }

    /** Progress and series modules read the same "color_" keys. */
    val progressColorSection = ModuleSection.Builder.create("progress_color") {
        titleRes(R.string.editor_settings_color)
        prefFragment(ProgressColorPrefs.FRAGMENT)
        // Because one section serves both module types, changing a default here changes it for
        // progress and series modules alike.
        enabledWhen { it is ProgressModule || it is SeriesModule }
        weight { ModuleSectionWeight.NORMAL }
        settings(listOf(
            setting(ProgressColorPrefs.PREF_COLOR_MODE, ModuleSettingType.OPTION, ProgressColorMode.FLAT),
            setting(ProgressColorPrefs.PREF_FG_COLOR, ModuleSettingType.COLOR, "#FFFFFFFF"),
            setting(ProgressColorPrefs.PREF_BG_COLOR, ModuleSettingType.COLOR, "#FF888888"),
            setting(ProgressColorPrefs.PREF_G_COLOR, ModuleSettingType.COLOR, "#FF444444"),
            setting(ProgressColorPrefs.PREF_M_COLOR, ModuleSettingType.TEXT_FORMULA, ""),
            setting(ProgressColorPrefs.PREF_COLOR_FILTER, ModuleSettingType.OPTION, PaintMode.NORMAL),
        ))
    }

    @JvmStatic
    val sections: List<ModuleSection> = listOf(
        coreSection, itemsSection, layerSection, backgroundSection, globalsSection, flowsSection,
        textSection, curvedTextSection, fontIconSection, progressSection, seriesSection, progressStyleSection,
        seriesStyleSection, progressColorSection, BITMAP_SECTION, shapeSection, paintSection, fxSection,
        positionSection, animationsSection, eventsSection,
    )
}
