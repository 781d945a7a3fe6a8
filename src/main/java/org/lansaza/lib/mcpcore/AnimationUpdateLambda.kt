/*
 * Parses the "animation" map into a spec and passes it to updateAnimation for the module
 * "moduleId".
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

internal class AnimationUpdateLambda : suspend (EditorSession, CallArguments) -> Any? {
    override suspend fun invoke(editor: EditorSession, call: CallArguments) = run {
        // An absent map parses as empty, and this parsing runs before "moduleId" is checked.
        val spec = PresetApiRegistry.parseAnimation(call.getMap("animation") ?: emptyMap())
        editor.updateAnimation(call.getString("moduleId")!!, spec)
    }
}
