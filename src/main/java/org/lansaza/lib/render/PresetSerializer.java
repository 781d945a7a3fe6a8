package org.lansaza.lib.render;

import org.lansaza.api.preset.PresetInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.lansaza.lib.KLog;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnv;

/**
 * Writes a module tree as preset JSON, with a preset_info header and a preset_root body
 */
public class PresetSerializer {

    private static final String TAG = KLog.tagOf(PresetSerializer.class);

    private final RenderModule renderModule;
    private final OutputStream output;
    private final PresetInfo.Builder infoBuilder;
    private final boolean stripInternalId;
    private final boolean encrypt;
    private final boolean indent;
    private final boolean includeDefaults;
    private final boolean stripInternalArchive;

    private PresetSerializer(Builder builder) {
        this.renderModule = builder.renderModule;
        this.output = builder.output;
        this.stripInternalId = builder.stripInternalId;
        this.stripInternalArchive = builder.stripInternalArchive;
        this.encrypt = builder.encrypt;
        this.indent = builder.indent;
        this.includeDefaults = builder.includeDefaults;

        // Starts from a copy of the supplied info; the flags collected on the builder and the
        // builder's name, when one is set, then replace the copied flags and title.
        this.infoBuilder = new PresetInfo.Builder(builder.info)
                .setFlags(builder.flags.getFlags());
        if (builder.name != null) {
            infoBuilder.setTitle(builder.name);
        }
    }

    /**
     * Get the encryption key to be used to encrypt data, if any. The key is provided by {@link
     * EncryptedModule#getEncryptionKey(PresetInfo)}
     *
     * @return a key if data needs encryption, null otherwise
     */
    @Nullable
    private String getEncryptionKey() {
        // A key is returned only when encryption is on and the module implements EncryptedModule.
        // It is derived from the info built at call time, so it depends on what getPresetInfoJson
        // has already set.
        if (encrypt && renderModule instanceof EncryptedModule) {
            return ((EncryptedModule) renderModule).getEncryptionKey(infoBuilder.build());
        }
        return null;
    }

    /**
     * Build and return preset info
     *
     * @return the preset info as JSON
     */
    private JsonElement getPresetInfoJson() {

        // Only used for root layers; other modules take their size from their own view.
        KContext.RenderInfo renderParams = renderModule.getKContext().getRenderInfo();
        infoBuilder
                .setFeatures(renderModule.getFeatureFlags().getValue())
                .setVersion(KEnv.getVersionCode(renderModule.getContext()))
                .setPresetVersion(Preset.PRESET_VERSION);
        // A root layer records the render sample counts and render size. Any other module records
        // zero sample counts and its view's current width and height.
        if (renderModule instanceof RootLayerModule) {
            infoBuilder
                    .setSampleCount(renderParams.getScreenCountX(), renderParams.getScreenCountY())
                    .setSize(renderParams.getWidth(), renderParams.getHeight());
        } else {
            infoBuilder
                    .setSampleCount(0, 0)
                    .setSize(renderModule.getView().getWidth(), renderModule.getView().getHeight());
        }

        // The header is turned into a JsonElement so it can go through the same JsonElement
        // adapter and JsonWriter as the rest of the document.
        return KEnv.getGson().fromJson(infoBuilder.build().toJson(), JsonElement.class);
    }

    /**
     * Write the preset JSON to the output stream
     *
     * @throws PresetException if writing fails
     */
    public void write() throws PresetException {
        long startTime = System.currentTimeMillis();
        TypeAdapter<JsonElement> adapter = KEnv.getGson().getAdapter(JsonElement.class);
        // Keys listed here are left out of the module settings. The set is empty when neither
        // strip option is on.
        Set<String> nameFilters = new HashSet<>();
        if (stripInternalId) {
            nameFilters.add("internal_id");
        }
        if (stripInternalArchive) {
            nameFilters.add("internal_archive");
        }

        try {
            // OutputStreamWriter with no charset uses the platform default charset. The stream is
            // flushed but never closed, so the caller keeps ownership of it.
            JsonWriter jsonWriter = new JsonWriter(new BufferedWriter(new OutputStreamWriter(output)));
            if (indent) {
                jsonWriter.setIndent("  ");
            }
            jsonWriter.beginObject();
            // Write header
            jsonWriter.name("preset_info");
            // The header must be written before preset_root. It fills the features, version and
            // size into infoBuilder, and the encryption key below is derived from that same
            // builder.
            adapter.write(jsonWriter, getPresetInfoJson());

            // Write preset
            jsonWriter.name("preset_root");
            // The fourth argument is true exactly when no key is available.
            renderModule.getSettingsCopy(
                    jsonWriter,
                    Collections.unmodifiableSet(nameFilters),
                    getEncryptionKey(),
                    getEncryptionKey() == null,
                    includeDefaults,
                    false);
            jsonWriter.endObject();
            // Without this flush, the end of the JSON can stay in the BufferedWriter and never
            // reach the output stream.
            jsonWriter.flush();

            KLog.debugf(TAG, "Dumped %s in %sms", renderModule, System.currentTimeMillis() - startTime);
        } catch (Exception e) {
            // Any failure, including runtime exceptions, is rethrown as a PresetException; only
            // the message is carried over.
            throw new PresetException(e.getMessage());
        }
    }

    public static class Builder {
        private final RenderModule renderModule;
        private final PresetInfo info;
        private final OutputStream output;
        /**
         * Starts empty; addFlag accumulates values, and they replace the flags of the supplied
         * info.
         */
        private final PresetInfoFlags flags = new PresetInfoFlags();
        private String name;
        private boolean stripInternalId;
        private boolean stripInternalArchive;
        private boolean indent;
        private boolean encrypt;
        private boolean includeDefaults = false;

        /**
         * Builder constructor
         *
         * @param renderModule The module to be written
         * @param info The PresetInfo to be used in the header
         * @param output The OutputStream used to write
         */
        public Builder(@NonNull RenderModule renderModule, @NonNull PresetInfo info, @NonNull OutputStream output) {
            this.renderModule = renderModule;
            this.info = info;
            this.output = output;

            // Encryption defaults to the module's own encrypted state for root layers and
            // komponents, and to false for any other module. A later setEncrypt call overrides it.
            if (renderModule instanceof RootLayerModule) {
                encrypt = ((RootLayerModule) renderModule).isEncrypted();
            } else if (renderModule instanceof KomponentModule) {
                encrypt = ((KomponentModule) renderModule).isEncrypted();
            }
        }

        /**
         * Build a new PresetSerializer instance
         *
         * @return A PresetSerializer
         */
        public PresetSerializer build() {
            return new PresetSerializer(this);
        }

        /**
         * Sets a custom name that will be used in the PresetInfo header
         *
         * @param name The custom preset name
         * @return this instance
         */
        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Sets if the internal_id field should be stripped and not written in the preset data
         *
         * @param stripInternalId true if internal_ids should be stripped or not
         * @return this instance
         */
        public Builder setStripInternalId(boolean stripInternalId) {
            this.stripInternalId = stripInternalId;
            return this;
        }

        /**
         * Sets if the internal_archive field should be stripped and not written in the preset data
         *
         * @param stripInternalArchive true if internal_archive should be stripped or not
         * @return this instance
         */
        public Builder setStripInternalArchive(boolean stripInternalArchive) {
            this.stripInternalArchive = stripInternalArchive;
            return this;
        }

        /**
         * Adds a flag to the list of flags to the build info
         *
         * @param flag The PresetInfoFlags flag to be added
         * @return this instance
         */
        public Builder addFlag(int flag) {
            this.flags.addFlags(flag);
            return this;
        }

        /**
         * Sets if the resulting JSON data should be indented with two spaces for human readability
         *
         * @param indent true or false
         * @return this instance
         */
        public Builder setIndent(boolean indent) {
            this.indent = indent;
            return this;
        }

        /**
         * Sets if data should be encrypted or not. Note this flag is used only if the render module implements
         * EncryptedModule
         *
         * @param encrypt true or false
         * @return this instance
         * @see EncryptedModule
         */
        public Builder setEncrypt(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        /**
         * Sets if default value data should be included in the root module settings or not
         *
         * @param includeDefaults true or false
         * @return this instance
         */
        public Builder setIncludeDefaults(boolean includeDefaults) {
            this.includeDefaults = includeDefaults;
            return this;
        }
    }

}
