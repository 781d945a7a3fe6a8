/*
 * Looks up the required "name" through the editor service, throwing NullPointerException when it
 * is missing.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

internal class NameLookupLambda : suspend (EditorSession, CallArguments) -> Any? {
    override suspend fun invoke(editor: EditorSession, call: CallArguments) = editor.getEditorService().lookupName(call.getString("name")!!)
}
