/*
 * Keeps one preset manager per tag id and serializes loading, saving and updating of that
 * manager's preset through coroutines. Callers pass requests to sendRequest, which hands them to a
 * request collector on the main dispatcher. The collector first publishes any state the request
 * carries, then handles it on the IO dispatcher. IO requests load or save the preset and set the
 * resulting state. Update requests merge their flags into pendingFlags under a one-permit
 * semaphore and pass on to an update collector, which drains those flags on a shared single-thread
 * dispatcher, applies them to currentPreset and publishes READY when anything changed. getPrefs,
 * getRenderInfo and getModule depend on a preset having been loaded first.
 */
package org.lansaza.lib.presetmanager

import android.content.Context
import java.io.BufferedOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.time.ZonedDateTime
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.lansaza.api.preset.PresetInfo
import org.lansaza.config.MainSettings
import org.lansaza.config.SpaceId
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.lib.ForwardingKContext
import org.lansaza.lib.ContentManager
import org.lansaza.lib.KContext
import org.lansaza.lib.KContext.RenderInfo
import org.lansaza.lib.KFile
import org.lansaza.lib.KLog
import org.lansaza.lib.ResourceLoader
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.caching.KFileCache
import org.lansaza.lib.content.request.ContentRequestManager
import org.lansaza.lib.render.GlobalsContext
import org.lansaza.lib.render.Preset
import org.lansaza.lib.render.PresetException
import org.lansaza.lib.render.PresetSerializer
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.utils.ErrorReporter

/**
 * Coroutine based manager that loads, saves and updates presets.
 */
class PresetManager private constructor(
    context: Context,
    private val editor: Boolean
) : AbstractKContext(context.applicationContext), GlobalsContext.GlobalChangeListener {

    companion object {
        val TAG: String = KLog.tagFor(PresetManager::class.java)

        val EDITOR_TAG = PresetManagerTag("default_editor", true)

        val SERVICE_TAG = PresetManagerTag("default_service", false)

        /**
         * Registry keyed by PresetManagerTag.id; entries leave it only through clearInstances,
         * which disposes them first.
         */
        private val INSTANCES = ConcurrentHashMap<String, PresetManager>()

        /**
         * Returnes a [PresetManager] associated with the provided id. In case the tag is not found
         * a new [PresetManager] is created and intialized.
         *
         * @param context The context
         * @param tag The [PresetManagerTag]
         * @return A [PresetManager] for the provided id
         */
        @Synchronized
        @JvmStatic
        public fun getInstance(context: Context, tag: PresetManagerTag): PresetManager {
            // The lambda runs only when the id is absent, so a later tag with the same id but a
            // different isEditor gets the existing manager unchanged.
            return INSTANCES.getOrPut(tag.id) {
                PresetManager(context.applicationContext, tag.isEditor)
            }
        }

        /**
         * Disposes and removes the manager registered for [id], or every manager when [id] is null.
         */
        @Synchronized
        public fun clearInstances(id: String? = null) {
            if (id == null) {
                // dispose cancels each manager's scope and closes its channels, so managers
                // removed here cannot process further requests.
                INSTANCES.values.forEach { it.dispose() }
                INSTANCES.clear()
            } else {
                INSTANCES.remove(id)?.dispose()
            }
        }

        /**
         * One thread shared by every PresetManager, so handleUpdate calls from all managers run
         * one at a time on it.
         */
        object Dispatcher {
            val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

            // Calling this loads the object and creates its dispatcher
            @JvmStatic
            fun ensureInitialized() {
            }
        }

        /**
         * id selects the registry entry; isEditor is read only when a new manager is created for
         * that id.
         */
        data class PresetManagerTag(val id: String, val isEditor: Boolean = false)

        /**
         * value and rawValue come from GlobalsContext.getValue and getObject and are null when
         * those return null.
         */
        data class GlobalChangedEvent(val key: String, val value: String?, val rawValue: String?)
    }

    /**
     * Rendezvous channels: each send suspends until the matching collector receives, so a request
     * collector blocked in handleRequest holds back later senders.
     */
    private val requestChannel: Channel<PresetManagerRequest> = Channel()
    private val updateChannel: Channel<PresetManagerUpdateRequest> = Channel()
    private val mutableState = MutableStateFlow(PresetManagerState(PresetManagerStateType.NOT_INITIALIZED))
    /**
     * The current [PresetManagerState], observable by the ui layer.
     */
    public val state: StateFlow<PresetManagerState> = mutableState

    /**
     * Gets the current parsed preset or null if no one was loaded yet.
     * @return A Preset object or null
     */
    public var currentPreset: Preset? = null
        private set

    private val cache by lazy { KFileCache.get(this.context) }
    /**
     * Maps module id to module of currentPreset; only successful lookups are stored, so unknown
     * ids are searched again each call.
     */
    private val moduleCache  = ConcurrentHashMap<String, RenderModule>()
    /**
     * Logs exceptions that escape coroutines launched in scope instead of letting them reach the
     * default handler.
     */
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, throwable: Throwable) {
            KLog.error(TAG, "PresetManager coroutine exception", throwable)
        }
    }
    /**
     * The collectors run on the main dispatcher; handleRequest and handleUpdate switch to IO and
     * to the shared single thread respectively.
     */
    private val coroutineContext: CoroutineContext = Dispatchers.Main + exceptionHandler
    private val scope = CoroutineScope(coroutineContext)
    /**
     * Written by handleRequest on IO threads and drained by handleUpdate on the single thread;
     * every access is wrapped in semaphore acquire/release.
     */
    private val pendingFlags = UpdateFlags()
    private val semaphore = Semaphore(1)
    /**
     * Previous update time handed to updateTimeFlags; advanced only by updates whose result flags
     * are not lightweight.
     */
    private var lastUpdate: DateTime = DateTime.now()
    /**
     * No replay and no buffer: emit suspends until current subscribers receive the event, and
     * events with no subscriber are lost.
     */
    private val mutableEvents = MutableSharedFlow<GlobalChangedEvent>()
    /**
     * A public [SharedFlow] of global change events that can be observed by consumers.
     * Each event contains a key, its evaluated value and the raw representation.
     */
    public val events: SharedFlow<GlobalChangedEvent> = mutableEvents

    /**
     * Collectors are launched here so requests sent right after construction have a receiver.
     */
    init {
        launchStateLogger()
        launchRequestCollector()
        launchUpdateCollector()
    }

    override fun getPrefs(): ResourceLoader {
        return currentPreset?.rootModule?.prefs
            ?: throw IOException("Preset not loaded yet, this file manager cannot be used directly")
    }

    /**
     * Values are read synchronously on the caller's thread; only the emission is launched so the
     * caller never suspends on slow subscribers.
     */
    override fun onGlobalChanged(gc: GlobalsContext, key: String) {
        val value = gc.getValue(key)?.toString()
        val rawValue = gc.getObject(key)?.toString()

        scope.launch {
            mutableEvents.emit(GlobalChangedEvent(key, value, rawValue))
        }
    }

    /**
     * Render contexts from createRenderContext override scale, so only direct use of the manager
     * reaches this.
     */
    override fun scale(vSize: Double): Double {
        throw UnsupportedOperationException("PresetManager cannot convert kpi to pixels")
    }

    /**
     * A null id returns the root module; any other id is searched under the root once and then
     * served from moduleCache until the next load clears it.
     */
    override fun getModule(id: String?): RenderModule? {
        val p = currentPreset ?: return null
        return if (id == null) {
            p.rootModule
        } else {
            moduleCache[id] ?: run {
                val module = p.rootModule.findModuleById(id)
                module?.let {
                    moduleCache[id] = it
                }
                module
            }
        }
    }

    /**
     * Sends a request to [PresetManager] through the request channel and returns the launched [Job].
     */
    public fun sendRequest(request: PresetManagerRequest): Job {
        // The debug log runs only after the request collector has accepted the request, so the Job
        // completes on handoff, not when the request is handled.
        return scope.launch {
            requestChannel.send(request)
            when (request) {
                is PresetManagerIORequest -> {
                    KLog.d(TAG, "sendRequest $request")
                }
                is PresetManagerUpdateRequest -> {
                    if (!request.flags.isLightweight) {
                        KLog.d(TAG, "sendRequest $request")
                    }
                }
            }
        }
    }

    override fun isEditor(): Boolean {
        return editor
    }

    /**
     * Clears ResourceLoader's shared caches as well as invalidating the current root module.
     */
    override fun invalidate() {
        ResourceLoader.clearCaches()
        currentPreset?.rootModule?.invalidate()
    }

    override fun getRenderInfo(): RenderInfo {
        return currentPreset?.rootModule?.renderInfo
            ?: throw IOException("Preset not loaded yet, this render info cannot be used directly")
    }

    private fun isRenderInfoReady(): Boolean {
        return currentPreset?.rootModule?.renderInfo != null
    }

    /**
     * Runs only from clearInstances; cancelling the scope also stops the three collectors launched
     * in init.
     */
    private fun dispose() {
        scope.cancel() // Cancels all coroutines in this scope
        requestChannel.close()
        updateChannel.close()
    }

    /**
     * Logs every state type change at info level; repeated types are logged at debug level with
     * their flags unless those are lightweight.
     */
    private fun launchStateLogger() = scope.launch {
        var last: PresetManagerStateType? = null
        state.collect { st ->
            if (st.type != last) {
                KLog.i(TAG, "PresetManager state => ${st.type}")
                last = st.type
            } else if (!st.flags.isLightweight){
                KLog.d(TAG, "PresetManager state unchanged => ${st.type} (${st.flags}")
            }
        }
    }

    /**
     * Requests are handled one at a time in arrival order, because handleRequest suspends the
     * collector until it finishes.
     */
    private fun launchRequestCollector() = scope.launch {
        requestChannel.receiveAsFlow().collect { req ->
            req.state?.let { mutableState.emit(it) }
            handleRequest(req)
        }
    }

    private fun launchUpdateCollector() = scope.launch {
        updateChannel.receiveAsFlow().collect { upd ->
            handleUpdate(upd)
        }
    }

    private suspend fun handleRequest(request: PresetManagerRequest) {
        withContext(Dispatchers.IO) {
            when (request) {
                is PresetManagerIORequest -> {
                    KLog.d(TAG, "handleRequest ${Thread.currentThread().name} $request")
                    mutableState.value = applyRequest(request)
                }
                is PresetManagerUpdateRequest -> {
                    // Update requests arriving before a preset with render info is loaded are
                    // dropped and their flags are not kept.
                    if (isRenderInfoReady()) {
                        // Accumulate flags until the update collector consumes them
                        semaphore.acquire()
                        pendingFlags.merge(request.flags)
                        // getRenderInfo returns the loaded root module's render info; when
                        // setFlags reports a change, visibility flags are added so the next update
                        // redraws visibility.
                        if (request.renderFlags != null && renderInfo.setFlags(request.renderFlags)) {
                            KLog.i(TAG, "RenderFlags changed: ${request.renderFlags}")
                            pendingFlags.merge(UpdateFlags.VISIBILITY_FLAGS)
                        }
                        semaphore.release()
                        if (!request.flags.isLightweight) {
                            KLog.d(TAG, "handleRequest $request")
                        }
                        // Flags were merged before this send, so even while the update collector
                        // is busy the next handleUpdate sees them.
                        updateChannel.send(request)
                    }
                }
            }
        }
    }

    /**
     * Copies and clears pendingFlags under the semaphore, so flags merged during applyUpdate wait
     * for the next update. Several queued requests may be served by the first drain, leaving later
     * ones with empty flags apart from time flags.
     */
    private suspend fun handleUpdate(update: PresetManagerUpdateRequest) {
        withContext(Dispatcher.dispatcher) {
            semaphore.acquire()
            val currentFlags = UpdateFlags().apply {
                merge(pendingFlags)
                pendingFlags.clearFlags()
            }
            semaphore.release()
            if (!currentFlags.isLightweight) {
                KLog.d(TAG, "handleUpdate ${Thread.currentThread().name} $update")
            }
            val flags = applyUpdate(currentFlags, update.time)
            // An empty result leaves the published state untouched.
            if (!flags.isEmpty()) {
                mutableState.update { _ ->
                    PresetManagerState(
                        type = PresetManagerStateType.READY,
                        flags = flags
                    )
                }
            }
        }
    }

    private fun applyRequest(request: PresetManagerIORequest): PresetManagerState {
        KLog.i(TAG, request.toString())
        return when (request) {
            is PresetManagerIOLoadRequest -> {
                try {
                    val startTime = System.currentTimeMillis()
                    val preset = when (val source = request.source) {
                        is PresetSource.Default -> loadPreset(request.spaceId, request.configure, request.wrap, null)
                        is PresetSource.Path -> loadPreset(request.spaceId, request.configure, request.wrap, source.path)
                        is PresetSource.Text -> readPreset(request.spaceId, request.configure, request.wrap, source.text.byteInputStream())
                        is PresetSource.Stream -> readPreset(request.spaceId, request.configure, request.wrap, source.stream)
                    }
                    // Runs a full update, then collects flags for content that is ready and
                    // updates again with them before the preset becomes current.
                    preset.rootModule?.update(UpdateFlags.ALL_FLAGS)
                    val flags = UpdateFlags()
                    ContentRequestManager.drainReady(context, flags)
                    preset.rootModule?.update(flags)
                    // currentPreset changes only after loading and both updates succeed; any
                    // exception before this keeps the previous preset and reports ERROR or
                    // NO_PRESET.
                    currentPreset = preset
                    moduleCache.clear()
                    KLog.i(TAG, "Preset IO took ${System.currentTimeMillis() - startTime}ms, flags: ${preset.updateFlags}")
                    PresetManagerState(PresetManagerStateType.PRESET_CHANGED)
                } catch (e: PresetNotConfiguredException) {
                    PresetManagerState(PresetManagerStateType.NO_PRESET, e.message)
                } catch (e: Exception) {
                    PresetManagerState(PresetManagerStateType.ERROR, e.localizedMessage)
                }
            }
            is PresetManagerIOSaveRequest,
            is PresetManagerIOSaveRestorePointRequest -> {
                try {
                    // Save and restore-point requests both write the space's config cache file;
                    // without an output stream nothing is written and READY is still returned.
                    val stream = openConfigOutput(request.spaceId) ?: return PresetManagerState(PresetManagerStateType.READY)
                    // With no preset loaded the stream is opened and closed empty, and the state
                    // is still READY.
                    stream.use { currentPreset?.let { writePreset(it, stream) }}
                    PresetManagerState(PresetManagerStateType.READY)
                } catch (e: Exception) {
                    PresetManagerState(PresetManagerStateType.ERROR, e.localizedMessage)
                }
            }
        }
    }

    /**
     * Builds a KContext for one preset: the RenderInfo gets the space id and then the caller's
     * configure block, which can override it. prefs come from the given loader or a new one for
     * the space, and everything else forwards to this manager. wrap, when given, can replace the
     * result.
     */
    private fun createRenderContext(
        spaceId: SpaceId,
        configure: (RenderInfo.RenderInfoBuilder.() -> Unit)? = null,
        resourceLoader: ResourceLoader? = null,
        wrap: ((KContext) -> KContext)? = null
    ): KContext {
        val kpiMultiplier = MainSettings.getInstance(context).getKpiMultiplier()
        val renderInfo = RenderInfo.RenderInfoBuilder().apply {
            id(spaceId.spaceId)
            configure?.invoke(this)
        }.build()
        val prefs = resourceLoader ?: ResourceLoader.Builder(context, spaceId).build()
        val ctx = object : ForwardingKContext(this) {
            override fun getPrefs(): ResourceLoader = prefs
            override fun getRenderInfo(): RenderInfo = renderInfo
            // Example: multiplier 2, vSize 10 and renderInfo.scale 1.5 give 2 × 10 × 1.5 = 30.
            override fun scale(vSize: Double): Double = kpiMultiplier * vSize * renderInfo.scale
        }
        return (wrap ?: { it: KContext -> it }).invoke(ctx)
    }

    @Throws(PresetNotConfiguredException::class, IOException::class)
    private fun loadPreset(
        spaceId: SpaceId,
        configure: (RenderInfo.RenderInfoBuilder.() -> Unit)?,
        wrap: ((KContext) -> KContext)? = null,
        path: String?
    ): Preset {
        // First pass: the stream is read only to decide which ResourceLoader backs the preset and
        // is then closed.
        val stream = openPresetStream(spaceId, path)
        val resourceLoader = stream.use {
            // A kfile path supplies resources directly. Otherwise the preset info's archive path
            // is used when it is a kfile string, preloaded into the file cache first. If neither
            // applies the loader stays null and createRenderContext builds the space's default.
            if (KFile.isKfileString(path)) {
                ResourceLoader.Builder(context, spaceId).fromPath(path).build()
            } else {
                PresetInfo.fromStream(stream)?.archivePath?.takeIf { KFile.isKfileString(it) }?.let {
                    val archive = KFile.Builder(it).build()
                    cache.preload(context, archive)
                    ResourceLoader.Builder(context, spaceId).fromRef(archive).build()
                }
            }
        }

        // Only a kfile path can name a variant; its config JSON file name selects which file the
        // second open reads.
        val ref = if (path != null && KFile.isKfileString(path)) KFile.Builder(path).build() else null
        val variant = ref?.variantConfig?.configJsonFileName

        // Second pass reopens the source, now with the variant path, and parses the actual preset
        // from it.
        val finalStream = openPresetStream(spaceId, path, variant)
        finalStream.use {
            return Preset(createRenderContext(spaceId, configure, resourceLoader, wrap), it)
        }
    }

    @Throws(PresetException::class, IOException::class)
    private fun readPreset(
        spaceId: SpaceId,
        configure: (RenderInfo.RenderInfoBuilder.() -> Unit)?,
        wrap: ((KContext) -> KContext)? = null,
        stream: InputStream
    ): Preset {
        // No resource loader is passed, so the preset uses the space's default ResourceLoader.
        return Preset(createRenderContext(spaceId, configure, null, wrap), stream)
    }
    private fun openConfigInput(spaceId: SpaceId): InputStream? =
        LocalConfigProvider.openCacheInput(context, "config", spaceId.fileName)

    private fun openConfigOutput(spaceId: SpaceId): OutputStream? =
        LocalConfigProvider.openCacheOutput(context, "config", spaceId.fileName)

    /**
     * A non-null archive that is not a kfile string, or that cannot be opened, throws
     * FileNotFoundException. Without an archive, the space's config file is read, and a missing
     * file becomes PresetNotConfiguredException, which maps to NO_PRESET.
     */
    private fun openPresetStream(spaceId: SpaceId, archive: String?, path: String? = null): InputStream {
        if (archive != null) {
            val ref = if (KFile.isKfileString(archive)) archive else null
            val stream = ref?.let { KFile.Builder(it).appendPath(path)?.build()?.openStream(context)?.stream }
            return stream
                ?: throw FileNotFoundException("Unable to load from $archive/$path")
        }
        // Without an archive the space's config file is read; a missing one is reported as not
        // configured.
        return openConfigInput(spaceId) ?: throw PresetNotConfiguredException("Archive: $archive, path: $path")
    }

    /**
     * Synchronized on the manager, so overlapping calls cannot interleave their lastUpdate reads
     * and writes.
     */
    @Synchronized
    private fun applyUpdate(requestFlags: UpdateFlags, timeInside: ZonedDateTime? = null): UpdateFlags {
        var retFlags = UpdateFlags.NONE
        currentPreset?.let { prs ->
            val fullFlags = UpdateFlags()
            val time = currentDateTime(timeInside)
            setDate(time)
            // Without the Long.MIN_VALUE bit, requested flags are masked by the flags the preset
            // declares. For example, request 0b0110 with preset 0b0011 keeps 0b0010. With that bit
            // set, all requested flags pass unmasked.
            if (!requestFlags.hasFlag(Long.MIN_VALUE)) {
                fullFlags.addFlags(requestFlags.flags and prs.updateFlags.flags)
            } else {
                fullFlags.merge(requestFlags)
            }

            // Adds time-driven flags from the preset's declared flags, the current time and
            // lastUpdate.
            fullFlags.updateTimeFlags(context, prs.updateFlags, time, lastUpdate)
            try {
                // retFlags stays NONE when there is no root module or its update reports no
                // change.
                if (prs.rootModule?.update(fullFlags) == true) {
                    retFlags = fullFlags
                }
                // Only updates whose result is not lightweight advance lastUpdate and ask
                // ContentManager for local and remote content updates.
                if (!retFlags.isLightweight) {
                    lastUpdate = time
                    KLog.d(TAG, "update data: $fullFlags")
                    ContentManager.getInstance().requestUpdate(context)
                    ContentManager.getInstance().requestRemoteUpdate(context)
                }
            } catch (e: Exception) {
                KLog.warn(TAG, "Error updating preset: ${e.message}")
                ErrorReporter.report(context, e)
                retFlags = UpdateFlags.NONE
            }
        }

        return retFlags
    }

    /**
     * Always uses the current instant; time contributes only its zone. Without it the zone of the
     * inherited dateTime is used, so a ZonedDateTime in another zone changes only the offset, not
     * the moment.
     */
    private fun currentDateTime(time: ZonedDateTime?): DateTime {
        return if (time != null) DateTime(System.currentTimeMillis(), DateTimeZone.forTimeZone(TimeZone.getTimeZone(time.zone))) else DateTime(
            System.currentTimeMillis(),
            dateTime.zone
        )
    }

    @Throws(PresetException::class, IOException::class)
    private fun writePreset(preset: Preset, stream: OutputStream) {
        // Reuses an already buffered stream, otherwise wraps it in an 8192-byte buffer; use closes
        // it after writing.
        val bufStream = if (stream is BufferedOutputStream) stream else BufferedOutputStream(stream, 8192)
        bufStream.use {
            val root = preset.rootModule
            val info = preset.presetInfo
            // setIncludeDefaults(true) writes default values as well, so the saved file does not
            // depend on defaults elsewhere.
            PresetSerializer.Builder(root, info, bufStream)
                .setIncludeDefaults(true)
                .build().write()
        }
    }
}
