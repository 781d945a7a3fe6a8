/*
 * A process-wide controller that runs preset loads and saves for the editor one request at a time
 * and publishes their progress as EditorPresetState values. Callers enqueue LoadRequest or
 * SaveRequest objects. Each request has its prepare state published first, then runs execute, and
 * then has release called with its result published as the next state. An exception thrown by
 * execute becomes an ERROR state and does not end the stream. The controller also subscribes to
 * its own states to track the current preset name, a dirty flag, and the last load and auto-save
 * times, which the load and save entry points use to skip redundant work. Load requests install
 * the resulting preset and data store into the shared EditorContext, and save requests read them
 * from it.
 */
package org.lansaza.lib.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Pair;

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
import org.lansaza.config.StorageConfig;
import org.lansaza.lib.Schedulers;
import org.lansaza.lib.AppSettings;
import org.lansaza.lib.ArchiveFile;
import org.lansaza.lib.DelegatingKContext;
import org.lansaza.lib.JsonHelper;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;
import org.lansaza.lib.PresetDataStore;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.caching.ArchiveCache;
import org.lansaza.lib.content.request.ContentRequests;
import org.lansaza.lib.extensions.DocumentFileExtKt;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.render.PresetException;
import org.lansaza.lib.render.PresetExporter;
import org.lansaza.lib.render.PresetSerializer;
import org.lansaza.lib.utils.BitmapUtils;
import org.lansaza.lib.utils.CrashHelper;
import org.lansaza.lib.utils.FileUtils;
import org.lansaza.storage.InternalStorage;

public class PresetEditorController {
    private static final String TAG = KLog.makeTag(PresetEditorController.class);

    @SuppressLint("StaticFieldLeak")
    private static PresetEditorController instance = null;

    @NonNull private final Context appContext;
    /**
     * Replays its latest state to each new subscriber and is serialized, so states published from
     * the IO pipeline and from resetState are delivered one at a time.
     */
    @NonNull private final Subject<EditorPresetState> stateSubject = BehaviorSubject.<EditorPresetState>create().toSerialized();
    @NonNull private final Disposable stateDisposable;
    @NonNull private final Disposable loadDisposable;
    /**
     * Requests pushed here pass in order through the single pipeline subscribed in the
     * constructor.
     */
    @NonNull private final Subject<IoRequest> ioRequestSubject = PublishSubject.<IoRequest>create().toSerialized();
    /**
     * Name of the preset last loaded; loadPreset compares it with the render info's preset name to
     * decide whether a different preset must be loaded, and null always counts as different.
     */
    @Nullable private String currentPresetName = null;
    private boolean presetDirty = false;
    /**
     * Times in milliseconds set by onStateChanged; lastLoadTime is compared with the root module's
     * lastModified in needsReload, and lastAutoSaveTime in savePreset.
     */
    private long lastLoadTime = 0;
    private long lastAutoSaveTime = 0;

    private PresetEditorController(@NonNull Context context) {
        // The application context is kept, so the static instance does not hold the caller's
        // context.
        this.appContext = context.getApplicationContext();
        getEnvironment();
        // Each request goes through emitPrepared, then its execute, then onIoResult, in that
        // order; AndroidSchedulers.mainThread is given to B4 before the prepare and result steps
        // and Schedulers.background before execute.
        loadDisposable = ioRequestSubject
                .B4(AndroidSchedulers.mainThread())
                .map(this::emitPrepared)
                .B4(Schedulers.background())
                .map(req -> {
                    // An exception from execute is logged, reported and turned into an ERROR state
                    // paired with the request, so onIoResult still runs release and later requests
                    // keep moving through the pipeline.
                    try {
                        EditorPresetState result = req.execute();
                        return new Pair<>(req, result);
                    } catch (Throwable e) {
                        KLog.error(TAG, "Unable to execute IO request", e);
                        CrashHelper.INSTANCE.reportException(context, e);
                        return new Pair<>(req, new EditorPresetState.Builder(EditorPresetState.State.ERROR)
                                .setError(e)
                                .build());
                    }
                })
                .B4(AndroidSchedulers.mainThread())
                .subscribe(this::onIoResult, (e) -> onIoError(context, e));
        // The controller watches its own states so the bookkeeping fields follow every published
        // state, including the initial READY below.
        stateDisposable = stateSubject
                .subscribe(this::onStateChanged, (e) -> Observable.r2());
        // Published after the subscription above, so the first subscriber of getStateObservable
        // sees READY before any request has run.
        stateSubject.onNext(new EditorPresetState.Builder(EditorPresetState.State.READY).build());
    }

    static String getTag() {
        return TAG;
    }

    public static PresetEditorController getInstance(@NonNull Context context) {
        // The context argument is used only on the first call; later calls return the existing
        // controller whatever context they pass.
        if (instance == null) {
            instance = new PresetEditorController(context);
        }
        return instance;
    }

    private EditorContext getEnvironment() {
        return EditorContext.getInstance(appContext);
    }

    private KContext.RenderInfo getRenderContext() {
        return getEnvironment().getRenderInfo();
    }

    /**
     * Publishes the prepare state (LOADING, SAVING or BG_SAVING) before execute starts; a
     * SaveRequest builds its exporter and thumbnail during prepare.
     */
    private IoRequest emitPrepared(IoRequest req) throws Throwable {
        stateSubject.onNext(req.prepare());
        return req;
    }

    private void onIoResult(Pair<IoRequest, EditorPresetState> pair) throws Throwable {
        // Release runs before the result is published, so a SaveRequest's thumbnail bitmap is
        // recycled as soon as execute is done with it.
        pair.first.release();
        stateSubject.onNext(pair.second);
    }

    private void onIoError(Context context, Throwable error) throws Throwable {
        stateSubject.onNext(new EditorPresetState.Builder(EditorPresetState.State.ERROR).setError(error).build());
        KLog.error(TAG, "Unable to execute IO request", error);
        CrashHelper.INSTANCE.reportException(context, error);
    }

    /**
     * Other states change nothing here. Example: after PRESET_LOADED both times equal the load
     * moment, so a following savePreset with restore true and force false enqueues nothing until
     * the root module's lastModified passes that moment.
     */
    private void onStateChanged(EditorPresetState state) throws Throwable {
        switch (state.getState()) {
            case PRESET_LOADED:
                // The name is taken from the render info, not from the state, so it matches the
                // value that loadPreset compares against.
                setCurrentPresetName(getEnvironment().getRenderInfo().getPresetName());
                presetDirty = state.isDirty();
                lastLoadTime = System.currentTimeMillis();
                lastAutoSaveTime = System.currentTimeMillis();
                break;
            case PRESET_SAVED:
                // Only interactive full saves produce PRESET_SAVED, so only they clear the dirty
                // flag; a full save that is not interactive reports PRESET_AUTO_SAVED and leaves
                // the flag set.
                presetDirty = false;
                lastLoadTime = System.currentTimeMillis();
                break;
            case PRESET_AUTO_SAVED:
                lastAutoSaveTime = System.currentTimeMillis();
                break;
        }
    }

    private void enqueueRequest(@NonNull IoRequest req) {
        ioRequestSubject.onNext(req);
        KLog.debug(TAG, "Queued IO request: %s", req);
    }

    private void setCurrentPresetName(@Nullable String currentPresetName) {
        this.currentPresetName = currentPresetName;
    }

    /**
     * Resetting the name makes the next loadPreset treat the render info's preset as changed and
     * load it again.
     */
    void clearRestorePoint() {
        EditorBackupFiles.clearBackups(appContext, getRenderContext());
        setCurrentPresetName(null);
    }

    public Observable<EditorPresetState> getStateObservable() {
        return stateSubject.z3();
    }

    /**
     * The stream is opened from the backup files using resId. When none is found nothing is
     * queued; otherwise the preset loads from that stream and is marked dirty.
     */
    protected void loadRawResource(int resId) {
        InputStream resStream = EditorBackupFiles.openBackup(appContext, getRenderContext(), resId);
        if (resStream != null) {
            enqueueRequest(new LoadRequest.LoadRequestBuilder(getEnvironment(), resStream).setDirty(true).build());
        }
    }

    /**
     * The archive builder creates a data store from the archive and defaults dirty to true; force
     * decides whether a valid archive path stored in the loaded preset replaces that data store.
     */
    protected void loadArchive(@NonNull ArchiveFile source, boolean force) {
        enqueueRequest(new LoadRequest.LoadRequestBuilder(getEnvironment(), source).setForceArchive(force).build());
    }

    /**
     * Cases: without force and with the same name, nothing is queued. A changed name without force
     * loads the backup when one exists, else the stored config, and marks it dirty. A changed name
     * with force skips the backup, loads the config and marks it dirty. Force with the same name
     * reloads the config as clean.
     */
    protected void loadPreset(boolean force) {
        // getPresetName is dereferenced, so the render info must carry a non-null preset name
        // here.
        boolean presetChanged = !getRenderContext().getPresetName().equals(currentPresetName);
        if (force || presetChanged) {
            boolean dirty = false;
            InputStream rawStream = null;
            if (presetChanged) {
                if (!force && EditorBackupFiles.hasBackup(appContext, getRenderContext())) {
                    rawStream = EditorBackupFiles.openBackup(appContext, getRenderContext(), 0);
                }
                dirty = true;
            }
            // When no backup stream was opened, the stored config for this render info is used.
            rawStream = rawStream != null ?
                    rawStream :
                    AppSettings.getInstance(getEnvironment().getContext()).openConfigInput(getRenderContext());
            // forceArchive true lets the archive path stored in the loaded preset rebuild the data
            // store.
            enqueueRequest(new LoadRequest.LoadRequestBuilder(getEnvironment(), rawStream)
                    .setForceArchive(true)
                    .setDirty(dirty)
                    .build());
        }
    }

    /**
     * A null stream makes the request build an empty Preset, which is marked dirty.
     */
    protected void loadEmptyPreset() {
        enqueueRequest(new LoadRequest.LoadRequestBuilder(getEnvironment(), (InputStream) null).setDirty(true).build());
    }

    /**
     * True when the loaded preset is dirty or the root module changed after the last load or
     * interactive save; for example, lastLoadTime 5000 with lastModified 6000 gives true. The
     * editor context must already hold a preset.
     */
    protected boolean needsReload() {
        return presetDirty || lastLoadTime < getEnvironment().getPreset().getRootModule().lastModified();
    }

    /**
     * Ends both subscriptions; after this, enqueued requests are not processed and published
     * states are no longer tracked.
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
     * Full saves (restore false) are always queued. Restore saves are queued only when forced or
     * when the root module changed after the last auto-save or load; for example, lastAutoSaveTime
     * 8000 with lastModified 7000 skips the save.
     */
    protected void savePreset(boolean restore, boolean force, boolean interactive, @Nullable String message) {
        if (!restore || force || lastAutoSaveTime < getEnvironment().getPreset().getRootModule().lastModified()) {
            enqueueRequest(new SaveRequest.SaveRequestBuilder(getEnvironment())
                    .setRestore(restore)
                    .setForce(force)
                    .setInteractive(interactive)
                    .setMessage(message)
                    .build());
        }
    }

    /**
     * Publishes READY again, which onStateChanged ignores, so the tracked name, dirty flag and
     * times are kept.
     */
    public void resetState() {
        stateSubject.onNext(new EditorPresetState.Builder(EditorPresetState.State.READY).build());
    }

    /**
     * Contract for queued work: prepare is annotated for the main thread and its state is
     * published first; execute is annotated for a worker thread and its state is the result;
     * release is annotated for the main thread and runs after execute.
     */
    private interface IoRequest {
        @MainThread
        EditorPresetState prepare();

        @WorkerThread
        EditorPresetState execute() throws PresetException, IOException;

        @MainThread
        default void release() {}
    }

    /**
     * Extends DelegatingKContext, so the Preset built with this request as its context sees the
     * request's own data store through getDataStore before it is installed into the editor
     * context.
     */
    private static class LoadRequest extends DelegatingKContext implements IoRequest {

        private final boolean dirty;
        @NonNull
        private final EditorContext editorContext;
        @Nullable
        private PresetDataStore archive;
        @Nullable
        private final ArchiveFile source;
        @Nullable
        private final InputStream stream;
        private final boolean forceArchive;

        /**
         * Falls back to the delegate's data store while the request has none of its own.
         */
        @Override
        public PresetDataStore getDataStore() {
            if (archive != null) {
                return archive;
            }
            return super.getDataStore();
        }

        private LoadRequest(@NonNull LoadRequestBuilder builder) {
            super(builder.getEditorContext());
            editorContext = builder.getEditorContext();
            dirty = builder.isDirty();
            source = builder.getSource();
            archive = builder.getArchive();
            stream = builder.getStream();
            forceArchive = builder.isForceArchive();
        }

        @MainThread
        @Override
        public EditorPresetState prepare() {
            // Stream loads and empty loads have no source, so their LOADING state carries an empty
            // name.
            return new EditorPresetState.Builder(EditorPresetState.State.LOADING)
                    .setName(source != null ? source.getPath() : "")
                    .build();
        }

        @WorkerThread
        @Override
        public EditorPresetState execute() {
            long time = System.currentTimeMillis();
            // Preload the preset archive
            Context context = editorContext.getContext();
            // Preloading uses the source archive, or the data store's archive when there is no
            // source; a failed preload is only logged and loading continues.
            ArchiveFile preloadSource = source;
            if (preloadSource == null && archive != null) {
                preloadSource = archive.getArchive();
            }
            if (preloadSource != null) {
                try {
                    ArchiveCache.getInstance(context).preload(context, preloadSource);
                } catch (IOException ex) {
                    KLog.error(TAG, "Unable to preload archive: " + preloadSource, ex);
                }
            }

            Preset preset;
            // The preset is built from the source archive with its data store, from the raw
            // stream, or empty when both are null.
            if (source != null) {
                try {
                    preset = new Preset(this, archive, source);
                } catch (IOException e) {
                    CrashHelper.INSTANCE.reportException(context, e);
                    return new EditorPresetState.Builder(EditorPresetState.State.ERROR)
                            .setError(new PresetException("load failed, " + e.getMessage()))
                            .setPreset(source)
                            .build();
                }
            } else if (stream != null) {
                preset = new Preset(this, stream);
            } else {
                preset = new Preset(this);
            }

            // Set the archive
            if ((archive == null || forceArchive) && ArchiveFile.isValid(preset.getInfo().getArchivePath())) {
                archive = new PresetDataStore.Builder(context, getRenderInfo().getStorageKey())
                        .fromPath(preset.getInfo().getArchivePath())
                        .build();
            }
            // The data store is installed before the root module check, so it stays set even when
            // that check returns an error.
            editorContext.setDataStore(archive);

            if (preset.getRootModule() == null) {
                return new EditorPresetState.Builder(EditorPresetState.State.ERROR)
                        .setError(new PresetException("unknown error"))
                        .setPreset(source)
                        .build();
            }

            // Pre render the preset
            preset.getRootModule().update(UpdateFlags.ALL);

            // Update all content
            UpdateFlags flags = new UpdateFlags();
            ContentRequests.addPendingFlags(editorContext.getContext(), flags);
            preset.getRootModule().update(flags);
            // The preset is installed only after both update passes, so an ERROR return above
            // leaves the previous preset in the editor context.
            editorContext.setPreset(preset);
            KLog.debug(TAG, "Loaded in: %sms from %s", System.currentTimeMillis() - time, source);
            return new EditorPresetState.Builder(EditorPresetState.State.PRESET_LOADED)
                    .setDirty(dirty)
                    .setPreset(source)
                    .build();
        }

        @Override
        @NonNull
        public String toString() {
            // Stream loads print the stream, because their source is null.
            return String.format("LoadRequest [source %s]", source != null ? source : stream);
        }

        /**
         * The stream constructor leaves archive null and dirty false; the archive constructor
         * builds a data store from the archive and sets dirty true; the setters can change dirty
         * afterwards.
         */
        public static final class LoadRequestBuilder {

            @NonNull
            private final EditorContext editorContext;

            @Nullable
            private ArchiveFile source;

            @Nullable
            private PresetDataStore archive;

            private boolean dirty;

            private boolean forceArchive;

            @Nullable
            private InputStream stream = null;

            public LoadRequestBuilder(@NonNull EditorContext editorContext, @Nullable InputStream stream) {
                this.editorContext = editorContext;
                this.stream = stream;
            }

            public LoadRequestBuilder(@NonNull EditorContext editorContext, @NonNull ArchiveFile source) {
                this.editorContext = editorContext;
                this.source = source;
                this.archive = new PresetDataStore.Builder(editorContext.getContext(), editorContext.getRenderInfo().getStorageKey())
                        .fromArchive(source)
                        .build();
                this.dirty = true;
            }

            public LoadRequest build() {
                return new LoadRequest(this);
            }

            public LoadRequestBuilder setDirty(boolean dirty) {
                this.dirty = dirty;
                return this;
            }

            public LoadRequestBuilder setForceArchive(boolean forceArchive) {
                this.forceArchive = forceArchive;
                return this;
            }

            public EditorContext getEditorContext() {
                return editorContext;
            }

            @Nullable
            public ArchiveFile getSource() {
                return source;
            }

            @Nullable
            public PresetDataStore getArchive() {
                return archive;
            }

            public boolean isDirty() {
                return dirty;
            }

            public boolean isForceArchive() {
                return forceArchive;
            }

            @Nullable
            public InputStream getStream() {
                return stream;
            }
        }
    }

    /**
     * Works on the editor's preset and data store as they stood when its builder was created. A
     * full save writes the preset, a preview image and an optional backup; a restore save writes
     * only the restore file.
     */
    public static class SaveRequest extends DelegatingKContext implements IoRequest {

        private final boolean restore;
        private final boolean force;
        private final boolean interactive;
        @Nullable
        private final String message;
        @NonNull
        private final EditorContext editorContext;
        /**
         * Captured in prepare and recycled in release or after a failed capture; null when no
         * thumbnail was made.
         */
        @Nullable
        private Bitmap thumbnail;

        private final Preset preset;
        private final PresetDataStore archive;
        /**
         * Built in prepare; execute uses it only for the autosave backup.
         */
        private PresetExporter exporter;

        private SaveRequest(@NonNull SaveRequestBuilder builder) {
            super(builder.getEditorContext());
            this.editorContext = builder.getEditorContext();
            this.restore = builder.isRestore();
            this.force = builder.isForce();
            this.interactive = builder.isInteractive();
            this.archive = builder.getArchive();
            this.preset = builder.getPreset();
            this.message = builder.getMessage();
        }

        /**
         * Returns the captured data store even if the editor context has since switched to another
         * one.
         */
        @Override
        public PresetDataStore getDataStore() {
            return archive;
        }

        /**
         * The force flag is passed through to choose the backup file.
         */
        private File getRestoreFile(@NonNull Context context) {
            return EditorBackupFiles.getBackupFile(context, getRenderInfo(), force);
        }

        /**
         * Copies the stored config to the restore file before preset.save, so the previous config
         * stays available; a failed copy only logs a warning.
         */
        private void saveRestorePoint() throws PresetException, IOException {
            Context ctx = editorContext.getContext();
            try (InputStream configStream = AppSettings.getInstance(ctx).openConfigInput(editorContext.getRenderInfo())) {
                FileUtils.copyStreamToFile(configStream, getRestoreFile(ctx));
            } catch (Exception e) {
                KLog.warn(TAG, "Unable to copy preset to restore point");
            }
            // Exceptions from save propagate to the pipeline, which turns them into an ERROR
            // state; the preview and backup steps are then skipped.
            preset.save();

            StorageConfig config = StorageConfig.Companion.getInstance(ctx);
            // Save thumbnail into internal storage
            if (thumbnail != null && !thumbnail.isRecycled()) {
                File thumbFile = InternalStorage.forKey(editorContext.getRenderInfo().getStorageKey())
                        .getFile(ctx, "preview.png", true);
                try {
                    // Written with quality 80; a failure is logged and the save continues.
                    BitmapUtils.saveAsWebp(thumbnail, thumbFile, 80);
                } catch (Exception e) {
                    KLog.error(TAG, "Unable to save thumb", e);
                }
            }

            // The backup is written only for full saves that have an exporter, when JsonHelper
            // reports autosave enabled and a storage root is available.
            if (exporter != null && !restore &&
                    JsonHelper.getInstance().hasAutoSave() &&
                    config.getStorageRoot(null) != null) {
                // Example: instance id 42 gives backup_000042 followed by the JsonHelper
                // extension, because %06d pads the id to six digits, so each instance keeps a
                // single backup name.
                String fileSuffix = String.format(Locale.US, "backup_%06d.%s",
                        getRenderInfo().getInstanceId(),
                        JsonHelper.getInstance().getExtension());
                try {
                    DocumentFile docFolder = config.getStorageRoot(null);
                    // The root is read again; a missing root, folder or file raises
                    // FileNotFoundException, which the outer catch logs.
                    if (docFolder == null) {
                        throw new FileNotFoundException("Cant get main storage");
                    }
                    docFolder = DocumentFileExtKt.findOrCreateDirectory(docFolder, "autosave");
                    if (docFolder == null) {
                        throw new FileNotFoundException("Cant create backup folder");
                    }
                    if (docFolder.q()) {
                        docFolder.e();
                    }
                    DocumentFile docFile = DocumentFileExtKt.findOrCreateFile(docFolder, "application/octet-stream", fileSuffix);
                    if (docFile == null) {
                        throw new FileNotFoundException("Cant create backup file");
                    }
                    Uri fileUri = docFile.getUri();
                    // A failed write is logged here, so cleanupFolder still runs on the folder.
                    try (OutputStream out = ctx.getContentResolver().openOutputStream(fileUri)) {
                        exporter.writeTo(out);
                    } catch (Exception e) {
                        KLog.error(TAG, "Unable to save backup preset", e);
                    }
                    DocumentFileExtKt.cleanupFolder(docFolder);
                } catch (Exception e) {
                    KLog.error(TAG, "Unable to save backup preset", e);
                }
            }
        }

        /**
         * Used by restore saves: it serializes the root module state to the restore file without
         * pretty printing, exported assets or strict checks, and resolves resources against the
         * current data store's root.
         */
        private void writePresetFile() throws PresetException, IOException {
            Preset preset = editorContext.getPreset();
            Context context = editorContext.getContext();
            File output = getRestoreFile(context);
            try (OutputStream stream = new FileOutputStream(output)) {
                PresetInfo info = preset.getInfo();
                new PresetSerializer.Builder(this.preset.getRootModule(), info, stream)
                        .setResourceRoot(editorContext.getDataStore().getRoot())
                        .setPrettyPrint(false)
                        .setSaveState(true)
                        .setExportAssets(false)
                        .setStrict(false)
                        .build()
                        .serialize();
            }
        }

        @MainThread
        @Override
        public void release() {
            // Pairs with the capture in prepare; after release the request holds no bitmap.
            if (thumbnail != null && !thumbnail.isRecycled()) {
                thumbnail.recycle();
            }
            thumbnail = null;
        }

        @MainThread
        @Override
        public EditorPresetState prepare() {

            // Annotated for the main thread and run before execute, so the exporter and thumbnail
            // reflect the preset as it stands when the request is prepared.
            this.exporter = new PresetExporter.Builder(preset)
                    .setCompressed(false)
                    .setFeatures(preset.getRootModule().getFeatures())
                    .setArchive(AppSettings.getInstance(editorContext.getContext()).loadArchive(getRenderInfo()))
                    .build();
            try {
                int w = PresetExporter.getThumbnailWidth();
                int h = PresetExporter.getThumbnailHeight();
                thumbnail = preset.getRootModule().createThumbnail(w, h);
                if (thumbnail != null) {
                    exporter.setThumbnail(thumbnail);
                }
            } catch (Throwable ex) {
                KLog.error(TAG, "Unable to capture autosave thumbnail", ex);
                CrashHelper.INSTANCE.reportException(editorContext.getContext(), ex);
                if (thumbnail != null && !thumbnail.isRecycled()) {
                    thumbnail.recycle();
                }
                thumbnail = null;
            }

            // Restore saves report BG_SAVING and full saves report SAVING.
            return new EditorPresetState.Builder(
                    restore ?
                            EditorPresetState.State.BG_SAVING :
                            EditorPresetState.State.SAVING
            ).build();
        }

        @WorkerThread
        @Override
        public EditorPresetState execute() throws PresetException, IOException {
            if (restore) {
                writePresetFile();
            } else {
                saveRestorePoint();
            }

            // Only a full interactive save yields PRESET_SAVED; restore saves and non-interactive
            // full saves yield PRESET_AUTO_SAVED, which onStateChanged records only as an
            // auto-save time.
            boolean showOk = !restore && interactive;
            return new EditorPresetState.Builder(showOk ? EditorPresetState.State.PRESET_SAVED :
                    EditorPresetState.State.PRESET_AUTO_SAVED)
                    .setPreset(archive.getArchive())
                    .setMessage(message)
                    .build();
        }

        @Override
        @NonNull
        public String toString() {
            return String.format("SaveRequest [restore %b] [force %b] [interactive %b]",
                    restore, force, interactive);
        }

        /**
         * Captures the editor's data store and preset in its constructor, so the request works on
         * the objects that were current when savePreset ran.
         */
        public static final class SaveRequestBuilder {

            @NonNull private final EditorContext editorContext;
            @Nullable private final PresetDataStore archive;
            @Nullable private final Preset preset;
            private boolean restore;
            private boolean force;
            private boolean interactive;
            @Nullable private String message = null;

            public SaveRequestBuilder(@NonNull EditorContext editorContext) {
                this.editorContext = editorContext;
                this.archive = editorContext.getDataStore();
                this.preset = editorContext.getPreset();
            }

            public SaveRequest build() {
                return new SaveRequest(this);
            }

            public SaveRequestBuilder setForce(boolean force) {
                this.force = force;
                return this;
            }

            public SaveRequestBuilder setInteractive(boolean interactive) {
                this.interactive = interactive;
                return this;
            }

            public SaveRequestBuilder setRestore(boolean restore) {
                this.restore = restore;
                return this;
            }

            public SaveRequestBuilder setMessage(@Nullable String message) {
                this.message = message;
                return this;
            }

            public boolean isRestore() {
                return restore;
            }

            public boolean isForce() {
                return force;
            }

            public boolean isInteractive() {
                return interactive;
            }

            @Nullable
            public EditorContext getEditorContext() {
                return editorContext;
            }

            @Nullable
            public PresetDataStore getArchive() {
                return archive;
            }

            @Nullable
            public Preset getPreset() {
                return preset;
            }

            @Nullable
            public String getMessage() {
                return message;
            }
        }
    }
}
