/*
 * Gives back two example workflows as plain maps and lists, each with a title and an ordered list
 * of steps that name an API call and its arguments; the editor session and call arguments are not
 * read.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession

/** Examples tool: workflows written as the calls of this API that build them. */
internal class ExamplesLambda : suspend (EditorSession, CallArguments) -> Any? {
    /**
     * "<id from addModule>" marks where a later step reuses the id that the earlier addModule step
     * returned, and the escaped dollar signs keep "$df(hh:mm)$" as literal formula text.
     */
    override suspend fun invoke(editor: EditorSession, request: CallArguments) = listOf(
        mapOf(
            "title" to "A clock text",
            "steps" to listOf(
                mapOf("call" to "addModule", "args" to mapOf("type" to "TEXT", "title" to "Clock")),
                mapOf("call" to "setPropertyFormula", "args" to mapOf("moduleId" to "<id from addModule>",
                    "key" to "text_expression", "formula" to "\$df(hh:mm)\$")),
                mapOf("call" to "getProperty", "args" to mapOf("moduleId" to "<id from addModule>", "key" to "text_expression")),
            ),
        ),
        mapOf(
            "title" to "A colour shared through a global",
            "steps" to listOf(
                mapOf("call" to "addGlobal", "args" to mapOf("key" to "accent", "type" to "COLOR", "value" to "#FFFF0000")),
                mapOf("call" to "addModule", "args" to mapOf("type" to "SHAPE", "globals" to mapOf("paint_color" to "accent"))),
            ),
        ),
    )
}
