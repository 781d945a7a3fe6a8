/*
 * Calls w on ctx while the editor state is visible, otherwise r.
 */
package org.lansaza.lib.floweditor.ui

import androidx.compose.material.he

suspend fun FlowEditorUIEffect(editorState: FlowEditorState, ctx: he) {
    if (editorState.isVisible()) {
        ctx.w()
    } else {
        ctx.r()
    }
}
