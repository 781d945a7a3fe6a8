package org.lansaza.lib.preset.validation

import android.Manifest
import android.app.AppOpsManager
import android.app.WallpaperManager
import android.content.Context
import org.lansaza.lib.R
import android.content.pm.PackageManager
import android.os.Process
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import kotlinx.serialization.Serializable

/**
 * One thing a preset needs from the device before it works fully: a permission, a system service
 * access or a piece of hardware. Each keeps the reasons (touch actions, functions) that asked for it.
 */
@Serializable
sealed class ValidationRequirement : java.io.Serializable {
    abstract val reasons: Set<RequirementReason>

    /** Widget-only requirements are dropped for variants that have no widgets. */
    open val widgetOnly: Boolean get() = false

    /** Restricted requirements are dropped for the full build, which has no such restriction. */
    open val restricted: Boolean get() = false

    abstract fun withReason(reason: RequirementReason): ValidationRequirement

    /** The key under which two requirements of the same kind are merged. */
    abstract val key: String

    /** True when the device already gives what this requirement asks for. */
    abstract fun isSatisfied(context: Context): Boolean

    /** The id the requirement screen and its stored "ignored" list know this requirement by. */
    val id: String get() = key

    /** Hardware is only nice to have; permissions and services are needed. */
    open val priority: ValidationPriority get() = ValidationPriority.HIGH

    /** An optional requirement that is already met is not shown at all. */
    val isOptional: Boolean get() = priority == ValidationPriority.LOW

    /** Ids of requirements that must be fixed before this one is offered. */
    open val dependsOn: List<String> get() = emptyList()

    /** The line the requirement screen shows for it. */
    open fun title(context: Context): String =
        key.substringAfter(':').substringAfterLast('.').lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }

    open fun description(context: Context): String = context.getString(R.string.permission_required)

    companion object {
        @JvmStatic
        fun music() = ServiceRequirement(ServiceRequirement.ServiceType.NOTIFICATION_ACCESS)

        @JvmStatic
        fun notifications() = ServiceRequirement(ServiceRequirement.ServiceType.NOTIFICATION_ACCESS)

        @JvmStatic
        fun call() = PermissionRequirement(setOf(Manifest.permission.CALL_PHONE))

        @JvmStatic
        fun fitness() = PermissionRequirement(setOf("android.permission.ACTIVITY_RECOGNITION"), requiresFitness = true)

        @JvmStatic
        fun lockScreen() = ServiceRequirement(ServiceRequirement.ServiceType.DRAW_OVERLAYS)
    }
}

@Serializable
data class PermissionRequirement(
    val permissions: Set<String>,
    val requiresFitness: Boolean = false,
    override val reasons: Set<RequirementReason> = emptySet(),
) : ValidationRequirement() {
    override val key: String get() = "permission:" + permissions.sorted().joinToString(",")
    override fun isSatisfied(context: Context) = permissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }
    override fun withReason(reason: RequirementReason) = copy(reasons = reasons + reason)
}

@Serializable
data class ServiceRequirement(
    val serviceType: ServiceType,
    override val reasons: Set<RequirementReason> = emptySet(),
) : ValidationRequirement() {
    override val key: String get() = "service:" + serviceType.name
    override fun isSatisfied(context: Context): Boolean = when (serviceType) {
        ServiceType.NOTIFICATION_ACCESS ->
            NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName)
        ServiceType.DRAW_OVERLAYS -> Settings.canDrawOverlays(context)
        ServiceType.POST_NOTIFICATIONS -> NotificationManagerCompat.from(context).areNotificationsEnabled()
        ServiceType.USAGE_STATS -> (context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
            .checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName) ==
                AppOpsManager.MODE_ALLOWED
        ServiceType.LIVE_WALLPAPER ->
            WallpaperManager.getInstance(context).wallpaperInfo?.packageName == context.packageName
        ServiceType.KBOOSTER_PLUGIN -> context.packageManager.getLaunchIntentForPackage("org.lansaza.booster") != null
    }
    override val widgetOnly: Boolean get() = serviceType == ServiceType.KBOOSTER_PLUGIN
    override fun withReason(reason: RequirementReason) = copy(reasons = reasons + reason)

    enum class ServiceType {
        NOTIFICATION_ACCESS,
        KBOOSTER_PLUGIN,
        LIVE_WALLPAPER,
        USAGE_STATS,
        DRAW_OVERLAYS,
        POST_NOTIFICATIONS
    }
}

@Serializable
data class HardwareRequirement(
    val feature: String,
    override val reasons: Set<RequirementReason> = emptySet(),
) : ValidationRequirement() {
    override val key: String get() = "hardware:$feature"
    override fun isSatisfied(context: Context) = context.packageManager.hasSystemFeature(feature)
    override val priority: ValidationPriority get() = ValidationPriority.LOW
    override fun withReason(reason: RequirementReason) = copy(reasons = reasons + reason)
}

