/*
 * Builds the item content for a lazy list of flow actions. For each index it draws that action as
 * a reorderable task entry, keyed by the action id so the reorderable state can track it while it
 * is dragged. Below each entry it draws an arrow icon, after every action including the last.
 * While an item is dragged, its card animates to 1.1x scale and gets an 8dp shadow.
 */
package org.lansaza.lib.floweditor.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.theme.KustomTheme
import resources.R

import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

/**
 * Returns a LazyItemScope lambda that takes an item index; the index must lie within actions or
 * the lookup throws.
 */
internal fun ActionListItem(
    actions: List<RenderFlowAction>,
    reorderableState: ReorderableLazyListState,
    onEvent: (FlowEditorEvent) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val action = actions[index]

    ReorderableItem(
        reorderableState,
        key = action.id,
    ) { isDragging ->
        val scale by animateFloatAsState(if (isDragging) 1.1f else 1.0f, label = "scale")
        // Elevation jumps straight between 0dp and 8dp, unlike the scale, so a card at rest has no
        // shadow.
        val elevation = (if (isDragging) 8 else 0).dp
        Box(
            modifier = Modifier
                .scale(scale)
                .shadow(elevation, RoundedCornerShape(24.dp)),
        ) {
            // The entry gets draggableHandle as its modifier, so dragging the entry starts the
            // reorder.
            FlowEditorUITaskListEntry(
                action = action,
                reorderable = true,
                flowUIEventHandler = onEvent,
                modifier = Modifier.draggableHandle(),
            )
        }
    }
    // Arrow connecting this action to the next one
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The drawable is rotated 270 degrees and drawn at 16dp in the theme's primary colour; it
        // sits outside ReorderableItem, so it takes neither the drag scale nor the shadow.
        Icon(
            painter = painterResource(R.drawable.ic_arrow),
            contentDescription = "",
            modifier = Modifier
                .rotate(270f)
                .size(16.dp),
            tint = KustomTheme.colors.primary,
        )
    }
}
