/*
 * Builds lazy-list item content for keyed flow entries. Each index selects one entry. Its key is
 * looked up as a task in the flow, and its block is drawn with renderFlowEditorPreview inside a
 * column.
 */
package org.lansaza.lib.floweditor.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import org.lansaza.lib.render.flows.RenderFlow
import org.lansaza.lib.theme.KustomTheme

internal fun FlowEntryListItem(
    entries: List<Map.Entry<String, oc.d_2>>,
    flow: RenderFlow,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val entries1 = entries
    Column {
        run {
            val (key, block) = entries1[index]
            // When findTask returns null for the key, the "=> " title line is skipped and only the
            // preview is drawn.
            val flowTarget = flow.findTask(key)
            if (flowTarget != null) {
                Text(
                    "=> " + stringResource(flowTarget.spec.titleRes),
                    style = KustomTheme.typography.bodyMedium,
                    color = KustomTheme.colors.onPrimaryContainer,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            renderFlowEditorPreview(block)
        }
    }
}
