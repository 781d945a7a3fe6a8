/*
 * Renders a preset's root layer into a bitmap and wraps it as an Android notification, with a
 * separately drawn small icon. The preset's notify style decides whether the bitmap appears as
 * custom RemoteViews content or as the large icon. Until loadPreset runs on a worker thread,
 * buildNotification returns a courtesy notification built during construction, with setup actions.
 * Each buildNotification merges incoming flags into one shared UpdateFlags. drawNotification
 * redraws only when cached output is missing or wrongly sized, or when the preset's flags
 * intersect the pending ones. Otherwise buildNotification returns null.
 */
package org.lansaza.lib.notify

import android.app.Notification
import android.app.NotificationChannel
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews

import androidx.annotation.WorkerThread

import app.shader.GpuBitmapRenderer
import app.shader.RootLayerRenderer

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import org.joda.time.DateTime
import org.lansaza.config.BuildEnv
import org.lansaza.config.MainSettings
import org.lansaza.lib.AppSettings
import org.lansaza.lib.KEnv
import org.lansaza.lib.KContext
import org.lansaza.lib.KFile
import org.lansaza.lib.KFileManager
import org.lansaza.lib.KLog
import org.lansaza.lib.ResourceLoader
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.brokers.Broker
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.LocationServiceBroker
import org.lansaza.lib.caching.KFileCache
import org.lansaza.lib.extensions.argbColor
import org.lansaza.lib.extensions.dpToPx
import org.lansaza.lib.extensions.hasSize
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.toPendingIntent
import org.lansaza.lib.location.LocationData
import org.lansaza.lib.options.NotifyIcon
import org.lansaza.lib.options.NotifyStyle
import org.lansaza.lib.render.GlobalsContext
import org.lansaza.lib.render.Preset
import org.lansaza.lib.render.PresetStyle
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.RootLayerModule
import org.lansaza.lib.utils.ErrorReporter
import org.lansaza.lib.utils.DisplayUtils
import org.lansaza.lib.widget.RemoteViewsContext

import resources.R

class NotificationRenderer(
    context: Context,
    private val notificationId: Int,
    private val channel: NotificationChannel?,
    iconSizeDp: Int = 24
) : RemoteViewsContext(context.applicationContext) {

    private val context: Context = context.applicationContext
    private var preset: Preset? = null
    private val iconSize = iconSizeDp.dpToPx().toInt()
    private var presetArchive: KFileManager? = null
    private var contentViews: RemoteViews? = null
    private var contentBitmap: Bitmap? = null
    private var iconBitmap: Bitmap? = null
    private var smallIcon: Icon? = null
    /**
     * Pending flags, seeded with the default flag. They accumulate from buildNotification,
     * setEnabled, loadPreset and module updates.
     */
    private val updateFlags: UpdateFlags = UpdateFlags().merge(UpdateFlags.FLAG_UPDATE_DEFAULT)
    /**
     * Stamped at each buildNotification and returned by getDateTime, so modules render against the
     * time of the current build.
     */
    private var lastUpdate: DateTime = DateTime()
    private var lastDrawn: DateTime = DateTime()
    /**
     * Carries the notification id as its variant id, and init also sets it as the id. loadPreset
     * later sets its width and height.
     */
    private val kContext: KContext.RenderInfo = KContext.RenderInfo().apply { setVariantId(notificationId) }
    private val iconBuilder = NotifyIconBuilder(this)
    /**
     * Built for the variant alone. loadPreset replaces it with one bound to the preset path.
     */
    private var prefs: ResourceLoader = ResourceLoader.Builder(context.applicationContext, kContext.variant).build()
    /**
     * One builder serves both the courtesy notification and every drawn one, so fields a later
     * build does not overwrite, such as actions and the content intent, carry over. On Android O
     * and later, channel must be non-null or construction throws.
     */
    private val notificationBuilder: Notification.Builder =
        if (KEnv.isSdkAtLeast(Build.VERSION_CODES.O)) {
            Notification.Builder(appContext, channel!!.id)
        } else {
            Notification.Builder(appContext)
        }
    /**
     * drawNotification creates this lazily, and only on Android 13 and later. releaseSurface
     * closes it, and the next draw makes a new one.
     */
    private var canvasSurface: GpuBitmapRenderer? = null

    val isEnabled: Boolean
        get() = enabled

    /**
     * Gives the loaded preset's flags, or no flags before a preset is loaded.
     */
    val updateFlagsSnapshot: UpdateFlags
        get() = preset?.updateFlags ?: UpdateFlags.FLAG_UPDATE_NONE

    val hasPreset: Boolean
        get() = preset != null

    /**
     * True when a stored configuration for this render info has a non-zero size.
     */
    val hasCachedArchive: Boolean
        get() = AppSettings.getInstance(appContext).getConfigSize(kContext) > 0L

    private val rootModule: RootLayerModule?
        get() = preset?.rootModule

    private val backgroundColor: Int
        get() = rootModule?.getString("background_color").orEmpty().argbColor()

    private val rootLayerId: Int
        get() = R.id.notify_content

    private val notifyStyle: NotifyStyle
        get() = rootModule?.getEnum(NotifyStyle::class.java, "notify_style") ?: NotifyStyle.FULL_NORMAL

    private val notifyIcon: NotifyIcon
        get() = rootModule?.getEnum(NotifyIcon::class.java, "notify_icon") ?: NotifyIcon.KUSTOM_ICON

    /**
     * Predefined icons supply their own expression. Only icons that allow a custom one read
     * notify_icon_text.
     */
    private val iconText: String
        get() {
            if (!notifyIcon.hasCustomExpression) {
                return notifyIcon.getExpression()
            }
            return rootModule?.getString("notify_icon_text").orEmpty()
        }

    private val iconLineSpacing: Float
        get() = rootModule?.getFloat("notify_icon_line_spacing") ?: 0f

    private val iconPadding: Float
        get() = rootModule?.getFloat("notify_icon_pad") ?: 0f

    /**
     * A custom font is loaded only when the stored name is a kfile string and an archive manager
     * exists. Any other case, or a load returning null, gives Typeface.DEFAULT.
     */
    private val iconTypeface: Typeface
        get() {
            if (!notifyIcon.hasCustomTypeface) {
                return notifyIcon.getTypeface(appContext)
            }
            val name = rootModule?.getString("notify_icon_font").orEmpty()
            return if (KFile.isKfileString(name)) {
                getFileManager()?.loadTypeface(KFile.Builder(name).build()) ?: Typeface.DEFAULT
            } else Typeface.DEFAULT
        }

    override fun getFileManager(): KFileManager? {
        return presetArchive
    }

    override fun getPrefs(): ResourceLoader {
        return prefs
    }

    /**
     * Once content has been drawn, exactly one of these two is non-null. Styles with a content
     * view use the RemoteViews, and the rest show the rendered bitmap as the large icon.
     */
    private val currentContentViews: RemoteViews?
        get() = contentViews.takeIf {
            notifyStyle.hasContentView
        }

    private val largeIconBitmap: Bitmap?
        get() = when {
            notifyStyle.hasContentView -> null
            else -> contentBitmap
        }

    @WorkerThread
    fun loadPreset(presetName: String?) {
        KLog.info(logTag, "Loading preset: $presetName")
        // Prefs are rebuilt first because the archive preload below reads its file reference from
        // them.
        prefs = ResourceLoader.Builder(appContext, kContext.variant)
            .fromPath(presetName)
            .build()
        val fileManager = super.getFileManager()
        val presetBytes = AppSettings.getInstance(appContext).openConfigInput(kContext)
        // A preload failure is only logged; the preset still loads from the stored configuration
        // bytes.
        prefs.getFileRef()?.takeIf { it.path.isNotEmpty() }?.let { archive ->
            try {
                KFileCache.get(appContext)
                    .preload(appContext, archive)
            } catch (e: IOException) {
                KLog.warning(logTag, "Unable to preload archive: $archive", e)
            }
        }
        // Assigned before the Preset is built, so getFileManager already returns this archive by
        // then.
        presetArchive = fileManager
        this.preset = Preset(this, presetBytes)
        this.preset?.rootModule
            ?.setPresetStyle(PresetStyle.NOTIFICATION)
        // Width and height are set after the Preset exists, so notifyStyle is read from the newly
        // loaded root module. That style derives the width from the screen width.
        val screenWidth = DisplayUtils.getScreenSize(appContext).x
        kContext.setWidth(notifyStyle.getWidth(screenWidth))
        kContext.setHeight(notifyStyle.height)
        attachRootModule(rootModule)
        updateFlags.addFlags(Long.MIN_VALUE)
    }

    fun releaseSurface() {
        canvasSurface?.close()
        canvasSurface = null
    }

    /**
     * Only a real change merges the state flag, so repeating the current value adds nothing to the
     * pending flags.
     */
    fun setEnabled(enabled: Boolean) {
        if (this.enabled != enabled) {
            KLog.info(logTag, "Notification $notificationId enabled -> ${this.enabled}")
            this.enabled = enabled
            updateFlags.merge(UpdateFlags.FLAG_UPDATE_STATE)
        }
    }

    /**
     * With a preset, returns a newly built notification when drawNotification redrew, and null
     * when nothing needed redrawing. Without a preset, returns the stored notification, which
     * starts as the courtesy one.
     */
    @WorkerThread
    fun buildNotification(updatedFlags: UpdateFlags): Notification? {
        lastUpdate = DateTime()
        updateFlags.merge(updatedFlags)
        return if (hasPreset) {
            if (drawNotification()) {
                // setSmallIcon needs smallIcon set by an earlier successful icon draw. The large
                // icon and custom view come from the pair that notifyStyle selects.
                val builder = notificationBuilder
                    .setVisibility(Notification.VISIBILITY_SECRET)
                    .setContentTitle(System.currentTimeMillis().toString())
                    .setContentText(System.currentTimeMillis().toString())
                    .setColor(Color.TRANSPARENT)
                    .setShowWhen(false)
                    .setSmallIcon(smallIcon!!)
                    .setLargeIcon(largeIconBitmap)
                    .setCustomContentView(currentContentViews)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setStyle(null)
                    .build()
                // Stored so later calls without a preset, and getLastNotification, return this
                // build.
                notification = builder
                builder
            } else {
                null
            }
        } else {
            notification
        }
    }

    override fun getClickIntent(moduleId: String, showCustomize: Boolean): Intent {
        return Intent(appContext, NotifyClickActivity::class.java)
            .putExtra("org.lansaza.notify.extra.module_id", moduleId)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("org.lansaza.extra.notificationId", notificationId)
    }

    /**
     * Example: a multiplier of 1.5, a value of 10 and a render scale of 2 give 30.
     */
    override fun scale(value: Double): Double {
        return MainSettings
            .getInstance(appContext).getKpiMultiplier() * value * kContext.scale
    }

    /**
     * A null label means the root module itself; any other label is searched below it. Both give
     * null before a preset is loaded.
     */
    override fun getModule(label: String?): RenderModule? {
        return if (label == null) rootModule else rootModule?.findModuleById(label)
    }

    override fun getGlobalsContext(): GlobalsContext? {
        return null
    }

    /**
     * Asks the location broker for index 0. The cast throws if BrokerManager returns another
     * broker type for LOCATION.
     */
    override fun getLocation(): LocationData {
        return (getBroker(BrokerType.LOCATION) as LocationServiceBroker).getLocation(0)
    }

    fun getRenderScale(): Float {
        return 1.0f
    }

    override fun isEditor(): Boolean {
        return false
    }

    override fun getBroker(type: BrokerType?): Broker {
        return BrokerManager.getInstance(appContext).getBroker(type)
    }

    override fun invalidate() {
        rootModule?.invalidate()
    }

    override fun getRenderInfo(): KContext.RenderInfo {
        return kContext
    }

    fun getLastNotification(): Notification {
        return notification
    }

    override fun getDateTime(): DateTime {
        return lastUpdate
    }

    private var enabled: Boolean = false

    /**
     * Built during construction, and Kotlin runs initialisers top to bottom. So enabled,
     * notificationBuilder and everything else buildCourtesyNotification reads must be declared
     * above this line. buildNotification replaces it whenever it produces a new notification.
     */
    private var notification: Notification =
        buildCourtesyNotification()

    init {
        kContext.setId(notificationId)
    }

    /**
     * %10d left-pads the id with spaces to ten characters, so id 7 gives preview_kntf_ followed by
     * nine spaces and 7. The same file is overwritten on each call.
     */
    fun getPreviewFile(): File? {
        val cacheDir = File(context.cacheDir, "preview_kntf_" + String.format("%10d", notificationId))
        var image: Bitmap?
        try {
            // A draw that finds nothing to update returns false, and the bitmap from the last real
            // draw is exported.
            if (preset != null) {
                drawNotification()
            }
            image = if (contentBitmap == null || contentBitmap!!.isRecycled) {
                null
            } else {
                contentBitmap
            }
        } catch (e: Exception) {
            KLog.error(logTag, "Unable to draw notification")
            ErrorReporter.report(context, e)
            return null
        }

        // Without a usable content bitmap, the app logo is exported instead.
        if (image == null) {
            image = BitmapFactory.decodeResource(
                appContext.resources,
                R.drawable.ic_logo
            )
        }
        try {
            // PNG is lossless, so the quality argument 70 has no effect. A write failure is only
            // logged and returns null, while a draw failure is also reported.
            FileOutputStream(cacheDir).use { cacheOut ->
                image!!.compress(Bitmap.CompressFormat.PNG, 70, cacheOut)
            }
        } catch (e: Exception) {
            KLog.error(logTag, "Unable to compress bitmap")
            return null
        }
        return cacheDir
    }

    private fun createEditorIntent(): Intent {
        return Intent("org.lansaza.NOTIFICATION_EDITOR")
            .setPackage(appContext.packageName)
            .putExtra("org.lansaza.extra.notificationId", notificationId)
    }

    private fun doNothing() {}
    /**
     * Yields remove, then customize only when the build has an editor, then info. That makes two
     * or three actions, all using the logo icon.
     */
    private fun createActions(): Array<Notification.Action> {
        val icon = R.drawable.ic_logo
        val actions = mutableListOf<Notification.Action>()
        actions.add(
            Notification.Action.Builder(
                Icon.createWithResource(
                    appContext,
                    icon
                ),
                appContext.getString(R.string.action_setup_remove),
                createSettingsIntent().toPendingIntent(appContext)
            ).build()
        )
        if (BuildEnv.hasEditor()) {
            actions.add(
                Notification.Action.Builder(
                    Icon.createWithResource(
                        appContext,
                        icon
                    ),
                    appContext.getString(R.string.action_setup_customize),
                    createEditorIntent().toPendingIntent(appContext)
                ).build()
            )
        }
        actions.add(
            Notification.Action.Builder(
                Icon.createWithResource(
                    appContext,
                    icon
                ),
                appContext.getString(R.string.action_setup_info),
                createInfoIntent().toPendingIntent(appContext)
            ).build()
        )
        return actions.toTypedArray()
    }

    /**
     * setPackage limits resolution of this action to the app itself.
     */
    private fun createSettingsIntent(): Intent {
        return Intent("org.lansaza.APP_SETTINGS")
            .putExtra("org.lansaza.extra.settings.NOTIFICATION", true)
            .setPackage(appContext.packageName)
    }

    private fun createInfoIntent(): Intent {
        // Uses quick view on Android N and later, and plain view before.
        val intent = Intent(if (KEnv.isSdkAtLeast(Build.VERSION_CODES.N)) Intent.ACTION_QUICK_VIEW else Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://app.example/notification")
        return intent
    }

    /**
     * When the build includes an editor, the text invites customising and a tap opens the editor.
     * Otherwise the text explains removal and a tap opens settings. BigTextStyle lets the full
     * text show when expanded.
     */
    private fun buildCourtesyNotification(): Notification {
        val text = appContext.getString(
            if (BuildEnv.hasEditor()) R.string.notification_courtesy_description else R.string.notification_courtesy_remove
        )
        val editIntent = if (BuildEnv.hasEditor()) {
            createEditorIntent().toPendingIntent(appContext)
        } else {
            createSettingsIntent().toPendingIntent(appContext)
        }
        val builder = notificationBuilder
            .setVisibility(Notification.VISIBILITY_SECRET)
            .setContentTitle(appContext.getString(R.string.notification_courtesy_title))
            .setContentText(text)
            .setContentIntent(editIntent)
            .setStyle(Notification.BigTextStyle().bigText(text))
            .setSmallIcon(Icon.createWithResource(appContext, R.drawable.ic_logo))
            .setCategory(Notification.CATEGORY_SERVICE)
            .setCustomContentView(null)
            .setActions(*createActions())
        return builder.build()
    }

    private fun createBlankBitmap(): Bitmap {
        // Bitmap.createBitmap throws for a zero width or height, so each side is raised to at
        // least 1; a 0 by 40 render size gives a 1 by 40 bitmap.
        val w = kContext.getWidth().coerceAtLeast(1)
        val h = kContext.getHeight().coerceAtLeast(1)
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    }

    /**
     * Requires a loaded preset. Returns true after a full redraw, and false without changing any
     * state when the cached output can stand.
     */
    private fun drawNotification(): Boolean {
        val preset = preset!!
        updateFlags.updateTimeFlags(appContext, preset.updateFlags, lastUpdate, lastDrawn)
        val bitmapReusable = contentBitmap.hasSize(
            kContext.getWidth(), kContext.getHeight()
        )
        // A missing view or icon, or a size change, forces a redraw even when none of the preset's
        // flags are pending.
        if (contentViews != null && smallIcon != null && bitmapReusable && !preset.updateFlags
                .intersects(updateFlags)
        ) {
            return false
        }
        System.currentTimeMillis()
        // Reuse means drawing over the same bitmap object the previous notification used.
        val bitmap = if (!bitmapReusable) {
            createBlankBitmap()
        } else {
            contentBitmap!!
        }
        val module = preset.rootModule!!
        // The module updates a copy of the pending flags, and whatever it adds is merged back into
        // the pending set.
        val flags = UpdateFlags().merge(updateFlags)
        module.update(flags)
        updateFlags.merge(flags)
        if (canvasSurface == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            canvasSurface = GpuBitmapRenderer()
        }
        // Cleared to the background colour first, since a reused bitmap still holds the previous
        // frame.
        bitmap.eraseColor(backgroundColor)
        val canvas = Canvas(bitmap)
        RootLayerRenderer.drawLayerGpu(
            canvas,
            module,
            canvasSurface,
            backgroundColor
        )
        val views = createRemoteViews(bitmap, rootLayerId)
        setupClickIntents(rootModule, views)
        updateIconBitmap(flags)
        // Cached only after every step has succeeded, so an exception leaves the previous views
        // and bitmap reference in place.
        contentBitmap = bitmap
        contentViews = views
        System.currentTimeMillis()
        return true
    }

    private fun updateIconBitmap(flags: UpdateFlags) {
        // Reallocated only when the size differs; otherwise the same bitmap is redrawn in place.
        if (!iconBitmap.hasSize(iconSize, iconSize)) {
            iconBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888)
        }
        if (iconBuilder
                .setIcon(notifyIcon)
                .setFlags(flags)
                .setTypeface(iconTypeface)
                .setExpression(iconText)
                .setPadding(iconPadding)
                .setTextY(iconLineSpacing)
                .drawIcon(iconBitmap!!)
        ) {
            // When drawIcon reports that nothing was drawn, the previous small icon is kept.
            smallIcon =
                Icon.createWithBitmap(iconBitmap)
        }
    }
}
