package org.lansaza.lib.render.flows.triggers.defs

import org.lansaza.lib.R
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.render.flows.FlowTaskDef
import org.lansaza.lib.render.flows.FlowJob
import org.lansaza.lib.render.flows.triggers.RenderFlowTrigger
import org.joda.time.DateTime

/**
 * What a kind of trigger does: which updates it listens to and whether it fires now.
 */
abstract class RenderFlowTriggerDef(
    override val titleRes: Int,
    override val iconRes: Int = R.drawable.ic_animations,
    override val params: List<String> = emptyList(),
) : FlowTaskDef {

    /** The update flags after which this trigger must be checked again. */
    open fun getUpdateFlags(job: FlowJob, trigger: RenderFlowTrigger): UpdateFlags = UpdateFlags.EMPTY

    /** The global names whose change makes this trigger be checked again. */
    open fun getGlobals(job: FlowJob, trigger: RenderFlowTrigger): Set<String> = emptySet()

    /** True when the trigger fires for the current state. */
    open fun fires(job: FlowJob, trigger: RenderFlowTrigger): Boolean = false
}

/** Fires only when the flow is started by hand (a touch action or the editor). */
object ManualTriggerDef : RenderFlowTriggerDef(R.string.flow_trigger_manual)

/** Fires once, at the first minute tick at or after the time in "time" (epoch millis). */
object OnceTriggerDef : RenderFlowTriggerDef(R.string.flow_trigger_once, params = listOf("time")) {
    override fun getUpdateFlags(job: FlowJob, trigger: RenderFlowTrigger) = UpdateFlags.TICK_MINUTE

    override fun fires(job: FlowJob, trigger: RenderFlowTrigger): Boolean {
        val time = trigger.getParamString("time", null)?.toLongOrNull() ?: return false
        return System.currentTimeMillis() >= time && job.markFiredOnce(trigger)
    }
}

/**
 * Fires at each minute that matches the five-field cron expression in "cron"
 * (minute hour day-of-month month day-of-week; "*", numbers, lists, ranges and steps).
 */
object CronTriggerDef : RenderFlowTriggerDef(R.string.flow_trigger_cron, params = listOf("cron")) {
    override fun getUpdateFlags(job: FlowJob, trigger: RenderFlowTrigger) = UpdateFlags.TICK_MINUTE

    override fun fires(job: FlowJob, trigger: RenderFlowTrigger): Boolean {
        val cron = trigger.getParamString("cron", null) ?: return false
        return matches(cron, DateTime.now()) && job.markFiredAt(trigger, DateTime.now().minuteOfDay().roundFloorCopy().millis)
    }

    fun matches(cron: String, time: DateTime): Boolean {
        val fields = cron.trim().split(Regex("\\s+"))
        if (fields.size != 5) return false
        val values = intArrayOf(time.minuteOfHour, time.hourOfDay, time.dayOfMonth, time.monthOfYear, time.dayOfWeek % 7)
        return fields.indices.all { fieldMatches(if (it == 2 || it == 3) fields[it].replace("*", "1-${Int.MAX_VALUE}") else fields[it], values[it]) }
    }

    private fun fieldMatches(field: String, value: Int): Boolean = field.split(',').any { part ->
        val (range, step) = part.split('/').let { it[0] to (it.getOrNull(1)?.toIntOrNull() ?: 1) }
        val (from, to) = when {
            range == "*" -> 0 to Int.MAX_VALUE
            range.contains('-') -> range.split('-').let { (it[0].toIntOrNull() ?: -1) to (it[1].toIntOrNull() ?: -1) }
            else -> (range.toIntOrNull() ?: -1).let { if (step > 1) it to Int.MAX_VALUE else it to it }
        }
        value in from..to && (value - from) % step == 0
    }
}

/** Fires when the formula in "formula" gives true (a non-zero number, "true", "yes" or "on"). */
object RenderFlowTriggerFormula : RenderFlowTriggerDef(R.string.flow_trigger_formula, params = listOf("formula")) {
    override fun getUpdateFlags(job: FlowJob, trigger: RenderFlowTrigger) =
        job.getFormulaFlags(trigger.getParamString("formula", "") ?: "")

    override fun getGlobals(job: FlowJob, trigger: RenderFlowTrigger) =
        job.getFormulaGlobals(trigger.getParamString("formula", "") ?: "")

    override fun fires(job: FlowJob, trigger: RenderFlowTrigger): Boolean =
        FlowJob.isTrue(job.evaluate(trigger.getParamString("formula", "") ?: ""))
}
