/*
 * Holds ten composable lambdas for the validation screen, each built once through a0_2.c with its
 * own fixed integer and kept as a val on this object, so every caller shares the same instance.
 * Five of them show a single string from resources.res.string styled through KustomTheme: the
 * dialog title, the ignored and done headers, and the fix and ignore button labels. The two
 * headers also wrap their text in a node built step by step with padding from the theme's dimens.
 * The other five build a ValidationUiState from fixed sample data and pass it to
 * ValidationUIScaffold with a callback that does nothing. All ten share one shape: a bitmask test
 * on changed chooses between drawing and composer.v(), and the u0_2.R/u0_2.Q pair runs only while
 * u0_2.H() returns true.
 */
package org.lansaza.lib.validation.ui

import androidx.compose.foundation.layout.j7_2
import androidx.compose.foundation.layout.m7_2
import androidx.compose.foundation.layout.p6_2
import androidx.compose.foundation.layout.s_2
import androidx.compose.foundation.layout.y7_2
import androidx.compose.foundation.lazy.i_2
import androidx.compose.material.gq
import androidx.compose.runtime.b0_2
import androidx.compose.runtime.b9_2
import androidx.compose.runtime.i0_2
import androidx.compose.runtime.internal.a0_2
import androidx.compose.runtime.r_2
import androidx.compose.runtime.u0_2
import androidx.compose.runtime.z_2
import androidx.compose.ui.d0_2
import androidx.compose.ui.e_2
import androidx.compose.ui.m_2
import androidx.compose.ui.node.g_2
import org.lansaza.lib.preset.validation.HardwareRequirement
import org.lansaza.lib.preset.validation.PermissionRequirement
import org.lansaza.lib.preset.validation.RequirementReason
import org.lansaza.lib.preset.validation.ServiceRequirement
import org.lansaza.lib.preset.validation.ValidationPriority
import org.lansaza.lib.theme.KustomTheme
import org.lansaza.lib.validation.model.ValidationActionState
import rules.ValidationRule

/**
 * Centralized container for Compose lambdas used in the validation UI,
 * keeping strongly-typed lambda members that can be referenced in Compose APIs.
 */
internal object ValidationUiComposableSingletonsKt {
    /**
     * Lambda #1: Dialog title content.
     */
    val dialogTitle: Function2<i0_2, Int, Unit> = a0_2.c(
        1725801385,
        false,
        @r_2 @z_2(applier = "androidx.compose.ui.UiComposable")
        { composer: i0_2, changed: Int ->
            if (composer.i((changed and 0x3) != 0x2, changed and 0x1)) {
                // This branch is reached only when composer.i returns true. Its first argument is
                // (changed and 0x3) != 0x2. For example, changed = 2 gives 2 and 3 = 2, so the
                // test is false and the else branch's composer.v() runs. changed = 0 or 1 gives
                // true. u0_2.R and the u0_2.Q near the end sit under the same u0_2.H() test, so
                // both run or neither does. R's first argument repeats the integer given to a0_2.c
                // above, and changed is passed to it unchanged.
                if (u0_2.H()) {
                    u0_2.R(
                        1725801385,
                        changed,
                        -1,
                        "org.lansaza.lib.validation.ui.ComposableSingletons\$ValidationUIKt.lambda\$1725801385.<anonymous> (ValidationUI.kt:119)"
                    )
                }
                // The title string is looked up from dialog_requirements_title through a1.i_2.d
                // and passed first, and it is styled with titleStyle from KustomTheme.typography.
                // Unlike the header and button lambdas, the third argument here is 0L rather than
                // a theme color, and the last argument is 65534 instead of 65530.
                gq.o(
                    a1.i_2.d(resources.res.string.dialog_requirements_title, composer, 0),
                    null,
                    0L,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    KustomTheme.typography(composer, KustomTheme.stableFlags).titleStyle(),
                    composer,
                    0,
                    0,
                    65534
                )
                // This closes the u0_2.R call above and sits after gq.o, so the text call falls
                // between R and Q.
                if (u0_2.H()) {
                    u0_2.Q()
                }
            } else {
                // This runs instead of everything above when composer.i returned false, so on that
                // pass there is no string lookup and no gq.o call.
                composer.v()
            }
        }
    ) as Function2<i0_2, Int, Unit>

    /**
     * Lambda #2: Ignored item content.
     */
    val ignoredHeader: Function3<i_2, i0_2, Int, Unit> = a0_2.c(
        -1015979332,
        false,
        @r_2 @z_2(applier = "androidx.compose.ui.UiComposable")
        { item: i_2, composer: i0_2, changed: Int ->
            if (composer.i((changed and 0x11) != 0x10, changed and 0x1)) {
                // Because this lambda takes an extra leading item parameter, the test masks with
                // 0x11 and compares to 0x10. For example, changed = 0x10 (16) gives 16 and 17 =
                // 16, so the test is false and composer.v() runs. changed = 0x11 (17) is not equal
                // to 16, so the header is built.
                if (u0_2.H()) {
                    u0_2.R(
                        -1015979332,
                        changed,
                        -1,
                        "org.lansaza.lib.validation.ui.ComposableSingletons\$ValidationUIKt.lambda\$-1015979332.<anonymous> (ValidationUI.kt:231)"
                    )
                }
                // y7_2.h is applied to d0_2.k with 0.0f, 1 and null. Its result is the base that
                // paddedModifier extends.
                val modifier = y7_2.h(d0_2.k, 0.0f, 1, null)
                // KustomTheme.dimens is read twice, once for horizontalPadding and once for
                // verticalPadding, both with KustomTheme.stableFlags. Changing those dimens moves
                // the text in both headers, because doneHeader repeats these steps.
                val paddedModifier = p6_2.s(modifier, KustomTheme.dimens(composer, KustomTheme.stableFlags).horizontalPadding(), KustomTheme.dimens(composer, KustomTheme.stableFlags).verticalPadding())
                // j7_2.e takes s_2.a.s(), e_2.a.q(), the composer and 54 exactly as given. The
                // result is stored later against composeUiNode.f().
                val measurePolicy = j7_2.e(s_2.a.s(), e_2.a.q(), composer, 54)
                // Only the hashCode() of b0_2.l(composer, 0) is kept. This Int goes to b9_2.i with
                // composeUiNode.c() further down.
                val currentCompositeKeyHash = b0_2.l(composer, 0).hashCode()
                // The value from composer.l() is stored later against composeUiNode.h().
                val compositionLocalMap = composer.l()
                // m_2.n combines the composer with paddedModifier. The padding reaches the node
                // only through this value, which is stored later against composeUiNode.g().
                val composeModifier = m_2.n(composer, paddedModifier)
                val composeUiNode = g_2.n
                // nodeFactory is used only on the path where composer.Q() returns true.
                val nodeFactory = composeUiNode.b()
                // b0_2.r() is called only when composer.T() returns null. Nothing here returns
                // early, so the steps below follow in either case.
                if (composer.T() == null) {
                    b0_2.r()
                }
                // composer.r() is paired with the composer.p() after gq.o. Node creation, the five
                // b9_2 calls and the text all run between the two, so dropping or moving either
                // end changes the sequence of calls the composer gets.
                composer.r()
                // When composer.Q() is true, the factory from composeUiNode.b() goes to
                // composer.r0. Otherwise composer.m() is called and nodeFactory is not used on
                // that pass.
                if (composer.Q()) {
                    composer.r0(nodeFactory)
                } else {
                    composer.m()
                }
                // composer2 comes from b9_2.d(composer) and is the target of the next five calls.
                val composer2 = b9_2.d(composer)
                // The five b9_2 calls each pair one value with one composeUiNode member, in this
                // fixed order: measurePolicy with f(), the composition local map with h(), the key
                // hash with c() through b9_2.i, a bare a() through b9_2.l, and composeModifier
                // with g().
                b9_2.o(composer2, measurePolicy, composeUiNode.f())
                b9_2.o(composer2, compositionLocalMap, composeUiNode.h())
                b9_2.i(composer2, currentCompositeKeyHash, composeUiNode.c())
                b9_2.l(composer2, composeUiNode.a())
                b9_2.o(composer2, composeModifier, composeUiNode.g())
                // The header text is dialog_validation_ignored, colored with secondaryText and
                // styled with headerStyle. It comes after the five b9_2 calls and before
                // composer.p().
                gq.o(
                    a1.i_2.d(resources.res.string.dialog_validation_ignored, composer, 0),
                    null,
                    KustomTheme.colors(composer, KustomTheme.stableFlags).secondaryText(),
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    KustomTheme.typography(composer, KustomTheme.stableFlags).headerStyle(),
                    composer,
                    0,
                    0,
                    65530
                )
                // This matches composer.r() above and is placed after gq.o, so the text call falls
                // between r() and p().
                composer.p()
                // This closes the u0_2.R call made at the start, under the same u0_2.H() test.
                if (u0_2.H()) {
                    u0_2.Q()
                }
            } else {
                // When the 0x11 test fails, composer.v() replaces the whole node sequence,
                // including the r()/p() pair.
                composer.v()
            }
        }
    ) as Function3<i_2, i0_2, Int, Unit>

    /**
     * Lambda #3: Done item content.
     */
    val doneHeader: Function3<i_2, i0_2, Int, Unit> = a0_2.c(
        -831535131,
        false,
        @r_2 @z_2(applier = "androidx.compose.ui.UiComposable")
        { item: i_2, composer: i0_2, changed: Int ->
            if (composer.i((changed and 0x11) != 0x10, changed and 0x1)) {
                // This repeats ignoredHeader step for step; only the string resource, action_done,
                // differs. A change to one header's node steps, padding or style has to be copied
                // to the other to keep the two alike.
                if (u0_2.H()) {
                    u0_2.R(
                        -831535131,
                        changed,
                        -1,
                        "org.lansaza.lib.validation.ui.ComposableSingletons\$ValidationUIKt.lambda\$-831535131.<anonymous> (ValidationUI.kt:262)"
                    )
                }
                // The base is the same as in ignoredHeader, y7_2.h on d0_2.k with 0.0f, 1 and
                // null.
                val modifier = y7_2.h(d0_2.k, 0.0f, 1, null)
                val paddedModifier = p6_2.s(modifier, KustomTheme.dimens(composer, KustomTheme.stableFlags).horizontalPadding(), KustomTheme.dimens(composer, KustomTheme.stableFlags).verticalPadding())
                val measurePolicy = j7_2.e(s_2.a.s(), e_2.a.q(), composer, 54)
                val currentCompositeKeyHash = b0_2.l(composer, 0).hashCode()
                val compositionLocalMap = composer.l()
                val composeModifier = m_2.n(composer, paddedModifier)
                val composeUiNode = g_2.n
                val nodeFactory = composeUiNode.b()
                // As above, b0_2.r() is called only for a null composer.T(), and the code goes on
                // afterwards.
                if (composer.T() == null) {
                    b0_2.r()
                }
                // This opens the same r()/p() pair as in ignoredHeader, and the text has to stay
                // between the two calls.
                composer.r()
                if (composer.Q()) {
                    composer.r0(nodeFactory)
                } else {
                    composer.m()
                }
                val composer2 = b9_2.d(composer)
                // The b9_2 calls keep ignoredHeader's order: f(), h(), c(), a(), g().
                b9_2.o(composer2, measurePolicy, composeUiNode.f())
                b9_2.o(composer2, compositionLocalMap, composeUiNode.h())
                b9_2.i(composer2, currentCompositeKeyHash, composeUiNode.c())
                b9_2.l(composer2, composeUiNode.a())
                b9_2.o(composer2, composeModifier, composeUiNode.g())
                // The text is resolved from action_done, colored with secondaryText and styled
                // with headerStyle, the same color and style as the ignored header.
                gq.o(
                    a1.i_2.d(resources.res.string.action_done, composer, 0),
                    null,
                    KustomTheme.colors(composer, KustomTheme.stableFlags).secondaryText(),
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    KustomTheme.typography(composer, KustomTheme.stableFlags).headerStyle(),
                    composer,
                    0,
                    0,
                    65530
                )
                // This closes the pair opened by composer.r() above.
                composer.p()
                if (u0_2.H()) {
                    u0_2.Q()
                }
            } else {
                composer.v()
            }
        }
    ) as Function3<i_2, i0_2, Int, Unit>

    /**
     * Lambda #4: Fix button content.
     */
    val fixButtonLabel: Function3<m7_2, i0_2, Int, Unit> = a0_2.c(
        -1893616677,
        false,
        @r_2 @z_2(applier = "androidx.compose.ui.UiComposable")
        { appButton: m7_2, composer: i0_2, changed: Int ->
            if (composer.i((changed and 0x11) != 0x10, changed and 0x1)) {
                // This uses the same 0x11 against 0x10 test as the headers, because an appButton
                // parameter comes first. Unlike the headers, no node is built here: the text is
                // the only content.
                if (u0_2.H()) {
                    u0_2.R(
                        -1893616677,
                        changed,
                        -1,
                        "org.lansaza.lib.validation.ui.ComposableSingletons\$ValidationUIKt.lambda\$-1893616677.<anonymous> (ValidationUI.kt:404)"
                    )
                }
                // The text is action_fix, colored with primaryText and styled with buttonStyle.
                // The ignore label uses secondaryText instead, which is the only difference in how
                // the two labels are drawn.
                gq.o(
                    a1.i_2.d(resources.res.string.action_fix, composer, 0),
                    null,
                    KustomTheme.colors(composer, KustomTheme.stableFlags).primaryText(),
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    KustomTheme.typography(composer, KustomTheme.stableFlags).buttonStyle(),
                    composer,
                    0,
                    0,
                    65530
                )
                if (u0_2.H()) {
                    u0_2.Q()
                }
            } else {
                // This runs when the bitmask test fails, and the label text is not looked up.
                composer.v()
            }
        }
    ) as Function3<m7_2, i0_2, Int, Unit>

    /**
     * Lambda #5: Ignore button content.
     */
    val ignoreButtonLabel: Function3<m7_2, i0_2, Int, Unit> = a0_2.c(
        1833378396,
        false,
        @r_2 @z_2(applier = "androidx.compose.ui.UiComposable")
        { appButton: m7_2, composer: i0_2, changed: Int ->
            if (composer.i((changed and 0x11) != 0x10, changed and 0x1)) {
                // The steps are the same as fixButtonLabel, with its own integer passed to both
                // a0_2.c and u0_2.R.
                if (u0_2.H()) {
                    u0_2.R(
                        1833378396,
                        changed,
                        -1,
                        "org.lansaza.lib.validation.ui.ComposableSingletons\$ValidationUIKt.lambda\$1833378396.<anonymous> (ValidationUI.kt:426)"
                    )
                }
                // The text is action_ignore, colored with secondaryText and styled with
                // buttonStyle.
                gq.o(
                    a1.i_2.d(resources.res.string.action_ignore, composer, 0),
                    null,
                    KustomTheme.colors(composer, KustomTheme.stableFlags).secondaryText(),
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    KustomTheme.typography(composer, KustomTheme.stableFlags).buttonStyle(),
                    composer,
                    0,
                    0,
                    65530
                )
                if (u0_2.H()) {
                    u0_2.Q()
                }
            } else {
                composer.v()
            }
        }
    ) as Function3<m7_2, i0_2, Int, Unit>

    /**
     * Lambda #6: Permissions mixed list preview content.
     */
    val mixedPermissionsPreview: Function2<i0_2, Int, Unit> = a0_2.c(
        -1763792993,
        false,
        @r_2 @z_2(applier = "androidx.compose.ui.UiComposable")
        { composer: i0_2, changed: Int ->
            if (composer.i((changed and 0x3) != 0x2, changed and 0x1)) {
                // Like the dialog title, this lambda has no leading parameter, so the test uses
                // the 0x3 mask against 0x2.
                if (u0_2.H()) {
                    u0_2.R(
                        -1763792993,
                        changed,
                        -1,
                        "org.lansaza.lib.validation.ui.ComposableSingletons\$ValidationUIKt.lambda\$-1763792993.<anonymous> (ValidationUI.kt:485)"
                    )
                }
                // Six rules. In list order the states are PENDING once, FIXED twice and IGNORED
                // three times, and the priorities are HIGH, HIGH, MEDIUM, MEDIUM, LOW, LOW. Only
                // the first rule sets initialExpanded = true. Four rules are PermissionRequirement
                // with one permission each, and two are ServiceRequirement, which takes a type
                // instead of permissions and an id. Each reason key string goes to
                // RequirementReason.Companion.fromKey as given, and "ci" is used twice.
                val validations = listOf(
                    ValidationRule(
                        data = PermissionRequirement(
                            permissions = setOf("android.permission.READ_CALENDAR"),
                            requirementId = "calendar_permission",
                            priority = ValidationPriority.HIGH,
                            reasons = setOf(RequirementReason.Companion.fromKey("ci"))
                        ),
                        state = ValidationActionState.PENDING,
                        initialExpanded = true
                    ),
                    ValidationRule(
                        data = PermissionRequirement(
                            permissions = setOf("android.permission.health.READ_STEPS"),
                            requirementId = "health_steps_permission",
                            priority = ValidationPriority.HIGH,
                            reasons = setOf(RequirementReason.Companion.fromKey("si"))
                        ),
                        state = ValidationActionState.FIXED
                    ),
                    ValidationRule(
                        data = PermissionRequirement(
                            permissions = setOf("android.permission.READ_CONTACTS"),
                            requirementId = "contacts_permission",
                            priority = ValidationPriority.MEDIUM,
                            reasons = setOf(RequirementReason.Companion.fromKey("ci"))
                        ),
                        state = ValidationActionState.FIXED
                    ),
                    ValidationRule(
                        data = ServiceRequirement(
                            type = ServiceRequirement.ServiceType.NOTIFICATION_ACCESS,
                            priority = ValidationPriority.MEDIUM,
                            reasons = setOf(RequirementReason.Companion.fromKey("ni"))
                        ),
                        state = ValidationActionState.IGNORED
                    ),
                    ValidationRule(
                        data = PermissionRequirement(
                            permissions = setOf("android.permission.CAMERA"),
                            requirementId = "camera_permission",
                            priority = ValidationPriority.LOW,
                            reasons = setOf(RequirementReason.Companion.fromKey("cm"))
                        ),
                        state = ValidationActionState.IGNORED
                    ),
                    ValidationRule(
                        data = ServiceRequirement(
                            type = ServiceRequirement.ServiceType.KBOOSTER_PLUGIN,
                            priority = ValidationPriority.LOW,
                            reasons = setOf(RequirementReason.Companion.fromKey("uc"))
                        ),
                        state = ValidationActionState.IGNORED
                    )
                )
                // Only validations and activityLaunchInProgress = true are set. isLoading and
                // error take whatever defaults ValidationUiState declares.
                val uiState = ValidationUiState(
                    validations = validations,
                    activityLaunchInProgress = true
                )
                // The value from composer.j0() is checked by identity (===) against i0_2.a.a().
                // Only on a match is a new callback built that ignores its ValidationState and
                // handed to composer.Z. On any other pass, the value j0 returned is used as the
                // callback.
                var endPoint = composer.j0()
                if (endPoint === i0_2.a.a()) {
                    endPoint = { _: ValidationState -> }
                    composer.Z(endPoint)
                }
                // ValidationUIScaffold receives uiState, null for its second and third arguments,
                // the callback cast to Function1<ValidationState, Unit>, the composer, and the
                // integers 3072 and 6.
                ValidationUIScaffold(uiState, null, null, endPoint as Function1<ValidationState, Unit>, composer, 3072, 6)
                if (u0_2.H()) {
                    u0_2.Q()
                }
            } else {
                composer.v()
            }
        }
    ) as Function2<i0_2, Int, Unit>

    /**
     * Lambda #7: Notification and location list preview content.
     */
    val notificationAndLocationPreview: Function2<i0_2, Int, Unit> = a0_2.c(
        998629031,
        false,
        @r_2 @z_2(applier = "androidx.compose.ui.UiComposable")
        { composer: i0_2, changed: Int ->
            if (composer.i((changed and 0x3) != 0x2, changed and 0x1)) {
                // This follows mixedPermissionsPreview's steps, with a smaller list and its own
                // integer.
                if (u0_2.H()) {
                    u0_2.R(
                        998629031,
                        changed,
                        -1,
                        "org.lansaza.lib.validation.ui.ComposableSingletons\$ValidationUIKt.lambda\$998629031.<anonymous> (ValidationUI.kt:561)"
                    )
                }
                // There are two HIGH rules. A PENDING, expanded ServiceRequirement of type
                // NOTIFICATION_ACCESS comes first, then a FIXED permission rule for
                // ACCESS_FINE_LOCATION with requirementId location_group, which is not expanded.
                val validations = listOf(
                    ValidationRule(
                        data = ServiceRequirement(
                            type = ServiceRequirement.ServiceType.NOTIFICATION_ACCESS,
                            priority = ValidationPriority.HIGH,
                            reasons = setOf(RequirementReason.Companion.fromKey("ni"))
                        ),
                        state = ValidationActionState.PENDING,
                        initialExpanded = true
                    ),
                    ValidationRule(
                        data = PermissionRequirement(
                            permissions = setOf("android.permission.ACCESS_FINE_LOCATION"),
                            requirementId = "location_group",
                            priority = ValidationPriority.HIGH,
                            reasons = setOf(RequirementReason.Companion.fromKey("si"))
                        ),
                        state = ValidationActionState.FIXED
                    )
                )
                // As in the mixed preview, activityLaunchInProgress is true and the other fields
                // are left at their defaults.
                val uiState = ValidationUiState(
                    validations = validations,
                    activityLaunchInProgress = true
                )
                // The callback is checked and stored the same way as in mixedPermissionsPreview,
                // through j0, the === test and Z.
                var endPoint = composer.j0()
                if (endPoint === i0_2.a.a()) {
                    endPoint = { _: ValidationState -> }
                    composer.Z(endPoint)
                }
                // The arguments are the same as in the mixed preview; only uiState differs.
                ValidationUIScaffold(uiState, null, null, endPoint as Function1<ValidationState, Unit>, composer, 3072, 6)
                if (u0_2.H()) {
                    u0_2.Q()
                }
            } else {
                composer.v()
            }
        }
    ) as Function2<i0_2, Int, Unit>

    /**
     * Lambda #8: Hardware list preview content.
     */
    val hardwarePreview: Function2<i0_2, Int, Unit> = a0_2.c(
        15892133,
        false,
        @r_2 @z_2(applier = "androidx.compose.ui.UiComposable")
        { composer: i0_2, changed: Int ->
            if (composer.i((changed and 0x3) != 0x2, changed and 0x1)) {
                // This is the same flow as the other list previews, keyed by its own integer.
                if (u0_2.H()) {
                    u0_2.R(
                        15892133,
                        changed,
                        -1,
                        "org.lansaza.lib.validation.ui.ComposableSingletons\$ValidationUIKt.lambda\$15892133.<anonymous> (ValidationUI.kt:629)"
                    )
                }
                // The HardwareRequirement passes only requirementId and two resource references,
                // fallbackName and fallbackDescription, with no priority or reasons. It is PENDING
                // and not expanded. The calendar rule that follows matches the first rule of the
                // mixed preview: HIGH, PENDING and initialExpanded = true.
                val validations = listOf(
                    ValidationRule(
                        data = HardwareRequirement(
                            requirementId = "hardware_agsl",
                            fallbackName = resources.res.string.validation_hardware_agsl_title,
                            fallbackDescription = resources.res.string.validation_hardware_agsl_description
                        ),
                        state = ValidationActionState.PENDING
                    ),
                    ValidationRule(
                        data = PermissionRequirement(
                            permissions = setOf("android.permission.READ_CALENDAR"),
                            requirementId = "calendar_permission",
                            priority = ValidationPriority.HIGH,
                            reasons = setOf(RequirementReason.Companion.fromKey("ci"))
                        ),
                        state = ValidationActionState.PENDING,
                        initialExpanded = true
                    )
                )
                // activityLaunchInProgress is true again, so every sample list here is shown with
                // that flag set.
                val uiState = ValidationUiState(
                    validations = validations,
                    activityLaunchInProgress = true
                )
                var endPoint = composer.j0()
                if (endPoint === i0_2.a.a()) {
                    endPoint = { _: ValidationState -> }
                    composer.Z(endPoint)
                }
                // The scaffold call matches the other previews, so only the two sample rules
                // differ.
                ValidationUIScaffold(uiState, null, null, endPoint as Function1<ValidationState, Unit>, composer, 3072, 6)
                if (u0_2.H()) {
                    u0_2.Q()
                }
            } else {
                composer.v()
            }
        }
    ) as Function2<i0_2, Int, Unit>

    /**
     * Lambda #9: Empty list preview content.
     */
    val emptyListPreview: Function2<i0_2, Int, Unit> = a0_2.c(
        1813157636,
        false,
        @r_2 @z_2(applier = "androidx.compose.ui.UiComposable")
        { composer: i0_2, changed: Int ->
            if (composer.i((changed and 0x3) != 0x2, changed and 0x1)) {
                // This uses the same 0x3 test. On this path no ValidationRule is built.
                if (u0_2.H()) {
                    u0_2.R(
                        1813157636,
                        changed,
                        -1,
                        "org.lansaza.lib.validation.ui.ComposableSingletons\$ValidationUIKt.lambda\$1813157636.<anonymous> (ValidationUI.kt:596)"
                    )
                }
                // The list is empty and isLoading = true. Unlike the three list previews,
                // activityLaunchInProgress is not passed, so its default applies.
                val uiState = ValidationUiState(
                    validations = emptyList(),
                    isLoading = true
                )
                // The callback is handled the same way; it is still stored even though there are
                // no rules here.
                var endPoint = composer.j0()
                if (endPoint === i0_2.a.a()) {
                    endPoint = { _: ValidationState -> }
                    composer.Z(endPoint)
                }
                // The scaffold receives the loading state with nulls in the same two positions and
                // the same 3072 and 6.
                ValidationUIScaffold(uiState, null, null, endPoint as Function1<ValidationState, Unit>, composer, 3072, 6)
                if (u0_2.H()) {
                    u0_2.Q()
                }
            } else {
                composer.v()
            }
        }
    ) as Function2<i0_2, Int, Unit>

    /**
     * Lambda #10: Error preview content.
     */
    val errorPreview: Function2<i0_2, Int, Unit> = a0_2.c(
        -848203080,
        false,
        @r_2 @z_2(applier = "androidx.compose.ui.UiComposable")
        { composer: i0_2, changed: Int ->
            if (composer.i((changed and 0x3) != 0x2, changed and 0x1)) {
                // This is the last of the five previews built on the same j0/Z callback pattern.
                if (u0_2.H()) {
                    u0_2.R(
                        -848203080,
                        changed,
                        -1,
                        "org.lansaza.lib.validation.ui.ComposableSingletons\$ValidationUIKt.lambda\$-848203080.<anonymous> (ValidationUI.kt:612)"
                    )
                }
                // This is the only preview that sets every field explicitly: an empty list,
                // isLoading = false, a fixed English error message and activityLaunchInProgress =
                // false. It is also the only one that passes a non-null error.
                val uiState = ValidationUiState(
                    validations = emptyList(),
                    isLoading = false,
                    error = "Failed to load validation requirements. Please check your internet connection and try again.",
                    activityLaunchInProgress = false
                )
                // The callback is checked and stored exactly as in the other four previews.
                var endPoint = composer.j0()
                if (endPoint === i0_2.a.a()) {
                    endPoint = { _: ValidationState -> }
                    composer.Z(endPoint)
                }
                // The scaffold call is unchanged from the other previews; the error text reaches
                // it only through uiState.
                ValidationUIScaffold(uiState, null, null, endPoint as Function1<ValidationState, Unit>, composer, 3072, 6)
                if (u0_2.H()) {
                    u0_2.Q()
                }
            } else {
                // When the 0x3 test fails, composer.v() runs and no ValidationUiState is built on
                // that pass.
                composer.v()
            }
        }
    ) as Function2<i0_2, Int, Unit>
}
