/*
 * Builds the flat list of header and preset entries that a screen shows for the current build
 * flavor. getPresetList is the only public entry point. It first probes the fixed notification
 * space numbers, then appends the flavor's own entries: one fixed lockscreen or wallpaper space,
 * one entry per widget id, or one per stored watch space. Watch, lockscreen, wallpaper and
 * notification entries take their title and description from the space's "config" file through
 * readPresetInfo, and fall back to string resources when that yields nothing. No state is kept, so
 * every call re-reads storage and config.
 */
package org.lansaza.lib.loader

import android.content.Context
import androidx.annotation.n1_2
import org.lansaza.api.preset.PresetInfo
import org.lansaza.config.BuildEnv
import org.lansaza.config.SpaceId
import org.lansaza.config.SpaceThumbs
import org.lansaza.config.WatchConfig
import org.lansaza.config.WidgetConfig
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.config.variants.BuildVariant
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.LogExtensions
import org.lansaza.lib.extensions.StringExtensions
import org.lansaza.lib.loader.data.ActiveSpaceEntry
import org.lansaza.lib.loader.data.ListEntry
import org.lansaza.lib.loader.data.TextHeaderEntry
import org.lansaza.storage.SpaceStorage
import resources.R
import java.util.LinkedList

/**
 * Singleton for loading built-in presets.
 */
object BuiltInPresetLoader {

    /**
     * These are the space indexes probed for notification presets; with only 1 listed, at most one
     * notification entry can appear.
     */
    private val SPACE_NUMBERS: List<Int> = listOf(1)

    /**
     * Load the list of available watchfaces
     */
    private fun loadWatchfaces(context: Context): List<ActiveSpaceEntry> {
        // Read once, so every watch entry compares against the same active-space value.
        val config = WatchConfig.getInstance(context)
        // Storage can hold spaces of several variants, and only watch ones become entries here.
        val spaces = SpaceStorage.listSpaces(context)
            .filter { it.variant() == PresetVariant.watch() }

        return spaces.map { spaceId ->
            val info = readPresetInfo(context, spaceId)
            // isActive is true only when the index is nonzero and equals
            // config.activeSpace(). Space 0 and all other spaces get false.
            val active = spaceId.index() != 0
                    && spaceId.index() == config.activeSpace()
            // Without a config title the generic watchface name is used, and the index is appended
            // after a space (index 3 ends the name with " 3"), so spaces sharing a title stay
            // distinguishable.
            val name = info?.title()?.let { StringExtensions.toDisplayName(it) }
                ?: context.getString(R.string.preset_variant_watchface_name)

            // With no config description, the space whose index equals activeSpace gets the active
            // label and every other space gets an empty description.
            ActiveSpaceEntry(
                spaceId = spaceId,
                name = "$name ${spaceId.index()}",
                description = info?.description()
                    ?: if (config.activeSpace() == spaceId.index()) context.getString(R.string.loader_active_space) else "",
                hasConfig = hasConfigFile(context, spaceId),
                thumbUri = SpaceThumbs.thumbUri(context, spaceId),
                isActive = active
            )
        }.toList()
    }

    /**
     * Load the list of available widgets
     */
    private fun loadWidgets(context: Context): List<ActiveSpaceEntry> {
        // Each widget id yields one entry, and no ids yields an empty list.
        val ids = WidgetConfig.widgetIds(context)

        return ids.map { widgetId ->
            val widget = WidgetConfig.widgetInfo(context, widgetId)
            // The space index is the widget's own id, so config and thumbnail lookups are keyed
            // per widget.
            val spaceId =  SpaceId(PresetVariant.widget(), widget.widgetId())
            // The description embeds size and grid; for example, 300 by 200 px on a 4 by 2 grid
            // gives "Size: 300px x 200px" and "Grid: 4 x 2" on two lines.
            ActiveSpaceEntry(
                spaceId = spaceId,
                name = widget.title(),
                description = String.format(
                    "Size: %dpx x %dpx\nGrid: %d x %d",
                    widget.widthPx(), widget.heightPx(), widget.gridColumns(), widget.gridRows()
                ),
                hasConfig = hasConfigFile(context, spaceId),
                thumbUri = SpaceThumbs.thumbUri(context, spaceId)
            )
        }.toList()
    }

    private fun readPresetInfo(context: Context, spaceId: SpaceId): PresetInfo? {
        return try {
            // A null from openFile yields null, so callers use their fallbacks, and use closes the
            // stream even when parsing throws.
            LocalConfigProvider.openFile(context, "config", spaceId.spaceKey())
                ?.use { input ->
                    PresetInfo.fromStream(input)
                }
        } catch (e: Exception) {
            // Any exception from opening or parsing is logged and turned into null, so one broken
            // config does not stop the list from being built.
            KLog.warn(LogExtensions.tag(this), "Unable to read preset info")
            null
        }
    }

    /**
     * Check if the config file exists in the space
     */
    private fun hasConfigFile(context: Context, spaceId: SpaceId): Boolean {
        // Only a size above zero counts, so an empty config file is treated as having no config.
        return LocalConfigProvider.fileSize(
            context,
            "config",
            spaceId.spaceKey()
        ) > 0
    }

    private fun loadVariantPresets(context: Context): List<ActiveSpaceEntry> {
        val variant = PresetVariant.notification()
        // Each listed number becomes a notification SpaceId.
        return SPACE_NUMBERS.map {
            SpaceId(variant, it)
        }.filter {
            // Spaces without a config file are dropped here, which is why the entries below set
            // hasConfig to true without checking again.
            hasConfigFile(context, it)
        }.map {
            val info = readPresetInfo(context, it)
            ActiveSpaceEntry(
                spaceId = it,
                name = info?.title() ?: context.getString(R.string.notification_channel_name),
                description = info?.description() ?: "",
                hasConfig = true,
                thumbUri = SpaceThumbs.thumbUri(context, it)
            )
        }.toList()
    }

    /**
     * Create the only active space for the lockscreen
     */
    private fun createLockscreenItem(context: Context): ActiveSpaceEntry {
        // Index 0 is the single lockscreen space, so the lockscreen flavor contributes exactly one
        // entry.
        val spaceId = SpaceId(PresetVariant.lockscreen(), 0)
        val info = readPresetInfo(context, spaceId)
        return ActiveSpaceEntry(
            spaceId = spaceId,
            name = info?.title()
                ?: context.getString(R.string.preset_variant_lockscreen_name),
            description = info?.description() ?: "",
            hasConfig = hasConfigFile(context, spaceId),
            thumbUri = SpaceThumbs.thumbUri(context, spaceId)
        )
    }

    /**
     * Create the only active space for the wallpapers
     */
    private fun createWallpaperItem(context: Context): ActiveSpaceEntry {
        // The wallpaper flavor likewise contributes exactly one entry, at index 0.
        val spaceId = SpaceId(PresetVariant.wallpaper(), 0)
        val info = readPresetInfo(context, spaceId)

        return ActiveSpaceEntry(
            spaceId = spaceId,
            name = info?.title()
                ?: context.getString(R.string.preset_variant_wallpaper_name),
            description = info?.description() ?: "",
            hasConfig = hasConfigFile(context, spaceId),
            thumbUri = SpaceThumbs.thumbUri(context, spaceId)
        )
    }

    /**
     * Load or create our preset/space list
     */
    @n1_2
    fun getPresetList(context: Context): List<ListEntry> {
        // Entries are appended in display order: the notification header and entries, then the
        // flavor header, then the flavor entries.
        val list = LinkedList<ListEntry>()

        // Our internal presets
        val internals = loadVariantPresets(context)
        if (internals.isNotEmpty()) {
            list.add(
                TextHeaderEntry(
                    PresetVariant.notification().label()
                )
            )
            list.addAll(internals)
        }

        // Our current flavor presets
        if (!list.isEmpty()) {
            list.add(
                TextHeaderEntry(
                    BuildEnv.buildVariant().presetVariant().label()
                )
            )
        }
        val currentFlavor = BuildEnv.buildVariant()
        // A flavor matching none of these four branches adds nothing, and with no notification
        // presets the returned list is then empty.
        if (currentFlavor == BuildVariant.lockscreen()) {
            list.add(createLockscreenItem(context))
        } else if (currentFlavor == BuildVariant.wallpaper()) {
            list.add(createWallpaperItem(context))
        } else if (currentFlavor == BuildVariant.widget()) {
            list.addAll(loadWidgets(context))
        } else if (currentFlavor == BuildVariant.watch()) {
            list.addAll(loadWatchfaces(context))
        }
        return list
    }
}
