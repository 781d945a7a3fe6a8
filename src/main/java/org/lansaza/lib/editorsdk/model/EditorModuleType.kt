package org.lansaza.lib.editorsdk.model

/** The module types a session can add, by the class name that RenderModuleInflater builds. */
enum class EditorModuleType(val className: String) {
    TEXT("TextModule"),
    CURVED_TEXT("CurvedTextModule"),
    SHAPE("ShapeModule"),
    BITMAP("BitmapModule"),
    MOVIE("MovieModule"),
    FONT_ICON("FontIconModule"),
    PROGRESS("ProgressModule"),
    SERIES("SeriesModule"),
    OVERLAP_LAYER("OverlapLayerModule"),
    STACK_LAYER("StackLayerModule"),
    KOMPONENT("KomponentModule"),
}
