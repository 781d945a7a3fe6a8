/*
 * Renders one lazy-list row with the tertiary callback pair. The item is taken by index from
 * items, both callbacks wrap onAction, and ValidationRequirementItem gets full width plus vertical
 * padding of half the theme spacing.
 */
package org.lansaza.lib.validation.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.lansaza.lib.theme.KustomTheme
import validation.ValidationItem

class RequirementItemTertiary(
    private val items: List<ValidationItem>,
    private val onAction: (ValidationUiAction) -> Unit

) {
    @Composable
    fun renderItem(lazyItem: LazyItemScope, index: Int) {
        // index must be within items; otherwise this throws.
        val item = items[index]
        // Rebuilt only when onAction changes, so recomposition keeps the same callback instance.
        val fixCallback = remember(onAction) {
            TertiaryFixCallback(onAction)
        }
        val dismissCallback = remember(onAction) {
            TertiaryDismissCallback(onAction)
        }
        ValidationRequirementItem(
            item = item,
            onFix = fixCallback,
            onDismiss = dismissCallback,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = (KustomTheme.dimens.spacing / 2).dp)
        )
    }
}
