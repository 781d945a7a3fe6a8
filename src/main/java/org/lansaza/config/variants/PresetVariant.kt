package org.lansaza.config.variants

import org.lansaza.lib.R

/**
 * A kind of preset (widget, wallpaper, lock screen, komponent, notification, watch face): its
 * name, the file extension and folder of its presets (those of the env type of the same kind) and
 * whether a backup copy of its presets is kept
 */
class PresetVariant private constructor(
    val name: String,
    val fileExtension: String,
    val folderName: String,
    val hasPresetBackup: Boolean,
) {

    /** The archive entry whose cached copy tells that a preset archive is cached: its preset JSON */
    fun toPath(): String = configJsonFileName

    /** The archive entry holding the preset JSON */
    val configJsonFileName: String
        get() = "preset.json"

    /** The archive entries of the thumbnails (a komponent has a single one) */
    val configThumbPortraitFileName: String
        get() = if (this === komponentVariant) "komponent_thumb.jpg" else "preset_thumb_portrait.jpg"

    val configThumbLandscapeFileName: String
        get() = if (this === komponentVariant) "komponent_thumb.jpg" else "preset_thumb_landscape.jpg"

    fun getPresetPath(): String = configJsonFileName

    /** The entry whose bitmap bounds give the preset's size when its info has none */
    fun getSizePath(): String = configThumbPortraitFileName

    /** Grid columns one preview of this kind takes in the loader list (wide previews take 2) */
    val previewEntryGridSpan: Int
        get() = if (this === widgetVariant || this === komponentVariant || this === notificationVariant) 2 else 1

    /** Full-screen kinds are previewed as they are: the loader draws no background behind them */
    val hidesPreviewBackground: Boolean
        get() = this === lockscreenVariant || this === wallpaperVariant || this === watchVariant

    /** The plural name of this kind ("Lock screens") */
    val pluralFriendlyNameResId: Int
        get() = when (this) {
            widgetVariant -> R.string.preset_variant_widget_plural
            wallpaperVariant -> R.string.preset_variant_wallpaper_plural
            komponentVariant -> R.string.preset_variant_komponent_plural
            notificationVariant -> R.string.preset_variant_notification_plural
            watchVariant -> R.string.preset_variant_watch_plural
            else -> R.string.preset_variant_lockscreen_plural
        }

    override fun toString(): String = name

    companion object {
        @JvmField
        val widgetVariant = PresetVariant("widget", "kwgt", "widgets", true)

        @JvmField
        val wallpaperVariant = PresetVariant("wallpaper", "klwp", "wallpapers", true)

        @JvmField
        val lockscreenVariant = PresetVariant("lockscreen", "klck", "lockscreens", true)

        @JvmField
        val komponentVariant = PresetVariant("komponent", "komp", "komponents", false)

        @JvmField
        val notificationVariant = PresetVariant("notification", "kntf", "notifications", true)

        @JvmField
        val watchVariant = PresetVariant("watch", "kwch", "watchfaces", true)

        @JvmStatic
        val allVariants: List<PresetVariant> = listOf(
            widgetVariant, wallpaperVariant, lockscreenVariant, komponentVariant, notificationVariant, watchVariant
        )

        @get:JvmName("notificationValue")
        val notification: PresetVariant
            get() = notificationVariant

        @get:JvmName("komponentValue")
        val komponent: PresetVariant
            get() = komponentVariant

        @JvmStatic
        fun widget(): PresetVariant = widgetVariant

        @JvmStatic
        fun wallpaper(): PresetVariant = wallpaperVariant

        @JvmStatic
        fun lockscreen(): PresetVariant = lockscreenVariant

        @JvmStatic
        fun komponent(): PresetVariant = komponentVariant

        @JvmStatic
        fun notification(): PresetVariant = notificationVariant

        @JvmStatic
        fun watch(): PresetVariant = watchVariant

        /**
         * The variant of this build's own presets
         */
        @JvmStatic
        fun getDefault(): PresetVariant = lockscreenVariant

        @JvmStatic
        fun defaultVariant(): PresetVariant = getDefault()

        @JvmStatic
        fun getDefaultKomponentVariant(): PresetVariant = komponentVariant

        @JvmStatic
        fun getDefaultWallpaperVariant(): PresetVariant = wallpaperVariant

        /**
         * The variant of that name (case ignored), null when there is none
         */
        @JvmStatic
        fun fromName(name: String?): PresetVariant? = allVariants.firstOrNull { it.name.equals(name, true) }

        /**
         * The variant whose presets have that file extension (case ignored), null when none has
         */
        @JvmStatic
        fun fromExtension(extension: String?): PresetVariant? =
            allVariants.firstOrNull { it.fileExtension.equals(extension, true) }

        /**
         * The variant of a preset file name, path or URI, by its extension; the default one when
         * the extension names none
         */
        @JvmStatic
        fun fromFileName(fileName: String?): PresetVariant =
            fromExtension(fileName?.substringBefore('?')?.substringAfterLast('/')?.substringAfterLast('.', ""))
                ?: getDefault()

        @JvmStatic
        fun fromPath(path: String?): PresetVariant = fromFileName(path)

        @JvmStatic
        fun fromUri(uri: String?): PresetVariant = fromFileName(uri)

        @JvmStatic
        fun variantOf(uri: String?): PresetVariant = fromFileName(uri)
    }
}
