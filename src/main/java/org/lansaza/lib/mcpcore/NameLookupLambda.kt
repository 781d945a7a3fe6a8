package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

private class NameLookupLambda(
    val editor: EditorSession,
    val call: CallArguments,
) {
    /**
     * A missing "name" throws NullPointerException before the lookup.
     */
    suspend fun invoke() = editor.getEditorService().lookupName(call.getString("name")!!)
}
