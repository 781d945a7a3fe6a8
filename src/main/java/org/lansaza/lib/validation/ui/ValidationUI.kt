/*
 * Renders a validation screen in Jetpack Compose: a top bar with cancel and confirm actions, and a
 * body that shows a loading spinner, an error message or a list of requirements. State comes from
 * a ValidationViewModel as a ValidationUiState. Every user action goes back to it as a
 * ValidationState event through one onEvent callback. ValidationUI is the stateful entry point and
 * delegates to the stateless ValidationUIScaffold, which the previews call directly. Inside the
 * list, each ValidationItem is drawn with an icon picked by requirement type, optional reason
 * bullets and Fix/Ignore buttons whose visibility depends on the item's state, priority and
 * requirement type.
 */
package org.lansaza.lib.validation.ui

import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import org.lansaza.lib.preset.validation.HardwareRequirement
import org.lansaza.lib.preset.validation.PermissionRequirement
import org.lansaza.lib.preset.validation.RequirementReason
import org.lansaza.lib.preset.validation.ServiceRequirement
import org.lansaza.lib.preset.validation.ValidationPriority
import org.lansaza.lib.preset.validation.ValidationRequirement
import org.lansaza.lib.theme.KustomTheme
import org.lansaza.lib.theme.widgets.BoxedBox
import org.lansaza.lib.theme.widgets.AppIconButton
import org.lansaza.lib.theme.widgets.IconListItem
import org.lansaza.lib.theme.widgets.AppButton
import org.lansaza.lib.theme.widgets.activeButtonColors
import org.lansaza.lib.theme.widgets.tintedButtonColors
import org.lansaza.lib.theme.widgets.transparentButtonColors
import org.lansaza.lib.validation.model.ValidationActionState
import res.R
import org.lansaza.lib.validation.model.ValidationItem

@Composable
fun ValidationUI(
    viewModel: ValidationViewModel,
    modifier: Modifier = Modifier,
) {
    // collectAsState subscribes to the view model's state flow, so each new ValidationUiState it
    // emits recomposes the whole screen.
    val uiState by viewModel.uiState.collectAsState()
    // The scaffold state is remembered here and passed down, so it survives recompositions caused
    // by new uiState values.
    val scaffoldState = rememberScaffoldState()
    // Passing viewModel::onAction as the callback keeps the scaffold free of any view model
    // reference, which lets previews render it with a plain state and a no-op lambda.
    ValidationUIScaffold(
        uiState,
        modifier,
        scaffoldState,
        viewModel::onAction,
    )
}

@Composable
fun ValidationUIScaffold(
    uiState: ValidationUiState,
    modifier: Modifier = Modifier,
    scaffoldState: ScaffoldState = rememberScaffoldState(),
    onEvent: (ValidationState) -> Unit,
) {
    Scaffold(
        modifier = modifier,
        scaffoldState = scaffoldState,
        topBar = {
            ValidationUITopBar(
                uiState,
                Modifier.windowInsetsPadding(WindowInsets.statusBars),
                onEvent,
            )
        },
    ) { padding ->
        Box(modifier = Modifier.padding(padding).fillMaxSize()) {
            // The branch order sets precedence. A processing flag hides any error, and an error
            // hides the content even when isInitialized is true. If none of the three conditions
            // hold, the body stays an empty Box under the top bar.
            if (uiState.isProcessing) {
                ValidationUILoadingState()
            } else if (uiState.error != null) {
                ValidationUIErrorState(uiState.error)
            } else if (uiState.isInitialized) {
                ValidationUIMainContent(uiState, onEvent)
            }
        }
    }
}

@Composable
private fun ValidationUITopBar(
    uiState: ValidationUiState,
    modifier: Modifier = Modifier,
    onEvent: (ValidationState) -> Unit,
) {
    // The bar is transparent with zero elevation, so it blends into the screen background. The
    // caller adds status-bar inset padding through the modifier.
    TopAppBar(
        title = { Text(text = "Validation") },
        modifier = modifier.padding(start = 4.dp, top = 4.dp, end = 20.dp, bottom = 4.dp),
        navigationIcon = {
            AppIconButton(
                painter = painterResource(R.drawable.ic_arrow),
                contentDescription = stringResource(R.string.action_cancel),
                onClick = { onEvent(ValidationState.Cancel) },
            )
        },
        actions = {
            val enabled = uiState.isAllResolved
            val colors = if (uiState.isAllResolved) {
                activeButtonColors()
            } else {
                tintedButtonColors()
            }
            AppIconButton(
                painter = painterResource(R.drawable.ic_check),
                contentDescription = stringResource(R.string.action_save),
                onClick = { onEvent(ValidationState.Confirm) },
                colors = colors,
                enabled = enabled,
            )
        },
        backgroundColor = Color.Transparent,
        elevation = 0.dp,
    )
}

@Composable
fun ValidationUILoadingState() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // The indicator is centered twice, by the Box's contentAlignment and by its own align
        // modifier, and uses the theme's primary color.
        CircularProgressIndicator(
            modifier = Modifier.align(Alignment.Center),
            color = KustomTheme.colors.primary,
        )
    }
}

@Composable
fun ValidationUIErrorState(error: String) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.padding(KustomTheme.dimens.padding),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A fixed localized heading in the error color sits above the raw error text passed
            // in, which is shown as given without translation.
            Text(
                text = stringResource(R.string.error),
                color = KustomTheme.colors.error,
                style = KustomTheme.typography.title,
            )
            Spacer(modifier = Modifier.height(KustomTheme.dimens.spacing))
            Text(
                text = error,
                color = KustomTheme.colors.onBackground,
                style = KustomTheme.typography.body,
            )
        }
    }
}

@Composable
fun ValidationUIMainContent(
    uiState: ValidationUiState,
    onEvent: (ValidationState) -> Unit,
) {
    // The three filters split requirements by state, keeping their original order within each
    // group. Entries in any other state would appear in no group.
    Box(modifier = Modifier.fillMaxSize()) {
        val pendingItems = uiState.requirements.filter { it.state == ValidationActionState.PENDING }
        val ignoredItems = uiState.requirements.filter { it.state == ValidationActionState.IGNORED }
        val fixedItems = uiState.requirements.filter { it.state == ValidationActionState.FIXED }
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = KustomTheme.dimens.padding),
            contentPadding = PaddingValues(bottom = KustomTheme.dimens.spacing),
        ) {
            // Pending items are shown only once every requirement they depend on is fixed
            val readyItems = pendingItems.filter { item ->
                item.requirement.dependsOn.filter { dependencyId ->
                    uiState.requirements.none { entry ->
                        entry.id == dependencyId && entry.state == ValidationActionState.FIXED
                    }
                }.isEmpty()
            }
            items(readyItems) { item ->
                ValidationRequirementItem(
                    requirement = item,
                    onFix = { id -> onEvent(ValidationState.OpenRequirement(id)) },
                    onIgnore = { id -> onEvent(ValidationState.IgnoreRequirement(id)) },
                )
            }
            // The "Ignored" and "Fixed" headers are emitted only when their group is non-empty, so
            // a screen with only ready pending items shows no headers.
            if (ignoredItems.isNotEmpty()) {
                item { Text(text = "Ignored") }
                items(ignoredItems) { item ->
                    ValidationRequirementItem(
                        requirement = item,
                        onFix = { id -> onEvent(ValidationState.OpenRequirement(id)) },
                        onIgnore = { id -> onEvent(ValidationState.IgnoreRequirement(id)) },
                    )
                }
            }
            if (fixedItems.isNotEmpty()) {
                item { Text(text = "Fixed") }
                // Fixed and ignored rows use the same callbacks as pending rows. Which buttons
                // actually appear is decided inside ValidationRequirementItemContent.
                items(fixedItems) { item ->
                    ValidationRequirementItem(
                        requirement = item,
                        onFix = { id -> onEvent(ValidationState.OpenRequirement(id)) },
                        onIgnore = { id -> onEvent(ValidationState.IgnoreRequirement(id)) },
                    )
                }
            }
        }
    }
}

@Composable
fun ValidationRequirementItem(
    requirement: ValidationItem,
    onFix: (String) -> Unit,
    onIgnore: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // Only FIXED rows get a distinct background, the success container color at half opacity.
    // Ignored and pending rows share the plain surface color.
    val containerColor = when (requirement.state) {
        ValidationActionState.FIXED -> KustomTheme.colors.successContainer.copy(alpha = 0.5f)
        ValidationActionState.IGNORED -> KustomTheme.colors.surface
        ValidationActionState.PENDING -> KustomTheme.colors.surface
    }
    BoxedBox(
        modifier = modifier.heightIn(min = KustomTheme.dimens.listItemMinHeight),
        alignment = Alignment.CenterStart,
        background = containerColor,
        paddingHorizontal = 12.dp,
        paddingVertical = 12.dp,
    ) {
        // The Column stacks the icon row and the optional reason list, so reasons appear below the
        // title, description and action buttons rather than beside them.
        Column {
        // Title and description are resolved through the requirement with the Android context.
        // maxLines is set to Int.MAX_VALUE so long descriptions wrap fully instead of being
        // truncated.
        IconListItem(
            text = requirement.requirement.title(context),
            secondaryText = requirement.requirement.description(context),
            icon = painterResource(getRequirementIconRes(requirement.requirement)),
            iconColor = KustomTheme.colors.onSurface,
            maxLines = Int.MAX_VALUE,
            content = {
                ValidationRequirementItemContent(
                    requirement,
                    onFix,
                    onIgnore,
                    Modifier.defaultMinSize(minWidth = 96.dp),
                )
            },
        )
        if (requirement.requirement.reasons.isNotEmpty()) {
            ValidationRequirementReasons(requirement.requirement.reasons, context)
        }
        }
    }
}

@Composable
fun ValidationRequirementItemContent(
    requirement: ValidationItem,
    onFix: (String) -> Unit,
    onIgnore: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .defaultMinSize(minWidth = 96.dp)
            .width(IntrinsicSize.Max),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The check icon appears only for FIXED items. No buttons are shown for them, because both
        // button conditions below exclude FIXED.
        if (requirement.state == ValidationActionState.FIXED) {
            Icon(
                imageVector = Icons.Default.CheckCircle,
                contentDescription = "Fixed",
                modifier = Modifier.size(24.dp),
                tint = KustomTheme.colors.success,
            )
        }
        val state = requirement.state
        // Fix is offered for pending and ignored items, but never for a HardwareRequirement, which
        // has no action here. So a pending CRITICAL HardwareRequirement shows no buttons at all
        // and can only wait for its state to change.
        if ((state == ValidationActionState.PENDING || requirement.state == ValidationActionState.IGNORED) &&
            requirement.requirement !is HardwareRequirement
        ) {
            AppButton(
                modifier = Modifier.fillMaxWidth(),
                colors = activeButtonColors(
                    containerColor = KustomTheme.colors.success.copy(alpha = 0.1f),
                    contentColor = KustomTheme.colors.success,
                ),
                onClick = {
                    if (requirement.state != ValidationActionState.FIXED) {
                        onFix(requirement.id)
                    }
                },
            ) {
                Text(text = "Fix")
            }
        }
        // Ignore is offered only while an item is PENDING and its priority is not CRITICAL. An
        // ignored item can therefore be fixed later but not ignored again, and critical items
        // cannot be skipped.
        if (requirement.state == ValidationActionState.PENDING &&
            requirement.requirement.priority != ValidationPriority.CRITICAL
        ) {
            AppButton(
                modifier = Modifier.fillMaxWidth(),
                colors = transparentButtonColors(
                    containerColor = KustomTheme.colors.neutral.copy(alpha = 0.05f),
                ),
                onClick = {
                    if (requirement.state == ValidationActionState.PENDING) {
                        onIgnore(requirement.id)
                    }
                },
            ) {
                Text(text = "Ignore")
            }
        }
    }
}

@Composable
fun ValidationRequirementReasons(
    reasons: Set<RequirementReason>,
    context: Context,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.padding(top = 4.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        // One caption line is drawn per reason, prefixed with a bullet character. The lines follow
        // the iteration order of the given Set and are spaced 2dp apart.
        for (reason in reasons) {
            Text(
                text = "\u2022 " + reason.describe(context),
                color = KustomTheme.colors.onSurfaceVariant,
                style = KustomTheme.typography.caption,
            )
        }
    }
}

@Composable
fun getRequirementIconRes(requirement: ValidationRequirement): Int {
    // The when is used as an expression with no else branch. A new ValidationRequirement subtype
    // or a new ServiceType value must get a branch here before the code compiles.
    return when (requirement) {
        is PermissionRequirement -> {
            val permissions = requirement.permissions
            // Permission strings are matched by substring, and the first matching test wins. A
            // list holding both a location permission and a health permission gets the location
            // icon, because location is tested first.
            if (permissions.any { permission -> permission.contains("LOCATION") }) {
                R.drawable.ic_permission_location
            } else if (permissions.any { permission ->
                    permission.startsWith("android.permission.health.") || permission.contains("HEALTH_CONNECT")
                }
            ) {
                R.drawable.ic_heart_pulse
            } else if (permissions.any { permission -> permission.contains("CAMERA") }) {
                R.drawable.ic_permission_location
            } else if (permissions.any { permission -> permission.contains("CONTACTS") }) {
                R.drawable.ic_permission_location
            } else if (permissions.any { permission -> permission.contains("STORAGE") }) {
                R.drawable.ic_permission_location
            } else if (permissions.any { permission ->
                    permission.contains("MICROPHONE") || permission.contains("RECORD_AUDIO")
                }
            ) {
                R.drawable.ic_permission_location
            } else {
                R.drawable.ic_permission_location
            }
        }
        is ServiceRequirement -> {
            // Each service type maps to its own drawable. NOTIFICATION_ACCESS and
            // POST_NOTIFICATIONS share the notification icon.
            when (requirement.serviceType) {
                ServiceRequirement.ServiceType.NOTIFICATION_ACCESS -> R.drawable.ic_permission_notification
                ServiceRequirement.ServiceType.KBOOSTER_PLUGIN -> R.drawable.ic_permission_unread
                ServiceRequirement.ServiceType.DRAW_OVERLAYS -> R.drawable.ic_layers
                ServiceRequirement.ServiceType.LIVE_WALLPAPER -> R.drawable.ic_wallpaper
                ServiceRequirement.ServiceType.USAGE_STATS -> R.drawable.ic_chart_donut
                ServiceRequirement.ServiceType.POST_NOTIFICATIONS -> R.drawable.ic_permission_notification
            }
        }
        is HardwareRequirement -> R.drawable.ic_validation_hardware
    }
}

@Preview(name = "Validation UI - High Priority & Ignored", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Validation UI - High Priority & Ignored", uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
fun ValidationUIHighPriorityAndIgnoredPreview() {
    // This preview wraps the scaffold in the app theme and passes a default-constructed
    // ValidationUiState with a no-op callback, so the content shown depends entirely on that
    // state's defaults. It renders once in night mode and once in day mode.
    KustomTheme {
        ValidationUIScaffold(uiState = ValidationUiState(), onEvent = {})
    }
}

@Preview(name = "Validation UI - Service Access", uiMode = Configuration.UI_MODE_NIGHT_NO)
@Preview(name = "Validation UI - Service Access", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
fun ValidationUIServiceAccessPreview() {
    KustomTheme {
        // This preview uses the same default ValidationUiState and no-op callback as the one
        // above, rendered in day and night modes.
        ValidationUIScaffold(uiState = ValidationUiState(), onEvent = {})
    }
}

@Preview(name = "Validation UI - Loading", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Validation UI - Loading", uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
fun ValidationUILoadingPreview() {
    KustomTheme {
        // This preview renders the loading state alone, without the scaffold or top bar, in both
        // night and day modes.
        ValidationUILoadingState()
    }
}

@Preview(name = "Validation UI - Light - Error", uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
fun ValidationUIErrorPreview() {
    KustomTheme {
        // This preview renders the error state alone with a fixed message, in light mode only.
        ValidationUIErrorState(error = "Validation failed")
    }
}

@Preview(name = "Validation UI - Hardware Requirement", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Preview(name = "Validation UI - Hardware Requirement", uiMode = Configuration.UI_MODE_NIGHT_NO)
@Composable
fun ValidationUIHardwareRequirementPreview() {
    KustomTheme {
        // This preview again renders the scaffold from a default ValidationUiState, in both night
        // and day modes.
        ValidationUIScaffold(uiState = ValidationUiState(), onEvent = {})
    }
}
