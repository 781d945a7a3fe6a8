package org.lansaza.lib.render.spec.model

/**
 * The kind of value a module setting holds, which also decides the editor field shown for it.
 */
enum class ModuleSettingType {
    INTERNAL_HIDDEN,
    INTERNAL_MODULE_LIST,
    INTERNAL_EVENT_LIST,
    INTERNAL_GLOBAL_LIST,
    INTERNAL_ANIMATION_LIST,
    INTERNAL_PROPERTY,
    NUMBER,
    SWITCH,
    PROGRESS,
    COLOR,
    COLOR_GRADIENT,
    OPTION,
    OPTION_SET,
    TEXT_FORMULA,
    URI_MOVIE,
    URI_BITMAP,
    URI_VECTOR,
    URI_FONT,
    URI_ICON_SET,
    FONT_ICON,
    TIME_ZONE,
    FOLDER
}
