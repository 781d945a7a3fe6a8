/*
 * Runs a requirement-check screen. It reads a JSON list of requirements from the launching intent,
 * hands it to ValidationViewModel, and shows ValidationUI in the current theme. UI actions arrive
 * through the view model's event flow. A cancel or a completed check finishes the activity with a
 * result. A fix request stores the requirement in pendingRequirement and then opens a permission
 * dialog, a settings screen or another app. Both activity-result callbacks and the fitness-client
 * shortcut end in clearPendingRequirement, which asks the view model to check the stored
 * requirement again, while error paths drop it without a re-check.
 */
package org.lansaza.app

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.lansaza.config.Booster
import org.lansaza.feature.fitness.FitnessClient
import org.lansaza.feature.fitness.model.FitnessClientStatus
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.options.Theme
import org.lansaza.lib.preset.validation.HardwareRequirement
import org.lansaza.lib.preset.validation.PermissionRequirement
import org.lansaza.lib.preset.validation.ServiceRequirement
import org.lansaza.lib.preset.validation.ValidationRequirement
import org.lansaza.lib.theme.KustomTheme
import org.lansaza.lib.validation.data.ValidationRepository
import org.lansaza.lib.validation.ui.ValidationUI
import org.lansaza.lib.validation.ui.ValidationUiAction
import org.lansaza.lib.validation.ui.ValidationViewModel

@AndroidEntryPoint
class ValidationActivity : ThemedComposeActivity() {
    @Inject
    lateinit var fitnessClient: FitnessClient

    private val viewModel: ValidationViewModel by viewModels {
        viewModelFactory { initializer { ValidationViewModel(application, ValidationRepository(application)) } }
    }

    /**
     * Requirement whose fix is in progress, set before any dialog or screen is launched so the
     * result callbacks know what to re-check. Null means no fix is outstanding, and
     * clearPendingRequirement then does nothing.
     */
    private var pendingRequirement: ValidationRequirement? = null

    /**
     * Both launchers are registered in field initializers, which run during construction, before
     * the activity is started as registerForActivityResult requires. Results arrive as a map from
     * permission name to granted flag.
     */
    val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            onPermissionResult(results)
        }

    /**
     * Used for every settings screen, external app or resolution intent, and its result code is
     * never read.
     */
    private val settingsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onSettingsResult(result)
        }

    fun getScreenName(): String = "validation"

    @ExperimentalAnimationApi
    @ExperimentalMaterialApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fitnessClient = FitnessClient(applicationContext)

        // Both extras come from the launching intent, and resetIgnored is false when the intent or
        // the extra is absent.
        val requirementsJson = intent
            ?.getStringExtra("kustom.extra.VALIDATION_REQUIREMENTS")
        val resetIgnored = intent
            ?.getBooleanExtra("kustom.extra.VALIDATION_RESET_IGNORED", false) ?: false

        // Without a requirements string there is nothing to validate, so the activity returns
        // RESULT_CANCELED before any collector or content is set up.
        if (requirementsJson == null) {
            KLog.error(logTag(), "No validation requirements provided")
            setResult(RESULT_CANCELED)
            finish()
            return
        }

        viewModel.loadRequirements(requirementsJson, resetIgnored)

        lifecycleScope.launch {
            // Collection runs while the lifecycle is at least CREATED and is cancelled on destroy,
            // so events are still handled while the activity is stopped behind a launched screen.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.eventFlow.collect { event ->
                    KLog.debug(logTag(), "ValidationUiEvent changed: $event")
                    when (event) {
                        ValidationUiAction.OnCancel -> {
                            setResult(RESULT_CANCELED)
                            finish()
                        }
                        is ValidationUiAction.OnValidationComplete -> {
                            // The view model's result is serialized to JSON under the result
                            // extra, so the caller receives it together with RESULT_OK.
                            val resultIntent = Intent().putExtra(
                                "kustom.extra.VALIDATION_RESULT", event.result.toJson()
                            )
                            setResult(RESULT_OK, resultIntent)
                            finish()
                        }
                        is ValidationUiAction.OnFixRequirement -> {
                            // Stored before dispatch so the launcher callbacks can find it.
                            // handlePermissions is a suspend call, so the collector waits for it
                            // before taking the next event. A hardware requirement stays pending
                            // because nothing is launched for it.
                            pendingRequirement = event.requirement
                            when (val req = event.requirement) {
                                is PermissionRequirement -> handlePermissions(req)
                                is ServiceRequirement -> launchServiceSettings(req)
                                is HardwareRequirement -> {
                                    // Nothing to launch for hardware requirements
                                }
                            }
                        }
                    }
                }
            }
        }

        setContent {
            // Falls back to the DARK_NEW theme when getCurrentTheme returns null.
            KustomTheme(theme = getCurrentTheme() ?: Theme.DARK_NEW) {
                ValidationUI(viewModel = viewModel)
            }
        }
    }

    /**
     * Asks the view model to check the pending requirement again and then forgets it, so a later
     * callback cannot re-check the same requirement twice. Does nothing when no requirement is
     * pending.
     */
    private fun clearPendingRequirement() {
        pendingRequirement?.let {
            KLog.debug(logTag(), "clearPendingRequirement: $it")
            viewModel.checkRequirement(it)
            pendingRequirement = null
        }
    }

    private suspend fun handlePermissions(requirement: PermissionRequirement) {
        KLog.debug(logTag(), "handlePermissions: ${requirement.permissions}")

        // First permission that is denied and can no longer show a rationale dialog
        val deniedWithoutRationale = requirement.permissions.firstOrNull { permission ->
            ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED &&
                !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
        }
        // It only counts as permanently denied if it was already requested before
        val permanentlyDenied = deniedWithoutRationale != null &&
            viewModel.ignoredIds.contains(deniedWithoutRationale)

        // Example: with permissions [A, B], A granted and B denied with no rationale available, B
        // is the candidate. The app details screen opens only if B is in viewModel.ignoredIds;
        // otherwise the request dialog below is used. Only the first such permission is ever
        // tested.
        if (permanentlyDenied) {
            // A permission is permanently denied for this app - open app settings
            KLog.info(logTag(), "A permission is permanently denied. Opening app settings.")
            try {
                val appSettingsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    // The package URI points the details screen at this app.
                    data = Uri.fromParts("package", packageName, null)
                }
                settingsLauncher.launch(appSettingsIntent)
            } catch (e: Exception) {
                KLog.error(logTag(), "Failed to open app settings: ${e.message}")
                // On failure the requirement is dropped without a re-check, because no result
                // callback will arrive.
                pendingRequirement = null
            }
            return
        }

        // Try the fitness client first for fitness permissions
        if (requirement.requiresFitness) {
            // connect is awaited before the status is read. An OK status means nothing needs to be
            // asked, so the requirement is re-checked at once.
            fitnessClient.connect()

            val clientStatus = fitnessClient.getStatus()
            KLog.debug(logTag(), "Fitness client status: $clientStatus")

            if (clientStatus == FitnessClientStatus.OK) {
                clearPendingRequirement()
                return
            }

            // Try to get a resolution intent from the fitness client
            val resolutionIntent = fitnessClient.getResolutionIntent(requirement.permissions)
            // A non-null intent goes through settingsLauncher, so returning from it re-checks the
            // requirement. A null intent falls through to the runtime permission request.
            if (resolutionIntent != null) {
                KLog.debug(logTag(), "Using Health Connect resolution intent")
                settingsLauncher.launch(resolutionIntent)
                return
            }

            // No resolution intent, fall through to standard permissions
        }

        // Requests every listed permission, and the answer arrives in onPermissionResult.
        permissionLauncher.launch(requirement.permissions.toTypedArray())
    }

    private fun onPermissionResult(grantResults: Map<String, Boolean>) {
        // The raw grant map goes to the view model before the re-check, so the check runs after
        // the view model has received it.
        viewModel.onPermissionsResult(grantResults)
        clearPendingRequirement()
    }

    /**
     * Booster.refresh runs before the re-check. The activity result is ignored, so returning from
     * any launched screen, however it was left, re-checks the requirement.
     */
    private fun onSettingsResult(result: ActivityResult) {
        // Refresh boosters list
        Booster.refresh()
        // Clear the pending requirement
        clearPendingRequirement()
    }

    @SuppressLint("InlinedApi")
    private fun launchServiceSettings(requirement: ServiceRequirement) {
        KLog.debug(logTag(), "launchServiceSettings: ${requirement.serviceType}")
        try {
            // POST_NOTIFICATIONS requires special handling - it's a runtime permission on Android 13+
            if (requirement.serviceType == ServiceRequirement.ServiceType.POST_NOTIFICATIONS) {
                // On API 33 and up notifications are a runtime permission, so the request goes
                // through permissionLauncher. Its result then re-checks this service requirement
                // via onPermissionResult. Below that level, the app notification settings page
                // opens instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    KLog.debug(logTag(), "Requesting POST_NOTIFICATIONS runtime permission")
                    permissionLauncher.launch(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
                    return
                } else {
                    // On Android 12 and below, open the app notification settings instead
                    KLog.debug(logTag(), "POST_NOTIFICATIONS not needed on Android 12 and below, opening app notification settings")
                    val appNotificationSettingsIntent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                        putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                    }
                    settingsLauncher.launch(appNotificationSettingsIntent)
                    return
                }
            }

            // Each remaining service type maps to one intent, which is launched through
            // settingsLauncher after the when.
            val intent = when (requirement.serviceType) {
                ServiceRequirement.ServiceType.NOTIFICATION_ACCESS -> Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
                ServiceRequirement.ServiceType.KBOOSTER_PLUGIN -> {
                    // Try to open KBooster app, or fallback to downloads page
                    if (Booster.isInstalled(this)) {
                        // getLaunchIntentForPackage can return null even when Booster.isInstalled
                        // is true. In that case the elvis falls back to the same downloads view
                        // intent and flags as the not-installed branch.
                        val launchIntent = packageManager.getLaunchIntentForPackage("org.lansaza.booster")
                        launchIntent ?: Intent(Intent.ACTION_VIEW, "https://kustom.rocks/downloads".toUri()).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                        }
                    } else {
                        Intent(Intent.ACTION_VIEW, "https://kustom.rocks/downloads".toUri()).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                        }
                    }
                }
                ServiceRequirement.ServiceType.LIVE_WALLPAPER -> Intent(android.app.WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER)
                ServiceRequirement.ServiceType.USAGE_STATS -> Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                ServiceRequirement.ServiceType.DRAW_OVERLAYS -> Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION
                ).apply {
                    // The package URI opens the overlay setting for this app directly.
                    data = "package:$packageName".toUri()
                }
                // This branch only keeps the when exhaustive. If it ever threw, the generic catch
                // below would log the error and drop the pending requirement.
                ServiceRequirement.ServiceType.POST_NOTIFICATIONS -> {
                    // This should never be reached due to the check above, but just in case
                    throw IllegalStateException("POST_NOTIFICATIONS should be handled above")
                }
            }
            settingsLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            // No activity handles the intent. For KBOOSTER_PLUGIN, a plain view intent without the
            // extra flags is tried once more. For every other type, the requirement is dropped
            // without a re-check.
            KLog.error(logTag(), "Failed to open settings for ${requirement.serviceType}: ${e.message}")
            // If the settings didn't open, try to open the downloads page for KBooster
            if (requirement.serviceType == ServiceRequirement.ServiceType.KBOOSTER_PLUGIN) {
                try {
                    val downloadsIntent = Intent(Intent.ACTION_VIEW, "https://kustom.rocks/downloads".toUri())
                    settingsLauncher.launch(downloadsIntent)
                } catch (e: Exception) {
                    KLog.error(logTag(), "Failed to open downloads page: ${e.message}")
                    pendingRequirement = null
                }
            } else {
                // For other services, just clear the pending requirement
                pendingRequirement = null
            }
        } catch (e: Exception) {
            // Any other failure also drops the requirement without a re-check, so no stale
            // requirement is left for a later callback.
            KLog.error(logTag(), "Unexpected error handling service requirement: ${e.message}")
            pendingRequirement = null
        }
    }
}
