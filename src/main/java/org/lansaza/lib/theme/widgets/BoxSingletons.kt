/*
 * Holds four Compose content lambdas for box widgets. Each lambda is built once, when the object
 * is initialized, by passing a private content function and an integer key to a0_2.c, and is
 * exposed through a property with a private setter. Every content function takes a box scope, the
 * composer and a changed bitmask, and runs the same gate. When the gate passes it emits its
 * widgets; otherwise it calls composer.v(). Inside, u0_2.R and u0_2.Q are called as a pair, each
 * only when u0_2.H() is true, and the key given to R equals the key its property passes to a0_2.c.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.foundation.layout.g0_2
import androidx.compose.foundation.layout.y7_2
import androidx.compose.runtime.i0_2
import androidx.compose.runtime.internal.a0_2
import androidx.compose.runtime.r_2
import androidx.compose.runtime.u0_2
import androidx.compose.runtime.z_2
import androidx.compose.ui.d0_2
import androidx.compose.ui.unit.i_2

object BoxSingletons {
    @r_2
    @z_2(applier = "androidx.compose.ui.UiComposable")
    private fun checkerPatternBoxContent(
        boxScope: g0_2,
        composer: i0_2,
        changed: Int,
    ) {
        // The first argument is false only when bit 4 (value 16) is set and bit 0 is clear. For
        // example, changed = 16 gives 16 and 17 = 16, so the else branch runs, while changed = 0
        // or 17 takes the content branch. Bit 0 is also passed on alone as the second argument.
        if (composer.i((changed and 17) != 16, changed and 1)) {
            if (u0_2.H()) {
                u0_2.R(
                    -461333594,
                    changed,
                    -1,
                    "org.lansaza.lib.theme.widgets.ComposableSingletons${"$"}BoxKt.lambda\$-461333594.<anonymous> (Box.kt:291)",
                )
            }
            // The only styling argument given is the modifier built from d0_2.k and i_2.i(16);
            // every other optional argument is null or 0L.
            WidgetComposables.text(
                "A test text",
                androidx.compose.foundation.layout.p6_2.r(d0_2.k, i_2.i(16)),
                null,
                0L,
                null,
                null,
                composer,
                54,
                60,
            )
            if (u0_2.H()) {
                u0_2.Q()
            }
        } else {
            composer.v()
        }
    }

    @r_2
    @z_2(applier = "androidx.compose.ui.UiComposable")
    private fun headerBoxVisibleContent(
        boxScope: g0_2,
        composer: i0_2,
        changed: Int,
    ) {
        if (composer.i((changed and 17) != 16, changed and 1)) {
            if (u0_2.H()) {
                u0_2.R(
                    1084166286,
                    changed,
                    -1,
                    "org.lansaza.lib.theme.widgets.ComposableSingletons${"$"}BoxKt.lambda\$1084166286.<anonymous> (Box.kt:318)",
                )
            }
            // Unlike the checker content, no modifier is passed here, so all optional arguments of
            // text are null or 0L.
            WidgetComposables.text(
                "This is always visible as we are expanded always",
                null,
                null,
                0L,
                null,
                null,
                composer,
                6,
                62,
            )
            if (u0_2.H()) {
                u0_2.Q()
            }
        } else {
            composer.v()
        }
    }

    @r_2
    @z_2(applier = "androidx.compose.ui.UiComposable")
    private fun headerBoxExpandedContent(
        boxScope: g0_2,
        composer: i0_2,
        changed: Int,
    ) {
        if (composer.i((changed and 17) != 16, changed and 1)) {
            if (u0_2.H()) {
                u0_2.R(
                    1174007971,
                    changed,
                    -1,
                    "org.lansaza.lib.theme.widgets.ComposableSingletons${"$"}BoxKt.lambda\$1174007971.<anonymous> (Box.kt:304)",
                )
            }
            val fieldModifier = y7_2.h(d0_2.k, 0.0f, 1, null)
            // The value read back from the composer is replaced only when it equals the sentinel
            // i0_2.a.a(). In that case a no-op (String) -> Unit is created and handed to
            // composer.Z; otherwise whatever j0 returned is passed on as the callback.
            var onValueChange = composer.j0()
            if (onValueChange == i0_2.a.a()) {
                onValueChange = { _: String -> }
                composer.Z(onValueChange)
            }
            // Because onValueChange ignores its argument, nothing in this content reacts to value
            // changes, and the field keeps showing the fixed string "Some text".
            InputTextField(
                "A test that you see once expanded",
                fieldModifier,
                false,
                null,
                null,
                null,
                "Some text",
                false,
                0,
                0,
                null,
                onValueChange as (String) -> Unit,
                composer,
                1572918,
                48,
                1980,
            )
            if (u0_2.H()) {
                u0_2.Q()
            }
        } else {
            composer.v()
        }
    }

    @r_2
    @z_2(applier = "androidx.compose.ui.UiComposable")
    private fun secondHeaderBoxExpandedContent(
        boxScope: g0_2,
        composer: i0_2,
        changed: Int,
    ) {
        // Same body as headerBoxExpandedContent; only the key 1222763580 and the trace string
        // differ.
        if (composer.i((changed and 17) != 16, changed and 1)) {
            if (u0_2.H()) {
                u0_2.R(
                    1222763580,
                    changed,
                    -1,
                    "org.lansaza.lib.theme.widgets.ComposableSingletons${"$"}BoxKt.lambda\$1222763580.<anonymous> (Box.kt:331)",
                )
            }
            val fieldModifier = y7_2.h(d0_2.k, 0.0f, 1, null)
            var onValueChange = composer.j0()
            if (onValueChange == i0_2.a.a()) {
                onValueChange = { _: String -> }
                composer.Z(onValueChange)
            }
            InputTextField(
                "A test that you see once expanded",
                fieldModifier,
                false,
                null,
                null,
                null,
                "Some text",
                false,
                0,
                0,
                null,
                onValueChange as (String) -> Unit,
                composer,
                1572918,
                48,
                1980,
            )
            if (u0_2.H()) {
                u0_2.Q()
            }
        } else {
            composer.v()
        }
    }

    /**
     * The key -461333594 matches the one checkerPatternBoxContent passes to u0_2.R, and every
     * property here passes false as the second argument of a0_2.c.
     */
    var checkerPatternBoxLambda: Function3<g0_2, i0_2, Int, Unit> =
        a0_2.c(
            -461333594,
            false,
            ::checkerPatternBoxContent,
        ) as Function3<g0_2, i0_2, Int, Unit>
        /**
         * The private setter keeps reassignment inside BoxSingletons, so callers can only read the
         * lambda.
         */
        private set

    var headerBoxVisibleLambda: Function3<g0_2, i0_2, Int, Unit> =
        a0_2.c(
            1084166286,
            false,
            ::headerBoxVisibleContent,
        ) as Function3<g0_2, i0_2, Int, Unit>
        private set

    /**
     * Paired with headerBoxExpandedContent through the key 1174007971;
     * secondHeaderBoxExpandedLambda wraps an identical body under a different key.
     */
    var headerBoxExpandedLambda: Function3<g0_2, i0_2, Int, Unit> =
        a0_2.c(
            1174007971,
            false,
            ::headerBoxExpandedContent,
        ) as Function3<g0_2, i0_2, Int, Unit>
        private set

    var secondHeaderBoxExpandedLambda: Function3<g0_2, i0_2, Int, Unit> =
        a0_2.c(
            1222763580,
            false,
            ::secondHeaderBoxExpandedContent,
        ) as Function3<g0_2, i0_2, Int, Unit>
        private set
}
