/*
 * Shows a preference row that summarizes one flow, looked up by the preference key. invalidate
 * first runs the base refresh and then replaces the title, the icon and the value text with the
 * flow's own data. Tapping the row sends the flow's JSON, the module id and all current globals to
 * the flow editor dialog. Nothing happens when no flow exists for the key.
 */
package org.lansaza.lib.editor.preference

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import org.lansaza.lib.AppResources.DrawableIds
import org.lansaza.lib.AppResources.IdRes
import org.lansaza.lib.AppResources.StringIds
import org.lansaza.lib.editor.settings.BasePrefFragment
import org.lansaza.lib.extensions.nullIfEmpty
import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.render.flows.triggers.RenderFlowTrigger
import org.lansaza.lib.render.spec.model.ModulePrefContext

@SuppressLint("ViewConstructor")
class FlowPreference(bpl: BasePrefFragment, key: String) : BasePreference<FlowPreference>(bpl, key), View.OnClickListener {
    private val flowId: String
        get() = key

    override fun getDisplayValue(): CharSequence = "X"

    override fun getModuleSectionType(): ModulePrefContext = ModulePrefContext.FLOW

    override fun invalidate() {
        super.invalidate()
        val flow = getFlow(flowId)
        if (flow != null) {
            title = flow.title

            val firstTrigger = flow.triggers.firstOrNull()
            // The icon comes from the first trigger's spec, with the generic flow icon used when
            // the flow has no triggers or that spec gives no icon.
            val featureIconRes = firstTrigger?.spec?.iconRes ?: DrawableIds.ic_flow
            setIconRes(featureIconRes)

            val value = findViewById<TextView>(IdRes.value)
            if (value != null) {
                val stringBuilder = StringBuilder()

                // A disabled flow shows only the disabled label. An enabled one shows triggers
                // joined by "|", then " => ", then actions joined by ",". For example, triggers A
                // and B with action C give "A|B => C". An empty side shows the "none" label
                // instead.
                if (!flow.isEnabled) {
                    stringBuilder.append(
                            resources.getString(StringIds.option_animationtype_disabled))
                } else {
                    stringBuilder.append(
                            flow.triggers.joinToString(
                                    prefix = "",
                                    separator = "|",
                                    transform = { resolveTriggerLabel(this, it) })
                                    .nullIfEmpty() ?: resources.getString(StringIds.action_none))
                    stringBuilder.append(
                            " => ")
                    stringBuilder.append(
                            flow.actions.joinToString(
                                    prefix = "",
                                    separator = ",",
                                    transform = { resolveActionLabel(this, it) })
                                    .nullIfEmpty() ?: resources.getString(StringIds.action_none))
                }
                value.text = stringBuilder.toString()
            }
        }
    }

    override fun onValueClick(id: Int) {
        val bundle = Bundle()
        val flow = getFlow(flowId)
        if (flow != null) {
            bundle.putString("org.lansaza.extra.FLOW_EDITOR_FLOW", flow.toJson())
            bundle.putString("org.lansaza.extra.MODULE_ID", renderModuleId)
            val currentGlobals = JsonObject()
            // Globals are keyed by name, each serialized with its list index. With Gson's
            // JsonObject, a later global with the same name replaces an earlier one. With no
            // globals context, "{}" is sent.
            kContext
                    .globalsContext?.globals?.mapIndexed { idx, global ->
                        currentGlobals.add(global.name, global.toJson(idx))
                    }

            bundle.putString("org.lansaza.extra.GLOBALS", currentGlobals.toString())
            openEditor("org.lansaza.DIALOG_FLOW_EDITOR", bundle)
        }

    }

    companion object {

        /**
         * Both labels come from the task spec's title string resource, so each trigger or action
         * contributes one string to the summary.
         */
        private fun resolveTriggerLabel(preference: FlowPreference, task: RenderFlowTrigger): CharSequence = preference.resources.getString(task.spec.titleRes)
        private fun resolveActionLabel(preference: FlowPreference, task: RenderFlowAction): CharSequence = preference.resources.getString(task.spec.titleRes)
    }
}
