package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/**
 * setProperty: the value is tried as an Int, then as a Float (whole floats become Int);
 * anything else stays a String.
 */
class SetPropertyAction : suspend (EditorSession, CallArguments) -> Any {
    override suspend operator fun invoke(
        scope: EditorSession,
        args: CallArguments,
    ): Any {
        val raw = args.getString("value")!!
        // "3.0" becomes Int 3, "2.5" Float 2.5, "abc" the String; values beyond Int range stay
        // Float.
        val value: Any =
            raw.toIntOrNull() ?: raw.toFloatOrNull()?.let { f ->
                if (f == f.toInt().toFloat()) f.toInt() else f
            } ?: raw
        return scope.setProperty(args.getString("moduleId")!!, args.getString("key")!!, value)
    }
}
