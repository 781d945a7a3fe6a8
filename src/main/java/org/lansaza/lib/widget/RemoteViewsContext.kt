package org.lansaza.lib.widget

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.RemoteViews
import org.lansaza.lib.KContext
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.extensions.toPendingIntent
import org.lansaza.lib.options.TouchType
import org.lansaza.lib.render.RootLayerModule
import org.lansaza.lib.R

/**
 * A render context whose preset is shown through RemoteViews: the root module is drawn into a
 * bitmap that one image view shows, and a tap on it comes back through [getClickIntent] and
 * [onTouch].
 */
abstract class RemoteViewsContext(private val context: Context) : KContext {

    override fun getAppContext(): Context = context

    /**
     * Intent that the tap on the module [moduleId] sends
     */
    abstract fun getClickIntent(moduleId: String, showCustomize: Boolean): Intent

    /**
     * Lays the root module's view out at the size of the render info
     */
    fun attachRootModule(root: RootLayerModule?) {
        val view = root?.view ?: return
        val w = renderInfo.width.coerceAtLeast(1)
        val h = renderInfo.height.coerceAtLeast(1)
        view.measure(
            View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, w, h)
    }

    /**
     * Remote views showing [bitmap] in the image view [viewId]
     */
    fun createRemoteViews(bitmap: Bitmap, viewId: Int): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.k_notify_content)
        views.setImageViewBitmap(viewId, bitmap)
        return views
    }

    /**
     * A tap on the content sends the click intent of the root module
     */
    fun setupClickIntents(root: RootLayerModule?, views: RemoteViews) {
        if (root != null) {
            views.setOnClickPendingIntent(
                R.id.notify_content,
                getClickIntent(root.id, false).toPendingIntent(context)
            )
        }
    }

    /**
     * Runs the single tap actions of the module [moduleId]
     *
     * @return the flags that the actions changed
     */
    fun onTouch(moduleId: String): UpdateFlags {
        val flags = UpdateFlags()
        getModule(moduleId)?.touchEvents?.forEach { event ->
            if (event.type == TouchType.SINGLE_TAP) {
                event.handle(flags, null, false)
            }
        }
        return flags
    }
}
