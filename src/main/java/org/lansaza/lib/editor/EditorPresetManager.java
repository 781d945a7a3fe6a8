package org.lansaza.lib.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.documentfile.provider.DocumentFile;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import org.lansaza.api.preset.PresetInfo;
import org.lansaza.config.MainSettings;
import org.lansaza.lib.AppSettings;
import org.lansaza.lib.ForwardingKContext;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.ResourceLoader;
import org.lansaza.lib.Schedulers;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.caching.KFileCache;
import org.lansaza.lib.content.request.ContentRequestManager;
import org.lansaza.lib.extensions.DocumentFilesKt;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.render.PresetException;
import org.lansaza.lib.render.PresetExporter;
import org.lansaza.lib.render.PresetSerializer;
import org.lansaza.lib.utils.ErrorReporter;
import org.lansaza.lib.utils.FileUtils;
import org.lansaza.storage.SpaceStorage;

/**
 * Handles all IO requests for Loading and Saving the Preset
 */
public class EditorPresetManager {
    private static final String TAG = KLog.tagFor(EditorPresetManager.class);

    /**
     * The static singleton holds only the application context taken in the constructor, never the
     * Context passed to getInstance.
     */
    @SuppressLint("StaticFieldLeak")
    private static EditorPresetManager instance = null;

    private final Context appContext;

    private final Subject<EditorPresetState> stateSubject = BehaviorSubject.<EditorPresetState>create()
        .toSerialized();

    /**
     * Subject used internally to isolate the IO operations on a background thread
     */
    private final Subject<EditorRequest> requestSubject = PublishSubject.<EditorRequest>create().toSerialized();

    /**
     * Reference to the lastLoaded preset name
     */
    private String currentPresetName = null;

    /**
     * Flag to handle restore workflow. We day it needs to be restored if at least
     * the last time it was loaded the preset was loaded for state restore
     */
    private boolean needsRestore = false;

    /**
     * Timestamp of last time a preset was loaded
     */
    private long lastLoadTime = 0;

    /**
     * Timestamp of last time a preset was saved
     */
    private long lastSaveTime = 0;

    /**
     * Current loading disposable
     */
    private final Disposable loadDisposable;

    /**
     * Current state loading disposable
     */
    private final Disposable stateDisposable;

    /**
     * Helper to obtain the main instance of EditorPresetManager.
     *
     * @param context App or Activity context
     * @return the main instance
     */
    public static EditorPresetManager getInstance(@NonNull Context context) {
        // Created on the first call; later calls ignore the context argument and return the same
        // instance.
        if (instance == null) {
            instance = new EditorPresetManager(context);
        }
        return instance;
    }

    /**
     * Constructs a new instance, binding the preference manager
     *
     * @param context App or Activity context
     */
    private EditorPresetManager(@NonNull Context context) {
        // Keeps the application context so the singleton can outlive any Activity that created it.
        appContext = context.getApplicationContext();

        getEnvironment();

        // Builds the source pipeline, a subscriber will subscribe to stateSubject once
        // in order to process every preset load request submitted via the requestSubject

        Observable<EditorPresetState> pipeline = requestSubject.observeOn(AndroidSchedulers.mainThread())
                .map(this::preparePending)
                .observeOn(Schedulers.singleThreadScheduler())
                .concatMap(request -> Observable.fromCallable(request::load)
                    .onErrorResumeNext(e -> {
                        onLoadFailed(context, e);
                        return Observable.<EditorPresetState>empty();
                    }));

        // Every state returned by a request's load() goes to stateSubject; a failure publishes
        // ERROR through onLoadFailed, which reports with the context given to the constructor.
        loadDisposable = pipeline.subscribe(stateSubject::onNext, e -> onLoadFailed(context, e));

        // Hooks into state consume cycle, this will ensure that the internal state is kept in sync
        // with the state published from environment

        stateDisposable = stateSubject.subscribe(this::applyState, EditorPresetManager::ignoreError);

        // READY is published as the initial state before any request is queued.
        stateSubject.onNext(new EditorPresetState.Builder(EditorPresetState.State.READY).build());
    }

    static void ignoreError(Throwable throwable) {
        Observable.empty();
    }

    /**
     * TAG String helper
     *
     * @return current TAG String
     */
    static String getTag() {
        return TAG;
    }

    /**
     * @return the current environment
     */
    private EditorContext getEnvironment() {
        return EditorContext.getInstance(appContext);
    }

    /**
     * @return the current RenderInfo
     */
    private KContext.RenderInfo getRenderInfo() {
        return getEnvironment().getRenderInfo();
    }

    /**
     * Hooks to the {@link EditorRequest#prepare()} method when a new Request is processed by
     * the request subject, allowing for it to do some initial setup before being actually executed.
     * Will publish a resulting new state to the subject
     *
     * @param request input processed EditorRequest
     * @return the same received request
     */
    private EditorRequest preparePending(EditorRequest request) {
        // Publishing the prepare() result here means LOADING, SAVING or BG_SAVING is emitted
        // before that request's load() runs.
        stateSubject.onNext(request.prepare());
        return request;
    }

    /**
     * Callback method invoked when a state stream cycle fails
     *
     * @param context the context used to report the error
     * @param e the throwable exception
     */
    private void onLoadFailed(Context context, Throwable e) {
        // The ERROR state carries the throwable so observers can show it; it is published before
        // the error is logged and reported.
        stateSubject.onNext(new EditorPresetState.Builder(EditorPresetState.State.ERROR)
            .setError(e)
            .build());

        KLog.warnWithError(TAG, "Unable to execute IO request", e);

        ErrorReporter.instance.report(context, e);
    }

    /**
     * Updates current preset manager internal state based on given last processed
     * EditorPresetState
     *
     * @param state the last known state
     */
    private void applyState(EditorPresetState state) {

        // Only load and save outcomes touch the bookkeeping; READY, LOADING, SAVING, ERROR and any
        // other state leave it unchanged.
        switch (state.getState()) {

            case PRESET_LOADED:
                // The name is read from the render info when the state is applied, so
                // queueLoadPreset can tell whether the same preset is already loaded.
                setCurrentPresetName(getRenderInfo().getVariantName());
                // isDirty mirrors the request's resetOnLoad, so a reset load makes needsReload()
                // return true until a save clears it.
                needsRestore = state.isDirty();
                // Both timestamps move forward on load, so neither needsReload() nor queueSave
                // compares against edits made before it.
                lastLoadTime = System.currentTimeMillis();
                lastSaveTime = System.currentTimeMillis();
                break;

            case PRESET_SAVED:
                // After an explicit save the stored state matches the file, so no restore is
                // pending.
                needsRestore = false;
                // Moving lastLoadTime forward keeps needsReload() false until the root module is
                // modified again.
                lastLoadTime = System.currentTimeMillis();
                break;

            case PRESET_AUTO_SAVED:
                // Auto-saves only move lastSaveTime; lastLoadTime and needsRestore keep their
                // values.
                lastSaveTime = System.currentTimeMillis();
                break;

            default:
                break;
        }

    }

    /**
     * Enqueues a new EditorRequest to the requestSubject source.
     *
     * @param request the request to enqueue.
     */
    private void enqueue(@NonNull EditorRequest request) {
        // Requests are processed in the order they are queued.
        requestSubject.onNext(request);
        KLog.infoFormat(TAG, "Queued IO request: %s", request);
    }

    /**
     * Sets the current preset name.
     * Allows EditorPresetManager to detect changes on the preset currently loaded inside
     * the main activity.
     * NULL is set when the preset is cleared.
     *
     * @param currentPresetName the preset name
     */
    private void setCurrentPresetName(@Nullable String currentPresetName) {
        this.currentPresetName = currentPresetName;
    }

    void clearPreset() {
        EditorBackups.deleteStaleBackups(appContext, getRenderInfo());
        // With the name cleared, the next queueLoadPreset treats the requested preset as different
        // and loads it.
        setCurrentPresetName(null);
    }

    /**
     * @return an Observable used to listen to state changes published by the EditorPresetManager.
     */
    public Observable<EditorPresetState> observeState() {
        return stateSubject.hide();
    }

    /**
     * Enqueue a load request to load this preset
     *
     * @param backupIndex the index of the backup to load
     */
    protected void queueArchiveLoad(int backupIndex) {
        // A missing backup yields null and nothing is queued.
        InputStream is = EditorBackups.openBackup(appContext, getRenderInfo(), backupIndex);
        if (is != null) {
            // Backup loads always reset, which marks the loaded state dirty and sets needsRestore.
            enqueue(new LoadRequest.Builder(getEnvironment(), is)
                .setResetOnLoad(true)
                .build());
        }
    }

    /**
     * Enqueue a load request to load the preset from the given source
     */
    protected void queueSourceLoad(@NonNull KFile source, boolean force) {
        // File-source loads keep the builder default resetOnLoad of true.
        enqueue(new LoadRequest.Builder(getEnvironment(), source).setForceReload(force).build());
    }

    /**
     * Enqueue a load request to load current preset
     */
    protected void queueLoadPreset(boolean force) {
        // Examples: same preset, force=false: nothing queued. Same preset, force=true: main file,
        // no reset. Different preset, force=false and newer saved state: backup 0, reset.
        // Different preset, force=true: main file, reset.
        InputStream is = null;
        boolean reset = false;
        // getVariantName() must not be null; currentPresetName is null before the first load and
        // after clearPreset, which counts as a different preset.
        boolean samePresetLoaded = getRenderInfo().getVariantName().equals(currentPresetName);
        // Nothing to do if the requested preset is already loaded and we are not forced to reload
        if (!force && samePresetLoaded) {
            return;
        }
        // If the preset currently loaded is not the one requested
        // then try to open the backup file.
        if (!samePresetLoaded) {
            // If not forced to reload and the last saved state is newer than the preset file
            // then set the input stream to load the last backup file
            if (!force && EditorBackups.isStateNewer(appContext, getRenderInfo())) {
                is = EditorBackups.openBackup(appContext, getRenderInfo(), 0);
            }
            // reset is true exactly when a different preset was requested, so switching presets
            // marks the load dirty.
            reset = !samePresetLoaded;
        }
        // If we have no input stream already (force load backup, or load backup file)
        // then use main preset file.
        if (is == null) {
            is = AppSettings.getInstance(getEnvironment().getAppContext())
                .openConfigInput(getRenderInfo());
        }
        // Always forceReload, so load() builds the resource loader from the preset's archive path
        // when that path is a KFile string.
        enqueue(new LoadRequest.Builder(getEnvironment(), is)
            .setForceReload(true)
            .setResetOnLoad(reset)
            .build());
    }

    /**
     * Enqueue a load request loading an empty Preset
     */
    protected void queueEmptyLoad() {
        // A null stream with no source makes LoadRequest build an empty Preset.
        enqueue(new LoadRequest.Builder(getEnvironment(), (InputStream) null)
            .setResetOnLoad(true)
            .build());
    }


    /**
     * Checks if we should reload the preset from IO, we should reload if
     * either we are restoring or the preset's root module update time
     * is newer than the last load timestamp
     *
     * @return true if we should reload from IO
     */
    protected boolean needsReload() {
        // lastLoadTime starts at 0, so before any load any positive lastModified asks for a
        // reload. Example: loaded at 1000, module modified at 1200 gives true.
        return needsRestore
            || lastLoadTime < getEnvironment().getPreset().getRootModule().lastModified();
    }

    /**
     * Disposes current RXJava subscriptions
     */
    public void dispose() {
        if (stateDisposable != null && !stateDisposable.isDisposed()) {
            stateDisposable.dispose();
        }
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
        }
    }

    /**
     * Enqueue a save request to save the preset modifications
     * Request will be ignored if restore is true, force is false and current
     * lastSaveTime is not less than current preset rootModule last modified time.
     *
     * @param restore  if true we are running in restore mode where we are not interested in keeping a backup
     * @param force    if true will save regardless of the last save time
     * @param presetName optional name assigned to the preset
     */
    protected void queueSave(boolean restore, boolean force, boolean interactive, @Nullable String presetName) {
        // Only restore saves can be skipped. Example: restore=true, force=false, lastSaveTime 1000
        // and root module modified at 1500 queues the save; lastSaveTime 2000 queues nothing.
        if (!restore || force
            || lastSaveTime < getEnvironment().getPreset().getRootModule().lastModified()) {

            // The builder captures the current preset and prefs now, at queue time, not when the
            // save runs.
            enqueue(new SaveRequest.Builder(getEnvironment())
                .setRestore(restore)
                .setForce(force)
                .setInteractive(interactive)
                .setPresetName(presetName)
                .build());
        }
    }

    public void resetState() {
        // Same READY state as at construction; applyState ignores it, so the timestamps and preset
        // name are kept.
        stateSubject.onNext(new EditorPresetState.Builder(EditorPresetState.State.READY)
            .build());
    }

    /**
     * Helper interface used to execute various types of actions Editor requires to perform operations,
     * meaning this is not a generic interface.
     */
    interface EditorRequest {

        /**
         * Prepare the request, called upon request submission.
         *
         * @return the state that should be published on the state subject
         */
        @MainThread
        EditorPresetState prepare();

        /**
         * Executes the action
         *
         * @return an EditorPresetState resulting from the executed action
         * @throws PresetException if the operation cannot be performed
         * @throws IOException     if any IO exception occurs
         */
        @WorkerThread
        EditorPresetState load() throws PresetException, IOException;
    }

    /**
     * One preset load from a KFile source, an InputStream, or neither for an empty preset.
     * KContext calls go to the editor environment, except getPrefs, which prefers this request's
     * own resource loader.
     */
    private static class LoadRequest extends ForwardingKContext implements EditorRequest {

        private final EditorContext environment;

        private final boolean resetOnLoad;

        private final boolean forceReload;

        private final KFile presetSource;

        /**
         * Not final: load() may replace it with a loader built from the preset's archive path.
         */
        private ResourceLoader presetCache;

        private final InputStream presetStream;

        public static final class Builder {
            private final EditorContext environment;
            private KFile presetSource;
            private ResourceLoader presetCache;
            private InputStream presetStream;
            private boolean resetOnLoad;
            private boolean forceReload;

            /**
             * Prepares a LoadRequest to be executed.
             *
             * @param environment    current execution environment
             * @param presetSource   preset source
             */
            public Builder(@NonNull EditorContext environment, @NonNull KFile presetSource) {
                this.environment = environment;
                this.presetSource = presetSource;
                // Only the KFile constructor builds a resource loader up front; the stream
                // constructor leaves presetCache null.
                this.presetCache = new ResourceLoader.Builder(environment.getAppContext(), environment.getRenderInfo().getVariant())
                    .fromRef(presetSource)
                    .build();
                // Default reset for file loads; the stream constructor leaves it false unless
                // setResetOnLoad is called.
                this.resetOnLoad = true;
            }

            /**
             * Prepares a LoadRequest to be executed.
             *
             * @param environment current execution environment
             * @param inputStream preset input stream
             */
            public Builder(@NonNull EditorContext environment, @Nullable InputStream inputStream) {
                this.environment = environment;
                this.presetStream = inputStream;
            }

            public LoadRequest build() {
                return new LoadRequest(this);
            }

            public Builder setResetOnLoad(boolean resetOnLoad) {
                this.resetOnLoad = resetOnLoad;
                return this;
            }

            public Builder setForceReload(boolean force) {
                this.forceReload = force;
                return this;
            }
        }

        private LoadRequest(Builder builder) {
            super(builder.environment);
            environment = builder.environment;
            resetOnLoad = builder.resetOnLoad;
            presetSource = builder.presetSource;
            presetCache = builder.presetCache;
            presetStream = builder.presetStream;
            forceReload = builder.forceReload;
        }

        @Override
        public ResourceLoader getPrefs() {
            // Falls back to the environment's prefs while no loader has been built.
            return presetCache != null ? presetCache : super.getPrefs();
        }

        @WorkerThread
        @Override
        public EditorPresetState load() {
            long lastTime = System.currentTimeMillis();
            EditorPresetManager.getTag();

            Context context = environment.getAppContext();
            // The explicit source wins; otherwise the loader's own file reference is preloaded.
            KFile kfile = presetSource;
            if (kfile == null && presetCache != null) {
                kfile = presetCache.getFileRef();
            }
            if (kfile != null) {
                try {
                    // A failed preload is only logged; parsing below still runs.
                    KFileCache.get(context).preload(context, kfile);
                } catch (IOException e) {
                    KLog.warnWithError(TAG, "Unable to preload archive: " + kfile, e);
                }
            }
            EditorPresetManager.getTag();
            Preset preset = null;
            // Source order is KFile, then stream, then an empty Preset when both are null. Only
            // the KFile path catches IOException, turning it into an ERROR state that names the
            // source.
            if (presetSource != null) {
                try {
                    preset = new Preset(this, presetCache, presetSource);
                } catch (IOException e) {
                    ErrorReporter.instance.report(context, e);
                    return new EditorPresetState.Builder(EditorPresetState.State.ERROR)
                        .setError(new PresetException("load failed, " + e.getMessage()))
                        .setPreset(presetSource)
                        .build();
                }
            } else if (presetStream != null) {
                preset = new Preset(this, presetStream);
            } else {
                preset = new Preset(this);
            }
            // If we have no cache or reload is forced, then use the cache context
            // retrieved from the preset info archive path
            if ((presetCache == null || forceReload) && KFile.isKfileString(preset.getPresetInfo().getArchivePath())) {
                this.presetCache = new ResourceLoader.Builder(context, getRenderInfo().getVariant())
                    .fromPath(preset.getPresetInfo().getArchivePath())
                    .build();
            }

            // Preset parsed, switch the render context to this one
            environment.setRenderContext(presetCache);

            // This check runs after the render context has switched, so a rejected preset still
            // leaves the new context set.
            if (preset.getRootModule() == null) {
                // Even if parsing was successful, preset might have been recognized as not valid
                // we should notify this
                return new EditorPresetState.Builder(EditorPresetState.State.ERROR)
                    .setError(new PresetException("unknown error"))
                    .setPreset(presetSource)
                    .build();
            }

            EditorPresetManager.getTag();
            // Init and update all modules;
            preset.getRootModule().update(UpdateFlags.ALL_FLAGS);

            EditorPresetManager.getTag();
            // Apply ready content and update modules again
            UpdateFlags updateFlags = new UpdateFlags();

            // Content that became ready during the first update is drained into updateFlags, and
            // only those flags drive the second update.
            ContentRequestManager.drainReady(environment.getAppContext(), updateFlags);

            preset.getRootModule().update(updateFlags);

            // The environment receives the preset only after both updates, and only on success.
            environment.setPreset(preset);

            // lastTime now holds elapsed milliseconds rather than a timestamp.
            lastTime = System.currentTimeMillis() - lastTime;
            KLog.infoFormat(TAG, "Loaded in: %sms from %s", lastTime, presetSource);
            // setDirty(resetOnLoad) is the value applyState copies into needsRestore.
            return new EditorPresetState.Builder(EditorPresetState.State.PRESET_LOADED)
                .setDirty(resetOnLoad)
                .setPreset(presetSource)
                .build();
        }

        @MainThread
        @Override
        public EditorPresetState prepare() {
            // Stream and empty loads have no source, so their message is empty.
            return new EditorPresetState.Builder(EditorPresetState.State.LOADING)
                .setMessage(presetSource != null ? presetSource.getSortKey() : "")
                .build();
        }

        @NonNull
        @Override
        public String toString() {
            return String.format("LoadRequest [source %s]", (presetSource != null) ? presetSource : presetStream);
        }
    }

    /**
     * Helper class used for a save request relative to the current preset
     */
    public static class SaveRequest extends ForwardingKContext implements EditorRequest {

        /**
         * Preset and resource loader are taken from the environment when the builder is created,
         * so later preset swaps do not change what this request saves.
         */
        private final EditorContext environment;
        private final Preset preset;
        private final ResourceLoader presetCache;
        private final boolean restore;
        private final boolean force;
        private final boolean interactive;
        /**
         * Set in prepare(); null when thumbnail generation failed, which skips both the thumbnail
         * and the autosave export.
         */
        private PresetExporter exporter;
        @Nullable
        private final String presetName;

        public static final class Builder {
            private final EditorContext environment;
            private final Preset preset;
            private final ResourceLoader presetCache;
            private boolean restore;
            private boolean force;
            private boolean interactive;
            @Nullable
            private String presetName = null;

            /**
             * Prepares a SaveRequest to be executed.
             *
             * @param environment current execution environment
             */
            public Builder(@NonNull EditorContext environment) {
                this.environment = environment;
                this.presetCache = environment.getPrefs();
                this.preset = environment.getPreset();
            }

            public SaveRequest build() {
                return new SaveRequest(this);
            }

            public Builder setForce(boolean force) {
                this.force = force;
                return this;
            }

            public Builder setInteractive(boolean interactive) {
                this.interactive = interactive;
                return this;
            }

            public Builder setRestore(boolean restore) {
                this.restore = restore;
                return this;
            }

            public Builder setPresetName(@Nullable String presetName) {
                this.presetName = presetName;
                return this;
            }
        }

        private SaveRequest(Builder builder) {
            super(builder.environment);
            environment = builder.environment;
            restore = builder.restore;
            force = builder.force;
            interactive = builder.interactive;
            presetCache = builder.presetCache;
            preset = builder.preset;
            presetName = builder.presetName;
        }

        private File getBackupFile(@NonNull Context context) {
            return EditorBackups.createBackupFile(context, getRenderInfo(), force);
        }

        /**
         * Saves current preset creating a backup copy and thumbnail for future restore
         *
         * @throws PresetException if the operation cannot be performed
         * @throws IOException     if any IO exception occurs
         */
        private void saveWithBackup() throws PresetException, IOException {
            Context context = environment.getAppContext();

            // Save a copy of preset file to a temp file, this will be used as a restore point
            try (InputStream is = AppSettings.getInstance(context).openConfigInput(environment.getRenderInfo())) {
                // The restore point copies the config still on disk, so it must run before
                // preset.save() overwrites it; any failure here is only logged.
                FileUtils.copyStreamToFile(is, getBackupFile(context));
            } catch (Exception e) {
                KLog.warn(TAG, "Unable to copy preset to restore point");
            }

            // Save config on file
            preset.save();

            MainSettings prefs = MainSettings.Companion.getInstance(context);

            // Saves a thumbnail
            if (exporter != null) {
                // The thumbnail goes to preview.png in the variant's space storage; a failure is
                // logged and the save still counts.
                File thumbFile = SpaceStorage.get(environment.getRenderInfo().getVariant())
                    .getFile(context, "preview.png");
                try {
                    exporter.saveThumbnail(thumbFile, false);
                } catch (Exception e) {
                    KLog.warnWithError(TAG, "Unable to save thumb", e);
                }
            }

            // Save a backup copy, only on supported environment
            if (exporter != null && !restore && KustomAppUtils.getEnvType().hasAutoSave() && prefs.getStorageDocumentFile(null) != null) {
                // Example: id 42 gives "backup_000042." followed by the environment extension; ids
                // above 999999 print with more digits.
                String backupName = String.format(Locale.US, "backup_%06d.%s", getRenderInfo().getId(), KustomAppUtils.getEnvType().getExtension());
                try {
                    // Storage is fetched again inside the try, so a null here becomes a logged
                    // FileNotFoundException instead of escaping.
                    DocumentFile storage = prefs.getStorageDocumentFile(null);
                    if (storage == null) {
                        throw new FileNotFoundException("Cant get main storage");
                    }
                    DocumentFile backFolder = DocumentFilesKt.getOrCreateDirectory(storage, "autosave");
                    if (backFolder == null) {
                        throw new FileNotFoundException("Cant create backup folder");
                    }
                    if (backFolder.isFile()) {
                        backFolder.delete();
                    }
                    // The name depends only on the render id and extension, so repeated saves
                    // target the same file name.
                    DocumentFile backupFile = DocumentFilesKt.getOrCreateFile(backFolder, "application/octet-stream", backupName);
                    if (backupFile == null) {
                        throw new FileNotFoundException("Cant create backup file");
                    }
                    Uri uri = backupFile.getUri();
                    // The export goes through the content resolver because the target is a
                    // document Uri, not a plain File.
                    try (OutputStream os = context.getContentResolver().openOutputStream(uri)) {
                        exporter.export(os);
                    }
                } catch (Exception e) {
                    KLog.warnWithError(TAG, "Unable to save backup preset", e);
                }
            }
        }

        /**
         * Saves current preset to the restore point file, without saving the main preset file
         * and without generating a thumbnail to speed up the operation.
         *
         * @throws PresetException if the operation cannot be performed
         * @throws IOException     if any IO exception occurs
         */
        private void writePresetFile() throws PresetException, IOException {
            // Preset info comes from the environment's preset at run time, while modules come from
            // the preset captured at queue time.
            Preset oldPreset = environment.getPreset();
            File tmpFile = getBackupFile(environment.getAppContext());

            // Save the preset to the restore point file
            try (OutputStream os = new FileOutputStream(tmpFile)) {
                PresetInfo oldPresetInfo = oldPreset.getPresetInfo();
                // Plain, uncompressed output with globals, written only to the restore point file;
                // the main preset file is untouched.
                new PresetSerializer.Builder(preset.getRootModule(), oldPresetInfo, os)
                    .setEncrypt(false)
                    .setIndent(false)
                    .build()
                    .write();
            }
        }

        @Override
        public ResourceLoader getPrefs() {
            // Always the loader captured at queue time, even if the environment changes
            // afterwards.
            return presetCache;
        }

        @WorkerThread
        @Override
        public EditorPresetState load() throws PresetException, IOException {
            System.currentTimeMillis();
            // A restore save writes only the restore point; otherwise the full save with backups
            // runs.
            if (restore) {
                writePresetFile();
            } else {
                saveWithBackup();
            }
            EditorPresetManager.getTag();
            System.currentTimeMillis();
            // Interactive non-restore saves report PRESET_SAVED; restore or background saves
            // report PRESET_AUTO_SAVED, which only updates lastSaveTime. presetName travels as the
            // state's preset Uri.
            return new EditorPresetState.Builder(restore || !interactive
                ? EditorPresetState.State.PRESET_AUTO_SAVED
                : EditorPresetState.State.PRESET_SAVED)
                .setPreset(presetCache.getFileRef())
                .setName(presetName != null ? presetName : "")
                .build();
        }

        @MainThread
        @Override
        public EditorPresetState prepare() {
            // Runs when the request is submitted, before load(), so thumbnails reflect the preset
            // as it was when queued.
            exporter = new PresetExporter.Builder(preset)
                .setIncludeResources(false)
                .setTitle(preset.getRootModule().getTitle())
                .build();
            // Generate thumbnails when the request is submitted, before it is executed
            try {
                // All thumbnails are generated only when a backup export may follow; otherwise
                // generateThumbnails(false).
                exporter.createPreviews();
            } catch (Exception e) {
                KLog.warnWithError(TAG, "Unable to generate thumbnails", e);
                // Dropping the exporter tells saveWithBackup to skip the thumbnail and the backup
                // export.
                exporter = null;
            }

            // Restore saves publish BG_SAVING; all others publish SAVING.
            return new EditorPresetState.Builder(restore
                ? EditorPresetState.State.BG_SAVING
                : EditorPresetState.State.SAVING)
                .build();
        }

        @NonNull
        @Override
        public String toString() {
            return String.format("SaveRequest [restore %b] [force %b] [interactive %b]", restore, force, interactive);
        }
    }
}
