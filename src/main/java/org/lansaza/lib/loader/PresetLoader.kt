/*
 * Builds the ordered list of picker entries: configured notification spaces come first under their
 * own header, followed by entries for whichever variant the build targets. Each entry uses
 * hasConfig to decide whether it is active and readPresetInfo for its title and description. When
 * no preset can be read, it falls back to a string resource and an empty description. Widget
 * entries take their title and a size summary from WidgetConfig instead. Because it reads files,
 * loadItems is marked for a worker thread.
 */
package org.lansaza.lib.loader

import android.content.Context
import androidx.annotation.WorkerThread
import java.util.LinkedList
import org.lansaza.lib.R
import org.lansaza.api.preset.PresetInfo
import org.lansaza.config.BuildEnv
import org.lansaza.config.OnScreenSpaceId
import org.lansaza.config.PreviewUriProvider
import org.lansaza.config.WidgetConfig
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.getTag
import org.lansaza.lib.loader.data.ActiveSpaceEntry
import org.lansaza.lib.loader.data.PickerEntry
import org.lansaza.lib.loader.data.TextHeaderEntry

object PresetLoader {

    @WorkerThread
    fun loadItems(context: Context): List<PickerEntry> {
        return LinkedList<PickerEntry>().apply {
            // takeIf turns an empty result into null, so neither the notification header nor its
            // entries are added when no notification space has a config.
            val spaces = createSpaceItems(context).takeIf(List<*>::isNotEmpty)
            spaces?.let {
                add(TextHeaderEntry(PresetVariant.notification.pluralFriendlyNameResId))
                addAll(it)
            }
            // The list is non-empty only if notification entries were just added, so the variant
            // header appears only to separate the two groups; without notification entries, the
            // variant entries have no header.
            if (isNotEmpty()) {
                add(TextHeaderEntry(BuildEnv.variant().pluralFriendlyNameResId))
            }
            // The when has no else branch, so any other variant adds nothing.
            when (BuildEnv.variant()) {
                PresetVariant.lockscreen() -> add(createLockscreenItem(context))
                PresetVariant.wallpaper() -> add(createWallpaperItem(context))
                PresetVariant.widget() -> addAll(createWidgetItems(context))
            }
        }
    }

    private fun createLockscreenItem(context: Context): ActiveSpaceEntry {
        val spaceId = OnScreenSpaceId(PresetVariant.lockscreen(), 0)
        val preset = readPresetInfo(context, spaceId)
        val title = preset?.title ?: context.getString(R.string.preset_variant_lockscreen_name)
        val description = preset?.description ?: ""
        val isActive = hasConfig(context, spaceId)
        val previewUri = PreviewUriProvider.previewUri(context, spaceId)
        return ActiveSpaceEntry(spaceId, title, description, isActive, previewUri)
    }

    private fun createSpaceItems(context: Context): List<ActiveSpaceEntry> {
        // Only notification space 1 is checked, and spaces without a config are dropped, which is
        // why every remaining entry is built as active.
        val spaceIds = listOf(1)
            .map { OnScreenSpaceId(PresetVariant.notification, it) }
        return spaceIds.filter { spaceId -> hasConfig(context, spaceId) }.map { spaceId ->
            val preset = readPresetInfo(context, spaceId)
            val title = preset?.title ?: context.getString(R.string.notification_channel_name)
            val description = preset?.description ?: ""
            val previewUri = PreviewUriProvider.previewUri(context, spaceId)
            ActiveSpaceEntry(spaceId, title, description, true, previewUri)
        }
    }

    private fun readPresetInfo(context: Context, spaceId: OnScreenSpaceId): PresetInfo? {
        return try {
            // A null stream gives null without logging, and use closes the stream after parsing.
            // Any exception from opening or parsing is logged and also gives null, so callers fall
            // back to default text.
            LocalConfigProvider.openCacheInput(context, "config", spaceId.fileName)?.use { file ->
                PresetInfo.fromStream(file)
            }
        } catch (e: Exception) {
            KLog.warn(getTag(), "Unable to read preset info")
            null
        }
    }

    private fun createWallpaperItem(context: Context): ActiveSpaceEntry {
        val spaceId = OnScreenSpaceId(PresetVariant.wallpaper(), 0)
        val preset = readPresetInfo(context, spaceId)
        val title = preset?.title ?: context.getString(R.string.preset_variant_wallpaper_name)
        val description = preset?.description ?: ""
        val isActive = hasConfig(context, spaceId)
        val previewUri = PreviewUriProvider.previewUri(context, spaceId)
        return ActiveSpaceEntry(spaceId, title, description, isActive, previewUri)
    }

    private fun createWidgetItems(context: Context): List<ActiveSpaceEntry> {
        return WidgetConfig.getWidgetIds(context)
                .map { WidgetConfig.getWidgetInfo(context, it) }
                .map { widgetInfo ->
                    val spaceId = OnScreenSpaceId(PresetVariant.widget(), widgetInfo.id)
                    val title = widgetInfo.titleText
                    // A widget of 320 by 160 px spanning 4 by 2 cells gives "Size: 320px x 160px"
                    // and "Grid: 4 x 2" on two lines.
                    val description = String.format("Size: %dpx x %dpx\nGrid: %d x %d",
                            widgetInfo.widthPx,
                            widgetInfo.heightPx,
                            widgetInfo.xCellsCount,
                            widgetInfo.yCellsCount)
                    val isActive = hasConfig(context, spaceId)
                    val previewUri = PreviewUriProvider.previewUri(context, spaceId)
                    ActiveSpaceEntry(spaceId, title, description, isActive, previewUri)
                }
    }

    private fun hasConfig(context: Context, spaceId: OnScreenSpaceId): Boolean {
        val modifiedDate = LocalConfigProvider.lastModified(context, "config", spaceId.fileName)
        // A positive modification time counts as a stored config; zero or a negative value counts
        // as none.
        return modifiedDate > 0
    }

}
