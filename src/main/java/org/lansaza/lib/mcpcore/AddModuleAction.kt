/*
 * Resolves the module type from its name, adds the module through the session, and only on success
 * applies title, formulas, global bindings and events to it by its new id; the addModule result is
 * returned.
 */
package org.lansaza.lib.mcpcore

import org.lansaza.lib.editorsdk.EditorSession
import org.lansaza.lib.editorsdk.model.EditorModuleType
import org.lansaza.lib.editorsdk.model.ErrorCode
import org.lansaza.lib.editorsdk.model.EventSpec
import org.lansaza.lib.editorsdk.model.ModuleResult
import kotlin.text.take

/**
 * addModule — dispatches `EditorSession.addModule`, then applies any title, formulas,
 * globals and events given in the arguments to the new module.
 */
class AddModuleAction : suspend (EditorSession, CallArguments) -> Any {
    override suspend operator fun invoke(
        scope: EditorSession,
        args: CallArguments,
    ): Any {
        // A missing type argument makes the non-null assertion throw before anything is added.
        val typeName = args.getString("type")!!
        // Matching is exact and case-sensitive against enum constant names; an unknown name
        // returns an ErrorResult instead of throwing.
        val type =
            EditorModuleType.entries.firstOrNull { it.name == typeName }
                ?: return ModuleResult.ErrorResult(ErrorCode.INVALID_MODULE_TYPE, "Unknown module type: $typeName")
        // parentId may be null and index falls back to -1 when absent.
        val result = scope.addModule(args.getString("parentId"), type, args.getInt("index", -1), args.getMap("properties"))
        // On failure the error result is returned untouched and no follow-up calls run.
        if (result is ModuleResult.SuccessResult) {
            val id = result.value().id()
            // internal_title via setProperty, cut to 80 characters
            args.getString("title")?.let {
                // For example, a 100-character title keeps its first 80 characters.
                scope.setProperty(id, "internal_title", it.take(80))
            }
            // Each formula value is passed as its toString form, so a number arrives as its text.
            args.getMap("formulas")?.forEach { (k, v) ->
                scope.setFormula(id, k, v.toString())
            }
            args.getMap("globals")?.forEach { (k, v) -> scope.bindGlobal(id, k, v.toString()) }
            // events arrive as a JSON array
            args.getString("events")?.let { eventsJson ->
                val events = PresetApiRegistry.gson.fromJson(eventsJson, Array<EventSpec>::class.java)
                // The safe call skips the loop when Gson yields null, for example on empty input.
                events?.forEach { scope.addEvent(id, it) }
            }
        }
        // Results of the follow-up calls are discarded; only the addModule result is returned.
        return result
    }
}
