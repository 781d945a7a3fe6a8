/*
 * Renders one lazy-list row with the secondary callback pair. The item is read by position from
 * items, onAction is wrapped in fix and dismiss callbacks, and the row is laid out full width with
 * vertical padding of half the theme spacing.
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

class RequirementItemSecondary(
    private val items: List<ValidationItem>,
    private val onAction: (ValidationUiAction) -> Unit

) {
    @Composable
    fun renderItem(lazyItem: LazyItemScope, index: Int) {
        // An index outside items throws instead of skipping the row.
        val item = items[index]
        // remember(onAction) reuses both callbacks while the same onAction is passed in.
        val fixCallback = remember(onAction) {
            SecondaryFixCallback(onAction)
        }
        val dismissCallback = remember(onAction) {
            SecondaryDismissCallback(onAction)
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
