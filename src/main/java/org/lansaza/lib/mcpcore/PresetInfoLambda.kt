/*
 * Returns the editor session's preset info as it is and does not read the call arguments.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** PresetInfo tool */
internal class PresetInfoLambda : suspend (EditorSession, CallArguments) -> Any? {
    override suspend fun invoke(editor: EditorSession, request: CallArguments) = editor.getPresetInfo()
}
