/*
 * Writes a render module out as a zip preset archive holding a JSON config entry, optional
 * portrait and landscape preview images and, if enabled, the module's resource files. A nested
 * Builder gathers the module, metadata and options, and the exporter turns the metadata into a
 * PresetInfo. Callers run createPreviews first to render the two bitmaps, may then call
 * saveThumbnail, and finally call export, which writes the images through cache files, serializes
 * the module and recycles the bitmaps. Komponent modules and wallpaper root layer modules take
 * different paths for both previews and metadata, chosen by the module's runtime type.
 */
package org.lansaza.lib.render;

import org.lansaza.api.preset.PresetInfo;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.lansaza.config.variants.PresetVariant;
import org.lansaza.lib.AppSettings;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KContext;

public class PresetExporter {

    private final static String LOG_TAG = KLog.tagOf(PresetExporter.class);

    /**
     * The module being exported; it also supplies the Context used for cache files and settings.
     */
    private final RenderModule module;
    private final PresetInfo info;
    private final boolean compressed;
    private final boolean includeResources;
    private final boolean square;
    /**
     * Portrait preview and landscape thumbnail, filled by createPreviews; they stay null until
     * then, and export then writes no image entries.
     */
    private Bitmap previewBitmap;
    private Bitmap thumbnailBitmap;

    private PresetExporter(Builder builder) {
        module = builder.module;
        compressed = builder.compress;
        includeResources = builder.includeResources;
        square = builder.square;
        info = new PresetInfo.Builder()
                .setTitle(builder.title)
                .setDescription(builder.description)
                .setAuthor(builder.author)
                .setEmail(builder.email)
                .build();
    }

    /**
     * Adds one entry named name, copies all of is into it and closes is, so the caller hands over
     * a fresh stream it does not reuse.
     */
    private static void writeEntry(ZipOutputStream zis, String name, InputStream is) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        zis.putNextEntry(entry);
        IOUtils.copy(is, zis);
        is.close();
        zis.closeEntry();
    }

    /**
     * Encodes the bitmap as PNG into file, replacing any previous contents.
     */
    private static void saveBitmap(Bitmap bmp, File file) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.PNG, 80, fos);
        fos.close();
    }

    /**
     * Picks the entry naming scheme: the komponent variant for komponent modules, the wallpaper
     * variant for any other module.
     */
    private PresetVariant getVariant() {
        if (isKomponent()) {
            return PresetVariant.getDefaultKomponentVariant();
        } else {
            return PresetVariant.getDefaultWallpaperVariant();
        }
    }

    public void export(OutputStream os) throws PresetException, IOException {
        // The zip stream wraps os and is closed at the end of a successful export, which also
        // closes os.
        ZipOutputStream zis = new ZipOutputStream(os);

        // Level 1 is the fastest, lightest deflate setting.
        zis.setLevel(1);

        PresetInfo info = this.info;

        File previewFile = null;
        if (previewBitmap != null) {
            // The bitmaps go through cache files so writeEntry can read them as streams; each is
            // recycled right after, so saveThumbnail has to run before export.
            previewFile = new File(getContext().getCacheDir(), "editor/tp.jpg");
            previewFile.getParentFile().mkdirs();
            saveBitmap(previewBitmap, previewFile);
            previewBitmap.recycle();
        }
        File thumbnailFile = null;
        if (thumbnailBitmap != null) {
            thumbnailFile = new File(getContext().getCacheDir(), "editor/tl.jpg");
            thumbnailFile.getParentFile().mkdirs();
            saveBitmap(thumbnailBitmap, thumbnailFile);
            thumbnailBitmap.recycle();
        }

        // Store preset config
        module.setNotifyDataChanges(false);
        // Change notifications stay off for the whole write, and the finally block turns them back
        // on even when serialization or a resource copy throws.
        try {
        // For komponents the builder's metadata is pushed into the module, and the archive uses
        // the PresetInfo the module builds from it; wallpapers keep the builder's info as is.
        if (isKomponent()) {
            KomponentModule komponent = (KomponentModule) module;
            komponent.setTitle(this.info.getTitle());
            komponent.setDescription(this.info.getDescription());
            komponent.setAuthorName(this.info.getAuthor());
            komponent.setAuthorEmail(this.info.getEmail());
            info = komponent.buildPresetInfo();
        }
        ZipEntry entry = new ZipEntry(getVariant().getConfigJsonFileName());
        zis.putNextEntry(entry);
        // The serializer writes straight into the open config entry; the compressed option drives
        // both setEncrypt and one added flag, and includeResources chooses the other flag value.
        new PresetSerializer.Builder(module, info, zis)
                .setEncrypt(compressed)
                .setStripInternalId(true)
                .setStripInternalArchive(true)
                .setIncludeDefaults(true)
                .setIndent(true)
                .addFlag(includeResources ? 0 : 2)
                .addFlag(compressed ? 8 : 0)
                .build()
                .write();

        zis.closeEntry();

        // Image entries are only added when createPreviews ran; the portrait entry comes from
        // previewBitmap and the landscape one from thumbnailBitmap.
        if (previewFile != null) {
            writeEntry(zis, getVariant().getConfigThumbPortraitFileName(), new FileInputStream(previewFile));
        }
        if (thumbnailFile != null) {
            writeEntry(zis, getVariant().getConfigThumbLandscapeFileName(), new FileInputStream(thumbnailFile));
        }

        if (includeResources) {
            KFile[] resources = module.getResources(false);
            for (KFile resource : resources) {
                File resFile = resource.getLocalFile(getContext());
                // Only existing, readable, regular files are stored, under the resource's own
                // path; anything else is logged and skipped without failing the export.
                if (resFile != null && resFile.exists() && resFile.canRead() && resFile.isFile()) {
                    resFile.getAbsolutePath();
                    writeEntry(zis, resource.getPath(), new FileInputStream(resFile));
                } else {
                    KLog.warn(LOG_TAG, "Trying to store an invalid file: " + resFile);
                }
            }
        }


        zis.close();

        // The stored last-used preset is the builder's metadata, not the info rebuilt for
        // komponents.
        AppSettings.getInstance(getContext()).setLastUsedPreset(this.info);
        } finally {
            module.setNotifyDataChanges(true);
        }
    }

    /**
     * Writes the portrait (or, with landscape, the landscape) preview made by createPreviews to a
     * PNG file; the bitmaps stay for export.
     */
    public void saveThumbnail(File file, boolean landscape) throws IOException {
        // Nothing is written when createPreviews has not produced the requested bitmap.
        Bitmap bitmap = landscape ? thumbnailBitmap : previewBitmap;
        if (bitmap != null) {
            saveBitmap(bitmap, file);
        }
    }

    public void createPreviews() {
        // Square previews are 341 by 341 pixels; otherwise both sides are 1024, so portrait and
        // landscape images share one size.
        int previewBitmapWidth = square ? 341 : 1024;
        int previewBitmapHeight = square ? previewBitmapWidth : 1024;

        if (isKomponent()) {
            previewBitmap = module.createBitmap(previewBitmapWidth, previewBitmapHeight);
        } else {
            // For wallpaper presets, we store both landscape and portraits screenshots,
            // so the rendering RenderParams get overridden
            RootLayerModule rootLayerModule = (RootLayerModule) module;
            // Which bitmap each render fills depends on device orientation, so that previewBitmap
            // always ends as the portrait image and thumbnailBitmap as the landscape one. Example:
            // on a portrait device with render size 1080x1920, the swap gives 1920x1080, rendered
            // into thumbnailBitmap; restoring 1080x1920 then renders previewBitmap.
            boolean isLandscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

            // The render info is changed in place, so the original size must be restored and the
            // layout rescaled again before the method returns.
            KContext.RenderInfo renderParams = rootLayerModule.getRenderInfo();

            // Swap width / height
            int oldWidth = renderParams.getWidth();
            int oldHeight = renderParams.getHeight();
            renderParams.setSize(oldHeight, oldWidth);

            // Update layout for the current renderParams
            rootLayerModule.rescale();

            if (isLandscape) {
                previewBitmap = rootLayerModule.createBitmap(previewBitmapWidth, previewBitmapHeight);
            } else {
                thumbnailBitmap = rootLayerModule.createBitmap(previewBitmapWidth, previewBitmapHeight);
            }

            // Restore original params
            renderParams.setSize(oldWidth, oldHeight);

            // Update layout to the original renderParams
            rootLayerModule.rescale();

            if (isLandscape) {
                thumbnailBitmap = rootLayerModule.createBitmap(previewBitmapWidth, previewBitmapHeight);
            } else {
                previewBitmap = rootLayerModule.createBitmap(previewBitmapWidth, previewBitmapHeight);
            }

        }
    }

    private Context getContext() {
        return module.getContext();
    }

    private boolean isKomponent() {
        return module instanceof KomponentModule;
    }

    /**
     * Defaults are no compression, resources included, non-square previews, and null metadata
     * until set.
     */
    public static class Builder {
        private final RenderModule module;
        private boolean compress = false;
        private boolean includeResources = true;
        private boolean square = false;
        private String title;
        private String description;
        private String author;
        private String email;

        public Builder(@NonNull RenderModule module) {
            this.module = module;
        }

        /**
         * Takes the preset's root module and copies its metadata when the preset has any;
         * otherwise the metadata fields stay null.
         */
        public Builder(@NonNull Preset preset) {
            this.module = preset.getRootModule();
            PresetInfo info = preset.getPresetInfo();
            if (info != null) {
                title = info.getTitle();
                description = info.getDescription();
                author = info.getAuthor();
                email = info.getEmail();
            }
        }

        /**
         * Each call creates a new exporter from the builder's current values.
         */
        public PresetExporter build() {
            return new PresetExporter(this);
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setAuthor(String author) {
            this.author = author;
            return this;
        }

        public Builder setCompress(boolean compress) {
            this.compress = compress;
            return this;
        }

        public Builder setSquare(boolean square) {
            this.square = square;
            return this;
        }

        public Builder setIncludeResources(boolean value) {
            this.includeResources = value;
            return this;
        }
    }


}
