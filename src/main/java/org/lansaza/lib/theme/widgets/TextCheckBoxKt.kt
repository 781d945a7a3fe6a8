/*
 * Renders a labelled checkbox as a row, plus a themed sample entry point that wraps
 * TextCheckBoxComposables.INSTANCE.sampleLambda in AppTheme. textCheckBox first packs a two-bit
 * result per parameter, taken from comparing it with the composer, into changed1. It then either
 * skips all work or fills in the defaults chosen by extraFlags: 4 for modifier, 8 for text style
 * and 0x10 for text color. Those defaults come from d0_2.k and KustomTheme. Both functions end by
 * registering, through cmp.U(), a block that calls the same function again with the captured
 * arguments and with bit 0 of changed set.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.foundation.layout.b8_2
import androidx.compose.foundation.layout.j7_2
import androidx.compose.foundation.layout.m7_2
import androidx.compose.foundation.layout.n7_2
import androidx.compose.foundation.layout.s_2
import androidx.compose.foundation.layout.y7_2
import androidx.compose.material.da_2
import androidx.compose.material.gq
import androidx.compose.material.rm
import androidx.compose.runtime.b0_2
import androidx.compose.runtime.b9_2
import androidx.compose.runtime.i0_2
import androidx.compose.runtime.r_2
import androidx.compose.runtime.u0_2
import androidx.compose.runtime.v5_2
import androidx.compose.runtime.z_2
import androidx.compose.ui.d0_2
import androidx.compose.ui.e_2
import androidx.compose.ui.m_2
import androidx.compose.ui.node.g_2
import androidx.compose.ui.text.u4_2
import org.lansaza.lib.theme.AppTheme
import org.lansaza.lib.theme.KustomTheme

@da_2
@r_2
@z_2(applier = "androidx.compose.ui.UiComposable")
@h1.e_2(name = "Param Checkbox", uiMode = 32)
fun previewTextCheckbox(composer: i0_2?, changed: Int) {
    val cmp = composer!!.S(2022866974)
    // There are no parameters to compare here, so the gate only tests whether changed is nonzero;
    // changed = 0 goes to the else branch.
    if (cmp.i(changed != 0, changed and 1)) {
        if (u0_2.H()) {
            u0_2.R(2022866974, changed, -1, "org.lansaza.lib.theme.widgets.PreviewTextCheckbox (TextCheckBox.kt:50)")
        }
        AppTheme(null, null, null, null, null, null, TextCheckBoxComposables.INSTANCE.sampleLambda, cmp, 1572864, 63)
        if (u0_2.H()) {
            u0_2.Q()
        }
    } else {
        cmp.v()
    }
    val scope = cmp.U()
    if (scope != null) {
        // changed or 1 sets bit 0 for the re-run, so a first call with changed = 0 runs again with
        // 1.
        scope.a { nested, _ ->
            previewTextCheckbox(nested, v5_2.a(changed or 1))
        }
    }
}

/**
 * Displays a checkbox with text
 */
@r_2
@z_2(applier = "androidx.compose.ui.UiComposable")
fun textCheckBox(
    text: String,
    enabled: Boolean,
    modifier: d0_2?,
    textStyle: u4_2?,
    textColor: Long,
    onCheckedChange: (Boolean) -> Unit,
    composer: i0_2?,
    changed: Int,
    extraFlags: Int
) {
    val cmp = composer!!.S(-730630924)
    // Slot bits 6 hold the text result: 4 when cmp.E(text) is true, 2 otherwise. Bits already set
    // by the caller skip the comparison.
    var changed1 = if ((changed and 6) == 0) {
        (if (cmp.E(text)) 4 else 2) or changed
    } else {
        changed
    }
    if ((changed and 0x30) == 0) {
        changed1 = changed1 or (if (cmp.H(enabled)) 32 else 16)
    }
    // Bit 4 of extraFlags marks modifier as defaulted, so its slot is forced to 0x180 and no
    // comparison is made.
    val modifierDefault = extraFlags and 4
    var currentModifier = modifier
    if (modifierDefault != 0) {
        changed1 = changed1 or 0x180
    } else if ((changed and 0x180) == 0) {
        changed1 = changed1 or (if (cmp.E(modifier)) 256 else 128)
    }
    var currentStyle = textStyle
    if ((changed and 0xc00) == 0) {
        // A defaulted style (extraFlags bit 8) never gets 2048, whatever cmp.E would return; color
        // follows the same rule below with bit 0x10 and cmp.M.
        changed1 = changed1 or (if ((extraFlags and 8) == 0 && cmp.E(textStyle)) 2048 else 1024)
    }
    var currentColor = textColor
    if ((changed and 0x6000) == 0) {
        changed1 = changed1 or (if ((extraFlags and 0x10) == 0 && cmp.M(textColor)) 16384 else 8192)
    }
    if ((changed and 0x30000) == 0) {
        changed1 = changed1 or (if (cmp.l0(onCheckedChange)) 131072 else 65536)
    }
    // 0x12493 = 74899 selects bit 0 plus the lower bit of each slot, and 74898 is that mask
    // without bit 0. If every comparison is false, the slots give 2 + 16 + 128 + 1024 + 8192 +
    // 65536 = 74898, so the gate gets false and the else branch runs.
    if (cmp.i((changed1 and 0x12493) != 74898, changed1 and 1)) {
        cmp.m0()
        // On this path the defaults are not recomputed. currentModifier, currentStyle and
        // currentColor keep the passed values, and only the slot bits of defaulted style and color
        // are cleared.
        if ((changed and 1) != 0 && !cmp.z()) {
            cmp.v()
            if ((extraFlags and 8) != 0) {
                // Clearing 0x1c00 (and 0xe000 for color) empties those slots, so the flags later
                // passed to gq.o carry nothing for a defaulted argument.
                changed1 = changed1 and 0x1c00.inv()
            }
            changed1 = if ((extraFlags and 0x10) != 0) changed1 and 0xe000.inv() else changed1
        } else {
            // Fresh defaults: modifier becomes d0_2.k, and style and color are read from
            // KustomTheme with flag 6.
            if (modifierDefault != 0) {
                currentModifier = d0_2.k
            }
            if ((extraFlags and 8) != 0) {
                currentStyle = KustomTheme.typography(cmp, 6).textStyle()
                changed1 = changed1 and 0x1c00.inv()
            }
            if ((extraFlags and 0x10) != 0) {
                currentColor = KustomTheme.colors(cmp, 6).textColor()
                changed1 = changed1 and 0xe000.inv()
            }
        }
        cmp.a0()
        if (u0_2.H()) {
            u0_2.R(-730630924, changed1, -1, "org.lansaza.lib.theme.widgets.TextCheckBox (TextCheckBox.kt:27)")
        }
        // Row layout: text, weighted spacer, checkbox
        val arrangement = s_2.a.G(KustomTheme.dimensions(cmp, 6).MARGIN_SMALL)
        val alignment = e_2.a.q()
        val rowModifier = y7_2.h(currentModifier, 0.0f, 1, null)
        val measurePolicy = j7_2.e(arrangement, alignment, cmp, 48)
        val keyHash = b0_2.l(cmp, 0).hashCode()
        val localMap = cmp.l()
        val materialized = m_2.n(cmp, rowModifier)
        val nodeCompanion = g_2.n
        val factory = nodeCompanion.b()
        if (cmp.T() == null) {
            b0_2.r()
        }
        cmp.r()
        if (cmp.Q()) {
            cmp.r0(factory)
        } else {
            cmp.m()
        }
        val updater = b9_2.d(cmp)
        b9_2.o(updater, measurePolicy, nodeCompanion.f())
        b9_2.o(updater, localMap, nodeCompanion.h())
        b9_2.i(updater, keyHash, nodeCompanion.c())
        b9_2.l(updater, nodeCompanion.a())
        b9_2.o(updater, materialized, nodeCompanion.g())
        val rowScope = n7_2.a
        // The flags remap slots for gq.o. Text bits 0xe stay in place. Color bits 0xe000 shift
        // right by 6 into 0x380, so 0x4000 becomes 0x100. Style bits 0x1c00 shift left by 9 into
        // 0x380000.
        gq.o(
            text, null, currentColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
            currentStyle, cmp,
            (changed1 and 0xe) or ((changed1 shr 6) and 0x380),
            (changed1 shl 9) and 0x380000,
            65530
        )
        // This is the weighted spacer from the row comment; 1.0f and false go to m7_2.x together
        // with rowScope.
        b8_2.a(m7_2.x(rowScope, y7_2.h(d0_2.k, 0.0f, 1, null), 1.0f, false, 2, null), cmp, 0)
        // Only a callback slot of exactly 131072 (cmp.l0 returned true) forces a new handler. With
        // 65536, the value from cmp.j0() is kept unless it equals the sentinel i0_2.a.a().
        val callbackChanged = (changed1 and 0x70000) == 131072
        var checkedHandler = cmp.j0()
        if (callbackChanged || checkedHandler == i0_2.a.a()) {
            checkedHandler = { checked: Boolean -> onCheckedChange(checked) }
            cmp.Z(checkedHandler)
        }
        // ((changed1 shr 3) and 0xe) moves the enabled slot 0x70 down to 0xe, so 32 becomes 4;
        // 0xc00 is always added.
        rm.i(
            enabled, checkedHandler as (Boolean) -> Unit, null, true, null, null, cmp,
            ((changed1 shr 3) and 0xe) or 0xc00, 52
        )
        cmp.p()
        if (u0_2.H()) {
            u0_2.Q()
        }
    } else {
        cmp.v()
    }
    val scope = cmp.U()
    if (scope != null) {
        // The re-run passes the resolved currentModifier, currentStyle and currentColor together
        // with the unchanged extraFlags.
        scope.a { nested, _ ->
            textCheckBox(
                text,
                enabled,
                currentModifier,
                currentStyle,
                currentColor,
                onCheckedChange,
                nested,
                v5_2.a(changed or 1),
                extraFlags
            )
        }
    }
}
