package org.lansaza.lib.render.flows

import android.content.Context
import io.reactivex.rxjava3.core.Scheduler
import org.lansaza.lib.FeatureFlags
import org.lansaza.lib.KContext
import org.lansaza.lib.KLog
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.parser.ExpressionTemplate
import org.lansaza.lib.preset.validation.RequirementsSink
import org.lansaza.lib.render.FlowsLayerModule
import org.lansaza.lib.render.flows.actions.FlowActionResult
import org.lansaza.lib.render.flows.triggers.RenderFlowTrigger
import java.util.concurrent.ConcurrentHashMap

/**
 * A flow bound to its layer: tells which updates its triggers listen to, checks whether a
 * trigger fires, and runs the actions through its [FlowRunner].
 */
class FlowJob(
    val parent: FlowsLayerModule,
    val context: KContext,
    val flow: RenderFlow,
    private val delegate: FlowRunner,
    private val executeInRenderThread: Boolean,
    private val scheduler: Scheduler,
    val isDebug: Boolean,
) {
    val id: String get() = flow.id

    val appContext: Context get() = context.appContext

    private val variables = ConcurrentHashMap<String, String>()
    private val firedOnce = ConcurrentHashMap.newKeySet<RenderFlowTrigger>()
    private val lastFired = ConcurrentHashMap<RenderFlowTrigger, Long>()

    /** Evaluates a formula text with the flow variables set. */
    fun evaluate(text: String): String = template(text).evaluate() ?: ""

    fun getFormulaFlags(text: String): UpdateFlags = template(text).variables

    fun getFormulaGlobals(text: String): Set<String> = template(text).definedNames

    private fun template(text: String): ExpressionTemplate {
        val template = ExpressionTemplate(context)
        variables.forEach { (k, v) -> template.setStringVariable(k, v) }
        return template.setText(text)
    }

    /** True when a trigger of this flow listens to any of the given flags or globals. */
    fun isSubscribedTo(flags: UpdateFlags? = null, globalKeys: Set<String>? = null): Boolean =
        flow.triggers.any { trigger ->
            (flags != null && flags.intersects(trigger.spec.getUpdateFlags(this, trigger))) ||
                (globalKeys != null && trigger.spec.getGlobals(this, trigger).any { it in globalKeys })
        }

    /** True when a trigger listening to the given flags or globals fires now. */
    fun evaluate(flags: UpdateFlags? = null, globalKeys: Set<String>? = null): Boolean =
        flow.triggers.any { trigger ->
            val subscribed = (flags != null && flags.intersects(trigger.spec.getUpdateFlags(this, trigger))) ||
                (globalKeys != null && trigger.spec.getGlobals(this, trigger).any { it in globalKeys })
            subscribed && trigger.spec.fires(this, trigger)
        }

    /** Runs the actions with the given parameters as flow variables. */
    fun execute(data: Map<String, Any?>): FlowActionResult<*> {
        data.forEach { (k, v) -> if (v != null) variables[k] = v.toString() }
        return delegate.run(this, flow.actions)
    }

    fun fillUsedFlags(updateFlags: UpdateFlags, featureFlags: FeatureFlags, globals: MutableSet<String>, requirements: RequirementsSink) {
        flow.triggers.forEach {
            updateFlags.merge(it.spec.getUpdateFlags(this, it))
            globals.addAll(it.spec.getGlobals(this, it))
        }
    }

    fun setVariable(name: String, value: String) {
        variables[name] = value
    }

    /** Writes a global, on the render scheduler unless this job already runs there. */
    fun setGlobal(name: String, value: Any) {
        if (executeInRenderThread) {
            parent.setGlobalValue(name, value)
        } else {
            scheduler.scheduleDirect { parent.setGlobalValue(name, value) }
        }
        if (isDebug) KLog.d(TAG, "Flow %s set %s to %s", id, name, value)
    }

    /** True the first time only, for triggers that fire once. */
    fun markFiredOnce(trigger: RenderFlowTrigger): Boolean = firedOnce.add(trigger)

    /** True once per time slot, for triggers that fire at most once a minute. */
    fun markFiredAt(trigger: RenderFlowTrigger, slot: Long): Boolean = lastFired.put(trigger, slot) != slot

    companion object {
        private const val TAG = "FlowJob"

        /** A formula result counts as true when it is a non-zero number, "true", "yes" or "on". */
        @JvmStatic
        fun isTrue(value: String?): Boolean {
            val v = value?.trim()?.lowercase() ?: return false
            return v.toDoubleOrNull()?.let { it != 0.0 } ?: (v == "true" || v == "yes" || v == "on")
        }
    }
}
