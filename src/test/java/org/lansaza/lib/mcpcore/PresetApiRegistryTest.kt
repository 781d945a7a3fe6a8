/*
 * Calls PresetApiRegistry endpoints by name through an EditorSession over the PresetManager tagged
 * api, for lockscreen space 0. Before each test, an empty preset is loaded from the JSON text in
 * the companion. The main looper is then idled until the manager reports PRESET_CHANGED or ten
 * seconds pass. After each test, clearInstances drops the manager instances. The tests add text
 * and layer modules, set formulas and static values and read them back, and check that an unknown
 * module type and a move into a child are refused.
 */
package org.lansaza.lib.mcpcore

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.config.OnScreenSpaceId
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.editorsdk.EditorSession
import org.lansaza.lib.editorsdk.model.ErrorCode
import org.lansaza.lib.editorsdk.model.ModuleResult
import org.lansaza.lib.presetmanager.PresetManager
import org.lansaza.lib.presetmanager.PresetManager.Companion.PresetManagerTag
import org.lansaza.lib.presetmanager.PresetManagerIOLoadRequest
import org.lansaza.lib.presetmanager.PresetManagerStateType
import org.lansaza.lib.presetmanager.PresetSource
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Editor API calls act on the preset that the editor's preset manager holds. */
@RunWith(RobolectricTestRunner::class)
class PresetApiRegistryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val space = OnScreenSpaceId(PresetVariant.lockscreen(), 0)
    /**
     * getInstance with the tag api runs again for every test instance, and tearDown's
     * clearInstances releases what it held.
     */
    private val manager = PresetManager.getInstance(context, PresetManagerTag("api"))
    private val session = EditorSession(manager, space)

    @Before
    fun loadPreset() {
        manager.sendRequest(PresetManagerIOLoadRequest(space, null, PresetSource.Text(JSON)))
        // The wait ends after ten seconds even if the state never reaches PRESET_CHANGED.
        val end = System.currentTimeMillis() + 10_000
        while (manager.state.value.type != PresetManagerStateType.PRESET_CHANGED && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @After
    fun tearDown() = PresetManager.clearInstances()

    private fun call(name: String, vararg args: Pair<String, Any?>): Any? = runBlocking {
        // first throws NoSuchElementException for an unknown endpoint name. The pairs become the
        // argument map, and the call runs inside runBlocking.
        PresetApiRegistry.endpoints.first { it.name == name }.call(session, CallArguments(mapOf(*args)))
    }

    private fun addText(vararg args: Pair<String, Any?>): String =
        (call("addModule", "type" to "TEXT", *args) as ModuleResult.SuccessResult).value().id()

    @Test
    fun addModuleSetFormulaAndReadValue() {
        val id = addText("title" to "Sum")

        // The dollar signs are escaped for Kotlin, so the formula sent is $2+3*4$.
        call("setPropertyFormula", "moduleId" to id, "key" to "text_expression", "formula" to "\$2+3*4\$")

        // Reading the property evaluates the formula with multiplication first: 2+3*4 gives 14.
        assertEquals("14", call("getProperty", "moduleId" to id, "key" to "text_expression"))
        assertEquals("Sum", manager.currentPreset!!.rootModule.findModuleById(id)!!.title)
    }

    @Test
    fun unknownModuleTypeIsRefused() {
        // Type names must match exactly: TEXT, as used by addText, is accepted, and Text is not.
        val result = call("addModule", "type" to "Text") as ModuleResult.ErrorResult

        assertEquals(ErrorCode.INVALID_MODULE_TYPE, result.code)
    }

    @Test
    fun formulasGivenAsJsonTextApplyToTheNewModule() {
        // formulas is a JSON object inside a string that maps property keys to formulas. Here
        // $1+1$ reads back as 2.
        val id = addText("formulas" to "{\"text_expression\": \"\$1+1\$\"}")

        assertEquals("2", call("getProperty", "moduleId" to id, "key" to "text_expression"))
    }

    @Test
    fun clearingTheModeGoesBackToTheStaticValue() {
        val id = addText()
        call("setProperty", "moduleId" to id, "key" to "text_expression", "value" to "static")
        call("setPropertyFormula", "moduleId" to id, "key" to "text_expression", "formula" to "\$1+1\$")

        // The property had the static value static and then a formula. Clearing the mode returns
        // it to static mode with the earlier value.
        call("clearPropertyMode", "moduleId" to id, "key" to "text_expression")

        val mode = call("getPropertyMode", "moduleId" to id, "key" to "text_expression") as Map<*, *>
        assertEquals("static", mode["mode"])
        assertEquals("static", mode["value"])
        // The OpenAPI description includes addModule as an operationId.
        assertTrue(call("getOpenApi").toString().contains("operationId=addModule"))
    }

    @Test
    fun layerIsNotMovedIntoItsOwnChild() {
        val outer = (call("addModule", "type" to "OVERLAP_LAYER") as ModuleResult.SuccessResult).value().id()
        val inner = (call("addModule", "type" to "OVERLAP_LAYER", "parentId" to outer) as ModuleResult.SuccessResult).value().id()

        // Moving outer into inner would put a layer inside its own child.
        val result = call("moveModule", "moduleId" to outer, "newParentId" to inner) as ModuleResult.ErrorResult

        assertEquals(ErrorCode.INVALID_PARENT, result.code)
        val root = manager.currentPreset!!.rootModule
        // The refused move changes nothing: the root still holds only outer, and inner can still
        // be found below it.
        assertEquals(listOf(outer), root.modules.map { it.id })
        assertEquals(inner, root.findModuleById(inner)!!.id)
    }

    companion object {
        /**
         * Preset version 17 with an empty root group, so every module in a test is one that test
         * added.
         */
        const val JSON = "{\"preset_info\": {\"version\": 17, \"title\": \"Api\"}, \"preset_root\": {\"viewgroup_items\": []}}"
    }
}
