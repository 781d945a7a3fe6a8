/*
 * Checks file reads through KFileManager and KFileCache from three sources. A preset and a
 * four-byte font are written into the storage root of space 7 of the default variant and read
 * through a manager bound to that space's authority. An app asset is resolved through the main
 * settings authority into the kfiles directory. Finally, a .klck zip is written into the space and
 * an entry inside it is preloaded. Each cached copy's contents are compared with what was written.
 */
package org.lansaza.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.config.MainSettings;
import org.lansaza.config.OnScreenSpaceId;
import org.lansaza.config.variants.PresetVariant;
import org.lansaza.lib.caching.KFileCache;
import org.lansaza.storage.SpaceStorage;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KFileManagerTest {

    /**
     * Minimal preset JSON, compared byte for byte with the reads below.
     */
    private static final String PRESET = "{\"preset_info\":{\"title\":\"Mine\"}}";

    /** A preset and a font are read from a space's storage, the app's assets and a preset archive; reads go through cached copies. */
    @Test
    public void readsFromStorageAssetsAndArchive() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        OnScreenSpaceId space = new OnScreenSpaceId(PresetVariant.defaultVariant(), 7);
        // Files go straight into the space's root directory, and the space's authority comes from
        // a KFile built for the same space.
        File root = SpaceStorage.get(space).getRoot(context);
        FileUtils.writeStringToFile(new File(root, "preset.json"), PRESET, StandardCharsets.UTF_8);
        FileUtils.writeByteArrayToFile(new File(root, "fonts/clock.ttf"), new byte[]{0, 1, 0, 0});
        String spaceAuthority = new KFile.Builder().setSpace(space).build().getAuthority();

        // Storage: the manager of the space reads the preset and loads the font from cached copies
        KFileManager manager = new KFileManager.Builder(context, space, spaceAuthority, null).build();
        assertEquals(PRESET, manager.readText("preset.json"));
        // Any typeface other than Typeface.DEFAULT counts as the font having loaded.
        assertNotEquals(Typeface.DEFAULT, manager.loadTypeface(manager.buildFile("fonts/clock.ttf")));

        // Assets of the app, read from a cached copy
        KFile asset = new KFile.Builder().setAuthority(MainSettings.Companion.getInstance(context).getAuthority())
                .appendPath("help/changelog.json").build();
        assertTrue(asset.exists(context));
        // The first resolve passes true and yields a copy under the kfiles directory; a second
        // resolve with false must return the same file.
        File copy = KFileCache.get(context).resolve(context, asset, true);
        assertTrue(copy.getPath().startsWith(KustomAppUtils.getKfilesDir(context).getPath()));
        // The copy holds the asset's text, which contains a releases key.
        assertTrue(FileUtils.readFileToString(copy, StandardCharsets.UTF_8).contains("\"releases\""));
        assertEquals(copy, KFileCache.get(context).resolve(context, asset, false));

        // A preset archive in the space: preloading explodes it into the cache
        File archive = new File(root, "presets/mine.klck");
        archive.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("preset.json"));
            zip.write(PRESET.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        // The path runs through the archive: the part ending in .klck is reported as the archive,
        // and preset.json is the entry inside it.
        KFile entry = new KFile.Builder("kfile://" + spaceAuthority + "/presets/mine.klck/preset.json").build();
        assertEquals("presets/mine.klck", entry.getArchive());
        // Preloads the archive entry, so the following resolve with false finds a cached copy.
        KFileCache.get(context).preload(context, entry);
        File entryCopy = KFileCache.get(context).resolve(context, entry, false);
        assertNotNull(entryCopy);
        // The cached name is ten digits, then 32 lowercase hex characters, then .0; the name
        // doubles as the assertion message.
        assertTrue(entryCopy.getName(), entryCopy.getName().matches("\\d{10}[0-9a-f]{32}\\.0"));
        assertEquals(PRESET, new String(Files.readAllBytes(entryCopy.toPath()), StandardCharsets.UTF_8));
    }
}
