/*
 * Builds lazy-list item content that shows each trigger as a task entry that cannot be reordered.
 * A spacer sized by the theme's list item spacing follows each entry.
 */
package org.lansaza.lib.floweditor.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import org.lansaza.lib.render.flows.triggers.RenderFlowTrigger
import org.lansaza.lib.theme.KustomTheme

/**
 * Unlike actions, this takes no drag state, and index must lie within triggers.
 */
internal fun TriggerListItem(
    triggers: List<RenderFlowTrigger>,
    onEvent: (FlowEditorEvent) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    // Trigger item
    FlowEditorUITaskListEntry(
        action = triggers[index],
        reorderable = false,
        flowUIEventHandler = onEvent,
    )
    Spacer(
        modifier = Modifier.height(KustomTheme.dimens.listItemSpacing),
    )
}
