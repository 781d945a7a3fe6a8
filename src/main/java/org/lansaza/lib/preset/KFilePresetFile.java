package org.lansaza.lib.preset;

import android.content.Context;
import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

import org.lansaza.api.preset.PresetFile;
import org.lansaza.lib.KFile;

/**
 * A Preset file abstraction for KFile object, taking in account we should be able to access also
 * preset content.
 */
public class KFilePresetFile extends PresetFile {

    final private KFile file;

    /**
     * Contructor
     * @param file the KFile
     */
    public KFilePresetFile(@NonNull KFile file) {
        super(extractNameFromPath(file.getPath()), extractExtFromPath(file.getPath()));
        this.file = file;
    }

    @Override
    public String getPath() {
        return file.toUriString();
    }

    @Override
    public InputStream getStream(@NonNull Context c, @NonNull String filepath) throws IOException {
        return new KFile
                .Builder(file)
                .appendPath(filepath)
                .build()
                .toStream(c)
                .getInputStream();
    }

}
