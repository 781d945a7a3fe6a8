package app.preset;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

import org.lansaza.api.preset.PresetFile;
import org.lansaza.config.SpaceId;
import org.lansaza.lib.KFile;
import org.lansaza.lib.ResourceLoader;

/**
 * Preset file whose content is read from a {@link KFile}
 */
public class PresetFileSource extends PresetFile {

    private final KFile source;
    private final SpaceId config;

    /**
     * Creates a new instance
     *
     * @param source, the file holding the preset
     * @param config, the config used to load the resource
     */
    public PresetFileSource(@NonNull KFile source, @NonNull SpaceId config) {
        // Name and extension both come from the normalized path, while getPath reports the URI
        // string instead.
        super(PresetFile.extractNameFromPath(source.getNormalizedPath()), extractExtFromPath(source.getNormalizedPath()));
        this.source = source;
        this.config = config;
    }

    @Override
    public String getPath() {
        return source.getUriString();
    }

    @Override
    public InputStream getStream(@NonNull Context context, @NonNull String templateId) throws IOException {
        // Every call builds a fresh loader and opens a new stream for templateId; the caller must
        // close the stream it receives.
        return new ResourceLoader.Builder(context, config)
                .fromRef(source)
                .build()
                .openPathStream(templateId);
    }

}
