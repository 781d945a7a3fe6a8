/*
 * Builds the editor API's endpoint catalogue once and provides two helpers that turn loosely
 * shaped request maps into animation and event specs. The endpoints list is filled by a block
 * passed to buildRegistry. In that block, each get, post, patch or delete call gives an endpoint
 * name and path, then attaches a summary, its parameters, optional flags and a handler instance.
 * Brace placeholders in paths use the same names as declared parameters. The two parsers read a
 * few fixed keys with fallbacks and accept data either nested under "properties" or flattened
 * beside the fixed keys.
 */
package org.lansaza.lib.mcpcore

import com.google.gson.Gson
import org.lansaza.lib.editorsdk.model.AnimationSpec
import org.lansaza.lib.editorsdk.model.EventSpec

/**
 * Singleton holding the registry of every [ApiEndpoint] exposed by the editor API.
 */
public object PresetApiRegistry {

    /**
     * The list is computed in the object's initializer when the object is first accessed, and the
     * property is a read-only val. After that, nothing in this object adds, removes or replaces
     * entries.
     */
    public val endpoints: List<ApiEndpoint> = buildRegistry {
        // ── Layout / tree ───────────────────────────────────────────────────
        get("getModuleTree", "/api/preset/tree") {
            summary("Returns the full module tree of the loaded preset")
            // Each handler(...) call constructs its own instance while the registry block runs. No
            // instance is passed to more than one endpoint in this block.
            handler(EditorStateLambda())
        }
        get("getAvailableModuleTypes", "/api/preset/module-types") {
            summary("Lists module types that can be added under a parent")
            // The registry records only that parentId may be omitted; no default value is declared
            // for it.
            param("parentId", ParamType.STRING, required = false, description = "Parent module ID")
            handler(ParentIdLambda())
        }
        post("addModule", "/api/preset/modules") {
            // mutating() appears on each POST, PATCH and DELETE under /api/preset except save,
            // which uses fireAndForget() instead. In every case it is the first call in the
            // endpoint's block.
            mutating()
            summary("Adds a new module to the preset")
            // Only type is required among the eight inputs. properties, formulas, globals and
            // events are typed JSON, while the rest are strings or an int.
            param("type", ParamType.STRING, required = true, description = "Module type to add")
            param("parentId", ParamType.STRING, required = false, description = "Parent module ID")
            param("index", ParamType.INT, required = false, description = "Insert position index")
            param("title", ParamType.STRING, required = false, description = "Module title (max 80 chars)")
            param("properties", ParamType.JSON, required = false, description = "Initial properties as JSON map")
            param("formulas", ParamType.JSON, required = false, description = "Formula expressions by property key")
            param("globals", ParamType.JSON, required = false, description = "Bind properties to globals by key")
            param("events", ParamType.JSON, required = false, description = "Touch events to add to the module")
            handler(AddModuleAction())
        }
        delete("removeModule", "/api/preset/modules/{moduleId}") {
            mutating()
            summary("Removes a module from the preset")
            // moduleId is both the {moduleId} path segment and a required param. Every templated
            // route in this block follows that pattern: each brace name is also declared as a
            // parameter with required = true.
            param(
                "moduleId",
                ParamType.STRING,
                required = true,
                description = "Module ID to remove",
            )
            handler(ModuleByIdLambda())
        }
        post("duplicateModule", "/api/preset/modules/{moduleId}/duplicate") {
            mutating()
            summary("Duplicates a module")
            param("moduleId", ParamType.STRING, required = true, description = "Module ID to duplicate")
            handler(ModuleQueueLambda())
        }
        post("moveModule", "/api/preset/modules/{moduleId}/move") {
            mutating()
            summary("Moves a module to a new parent or position")
            param("moduleId", ParamType.STRING, required = true, description = "Module ID to move")
            // Both move targets are optional. As far as this declaration goes, a call may name
            // only a new parent, only a position, or neither.
            param("newParentId", ParamType.STRING, required = false, description = "Target parent module ID")
            param("index", ParamType.INT, required = false, description = "Target position index")
            handler(ReparentLambda())
        }

        // ── Properties ─────────────────────────────────────────────────────
        get("getProperties", "/api/preset/modules/{moduleId}/properties") {
            summary("Returns all properties of a module")
            param("moduleId", ParamType.STRING, required = true, description = "Module ID")
            handler(ModuleByIdAction())
        }
        get("getProperty", "/api/preset/modules/{moduleId}/properties/{key}") {
            summary("Returns a single property value")
            param("moduleId", ParamType.STRING, required = true, description = "Module ID")
            param("key", ParamType.STRING, required = true, description = "Property key")
            handler(ModuleKeyValueAction())
        }
        patch("setProperty", "/api/preset/modules/{moduleId}/properties/{key}") {
            mutating()
            summary("Sets a single property value with automatic type coercion")
            param("moduleId", ParamType.STRING, required = true, description = "Module ID")
            param("key", ParamType.STRING, required = true, description = "Property key")
            // value is declared as a string even though the summary speaks of type coercion.
            // Callers therefore send every value as text, and any conversion happens after the
            // registry.
            param("value", ParamType.STRING, required = true, description = "Property value")
            handler(SetPropertyAction())
        }
        get("getPropertyMode", "/api/preset/modules/{moduleId}/properties/{key}/mode") {
            // The mode path is read by this GET and cleared by the DELETE below. Setting a mode
            // goes through the separate /formula and /global sub-paths instead.
            summary("Returns the mode (formula/global/static) of a property")
            param("moduleId", ParamType.STRING, required = true, description = "Module ID")
            param("key", ParamType.STRING, required = true, description = "Property key")
            handler(GetValueLambda())
        }
        post("setPropertyFormula", "/api/preset/modules/{moduleId}/properties/{key}/formula") {
            mutating()
            summary("Sets a property to formula mode with the given expression")
            param("moduleId", ParamType.STRING, required = true, description = "Module ID")
            param("key", ParamType.STRING, required = true, description = "Property key")
            param("formula", ParamType.STRING, required = true, description = "Formula expression")
            handler(SetFormulaLambda())
        }
        post("setPropertyGlobal", "/api/preset/modules/{moduleId}/properties/{key}/global") {
            mutating()
            summary("Sets a property to global mode linked to a global variable")
            param("moduleId", ParamType.STRING, required = true, description = "Module ID")
            param("key", ParamType.STRING, required = true, description = "Property key")
            // globalKey names the global variable to link. It is distinct from the path's key,
            // which names the module property being bound.
            param("globalKey", ParamType.STRING, required = true, description = "Global variable key")
            handler(BindGlobalLambda())
        }
        delete("clearPropertyMode", "/api/preset/modules/{moduleId}/properties/{key}/mode") {
            mutating()
            summary("Clears formula/global mode, reverting to static value")
            param("moduleId", ParamType.STRING, required = true, description = "Module ID")
            param("key", ParamType.STRING, required = true, description = "Property key")
            handler(RemoveValueLambda())
        }

        // ── Globals ────────────────────────────────────────────────────────
        get("getGlobals", "/api/preset/globals") {
            summary("Returns all global variables")
            handler(GetStatusLambda())
        }
        post("addGlobal", "/api/preset/globals") {
            mutating()
            summary("Adds a new global variable")
            param("key", ParamType.STRING, required = true, description = "Global key")
            // All three inputs are required, and both the global's type and its initial value
            // travel as strings.
            param("type", ParamType.STRING, required = true, description = "Global type")
            param("value", ParamType.STRING, required = true, description = "Initial value")
            handler(SetValueLambda())
        }
        // Updating needs only key and value; unlike addGlobal, no type is sent, so an existing
        // global is addressed by key alone.
        patch("setGlobal", "/api/preset/globals/{key}") {
            mutating()
            summary("Updates the value of an existing global variable")
            param("key", ParamType.STRING, required = true, description = "Global key")
            param("value", ParamType.STRING, required = true, description = "New value")
            handler(SetKeyValueLambda())
        }
        delete("removeGlobal", "/api/preset/globals/{key}") {
            mutating()
            summary("Removes a global variable")
            param("key", ParamType.STRING, required = true, description = "Global key")
            handler(KeyRemoveLambda())
        }

        // ── Animations ────────────────────────────────────────────────────
        get("getAnimations", "/api/preset/modules/{moduleId}/animations") {
            summary("Returns all animations on a module")
            param("moduleId", ParamType.STRING, required = true, description = "Module ID")
            handler(ModuleHandleLambda())
        }
        post("addAnimation", "/api/preset/modules/{moduleId}/animations") {
            mutating()
            summary("Adds an animation to a module")
            param("moduleId", ParamType.STRING, required = true, description = "Module ID")
            // The two shapes listed in this description match the two branches of parseAnimation
            // below: a nested properties map, or the same fields flattened beside type.
            param(
                "animation",
                ParamType.JSON,
                required = true,
                description = "Animation descriptor: {type, properties:{...}} or flat " +
                    "{type, property, rate, ...}",
            )
            handler(AnimationUpdateLambda())
        }
        delete("removeAnimation", "/api/preset/modules/{moduleId}/animations/{index}") {
            mutating()
            summary("Removes an animation by index")
            param("moduleId", ParamType.STRING, required = true, description = "Module ID")
            // index is a required INT and also a path segment, so an animation is removed by its
            // position rather than by any id.
            param("index", ParamType.INT, required = true, description = "Animation index")
            handler(ModuleIndexLambda())
        }

        // ── Touch events ──────────────────────────────────────────────────
        get("getTouchEvents", "/api/preset/modules/{moduleId}/touch") {
            summary("Returns all touch events on a module")
            param("moduleId", ParamType.STRING, required = true, description = "Module ID")
            handler(ModuleSelectLambda())
        }
        post("addTouchEvent", "/api/preset/modules/{moduleId}/touch") {
            mutating()
            summary("Adds a touch event to a module")
            param("moduleId", ParamType.STRING, required = true, description = "Module ID")
            // This descriptor lines up with parseEvent. touchType, action and target are fixed
            // keys, and everything else is either nested under properties or flattened beside
            // them.
            param(
                "event",
                ParamType.JSON,
                required = true,
                description = "Touch event descriptor: {touchType, action, target?, properties:{...}} or flat",
            )
            handler(EventDispatchLambda())
        }
        delete("removeTouchEvent", "/api/preset/modules/{moduleId}/touch/{index}") {
            mutating()
            summary("Removes a touch event by index")
            param("moduleId", ParamType.STRING, required = true, description = "Module ID")
            param("index", ParamType.INT, required = true, description = "Touch event index")
            handler(ModuleByIndexAction())
        }

        // ── Preset lifecycle ──────────────────────────────────────────────
        get("renderPreview", "/api/preset/render") {
            summary("Renders the preset preview as JPEG")
            // quality is declared as a plain string rather than a restricted type. The two
            // accepted words and the default are stated only in the description text.
            param(
                "quality",
                ParamType.STRING,
                required = false,
                description = "Quality: 'low' (q45) or 'high' (q92). Default: low",
            )
            handler(QualityAction())
        }
        get("exportJson", "/api/preset/export") {
            summary("Exports the preset as JSON")
            handler(EmptyModuleAction())
        }
        get("getValidationRequirements", "/api/preset/validation") {
            summary(
                "Returns the preset's validation requirements (permissions, services, " +
                    "hardware needed) as a JSON object. Mirrors the editor's pre-save " +
                    "validation."
            )
            handler(NoArgModuleAction())
        }
        get("getLayout", "/api/preset/layout") {
            summary("Returns the full layout tree with computed bounds and resolved properties")
            handler(ResetModuleAction())
        }
        post("save", "/api/preset/save") {
            // fireAndForget() takes the place of mutating() here. That makes save the one write
            // endpoint under /api/preset without the mutating flag.
            fireAndForget()
            summary(
                "Persists the current preset to disk (fire-and-forget). Debug builds " +
                    "only: a headless save overwrites the live preset in place with no " +
                    "undo.",
            )
            handler(SavePresetAction())
        }
        post("loadPreset", "/api/preset/load") {
            mutating()
            summary("Loads an existing preset into the editor (inline JSON or a content:// / file:// uri), replacing the current one.")
            // Both json and uri are optional in the declaration, so the registry itself does not
            // require either one to be present.
            param("json", ParamType.STRING, required = false, description = "Inline preset JSON string")
            param("uri", ParamType.STRING, required = false, description = "content:// or file:// uri to a preset JSON/archive")
            handler(ImportFromJsonAction())
        }
        get("getPresetInfo", "/api/preset/info") {
            summary("Returns metadata about the loaded preset")
            handler(PresetInfoLambda())
        }

        // ── Assets ────────────────────────────────────────────────────────
        get("listFonts", "/api/fonts") {
            summary("Lists available fonts with optional filtering and pagination")
            param("source", ParamType.STRING, required = false, description = "Font source filter")
            param("search", ParamType.STRING, required = false, description = "Search query")
            param("category", ParamType.STRING, required = false, description = "Font category filter")
            // Pagination defaults are given as strings, "0" and "50", even though the params are
            // typed INT. The same pair repeats on both icon listing endpoints below.
            param("offset", ParamType.INT, required = false, default = "0", description = "Pagination offset")
            param("limit", ParamType.INT, required = false, default = "50", description = "Page size")
            handler(SearchStoreAction())
        }
        post("importFont", "/api/fonts/import") {
            summary("Imports a font from a URI")
            param("sourceUri", ParamType.STRING, required = true, description = "URI of the font to import")
            param("family", ParamType.STRING, required = true, description = "Font family name")
            // variant is the only STRING parameter in the registry that carries a default value,
            // here "regular".
            param("variant", ParamType.STRING, required = false, default = "regular", description = "Font variant")
            handler(DownloadFontAction())
        }
        get("listIconPacks", "/api/icons/packs") {
            summary("Lists available icon packs with optional filtering")
            param("source", ParamType.STRING, required = false, description = "Icon source filter")
            param("search", ParamType.STRING, required = false, description = "Search query")
            param("offset", ParamType.INT, required = false, default = "0", description = "Pagination offset")
            param("limit", ParamType.INT, required = false, default = "50", description = "Page size")
            handler(SearchPagesLambda())
        }
        get("listIcons", "/api/icons/packs/{packId}") {
            summary("Lists icons within a specific icon pack")
            param("packId", ParamType.STRING, required = true, description = "Icon pack ID")
            param("search", ParamType.STRING, required = false, description = "Search query")
            param("category", ParamType.STRING, required = false, description = "Category filter")
            param("offset", ParamType.INT, required = false, default = "0", description = "Pagination offset")
            param("limit", ParamType.INT, required = false, default = "50", description = "Page size")
            handler(SearchPackLambda())
        }
        get("listImages", "/api/images") {
            summary("Lists all images in the preset")
            handler(GetAssetListLambda())
        }
        post("importImage", "/api/images") {
            summary("Imports a base64-encoded image into the preset")
            // data is a required string holding the whole image base64-encoded. The image content
            // therefore travels inside the request body, whereas importFont takes a URI.
            param("data", ParamType.STRING, required = true, description = "Base64-encoded image data")
            param("filename", ParamType.STRING, required = false, description = "Optional filename")
            handler(SaveDecodedFileLambda())
        }
        get("listResources", "/api/resources") {
            summary("Lists resources stored in the preset")
            param("folder", ParamType.STRING, required = false, description = "Optional folder to filter by")
            // folder is optional with no default, so this listing can be requested with no inputs
            // at all.
            handler(ListFolderLambda())
        }

        // ── Module Specs ──────────────────────────────────────────────────
        get("getModuleSpecs", "/api/specs") {
            summary("Returns module type specifications")
            handler(GetCatalogLambda())
        }
        get("getAvailableProperties", "/api/specs/{moduleId}") {
            summary("Returns available properties for a module type")
            param("moduleId", ParamType.STRING, required = true, description = "Module ID")
            handler(GetModuleLambda())
        }

        // ── Formula Catalog ───────────────────────────────────────────────
        get("getFormulaCatalog", "/api/formulas") {
            summary("Returns the formula function catalog")
            handler(CurrentStateLambda())
        }
        get("getFormulaFunction", "/api/formulas/{name}") {
            summary("Returns details of a specific formula function")
            param("name", ParamType.STRING, required = true, description = "Function name")
            // name is a path segment as well as a required param, so the function being looked up
            // is chosen by the URL itself.
            handler(NameLookupLambda())
        }
        post("validateFormula", "/api/formulas/validate") {
            summary("Validates a formula expression")
            param("formula", ParamType.STRING, required = true, description = "Formula to validate")
            handler(FormulaLambda())
        }

        // ── Examples ──────────────────────────────────────────────────────
        get("getExamples", "/api/examples") {
            summary("Returns complete widget-building example workflows to learn from")
            handler(ExamplesLambda())
        }

        // ── OpenAPI 3.1 spec ──────────────────────────────────────────────
        get("getOpenApi", "/api/openapi.json") {
            summary("Returns the OpenAPI 3.1 specification for the editor API (public surface)")
            // This endpoint is registered like any other GET, so it is itself one of the entries
            // in the list it describes.
            handler(OpenApiLambda())
        }
    }

    /** Shared Gson instance. */
    internal val gson: Gson = Gson()

    /**
     * Converts a wire descriptor ([args] `Map`) into an [AnimationSpec].
     */
    internal fun parseAnimation(args: Map<String, Any?>): AnimationSpec {
        // A missing "type" and an explicit null both fall back to "SCROLL", because ?.toString()
        // yields null in either case and the elvis operator replaces it.
        val type = args["type"]?.toString() ?: "SCROLL"
        // The nested form wins: {"type":"FADE","properties":{"alpha":1},"rate":2} yields
        // properties {alpha=1}, and rate is dropped. Nested keys pass through a string template,
        // so a null key becomes "null", and null values become "". If "properties" exists but is
        // not a map, the else branch runs and "properties" stays as an ordinary key.
        val properties = when (val props = args["properties"]) {
            is Map<*, *> -> props.entries.associate { "${it.key}" to (it.value ?: "") }
            else -> args.filterKeys { it != "type" } // allow a flattened form
        }
        // In the flattened case, {"type":"FADE","rate":2} gives type FADE and properties {rate=2}.
        // Values there keep any null, since only the nested branch substitutes empty strings.
        return AnimationSpec(type = type, properties = properties)
    }

    /**
     * Converts a wire descriptor ([args] `Map`) into an [EventSpec].
     */
    internal fun parseEvent(args: Map<String, Any?>): EventSpec {
        // Defaults differ per field: a missing touchType becomes "SINGLE", a missing action
        // becomes "" through orEmpty, and target stays null. Only target can therefore reach
        // EventSpec as null.
        val touchType = args["touchType"]?.toString() ?: "SINGLE"
        val action = args["action"]?.toString().orEmpty()
        val target = args["target"]?.toString()
        // As in parseAnimation, a nested properties map wins, and other top-level keys are then
        // ignored. In the flattened form, all three fixed keys are removed:
        // {"touchType":"DOUBLE","action":"open","url":"x"} yields properties {url=x}, alongside
        // touchType DOUBLE and action open.
        val properties = when (val props = args["properties"]) {
            is Map<*, *> -> props.entries.associate { "${it.key}" to (it.value ?: "") }
            else -> args.filterKeys { it !in setOf("touchType", "action", "target") }
        }
        // All four fields are passed by name, so the order of EventSpec's constructor parameters
        // does not affect this call.
        return EventSpec(touchType = touchType, action = action, target = target, properties = properties)
    }
}
