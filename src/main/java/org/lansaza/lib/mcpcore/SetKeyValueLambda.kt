/*
 * Sets "key" to "value"; both are required, and a missing one throws NullPointerException.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

internal class SetKeyValueLambda : suspend (EditorSession, CallArguments) -> Any? {
    override suspend fun invoke(editor: EditorSession, call: CallArguments) = editor.setValue(call.getString("key")!!, call.getString("value")!!)
}
