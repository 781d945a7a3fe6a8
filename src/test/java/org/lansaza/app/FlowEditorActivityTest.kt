package org.lansaza.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.lansaza.lib.floweditor.ui.FlowEditorViewModel
import org.lansaza.lib.iconpicker.composeRoot
import org.lansaza.lib.render.flows.RenderFlow
import org.lansaza.lib.render.flows.actions.RenderFlowActionType
import org.lansaza.lib.render.flows.triggers.RenderFlowTriggerType
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The flow editor started by its action edits a preset's flow and hands it back. */
@RunWith(RobolectricTestRunner::class)
class FlowEditorActivityTest {

    private var controller: ActivityController<FlowEditorActivity>? = null

    /** The sheet and menu animations end; destroying the screen and running its last frames leaves Compose idle. */
    @After
    fun destroy() {
        controller?.pause()?.stop()?.destroy()
        repeat(10) { step() }
    }

    @Test
    fun addedTriggerAndActionComeBackWithTheSavedFlow() {
        val activity = start("{\"gv\": {\"type\": \"TEXT\", \"index\": 0}}")

        // Add trigger opens the sheet of trigger kinds; the picked kind opens its settings.
        click(activity.getString(res.R.string.flow_edit_add_trigger))
        click(activity.getString(res.R.string.flow_trigger_cron))
        type("*/5 * * * *")
        click(activity.getString(res.R.string.action_done))
        // Add action is a menu of action kinds.
        click(activity.getString(res.R.string.flow_edit_add_action))
        click(activity.getString(res.R.string.flow_action_delay))
        type("500")
        click(activity.getString(res.R.string.action_done))
        click(activity.getString(res.R.string.action_save))
        for (i in 0 until 400) {
            if (activity.isFinishing) break
            step()
        }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val saved = RenderFlow.fromJson(shadowOf(activity).resultIntent.getStringExtra("org.lansaza.extra.VALUE_PICKER_RESULT"))!!
        assertEquals("flow1", saved.id)
        assertEquals(RenderFlowTriggerType.T_CRON, saved.triggers.single().type)
        assertEquals("*/5 * * * *", saved.triggers.single().getParamString("cron", null))
        assertEquals(listOf(RenderFlowActionType.A_GLOBAL, RenderFlowActionType.A_DELAY), saved.actions.map { it.type })
        assertEquals("500", saved.actions[1].getParamString("delay", null))
    }

    @Test
    fun globalIsPickedFromTheGlobalsAndTheFlowIsTested() {
        val activity = start("{\"gv\": {\"type\": \"TEXT\", \"index\": 0}, \"gw\": {\"type\": \"TEXT\", \"index\": 1}}")

        // The action's "global" setting is a choice among the globals, not a text field.
        click(activity.getString(res.R.string.flow_action_global))
        click("gv")
        click("gw")
        click(activity.getString(res.R.string.action_done))
        // The test button below the actions runs the flow and shows how long it took.
        await { it.config.getOrNull(SemanticsActions.ScrollBy) != null }.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 5000f)
        click(activity.getString(res.R.string.flow_test))
        await { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text.startsWith("=> ") } == true }
        click(activity.getString(android.R.string.ok))
        click(activity.getString(res.R.string.action_save))
        for (i in 0 until 400) {
            if (activity.isFinishing) break
            step()
        }

        val saved = RenderFlow.fromJson(shadowOf(activity).resultIntent.getStringExtra("org.lansaza.extra.VALUE_PICKER_RESULT"))!!
        assertEquals("gw", saved.actions.single().getParamString("global", null))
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

    /** The editor as its action starts it, on a flow that sets the global "gv", with the preset's [globals]. */
    private fun start(globals: String): FlowEditorActivity {
        val app = RuntimeEnvironment.getApplication()
        // A flow as a preset stores it in its "internal_flows" (and as FlowPreference sends it).
        val flowJson = "{\"id\": \"flow1\", \"title\": \"Set\", \"triggers\": [], " +
            "\"actions\": [{\"type\": \"A_GLOBAL\", \"params\": {\"global\": \"gv\", \"value\": \"1\"}}]}"
        val intent = Intent("org.lansaza.DIALOG_FLOW_EDITOR").setPackage(app.packageName)
            .putExtra("org.lansaza.extra.FLOW_EDITOR_FLOW", flowJson)
            .putExtra("org.lansaza.extra.GLOBALS", globals)
        val component = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        assertEquals(FlowEditorActivity::class.java.name, component)
        return Robolectric.buildActivity(FlowEditorActivity::class.java, intent).also { controller = it }.setup().get()
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * One frame, task by task (a focused field's cursor blinks as long as it is focused), then a
     * layout pass: without drawing, Compose lays out moved content (the sheet, the list) only on
     * request.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun step() {
        Thread.sleep(5)
        ShadowSystemClock.advanceBy(Duration.ofMillis(16))
        val looper = shadowOf(Looper.getMainLooper())
        repeat(50) { if (!looper.isIdle) looper.runOneTask() }
        roots().forEach { composeRoot(it)?.measureAndLayoutForTest() }
    }

    @Suppress("UNCHECKED_CAST")
    private fun roots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        return (global.getDeclaredField("mViews").apply { isAccessible = true }
            .get(global.getMethod("getInstance").invoke(null)) as List<View>).toList()
    }

    /** The first semantics node matching [match] in any window (menus open in a popup window of their own). */
    private fun await(match: (SemanticsNode) -> Boolean): SemanticsNode {
        for (i in 0 until 400) {
            step()
            roots().reversed().firstNotNullOfOrNull { view ->
                composeRoot(view)?.semanticsOwner?.getAllSemanticsNodes(true)?.firstOrNull(match)
            }?.let { return it }
        }
        throw AssertionError("no such node on screen")
    }

    /** Clicks the row or button that shows or is described by [text]. */
    private fun click(text: String) {
        await { node ->
            node.config.getOrNull(SemanticsActions.OnClick) != null &&
                (node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true ||
                    node.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true)
        }.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Types [text] into the empty field of the settings sheet. */
    private fun type(text: String) {
        await { node ->
            node.config.getOrNull(SemanticsActions.SetText) != null &&
                node.config.getOrNull(SemanticsProperties.EditableText)?.text?.isEmpty() == true
        }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    }
}
