/*
 * Exposes the preset that the PresetManager currently holds for one space to the editor API, as
 * module trees, properties, globals, animations, touch events and files. Nearly every call reads
 * the tree through `root`, so it follows whatever preset the manager holds at that moment. Calls
 * on one module go through `withModule`, which turns an unknown id into a MODULE_NOT_FOUND result
 * and a null block result into a SuccessResult. Duplicating a module, or moving it to another
 * layer, writes its settings to JSON and inflates them again with `addModules`. Saving and
 * importing only queue requests on the manager, and the inner services share this session's
 * context, space and tree.
 */
package org.lansaza.lib.editorsdk

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayOutputStream
import java.io.File
import org.lansaza.config.OnScreenSpaceId
import org.lansaza.feature.icons.iconify.IconifyModule
import org.lansaza.feature.icons.iconify.model.IconifyCollection
import org.lansaza.feature.icons.iconify.model.IconifyCollectionIcons
import org.lansaza.lib.KFile
import org.lansaza.lib.editorsdk.model.AnimationSpec
import org.lansaza.lib.editorsdk.model.EditorModuleType
import org.lansaza.lib.editorsdk.model.ErrorCode
import org.lansaza.lib.editorsdk.model.EventSpec
import org.lansaza.lib.editorsdk.model.ModuleInfo
import org.lansaza.lib.editorsdk.model.ModuleResult
import org.lansaza.lib.options.GlobalType
import org.lansaza.lib.parser.ExpressionEvaluator
import org.lansaza.lib.parser.ExpressionTemplate
import org.lansaza.lib.presetmanager.PresetManager
import org.lansaza.lib.presetmanager.PresetManagerIOLoadRequest
import org.lansaza.lib.presetmanager.PresetManagerIOSaveRequest
import org.lansaza.lib.presetmanager.PresetSource
import org.lansaza.lib.render.AnimationModule
import org.lansaza.lib.render.GlobalVar
import org.lansaza.lib.render.LayerModule
import org.lansaza.lib.render.PresetSerializer
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.RenderModuleInflater
import org.lansaza.lib.render.RootLayerModule
import org.lansaza.storage.SpaceStorage

/**
 * The editor as the preset editor API sees it: the preset that [manager] has loaded for [spaceId],
 * its module tree, properties, globals, animations, touch events and files.
 */
class EditorSession(private val manager: PresetManager, private val spaceId: OnScreenSpaceId) {

    /**
     * Read from the manager on each access rather than kept.
     */
    private val context: Context
        get() = manager.context

    /**
     * This throws IllegalStateException when no preset is loaded, so every method that touches the
     * tree throws instead of returning an ErrorResult; only getPresetInfo checks for this case
     * itself.
     */
    private val root: RootLayerModule
        get() = manager.currentPreset?.rootModule ?: throw IllegalStateException("No preset loaded")

    /**
     * The root is matched by its own id before the search under it.
     */
    private fun find(id: String): RenderModule? = if (id == root.id) root else root.findModuleById(id)

    private fun notFound(id: String) = ModuleResult.ErrorResult(ErrorCode.MODULE_NOT_FOUND, "No module with id $id")

    /**
     * The type is the runtime class's simple name, such as "TextModule" for a module inflated from
     * EditorModuleType.TEXT.
     */
    private fun info(module: RenderModule) = ModuleInfo(module.id, module.javaClass.simpleName, module.title)

    /**
     * A null block result becomes a SuccessResult for the module, and any other result is returned
     * as it is. Because the function is inline, a `return` inside a block leaves the calling
     * method, which is how the guards below end early.
     */
    private inline fun withModule(id: String, block: (RenderModule) -> Any?): Any =
        find(id)?.let { block(it) ?: ModuleResult.SuccessResult(info(it)) } ?: notFound(id)

    /** The module's settings as written into a preset (with defaults when [defaults]). */
    private fun settingsOf(module: RenderModule, defaults: Boolean = false, stripIds: Boolean = false): JsonObject {
        // The module is serialized with the loaded preset's info, unencrypted, and only its
        // "preset_root" object is kept. The `!!` fails when no preset is loaded.
        val out = ByteArrayOutputStream()
        PresetSerializer.Builder(module, manager.currentPreset!!.presetInfo, out)
            .setIncludeDefaults(defaults)
            .setStripInternalId(stripIds)
            .setEncrypt(false)
            .build().write()
        return JsonParser.parseString(out.toString()).asJsonObject.getAsJsonObject("preset_root")
    }

    /**
     * The LinkedHashMap keeps the key order id, type, title, then the bounds, then the children.
     */
    private fun tree(module: RenderModule, bounds: Boolean): Map<String, Any?> = linkedMapOf<String, Any?>(
        "id" to module.id,
        "type" to module.javaClass.simpleName,
        "title" to module.title,
    ).apply {
        if (bounds) {
            // The bounds are the view's left, top, width and height as the view holds them now.
            val view = module.view
            putAll(mapOf("x" to view.left, "y" to view.top, "width" to view.width, "height" to view.height))
        }
        // Only layers get a "children" key, built by recursion.
        if (module is LayerModule) put("children", module.modules.map { tree(it, bounds) })
    }

    // ── Layout / tree

    fun getState(): Map<String, Any?> = tree(root, false)

    /** Module types that can be added under [parentId] (the root when null); none under a non-layer. */
    fun getChildren(parentId: String?): List<String> {
        // Unlike addModule, an unknown parentId falls back to the root here and is not reported.
        val parent = parentId?.let { find(it) } ?: root
        // Every type is listed for any layer, whatever kind of layer it is.
        return if (parent is LayerModule) EditorModuleType.entries.map { it.name } else emptyList()
    }

    fun addModule(parentId: String?, type: EditorModuleType, index: Int, properties: Map<String, Any?>?): ModuleResult {
        // An unknown parentId returns MODULE_NOT_FOUND from addModule itself, and a null parentId
        // means the root.
        val parent = parentId?.let { find(it) ?: return notFound(it) } ?: root
        if (parent !is LayerModule) {
            return ModuleResult.ErrorResult(ErrorCode.INVALID_PARENT, "${parent.id} is not a layer")
        }
        val module = RenderModuleInflater(parent.kContext)
            .setClassName(type.className)
            .setParent(parent)
            .inflate() ?: return ModuleResult.ErrorResult(ErrorCode.INVALID_MODULE_TYPE, "Cannot create ${type.name}")
        // The properties are set one by one, in map order, before the module is placed in its
        // layer.
        properties?.forEach { (key, value) -> module.setValue(key, value) }
        // The index is passed to addModuleAt without a range check.
        parent.addModuleAt(module, index)
        return ModuleResult.SuccessResult(info(module))
    }

    /**
     * A module whose parent is not a layer, such as the root, is refused. Otherwise the
     * SuccessResult describes the module after it has been removed.
     */
    fun removeModule(moduleId: String): Any = withModule(moduleId) { module ->
        (module.parent as? LayerModule)?.removeModule(module)
            ?: return ModuleResult.ErrorResult(ErrorCode.INVALID_ARGUMENT, "The root cannot be removed")
        null
    }

    fun duplicateModule(moduleId: String): Any = withModule(moduleId) { module ->
        val parent = module.parent as? LayerModule
            ?: return ModuleResult.ErrorResult(ErrorCode.INVALID_ARGUMENT, "The root cannot be duplicated")
        // The settings are written without internal ids and appended to the same layer, so the
        // copy lands at the end and not next to the original.
        parent.addModules(JsonArray().apply { add(settingsOf(module, stripIds = true)) })
        // addModules appends, so the copy is the layer's last module.
        ModuleResult.SuccessResult(info(parent.modules.last()))
    }

    /** Moves inside its layer, or into [newParentId] (a copy with the same id, the original removed). */
    fun moveModule(moduleId: String, newParentId: String?, index: Int): Any = withModule(moduleId) { module ->
        val parent = module.parent as? LayerModule
            ?: return ModuleResult.ErrorResult(ErrorCode.INVALID_ARGUMENT, "The root cannot be moved")
        // A null newParentId keeps the current layer, and an unknown one returns MODULE_NOT_FOUND.
        val target = newParentId?.let { find(it) ?: return notFound(it) } ?: parent
        if (target !is LayerModule) {
            return ModuleResult.ErrorResult(ErrorCode.INVALID_PARENT, "${target.id} is not a layer")
        }
        // This refuses moving a module into itself or into one of its own descendants. For
        // example, moving layer L into its child C fails because C's parent chain reaches L.
        if (isWithin(target, module)) {
            return ModuleResult.ErrorResult(ErrorCode.INVALID_PARENT, "${target.id} is inside ${module.id}")
        }
        if (target === parent) {
            val last = parent.moduleCount - 1
            // An index out of range goes to the end. With 3 modules, an index of 7 or -1 becomes
            // 2.
            parent.moveModule(parent.indexOfModule(module), if (index < 0 || index > last) last else index)
            null
        } else {
            // The settings are taken with their ids and before the removal, so the copy added to
            // the target keeps the module's id.
            val settings = settingsOf(module)
            parent.removeModule(module)
            target.addModules(JsonArray().apply { add(settings) })
            val moved = target.modules.last()
            // After the append the module is at index count-1, and it moves only if the index lies
            // in 0..count-2. With a target that now holds 3 modules, index 1 moves it from 2 to 1,
            // while index 2 or -1 leaves it last.
            if (index >= 0 && index < target.moduleCount - 1) target.moveModule(target.moduleCount - 1, index)
            ModuleResult.SuccessResult(info(moved))
        }
    }

    /**
     * Walks up the parent chain from the module. The walk stops at a null parent or at a parent
     * that is not a RenderModule.
     */
    private fun isWithin(module: RenderModule, ancestor: RenderModule): Boolean {
        var current: RenderModule? = module
        while (current != null) {
            if (current === ancestor) return true
            current = current.parent as? RenderModule
        }
        return false
    }

    // ── Properties

    fun moduleById(moduleId: String): Any = withModule(moduleId) { settingsOf(it).toString() }

    /**
     * A property with no value reads as "".
     */
    fun moduleKeyValue(moduleId: String, key: String): Any = withModule(moduleId) { it.getString(key) ?: "" }

    fun setProperty(moduleId: String, key: String, value: Any): Any = withModule(moduleId) {
        it.setValue(key, value)
        null
    }

    /** The property's mode (formula, global or static) with its formula or global and its current value. */
    fun getValue(moduleId: String, key: String): Any = withModule(moduleId) {
        // The global toggle is checked first, so a property with both toggles on reports "global".
        val mode = when {
            it.isToggleEnabled(key, RenderModule.TOGGLE_GLOBAL) -> "global"
            it.isToggleEnabled(key, RenderModule.TOGGLE_FORMULA) -> "formula"
            else -> "static"
        }
        // The formula and global name are returned in every mode, even when they are not in use.
        mapOf("mode" to mode, "formula" to it.getFormula(key), "global" to it.getGlobalName(key), "value" to it.getString(key))
    }

    fun setFormula(moduleId: String, key: String, formula: String): Any = withModule(moduleId) {
        it.setFormula(key, formula)
        // Only the formula toggle is set; a global toggle that is already on stays on, and
        // getValue then still reports "global".
        it.setToggle(key, RenderModule.TOGGLE_FORMULA, true)
        null
    }

    fun bindGlobal(moduleId: String, key: String, globalKey: String): Any = withModule(moduleId) {
        it.setGlobal(key, globalKey)
        // A formula toggle that is already on is left as it is.
        it.setToggle(key, RenderModule.TOGGLE_GLOBAL, true)
        null
    }

    /**
     * Both toggles go off, but the stored formula and global name are kept, so getValue then
     * reports mode "static" alongside them.
     */
    fun removeValue(moduleId: String, key: String): Any = withModule(moduleId) {
        it.setToggle(key, RenderModule.TOGGLE_GLOBAL, false)
        it.setToggle(key, RenderModule.TOGGLE_FORMULA, false)
        null
    }

    // ── Globals

    fun getGlobals(): Map<String, Any?> = root.globals.associate { it.name to mapOf("type" to it.type.name, "value" to root.getValue(it.name)) }

    /** Adds global [key] of [type] (a GlobalType name) with [value]. */
    fun setValue(key: String, type: String, value: String): Any {
        // The type name is matched case-insensitively, so "text" and "TEXT" both match.
        val globalType = GlobalType.entries.firstOrNull { it.name.equals(type, true) }
            ?: return ModuleResult.ErrorResult(ErrorCode.INVALID_ARGUMENT, "Unknown global type: $type")
        // The global is added, or updated when it already exists, and the whole globals map is
        // returned.
        root.addOrUpdateGlobal(GlobalVar.Builder(key, type = globalType, value = value).build())
        return getGlobals()
    }

    /** Sets the value of global [key]. */
    fun setValue(key: String, value: String): Any {
        // Only an existing global can be set; on success the whole globals map is returned.
        if (!root.containsGlobal(key)) return ModuleResult.ErrorResult(ErrorCode.INVALID_ARGUMENT, "No global $key")
        root.setGlobalValue(key, value)
        return getGlobals()
    }

    fun removeKey(key: String): Any {
        // A missing key is not reported; the globals map is returned either way.
        root.removeGlobal(key)
        return getGlobals()
    }

    // ── Animations and touch events

    fun getAnimations(moduleId: String): Any = withModule(moduleId) { (it.animations ?: JsonArray()).toString() }

    fun updateAnimation(moduleId: String, spec: AnimationSpec): Any = withModule(moduleId) {
        // The properties become a JSON object, and "type" is then added on top, replacing any
        // "type" key among the properties.
        val json = Gson().toJsonTree(spec.properties).asJsonObject.apply { addProperty("type", spec.type) }
        it.addAnimation(AnimationModule(it.kContext, json))
        null
    }

    fun removeAnimation(moduleId: String, index: Int): Any = withModule(moduleId) {
        // The index goes to the module unchecked.
        it.removeAnimation(index)
        null
    }

    fun getTouchEvents(moduleId: String): Any = withModule(moduleId) { module -> module.touchEvents.map { it.toJson().toString() } }

    fun addEvent(moduleId: String, spec: EventSpec): Any = withModule(moduleId) {
        it.addTouchEvent()
        // The event just added is taken to be the last one, and the spec's values are written into
        // it.
        val position = it.touchEvents.size - 1
        it.setTouchEventValue(position, "type", spec.touchType)
        it.setTouchEventValue(position, "action", spec.action)
        spec.target?.let { target -> it.setTouchEventValue(position, "target", target) }
        // The extra properties are written last, so a "type", "action" or "target" key among them
        // overrides the spec's own fields.
        spec.properties.forEach { (key, value) -> it.setTouchEventValue(position, key, value) }
        null
    }

    fun removeTouchEvent(moduleId: String, index: Int): Any = withModule(moduleId) {
        it.removeTouchEvent(index)
        null
    }

    // ── Preset lifecycle

    /** The preset drawn as JPEG at [quality]. */
    fun renderPreview(quality: Int): ByteArray {
        val info = root.renderInfo
        // Each side is at least 1, so a preset of zero size still renders as a 1x1 bitmap.
        val bitmap = root.createBitmap(info.width.coerceAtLeast(1).toFloat(), info.height.coerceAtLeast(1).toFloat())
        // The quality is Bitmap.compress's JPEG quality, from 0 to 100.
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()
    }

    fun exportJson(): String {
        val out = ByteArrayOutputStream()
        // Unlike settingsOf, this keeps the whole serializer output with defaults included, not
        // only "preset_root".
        PresetSerializer.Builder(root, manager.currentPreset!!.presetInfo, out).setIncludeDefaults(true).build().write()
        return out.toString()
    }

    fun getValidationRequirements(): String = root.validationRequirements.toJson()

    fun getLayout(): Map<String, Any?> = tree(root, true)

    /**
     * The save is only queued, and "queued" is returned whatever its outcome.
     */
    fun save(): Any = manager.sendRequest(PresetManagerIOSaveRequest(spaceId, false)).let { "queued" }

    /** Loads [json], else the preset at [uri] (content:// or file://), into the session's space. */
    fun importFromJson(json: String?, uri: String?): Any {
        // When both are given, json wins over uri.
        val source = when {
            json != null -> PresetSource.Text(json)
            uri != null -> PresetSource.Stream(context.contentResolver.openInputStream(Uri.parse(uri))
                ?: return ModuleResult.ErrorResult(ErrorCode.INVALID_ARGUMENT, "Cannot open $uri"))
            else -> return ModuleResult.ErrorResult(ErrorCode.INVALID_ARGUMENT, "json or uri is required")
        }
        // The uri goes into the request even when the text from json is loaded.
        val request = PresetManagerIOLoadRequest(spaceId, uri, source)
        manager.sendRequest(request)
        // The state is read right after sendRequest without waiting, so it shows the request's
        // state at that moment.
        return request.state.type.name
    }

    /**
     * Unlike the tree calls, this gives a NO_PRESET ErrorResult instead of throwing.
     */
    fun getPresetInfo(): Any = manager.currentPreset?.presetInfo ?: ModuleResult.ErrorResult(ErrorCode.NO_PRESET, "No preset loaded")

    /** Files the preset uses, as kfile URIs, those under [folder] only when given. */
    fun listFolder(folder: String?): List<String> = root.getResources(true)
        .filter { folder == null || it.path.trim('/').startsWith(folder.trim('/')) }
        .map { it.uriString }

    // ── Services

    fun getEditorService() = EditorService()

    fun fileService() = FileService()

    fun moduleService() = ModuleService()

    fun searchService() = SearchService()

    /** Writes [data] as [name] into [folder] of the session's space; gives its kfile URI. */
    private fun storeFile(folder: String, name: String, data: ByteArray): String {
        // The name may hold subfolders, and their parent folders are created. The canonical-path
        // check throws IllegalArgumentException for a name that leaves the folder, such as
        // "../x.ttf". An existing file is overwritten.
        val base = SpaceStorage[spaceId].getFolder(context, folder)
        val file = File(base, name)
        require(file.canonicalPath.startsWith(base.canonicalPath + File.separator)) { "Invalid file name: $name" }
        file.parentFile?.mkdirs()
        file.writeBytes(data)
        return KFile.Builder().setSpace(spaceId).appendPath("$folder/$name").build().uriString
    }

    inner class EditorService {
        fun getFormulaCatalog(): List<Map<String, String>> = ExpressionEvaluator.getDocumentedFunctions()
            .map { mapOf("name" to it.name, "title" to it.getTitle(context), "signature" to it.signature) }

        fun lookupName(name: String): Any = ExpressionEvaluator.getDocumentedFunctions()
            .firstOrNull { it.name.equals(name, true) }
            ?.let { function ->
                mapOf(
                    "name" to function.name,
                    "title" to function.getTitle(context),
                    "signature" to function.signature,
                    "description" to function.getDescription(context),
                    "examples" to function.examples.map { mapOf("formula" to it.text, "description" to it.getDescription(context)) },
                )
            } ?: ModuleResult.ErrorResult(ErrorCode.INVALID_ARGUMENT, "Unknown function: $name")

        fun evaluateFormula(formula: String): Map<String, String> {
            // The formula is evaluated in the root's context, and the template's output is
            // returned as "errors".
            val template = ExpressionTemplate(root.kContext).setText(formula)
            return mapOf("result" to template.evaluate(), "errors" to template.output)
        }

        /** Copies the font at [sourceUri] into the space's fonts as family-variant. */
        fun downloadFont(sourceUri: String, family: String, variant: String): String {
            // The whole stream is read into memory. A stream that cannot be opened throws, instead
            // of returning an ErrorResult.
            val data = context.contentResolver.openInputStream(Uri.parse(sourceUri))?.use { it.readBytes() }
                ?: throw IllegalArgumentException("Cannot open $sourceUri")
            val ext = sourceUri.substringAfterLast('.', "ttf").takeIf { it.length <= 4 } ?: "ttf"
            return storeFile("fonts", "$family-$variant.$ext", data)
        }

        /** Fonts of the space and of the preset ([source] "space" or "preset", both when null). */
        fun search(source: String?, search: String?, category: String?, offset: Int, limit: Int): List<String> {
            // Space fonts are sorted by file name, and a missing fonts folder gives an empty list.
            val space = SpaceStorage[spaceId].getFolder(context, "fonts").listFiles()?.sortedBy { it.name }
                ?.map { KFile.Builder().setSpace(spaceId).appendPath("fonts/${it.name}").build().uriString }
                ?: emptyList()
            val preset = root.getResources(true).filter { it.isCacheable }.map { it.uriString }
            // "preset" drops the space fonts and "space" drops the preset ones; any other value
            // keeps both. The search matches the last path segment case-insensitively, and offset
            // and limit are applied after filtering.
            return (if (source == "preset") emptyList() else space)
                .plus(if (source == "space") emptyList() else preset)
                .filter { search == null || it.substringAfterLast('/').contains(search, true) }
                .drop(offset).take(limit)
        }
    }

    inner class FileService {
        /**
         * The extension is taken from after the path's last '.' and lowercased before the lookup.
         */
        fun getAssetList(): List<String> = root.getResources(true)
            .filter { IMAGE_EXTENSIONS.contains(it.path.substringAfterLast('.').lowercase()) }
            .map { it.uriString }

        /**
         * Without a filename, a PNG name is built from the current time in milliseconds.
         */
        fun saveFile(data: ByteArray, filename: String?): String =
            storeFile("bitmaps", filename ?: "image_${System.currentTimeMillis()}.png", data)
    }

    inner class ModuleService {
        fun getCatalog(): List<Map<String, String>> = EditorModuleType.entries.map { mapOf("type" to it.name, "class" to it.className) }

        /** The keys the module can be given, with their current (or default) values. */
        fun getModule(moduleId: String): Any = withModule(moduleId) { module ->
            settingsOf(module, defaults = true).entrySet().filterNot { it.key.startsWith("internal_") || it.key == "viewgroup_items" }
                .associate { it.key to it.value.toString() }
        }
    }

    /** Icon packs: the Iconify sets, from the server [IconifyModule.baseUrl] points at. */
    inner class SearchService {
        /**
         * The service is created on the first search. searchService() returns a new instance each
         * time, so each instance builds its own.
         */
        private val service by lazy { IconifyModule.createService(IconifyModule.baseUrl) }

        suspend fun searchPages(source: String?, search: String?, offset: Int, limit: Int): List<Map<String, Any?>> {
            // A null listing counts as no collections.
            val collections: Map<String, IconifyCollection> = service.listCollections() ?: emptyMap()
            return collections.entries
                .filter { source == null || it.value.category.equals(source, true) }
                .filter { search == null || it.key.contains(search, true) || it.value.name.contains(search, true) }
                .drop(offset).take(limit)
                .map { mapOf("id" to it.key, "name" to it.value.name, "total" to it.value.total, "category" to it.value.category) }
        }

        suspend fun searchPackPages(packId: String, search: String?, category: String?, offset: Int, limit: Int): List<String> {
            val icons: IconifyCollectionIcons = service.getCollectionIcons(packId) ?: return emptyList()
            // A category that the pack lacks gives no names, and a null category gives all of
            // them.
            val names = category?.let { icons.categories?.get(it) ?: emptyList() } ?: icons.getAllNames()
            // The name search is case-insensitive, and the paging is applied after it.
            return names.filter { search == null || it.contains(search, true) }.drop(offset).take(limit)
        }
    }

    companion object {
        /**
         * Lowercase only, because getAssetList lowercases extensions before the lookup.
         */
        private val IMAGE_EXTENSIONS = setOf("png", "jpg", "jpeg", "webp", "gif", "svg", "bmp")
    }
}
