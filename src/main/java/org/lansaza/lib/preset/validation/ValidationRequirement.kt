package org.lansaza.lib.preset.validation

import android.Manifest

/**
 * One thing a preset needs from the device before it works fully: a permission, a system service
 * access or a piece of hardware. Each keeps the reasons (touch actions, functions) that asked for it.
 */
sealed class ValidationRequirement : java.io.Serializable {
    abstract val reasons: Set<RequirementReason>

    /** Widget-only requirements are dropped for variants that have no widgets. */
    open val widgetOnly: Boolean get() = false

    /** Restricted requirements are dropped for the full build, which has no such restriction. */
    open val restricted: Boolean get() = false

    abstract fun withReason(reason: RequirementReason): ValidationRequirement

    /** The key under which two requirements of the same kind are merged. */
    abstract val key: String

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

data class PermissionRequirement(
    val permissions: Set<String>,
    val requiresFitness: Boolean = false,
    override val reasons: Set<RequirementReason> = emptySet(),
) : ValidationRequirement() {
    override val key: String get() = "permission:" + permissions.sorted().joinToString(",")
    override fun withReason(reason: RequirementReason) = copy(reasons = reasons + reason)
}

data class ServiceRequirement(
    val serviceType: ServiceType,
    override val reasons: Set<RequirementReason> = emptySet(),
) : ValidationRequirement() {
    override val key: String get() = "service:" + serviceType.name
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

data class HardwareRequirement(
    val feature: String,
    override val reasons: Set<RequirementReason> = emptySet(),
) : ValidationRequirement() {
    override val key: String get() = "hardware:$feature"
    override fun withReason(reason: RequirementReason) = copy(reasons = reasons + reason)
}

