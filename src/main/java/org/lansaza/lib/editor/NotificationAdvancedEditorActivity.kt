/*
 * Editor activity for the notification preset variant. When a preset loads, its root module is set
 * to notification style and watched for data changes. onKContextReady then sizes the render area
 * from the notify_style enum and the screen, and a change to that key reloads the context. The
 * listener is added and removed on resume and pause, and a launch with no preset and no saved
 * configuration opens the app loader.
 */
package org.lansaza.lib.editor

import android.os.Bundle
import org.lansaza.config.SpaceId
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.AppSettings
import org.lansaza.lib.EditorPrefs
import org.lansaza.lib.KContext
import org.lansaza.lib.KFile
import org.lansaza.lib.NotificationRenderContext
import org.lansaza.lib.options.NotifyStyle
import org.lansaza.lib.render.PresetStyle
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.utils.DisplayUtils

class NotificationAdvancedEditorActivity : EditorActivity2(), RenderModule.DataChangeListener {

    /**
     * Falls back to index 1 when the intent carries no space id.
     */
    private val spaceId: Int
        get() = SpaceId.fromIntent(intent)?.index ?: 1

    fun getEditorId(): String {
        return "editor_notification"
    }

    override val buildVariant: PresetVariant
        get() = PresetVariant.notification

    override fun onPresetLoaded(file: KFile?, isNew: Boolean) {
        // The style and listener are set, and the context reloaded, before the superclass handles
        // the load.
        renderPreset2.rootModule?.setPresetStyle(PresetStyle.NOTIFICATION)
        renderPreset2.rootModule?.addOnDataChangeListener(this)
        reloadContext()
        super.onPresetLoaded(file, isNew)
    }

    override fun onKContextReady(renderInfo: KContext.RenderInfo) {
        val screenSize = DisplayUtils.getScreenPointOrRefresh(this, true)

        // FULL_NORMAL is used when there is no root module or no stored value.
        val notifyStyle = renderPreset2.rootModule?.getEnum(NotifyStyle::class.java,
                "notify_style") ?: NotifyStyle.FULL_NORMAL

        renderInfo.variantId = spaceId
        // Style sizes are scaled and then truncated; for example, a width of 360 from getWidth at
        // scale 1.5 gives 540.
        renderInfo.width = (notifyStyle.getWidth(screenSize.x) * renderInfo.scale).toInt()
        renderInfo.height = (notifyStyle.height * renderInfo.scale).toInt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The loader opens only when neither preset extra is present and the stored config size
        // for this render info is zero or less.
        if (intent != null &&
                !intent.hasExtra("org.lansaza.extra.PRESET_LOADED")
                && !intent.hasExtra("kustom.extra.PRESET_URI")
                && AppSettings.getInstance(this).getConfigSize(kContext.renderInfo) <= 0) {
            startAppLoader()
        }
    }

    override fun onPause() {
        super.onPause()
        renderPreset2.rootModule?.removeOnDataChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        renderPreset2.rootModule?.addOnDataChangeListener(this)
    }

    override fun onPreferenceChanged(module: RenderModule?, key: String?) {
        // notify_style is the key that onKContextReady reads to size the render area, so only this
        // key triggers a reload.
        if ("notify_style" == key)
            reloadContext()
    }

    override fun getEditorConfig(): EditorPrefs {
        // A new EditorPrefs is created on each call.
        return NotificationRenderContext.createEditorPrefs(this)
    }
}
