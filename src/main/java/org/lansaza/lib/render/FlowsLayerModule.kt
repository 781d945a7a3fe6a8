/*
 * Keeps a layer's flows as a JSON array stored under INTERNAL_FLOWS, and keeps two in-memory maps
 * in step with it: parsed RenderFlow objects and FlowJob runners, both keyed by flow id. Edits
 * write the array back through setValue, and reloadFlows rebuilds the maps; it runs from init,
 * from addFlow and from onDataChanged for that key. Global-value changes and update flags queue
 * evaluation tasks on an update TaskManager. When a task returns a flow id, its observer calls
 * triggerFlow, which queues the actual execution on a second TaskManager. Both managers are
 * created lazily and named after the layer id.
 */
package org.lansaza.lib.render

import android.annotation.SuppressLint
import androidx.annotation.CallSuper
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.lansaza.config.BuildEnv
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.FeatureFlags
import org.lansaza.lib.KFile
import org.lansaza.lib.Schedulers
import org.lansaza.lib.KContext
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.toFlowKey
import org.lansaza.lib.preset.validation.RequirementsSink
import org.lansaza.lib.render.flows.FlowJob
import org.lansaza.lib.render.flows.FlowRunner
import org.lansaza.lib.render.flows.RenderFlow
import org.lansaza.lib.render.flows.RenderFlowTargetDevice
import org.lansaza.lib.render.flows.actions.FlowActionResult
import com.google.gson.JsonParser
import org.lansaza.lib.taskqueue.Task
import org.lansaza.lib.taskqueue.TaskManager

@SuppressLint("CheckResult")
abstract class FlowsLayerModule(
    context: KContext?,
    root: RenderModule?,
    data: JsonObject?
) : GlobalsLayerModule(context, root, data), FlowsContext {

    /**
     * Both maps stay null until the first reloadFlows, so readers fall back to empty results or
     * null.
     */
    private var flowJobs: HashMap<String, FlowJob>? = null
    private var flows: HashMap<String, RenderFlow>? = null

    /**
     * Lazy, so no pool or result subscription exists until the first task is queued.
     */
    private val updateTaskManager: TaskManager<String> by lazy { createUpdateTaskManager(this) }
    private val executionTaskManager: TaskManager<Result<FlowActionResult<*>>> by lazy { createExecutionTaskManager(this) }

    init {
        if (hasPreference(INTERNAL_FLOWS)) {
            reloadFlows()
        }
    }

    /**
     * Reload flows and specialized runners in order to match the most recent
     * layer configuration.
     */
    @Synchronized
    private fun reloadFlows() {
        // Creates each map on first use and keeps the instance, so later reloads update the same
        // map.
        val flows = flows ?: HashMap<String, RenderFlow>().also { flows = it }
        val flowRunners = flowJobs ?: HashMap<String, FlowJob>().also { flowJobs = it }

        // 1. Get list of flows
        val flowJsonElements = getJsonArray(INTERNAL_FLOWS)

        // 2. Filter flows by target device
        val localDeviceFlows = flowJsonElements
            .mapNotNull {
                // A malformed entry is logged and skipped, so one bad flow does not stop the rest
                // from loading.
                try {
                    RenderFlow.fromJson(it.toString())
                } catch (e: Exception) {
                    KLog.w(
                        logTag(),
                        "Unable to unserialize flow: ${it}",
                        e
                    )
                    null
                }
            }
            .filter {
                // PHONE flows are dropped on watch builds and WATCH flows on other builds; any
                // other target value is kept on both.
                if (it.targetDevice == RenderFlowTargetDevice.PHONE && BuildEnv.isWatch()) {
                    false
                } else if (it.targetDevice == RenderFlowTargetDevice.WATCH && !BuildEnv.isWatch()) {
                    false
                } else {
                    true
                }
            }

        // 3. Store new or changed flows and drop their stale runners
        localDeviceFlows
            .filter {
                // keep flows that are new or have changed
                !flows.containsKey(it.id) || it != flows[it.id]
            }
            .forEach {
                // Removing the runner for a new or changed flow makes step 4 build a fresh FlowJob
                // from the new definition.
                flows[it.id] = it
                flowRunners.remove(it.id)
            }

        // 4. Create a FlowJob for each flow that doesn't have one yet
        flowRunners.putAll(

            localDeviceFlows
                .map { flow ->
                    val runner: FlowRunner = FlowRunner.create(logTag())
                    // A FlowJob is built for every local flow, and the filter then discards those
                    // whose id already has a runner, so unchanged flows keep their existing job.
                    // Interactive renders use the main-thread scheduler with executeInRenderThread
                    // false; all others use the computation scheduler with it true.
                    FlowJob(
                        parent = this,
                        context = this,
                        flow = flow,
                        delegate = runner,
                        executeInRenderThread = !kContext.getRenderInfo().hasFlag(KContext.RenderFlag.INTERACTIVE),
                        scheduler = if (kContext.getRenderInfo().hasFlag(KContext.RenderFlag.INTERACTIVE)) {
                            AndroidSchedulers.mainThread()
                        } else {
                            Schedulers.computationScheduler()
                        },
                        // Flow steps are logged in debug builds.
                        isDebug = BuildEnv.isDebug()
                    )
                }
                .filter { !flowRunners.containsKey(it.id) }
                .associateBy { it.id }
        )
    }

    /**
     * Does nothing when toFlowKey yields null or no runner is stored for the key. Otherwise it
     * queues a non-cancelable task named "<id>_exec".
     */
    override fun triggerFlow(flowId: String, params: Map<String, Any?>) {
        toFlowKey(flowId)
            ?.let { flowJobs?.get(it) }
            ?.let { flow ->
                executionTaskManager.enqueue(
                    Task.Builder("${flow.id}_exec") {
                        executeFlowJob(this, flow, params)
                    }
                        .setCancelable(false)
                        .build()
                )
            }
    }

    /**
     * The counter starts at the map size, or at 1 when the map is null, and rises until no stored
     * title matches. Example: with titles Flow001 and Flow002 the size is 2, Flow002 is taken, so
     * the result is Flow003. The new flow is only built here; it is not stored.
     */
    override fun createFlow(): RenderFlow {
        var existingFlowsCount = flows?.size ?: 1
        var title = String.format("Flow%03d", existingFlowsCount)
        while (!flows.isNullOrEmpty() && flows?.any { (_, flow) -> flow.title == title } == true) {
            title = String.format("Flow%03d", ++existingFlowsCount)
        }
        return RenderFlow.Builder(title).build()
    }

    override fun getFlow(id: String): RenderFlow? {
        return flows?.get(id)
    }

    override fun replaceFlow(jsonData: String): Boolean {
        val newFlow = RenderFlow.fromJson(jsonData)
        // The raw JSON is parsed separately so the stored entry keeps the caller's exact object. A
        // parse failure becomes null and makes the method return false.
        val obj = try { JsonParser.parseString(jsonData).asJsonObject } catch (e: Exception) { null }

        if (newFlow != null && obj != null) {
            val jsonArray = getJsonArray(INTERNAL_FLOWS)
            // Each stored entry is re-parsed to compare ids. The first match is replaced; when
            // nothing matches, the flow is not added and the result is false.
            val index = jsonArray.indexOfFirst { element ->
                val isMatch = RenderFlow.fromJson(element.toString())?.id == newFlow.id
                isMatch
            }
            return if (index >= 0) {
                jsonArray.set(index, obj)
                setValue(INTERNAL_FLOWS, jsonArray)
                true
            } else {
                false
            }
        }
        return false
    }

    @Synchronized
    override fun removeFlow(id: String): Boolean {
        // The entry is removed from the JSON and from both maps together, so no runner remains for
        // a flow that was deleted.
        val existingFlows = getJsonArray(INTERNAL_FLOWS)
        val indexToRemove = existingFlows
            .indexOfFirst {
                RenderFlow.fromJson(it.toString())?.id == id
            }
        return if (indexToRemove >= 0) {
            existingFlows.remove(indexToRemove)
            flows?.remove(id)
            flowJobs?.remove(id)
            setValue(INTERNAL_FLOWS, existingFlows)
            true
        } else {
            false
        }
    }

    /**
     * Get the titles of all the flows contained in the layer
     */
    override fun getFlowTitles(): Map<String, String> {
        // Maps each flow id to its title; returns an empty map before the first load.
        return flows
            ?.values
            ?.associateBy { it.id }
            ?.mapValues { (_, value) -> value.title }
            ?: emptyMap()
    }

    @Synchronized
    override fun getFlows(): Array<RenderFlow> {
        // Copies the values under the lock, so callers get a snapshot that later reloads do not
        // change.
        return (flows?.values ?: emptySet<RenderFlow>()).toTypedArray()
    }

    /**
     * Integrates the changes to the layer, adding requirements from the Flows module
     */
    @CallSuper
    override fun onFillUsedFlags(
        updateFlags: UpdateFlags,
        featureFlags: FeatureFlags,
        globals: MutableSet<String>,
        requirements: RequirementsSink
    ) {
        super.onFillUsedFlags(updateFlags, featureFlags, globals, requirements)
        // After the parent adds its own requirements, each loaded runner adds those of its flow.
        flowJobs?.values?.forEach { it.fillUsedFlags(updateFlags, featureFlags, globals, requirements) }
    }

    override fun upgrade(fromVersion: Int) {
        super.upgrade(fromVersion)
        // Layers stored before version 13 get an empty flow array, and any earlier value under the
        // key is replaced.
        if (fromVersion < 13) {
            setValue(INTERNAL_FLOWS, JsonArray())
        }
    }

    @Synchronized
    override fun addFlow(flow: RenderFlow) {
        // When serialization fails, nothing is stored, but the reload still runs.
        val obj = try { JsonParser.parseString(flow.toJson()).asJsonObject } catch (e: Exception) { null }
        if (obj != null) {
            val array = getJsonArray(INTERNAL_FLOWS)
            array.add(obj)
            setValue(INTERNAL_FLOWS, array)
        }
        reloadFlows()
    }

    protected override fun onDataChanged(preference: String): Boolean {
        // A change to the flow key rebuilds the maps and returns false. Other keys go to the
        // parent, and its result is returned.
        if (preference == INTERNAL_FLOWS) {
            reloadFlows()
        } else {
            return super.onDataChanged(preference)
        }
        return false
    }

    override fun onGetResources(resources: MutableList<KFile>, isClone: Boolean) {
        super.onGetResources(resources, isClone)

        // Clones contribute no flow resources. Otherwise one KFile per flow id is added, at
        // flows/<id> in the render variant's space.
        if (!isClone) {
            flows?.values
                ?.map { it.id }
                ?.forEach {
                    resources.add(
                        KFile.Builder()
                            .setSpace(kContext.getRenderInfo().getVariant())
                            .appendPath("flows")
                            .appendPath(it)
                            .build()
                    )
                }
        }
    }

    /**
     * Utility method to run a flow that was triggered by a global value change. The flow is only run if it's listening to that key.
     */
    protected override fun onGlobalChanged(name: String) {
        super.onGlobalChanged(name)
        // Only jobs subscribed to this global get a task, one non-cancelable "<id>_update_globals"
        // task each.
        flowJobs
            ?.values
            ?.filter { it.isSubscribedTo(globalKeys = setOf(name)) }
            ?.forEach { flowJob ->
                updateTaskManager.enqueue(Task.Builder("${flowJob.id}_update_globals") {
                    runGlobalUpdate(flowJob, name)
                }
                    .setCancelable(false)
                    .build()
                )
            }
    }

    /**
     * Utility method to run a flow that was triggered by a change in the update flags. The flow is only run if it's listening to those flags.
     */
    override fun onUpdate(updatedFlags: UpdateFlags): Boolean {
        val result = super.onUpdate(updatedFlags)
        // Empty flag sets skip evaluation. The parent's result is returned either way.
        if (!updatedFlags.isEmpty()) {
            flowJobs
                ?.values
                ?.filter { it.isSubscribedTo(updatedFlags) }
                ?.forEach { flowJob ->
                    updateTaskManager.enqueue(Task.Builder("${flowJob.id}_update_flags") {
                        runFlagsUpdate(flowJob, updatedFlags)
                    }
                        .setCancelable(false)
                        .build()
                    )
                }
        }
        return result
    }


    companion object {
        const val INTERNAL_FLOWS = "internal_flows"

        private fun createUpdateTaskManager(layer: FlowsLayerModule): TaskManager<String> =
            TaskManager.create<String>(
                "flows_update_pool_${layer.id}",
                Schedulers.ioScheduler()
            )
                .apply {
                    // Each string result from an update task is passed to triggerFlow, so
                    // evaluation and execution run as separate queued tasks.
                    observeResults(
                        Schedulers.ioScheduler()
                    )
                        .subscribe(
                            {
                                it.result
                                    ?.let { key -> layer.triggerFlow(key) }
                            },
                            {
                                KLog.e(layer.logTag(), "Error in update task manager: ${it.message}")
                            }
                        )
                }

        private fun createExecutionTaskManager(layer: FlowsLayerModule): TaskManager<Result<FlowActionResult<*>>> =
            TaskManager.create<Result<FlowActionResult<*>>>(
                "flows_job_pool_${layer.id}",
                Schedulers.ioScheduler()
            )
                .apply {
                    // Execution tasks get a timeout of 1000, in whatever unit
                    // TaskManager.setTimeout uses.
                    setTimeout(1000)
                    observeResults(Schedulers.ioScheduler())
                        .subscribe(
                            {
                                // Success is logged at debug level, and a failed Result at warning
                                // level with its exception. A task error with no Result is also
                                // logged as a warning.
                                it.result
                                    .let { result ->
                                        when {
                                            result?.isSuccess == true -> KLog.d(layer.logTag(), "Job ${it.name} completed: $result")
                                            result?.isFailure == true -> KLog.w(layer.logTag(), "Job ${it.name} failed", result.exceptionOrNull())
                                            it.error != null -> KLog.w(layer.logTag(), "Job ${it.name} failed", it.error)
                                        }
                                    }

                            },
                            {
                                KLog.e(layer.logTag(), "Error in execution task manager: ${it.message}")
                            }
                        )
                }

        /**
         * Returns the job id when evaluation for this global passes, and an empty string
         * otherwise. The update observer hands this value to triggerFlow.
         */
        private fun runGlobalUpdate(flowJob: FlowJob, globalKey: String): String {
            return if (flowJob.evaluate(
                    globalKeys = setOf(
                        globalKey
                    )
                )
            ) {
                flowJob.id
            } else {
                ""
            }
        }

        /**
         * Same contract as runGlobalUpdate, but the evaluation is over the changed update flags.
         */
        private fun runFlagsUpdate(flowJob: FlowJob, updatedFlags: UpdateFlags): String {
            return if (flowJob.evaluate(updatedFlags)) {
                flowJob.id
            } else {
                ""
            }
        }

        /**
         * Only a returned value is wrapped in Result.success. An exception thrown by execute is
         * not turned into a failed Result; it leaves the task instead.
         */
        private fun executeFlowJob(layer: FlowsLayerModule, flowJob: FlowJob, data: Map<String, Any?>): Result<FlowActionResult<*>> {
            KLog.d(layer.logTag(), "Job ${flowJob.id} queued")
            return Result.success(
                flowJob.execute(data)
            )
        }
    }
}
