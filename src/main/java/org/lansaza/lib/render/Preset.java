/*
 * Loads a preset's JSON from a string, a stream or an archive file. The JSON holds a preset_info
 * object and a preset_root object, and the root is inflated into a RootLayerModule, which is
 * upgraded when the recorded version is older than PRESET_VERSION. Every constructor goes through
 * loadFromStream, which falls back to a bundled default root when reading fails, so a root exists
 * once a constructor returns unless that fallback itself throws. save writes the root back to the
 * config output, records the archive name, clears resource caches, persists global variables by
 * mode and then broadcasts a reload intent. attachKomponent separately reads another archive's
 * preset and appends its root under an existing layer.
 */
package org.lansaza.lib.render;

import org.lansaza.lib.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import androidx.annotation.WorkerThread;
import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.lansaza.api.preset.PresetInfo;
import org.lansaza.config.BuildEnv;
import org.lansaza.config.GeneralSettings;
import org.lansaza.config.BuildEnv.BuildVariant;
import org.lansaza.config.variants.PresetVariant;
import org.lansaza.kvdb.KvdbStore;
import org.lansaza.kvdb.KvdbEditor;
import org.lansaza.lib.AppSettings;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.KFile;
import org.lansaza.lib.ResourceLoader;
import org.lansaza.lib.options.GlobalPersistenceMode;
import org.lansaza.lib.preset.validation.RequirementReason;
import org.lansaza.lib.preset.validation.ValidationRequirementSet;
import org.lansaza.lib.KLog;
import org.lansaza.lib.utils.AnalyticsTracker;
import org.lansaza.lib.utils.BitmapBlurUtils;
import org.lansaza.lib.utils.JsonUtils;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.FeatureFlags;

public class Preset {

    public static final String ACTION_RELOAD = "org.lansaza.actions.RELOAD";
    public static final String EXTRA_PRESET_ARCHIVE = "org.lansaza.extra.PRESET_ARCHIVE";
    public static final String EXTRA_PRESET_EXTERNAL_LOAD = "org.lansaza.extra.PRESET_EXTERNAL_LOAD";
    public static final String ACTION_REFRESH = "org.lansaza.actions.REFRESH";
    public static final String EXTRA_UPDATE_FLAGS = "org.lansaza.extra.UPDATE_FLAGS";
    public static final String EXTRA_UPDATE_TAG = "org.lansaza.extra.UPDATE_TAG";
    public static final String EXTRA_NOTIFICATION_ID = "org.lansaza.extra.notificationId";
    /**
     * The layer tree lives under this key and the metadata under KEY_PRESET_INFO.
     */
    protected static final String KEY_PRESET_ROOT = "preset_root";
    protected static final String KEY_PRESET_INFO = "preset_info";
    /**
     * New or fallback info is stamped with this value, and loaded info reporting a lower version
     * triggers upgrade() with that older version.
     */
    protected static final int PRESET_VERSION = 17;
    private static final String TAG = KLog.tagFor(Preset.class);

    /**
     * The archive constructor can replace this with a sized copy when width or height is zero.
     */
    private PresetInfo presetInfo;
    private RootLayerModule rootModule = null;

    /**
     * Builds the preset from the bundled empty-preset string resource, encoded as UTF-8 and read
     * through the same path as any other source.
     */
    @WorkerThread
    public Preset(KContext kContext) {
        KLog.info(TAG, "Loading new preset");
        String preset = kContext.getAppContext().getString(kb.R.string.preset_empty);
        InputStream is = new ByteArrayInputStream(preset.getBytes(StandardCharsets.UTF_8));
        loadFromStream(kContext, is);
    }

    /**
     * Writes one module's globals into the key-value store scoped by the root's id, leaving the
     * per-variable filtering to persistGlobalVar.
     */
    public static void persistGlobals(Context context, RootLayerModule root, GlobalPersistenceMode mode, GlobalsLayerModule module) {
        KvdbEditor editor = new KvdbStore(context).edit(root.getId());
        Arrays.stream(module.getGlobals()).forEach(
                globalVar -> persistGlobalVar(mode, module, editor, globalVar)
        );
    }

    public static void persistGlobalVar(GlobalPersistenceMode mode, GlobalsLayerModule module, KvdbEditor ed, GlobalVar globalVar) {
        long duration = globalVar.getDuration();
        // A variable is kept if it has a positive duration of its own, or if the mode is ALWAYS;
        // for example, duration 0 under any other mode is skipped.
        boolean shouldRestore = duration > 0 || mode == GlobalPersistenceMode.ALWAYS;
        if (shouldRestore) {
            String key = globalVar.getName();
            Object o = globalVar.getValue(module);
            // Null values are skipped, and others are stored as their toString text together with
            // the duration.
            if (o != null) {
                globalVar.getName();
                ed.put(key, o.toString(), duration);
            }
        }
    }

    private static void persistAllGlobals(Context androidContext, RootLayerModule root, GlobalPersistenceMode mode) {
        // NEVER returns before any module is searched or any store is opened.
        if (mode == GlobalPersistenceMode.NEVER) {
            return;
        }

        // Copying into a LinkedList gives a mutable list, so the root, which is itself a
        // GlobalsLayerModule, can be appended after the nested globals modules.
        List<GlobalsLayerModule> modules = new LinkedList<>(root.findModulesByType(GlobalsLayerModule.class));
        modules.add(root);
        modules.forEach(
                module -> persistGlobals(androidContext, root, mode, module)
        );
    }

    /**
     * Parses the JSON, builds the info and root, and upgrades older presets; if no root results,
     * it builds one from the default resource, and it always finishes by filling flags.
     */
    @WorkerThread
    private void loadFromStream(KContext kContext, InputStream inputStream) {
        if (inputStream != null) {
            Reader reader = null;
            try {
                // InputStreamReader without a charset decodes with the platform default charset.
                reader = new BufferedReader(new InputStreamReader(inputStream));

                JsonObject o = KustomAppUtils
                        .getGson()
                        .fromJson(reader, JsonElement.class)
                        .getAsJsonObject();
                // A null parse result falls back to "Unknown" info at the current version, which
                // also skips the upgrade below.
                presetInfo = PresetInfo.parse(o.getAsJsonObject(KEY_PRESET_INFO).toString());

                if (presetInfo == null) {
                    presetInfo = new PresetInfo("Unknown").withVersion(Preset.PRESET_VERSION);
                }

                JsonObject object = o.getAsJsonObject(KEY_PRESET_ROOT);
                // Tags the root JSON so the inflater builds a RootLayerModule, which the cast
                // relies on.
                object.addProperty("internal_type", "RootLayerModule");
                rootModule = (RootLayerModule) new RenderModuleInflater(kContext)
                        .setParent(null)
                        .setSettings(object)
                        .setPresetInfo(presetInfo)
                        .inflate();

                // Example: info version 15 against PRESET_VERSION 17 logs "v15 => v17" and calls
                // upgrade(15).
                if (presetInfo.getVersion() < Preset.PRESET_VERSION) {
                    KLog.infoFormat(TAG, "Upgrading: v%d => v%d", presetInfo.getVersion(), Preset.PRESET_VERSION);
                    if (rootModule != null) {
                        rootModule.upgrade(presetInfo.getVersion());
                    }
                }

            } catch (Exception e) {
                // Parse, cast and inflation failures are only logged; if rootModule is still null,
                // the default block below takes over.
                KLog.error(TAG, "Unable to read preset", e);
            } finally {
                if (reader != null) {
                    try {
                        // Close errors are ignored because the preset has already been read or has
                        // already failed.
                        reader.close();
                    } catch (Exception e) {
                        //  ignore
                    }
                }
            }
        }
        // Reached for a null stream or a failed load: the root is built directly from the default
        // resource with empty-named info at the current version, without the inflater or an
        // upgrade.
        if (rootModule == null) {
            JsonObject o = KustomAppUtils
                    .getGson()
                    .fromJson(
                            kContext.getAppContext().getString(kb.R.string.preset_default),
                            JsonElement.class)
                    .getAsJsonObject();
            presetInfo = new PresetInfo("").withVersion(Preset.PRESET_VERSION);
            rootModule = new RootLayerModule(kContext, null, o.getAsJsonObject(KEY_PRESET_ROOT), presetInfo);
        }
        // Flags are computed after either path, so the logged update flags reflect the tree
        // actually loaded.
        rootModule.fillFlags(null, null, null, null);
        KLog.info(TAG, "RootModule created: " + getUpdateFlags());
    }

    /**
     * Reads the preset JSON from a komponent archive at the default variant's preset path and
     * appends its root as a new KomponentModule under dstLayer; any failure, including a missing
     * info element, is rethrown as a PresetException carrying only the message.
     */
    public static void attachKomponent(Context context, KFile komponentFile, LayerModule dstLayer)
            throws PresetException {
        try {
            AnalyticsTracker.getInstance(context)
                    .logEventWithParams(KEnvType.KOMPONENT.getExtension(), komponentFile);

            ResourceLoader loader = new ResourceLoader.Builder(
                    context,
                    dstLayer.getKContext().getRenderInfo().getVariant())
                    .fromRef(komponentFile)
                    .build();
            String presetPath = PresetVariant.getDefault().getPresetPath();
            String presetJson = loader.readText(presetPath);
            JsonObject o = KustomAppUtils
                    .getGson()
                    .fromJson(presetJson, JsonElement.class)
                    .getAsJsonObject();

            JsonElement infoJson = o.get(KEY_PRESET_INFO);
            PresetInfo info = PresetInfo.Companion.fromJson(infoJson.toString());

            JsonObject layerJson = JsonUtils.getJsonObject(o, KEY_PRESET_ROOT);
            // Without a preset_root object nothing is appended and no error is raised.
            if (layerJson != null) {
                // The new layer records the archive URI and drops its internal_id before the
                // module is built.
                layerJson.addProperty("internal_archive", komponentFile.getUriString());
                layerJson.remove("internal_id");
                KomponentModule layer = new KomponentModule(dstLayer, dstLayer, layerJson);
                // The upgrade uses the komponent's own recorded version, and without info the
                // layer is appended as-is.
                if (info != null) {
                    layer.upgrade(info.getVersion());
                }
                dstLayer.appendModule(layer);
            }
        } catch (Exception e) {
            throw new PresetException(e.getMessage());
        }
    }

    public PresetInfo getPresetInfo() {
        return presetInfo;
    }

    public FeatureFlags getFeatureFlags() {
        // Falls back to NONE while no root exists.
        if (rootModule != null) {
            return rootModule.getFeatureFlags();
        }
        return FeatureFlags.NONE;
    }

    public UpdateFlags getUpdateFlags() {
        // Falls back to EMPTY while no root exists.
        if (rootModule != null) {
            return rootModule.getUpdateFlags();
        }
        return UpdateFlags.EMPTY;
    }

    public RootLayerModule getRootModule() {
        return rootModule;
    }

    /**
     * Starts from the root's requirements, or an empty set, and adjusts them per build variant:
     * KWGT lifts restrictions, LOCKSCREEN switches to lock-screen rules without widgets and adds a
     * reason, WATCH drops widgets, and other variants return them unchanged.
     */
    public ValidationRequirementSet getValidationRequirements() {
        ValidationRequirementSet requirements;
        if (rootModule != null) {
            requirements = rootModule.getValidationRequirements();
        } else {
            requirements = new ValidationRequirementSet();
        }

        BuildVariant variant = BuildEnv.getBuildVariant();
        if (variant == BuildVariant.KWGT) {
            return requirements.withoutRestrictions();
        } else if (variant == BuildVariant.LOCKSCREEN) {
            return requirements.forLockScreen()
                    .withoutWidgets()
                    .withReason(RequirementReason.ofGeneric("Lock screen needs to know when to show up"));
        } else if (variant == BuildVariant.WATCH) {
            return requirements.withoutWidgets();
        }

        return requirements;
    }

    private void notifyResourcesChanged() {
        // The sort keys of the root's resources are gathered only for the log line; the cache
        // clear below is what affects later loads.
        KFile[] resFiles = rootModule.getResources(false);
        Set<String> sortKeys = new HashSet<>();
        for (KFile resFile : resFiles) {
            sortKeys.add(resFile.asProviderFile().getSortKey());
        }

        // The saved resources may have changed: files that failed to load are tried again.
        KLog.info(TAG, "Resources changed: " + sortKeys);
        ResourceLoader.clearCaches();
    }

    /**
     * Builds a ACTION_RELOAD broadcast limited to this app's package and naming the archive; a
     * non-zero render id is sent as the widget id, otherwise a non-zero variant id as the
     * notification id, and neither is added when both are 0.
     */
    @NonNull
    private static Intent createReloadIntent(Context context,
                                             String archive,
                                             KContext.RenderInfo renderInfo) {
        Intent reloadIntent = new Intent();
        reloadIntent.setPackage(context.getPackageName());
        reloadIntent.setAction(Preset.ACTION_RELOAD);
        reloadIntent.putExtra(Preset.EXTRA_UPDATE_TAG, Preset.TAG);
        reloadIntent.putExtra(Preset.EXTRA_PRESET_ARCHIVE, archive);
        if (renderInfo.getId() != 0) {
            reloadIntent.putExtra("org.lansaza.extra.widgetId", renderInfo.getId());
        } else if (renderInfo.getVariantId() != 0) {
            reloadIntent.putExtra(Preset.EXTRA_NOTIFICATION_ID, renderInfo.getVariantId());
        }

        return reloadIntent;
    }

    /**
     * Needs a loaded root. Flags are refreshed before serializing, the output is closed before the
     * archive name is recorded, and the reload broadcast is sent last, after caches are cleared
     * and globals persisted.
     */
    public void save() throws PresetException, IOException {
        final String tag = Preset.TAG;
        Context context = rootModule.getContext();
        KContext kContext = rootModule.getKContext();
        AppSettings appSettings = AppSettings.getInstance(context);
        String saveName = rootModule.getPrefs().getArchivePath();
        KContext.RenderInfo renderInfo = kContext.getRenderInfo();

        rootModule.fillFlags(null, null, null, null);

        OutputStream os = appSettings.openConfigOutput(kContext.getRenderInfo());
        // The root is written with indentation and defaults, with internal ids stripped, under the
        // archive path as its name.
        PresetSerializer.Builder builder = new PresetSerializer.Builder(rootModule, presetInfo, os)
                .setName(saveName)
                .setIndent(true)
                .setStripInternalId(true)
                .setIncludeDefaults(true);

        PresetSerializer serializer = builder.build();
        serializer.write();
        os.close();

        appSettings.saveArchive(kContext.getRenderInfo(), saveName);
        Intent reloadIntent = createReloadIntent(context, saveName, renderInfo);

        notifyResourcesChanged();
        // Globals are persisted using the mode from general settings, so mode NEVER writes
        // nothing.
        Preset.persistAllGlobals(
                context,
                rootModule,
                GeneralSettings.Companion.getInstance(context).getGlobalPersistenceMode()
        );
        context.sendBroadcast(reloadIntent);

        KLog.info(tag, "Preset stored");
    }

    /**
     * Loads the preset JSON from the variant whose paths are derived from the file's URI, read
     * through the given loader.
     */
    @WorkerThread
    public Preset(KContext kContext, ResourceLoader loader, KFile presetFile) throws IOException {
        KLog.info(TAG, "Loading preset from: " + presetFile.getUriString() + ", thread: " + Thread.currentThread().getName());
        PresetVariant variant = PresetVariant.fromPath(presetFile.getUriString());
        loadFromStream(kContext, loader.openPathStream(variant.getPresetPath()));
        if (presetInfo != null) {
            // Example: on an env type with variable screen size, info reporting width 0 reads the
            // bitmap bounds of the variant's size file; if that succeeds with, say, 1080x1920, the
            // info is replaced with that size, and otherwise it keeps 0.
            if (presetInfo.getWidth() == 0 || presetInfo.getHeight() == 0) {
                // Width or height missing: try to read the size from the variant's size file
                if (KustomAppUtils.getEnvType().hasVariableScreenSize()) {
                    Rect size = new Rect();
                    if (BitmapBlurUtils.readBitmapBounds(loader.openPathStream(variant.getSizePath()), size)) {
                        presetInfo = presetInfo.withSize(size.width(), size.height());
                    }
                }
            }
        }
    }

    /**
     * The stream is closed along with loadFromStream's reader, and a null stream goes straight to
     * the default root.
     */
    @WorkerThread
    public Preset(KContext context, InputStream stream) {
        loadFromStream(context, stream);
    }

    @WorkerThread
    public Preset(KContext kContext, String preset) {
        // Encodes with the platform default charset, the same charset loadFromStream decodes with.
        loadFromStream(kContext, IOUtils.toInputStream(preset, Charset.defaultCharset()));
    }

}
