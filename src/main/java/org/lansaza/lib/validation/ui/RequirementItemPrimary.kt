/*
 * Draws one row of a lazy requirement list. renderItem takes the ValidationItem at index, wraps
 * onAction in primary fix and dismiss callbacks, and passes all three to ValidationRequirementItem
 * at full width with vertical padding of half the theme spacing.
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

class RequirementItemPrimary(
    private val items: List<ValidationItem>,
    private val onAction: (ValidationUiAction) -> Unit

) {
    @Composable
    fun renderItem(lazyItem: LazyItemScope, index: Int) {
        // index must lie within items, or the lookup throws.
        val item = items[index]
        // Keyed on onAction, so the callback survives recomposition and is rebuilt only when a
        // different onAction arrives.
        val fixCallback = remember(onAction) {
            PrimaryFixCallback(onAction)
        }
        val dismissCallback = remember(onAction) {
            PrimaryDismissCallback(onAction)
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
