/*
 * Parses the flow from the launch intent and ends at once when it cannot be read. Otherwise, on
 * first creation, it hands the flow and the parsed global variables to the view model. When the
 * module id extra names a FlowsLayerModule in the editor's preset, that module is handed over too.
 * An emission of flowLiveData returns the edited flow as JSON with RESULT_OK, and the UI's close
 * callback finishes with no result.
 */
package org.lansaza.app

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material.ExperimentalMaterialApi
import com.google.gson.JsonParser
import org.lansaza.lib.editor.EditorContext
import org.lansaza.lib.floweditor.ui.FlowEditorUI
import org.lansaza.lib.floweditor.ui.FlowEditorViewModel
import org.lansaza.lib.floweditor.ui.FlowEditorViewModelFactory
import org.lansaza.lib.render.FlowsLayerModule
import org.lansaza.lib.render.GlobalVar
import org.lansaza.lib.render.flows.RenderFlow
import org.lansaza.lib.theme.KustomTheme

/**
 * Host of the flow editor (org.lansaza.DIALOG_FLOW_EDITOR): edits the flow JSON in
 * org.lansaza.extra.FLOW_EDITOR_FLOW with the globals of org.lansaza.extra.GLOBALS; the saved flow
 * goes back as JSON in org.lansaza.extra.VALUE_PICKER_RESULT.
 */
class FlowEditorActivity : ComponentActivity() {

    private val viewModel: FlowEditorViewModel by viewModels { FlowEditorViewModelFactory(application) }

    @OptIn(ExperimentalMaterialApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val flow = RenderFlow.fromJson(intent.getStringExtra("org.lansaza.extra.FLOW_EDITOR_FLOW"))
        // A flow that fromJson gives back as null closes the screen without setResult, which the
        // caller sees as a cancel.
        if (flow == null) {
            finish()
            return
        }
        if (savedInstanceState == null) {
            viewModel.setFlow(flow)
            val globals = intent.getStringExtra("org.lansaza.extra.GLOBALS")?.let { JsonParser.parseString(it).asJsonObject }
            // Each entry of the globals object maps a name to a JSON object. Entries that
            // GlobalVar.fromJson returns as null are dropped, and a missing extra gives an empty
            // list.
            viewModel.setGlobalVars(globals?.entrySet()?.mapNotNull { (key, json) -> GlobalVar.fromJson(key, json.asJsonObject) } ?: emptyList())
        }
        // Test runs need the flow's layer in the preset open in the editor.
        val moduleId = intent.getStringExtra("org.lansaza.extra.MODULE_ID")
        // Checking isInitialized first means getInstance is only reached while an editor context
        // exists. A module that is not found, or is not a FlowsLayerModule, leaves layerModule
        // null. Unlike the flow, this runs on every creation.
        if (moduleId != null && EditorContext.isInitialized()) {
            viewModel.layerModule = EditorContext.getInstance(this).preset.rootModule?.findModuleById(moduleId) as? FlowsLayerModule
        }
        // An emitted flow is the saved one, so its JSON is returned and the screen closes.
        viewModel.flowLiveData.observe(this) { edited ->
            setResult(RESULT_OK, Intent().putExtra("org.lansaza.extra.VALUE_PICKER_RESULT", edited.toJson()))
            finish()
        }
        setContent {
            KustomTheme {
                FlowEditorUI(viewModel) { finish() }
            }
        }
    }
}
