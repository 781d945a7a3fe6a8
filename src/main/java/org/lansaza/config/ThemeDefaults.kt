package org.lansaza.config

/** Constant values shared by the editor and the picker screens it opens. */
object ThemeDefaults {
    object Picker {
        object Editor {
            object Image {
                /**
                 * What the bitmap picker is opened for, sent as org.lansaza.extra.BITMAP_PICKER_MODE:
                 * a new image of a kind, or an edit or a crop of the file it already has.
                 */
                enum class Target(val value: String) {
                    Bitmap("bitmap"),
                    Vector("vector"),
                    Movie("movie"),
                    Edit("edit"),
                    Crop("crop"),
                }
            }
        }
    }
}
