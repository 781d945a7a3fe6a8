/*
 * Removes the entry named by the required "key" argument; a missing key throws
 * NullPointerException.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

internal class KeyRemoveLambda : suspend (EditorSession, CallArguments) -> Any? {
    override suspend fun invoke(editor: EditorSession, call: CallArguments) = editor.removeKey(call.getString("key")!!)
}
