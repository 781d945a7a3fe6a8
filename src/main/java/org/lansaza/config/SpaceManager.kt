package org.lansaza.config

import android.appwidget.AppWidgetManager
import android.content.Context
import org.lansaza.config.variants.PresetVariant

/**
 * Spaces in use on screen: the widgets of this app placed on the home screen
 */
object SpaceManager {

    fun getActiveSpaces(context: Context): List<SpaceId> {
        val manager = AppWidgetManager.getInstance(context) ?: return emptyList()
        return manager.installedProviders
            .filter { it.provider.packageName == context.packageName }
            .flatMap { manager.getAppWidgetIds(it.provider).toList() }
            .map { SpaceId(PresetVariant.widgetVariant, it) }
    }
}
