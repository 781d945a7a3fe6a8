package org.lansaza.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.floweditor.ui.FlowEditorEvent
import org.lansaza.lib.floweditor.ui.FlowEditorViewModel
import org.lansaza.lib.floweditor.ui.FlowEditorViewModelFactory
import org.lansaza.lib.render.flows.RenderFlow
import org.lansaza.lib.render.flows.actions.RenderFlowActionType
import org.lansaza.lib.render.flows.triggers.RenderFlowTriggerType
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J67: the flow editor started by its action edits a preset's flow and hands it back. */
@RunWith(RobolectricTestRunner::class)
class FlowEditorActivityTest {

    @Test
    fun addedTriggerAndActionComeBackWithTheSavedFlow() {
        val app = RuntimeEnvironment.getApplication()
        // A flow as a preset stores it in its "internal_flows" (and as FlowPreference sends it).
        val flowJson = "{\"id\": \"flow1\", \"title\": \"Set\", \"triggers\": [], " +
            "\"actions\": [{\"type\": \"A_GLOBAL\", \"params\": {\"global\": \"gv\", \"value\": \"1\"}}]}"
        val intent = Intent("org.lansaza.DIALOG_FLOW_EDITOR").setPackage(app.packageName)
            .putExtra("org.lansaza.extra.FLOW_EDITOR_FLOW", flowJson)
            .putExtra("org.lansaza.extra.GLOBALS", "{\"gv\": {\"type\": \"TEXT\", \"index\": 0}}")
        val component = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        assertEquals(FlowEditorActivity::class.java.name, component)
        val activity = Robolectric.buildActivity(FlowEditorActivity::class.java, intent).setup().get()
        val viewModel = ViewModelProvider(activity, FlowEditorViewModelFactory(app))[FlowEditorViewModel::class.java]

        viewModel.addAction("T_CRON")
        idleUntil { viewModel.uiStateFlow.value.flowState?.task != null }
        viewModel.updateParamValue("cron", "*/5 * * * *")
        idleUntil { viewModel.uiStateFlow.value.flowState?.task?.entries?.single()?.text != null }
        viewModel.applyTask(viewModel.uiStateFlow.value.flowState!!.task!!)
        // The screen's events: add an action from its menu, then the save button.
        viewModel.onEvent(FlowEditorEvent.AddAction(RenderFlowActionType.A_DOCUMENT)) {}
        idleUntil { viewModel.uiStateFlow.value.flow.actions.size == 2 }
        viewModel.onEvent(FlowEditorEvent.Save) {}
        idleUntil { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val saved = RenderFlow.fromJson(shadowOf(activity).resultIntent.getStringExtra("org.lansaza.extra.VALUE_PICKER_RESULT"))!!
        assertEquals("flow1", saved.id)
        assertEquals(RenderFlowTriggerType.T_CRON, saved.triggers.single().type)
        assertEquals("*/5 * * * *", saved.triggers.single().getParamString("cron", null))
        assertEquals(listOf(RenderFlowActionType.A_GLOBAL, RenderFlowActionType.A_DOCUMENT), saved.actions.map { it.type })
    }

    @Test
    fun globalActionNeedsAGlobal() {
        val viewModel = FlowEditorViewModel(RuntimeEnvironment.getApplication())
        viewModel.setFlow(RenderFlow.Builder("f").build())

        viewModel.addAction("A_GLOBAL")
        idleUntil { viewModel.uiStateFlow.value.messages.isNotEmpty() }

        assertEquals(0, viewModel.uiStateFlow.value.flow.actions.size)
        assertEquals(1, viewModel.uiStateFlow.value.messages.size)
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
