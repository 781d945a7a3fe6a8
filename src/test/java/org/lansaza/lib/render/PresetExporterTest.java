/*
 * Exports a preset to a zip and checks that a thumbnail saved before export stays in it. It also
 * checks that a locked komponent without its key inflates as corrupted, and that a komponent
 * archive in space storage attaches, locks and survives a serializer round trip. Each test builds
 * its own preset from a KContext whose 400 by 200 render size is set in setUp. The unzip helper
 * turns an exported archive into a name-to-bytes map for the assertions.
 */
package org.lansaza.lib.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.config.SpaceId;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KFile;
import org.lansaza.lib.caching.KFileCache;
import org.lansaza.lib.parser.TestKContexts;
import org.lansaza.storage.SpaceStorage;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Export, komponents and locked komponents. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresetExporterTest {

    private Context context;
    private KContext kContext;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        kContext = TestKContexts.create(context);
        // The size is set before any preset is built, so every test works on the same 400 by 200
        // render area.
        kContext.getRenderInfo().setSize(400, 200);
    }

    @Test
    public void exportGivesAZipWithJsonAndPreview() throws Exception {
        Preset preset = new Preset(kContext, PresetTest.JSON);
        PresetExporter exporter = new PresetExporter.Builder(preset).setTitle("Clock").setAuthor("Me").build();
        // Both tests that look for the portrait thumbnail entry call createPreviews before export.
        exporter.createPreviews();
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        exporter.export(out);

        Map<String, byte[]> entries = unzip(out.toByteArray());
        // The entry names are the failure message, so a missing thumbnail shows which entries the
        // archive did hold.
        assertTrue(entries.keySet().toString(), entries.containsKey("preset_thumb_portrait.jpg"));
        // preset.json is decoded as UTF-8. Its info carries the builder's title, and its root
        // keeps both modules of PresetTest.JSON, the text and the shape.
        JsonObject json = JsonParser.parseString(new String(entries.get("preset.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals("Clock", json.getAsJsonObject("preset_info").get("title").getAsString());
        assertEquals(2, json.getAsJsonObject("preset_root").getAsJsonArray("viewgroup_items").size());
    }

    @Test
    public void thumbnailSavedBeforeExportStaysInTheArchive() throws Exception {
        Preset preset = new Preset(kContext, PresetTest.JSON);
        PresetExporter exporter = new PresetExporter.Builder(preset).setTitle("Clock").build();
        exporter.createPreviews();
        File thumb = new File(context.getCacheDir(), "preview.png");
        // The editor's save writes the thumbnail first, then exports the backup
        exporter.saveThumbnail(thumb, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        exporter.export(out);

        // The thumbnail file written before export is not empty, and the export made afterwards
        // still holds the thumbnail entry.
        assertTrue(thumb.length() > 0);
        Map<String, byte[]> entries = unzip(out.toByteArray());
        assertTrue(entries.keySet().toString(), entries.containsKey("preset_thumb_portrait.jpg"));
    }

    @Test
    public void lockedKomponentWithoutSeedShowsCorrupted() {
        RootLayerModule root = new Preset(kContext).getRootModule();
        // The settings mark the komponent with an internal_readonly payload and give it no
        // children of its own.
        JsonObject locked = JsonParser.parseString("{\"internal_type\": \"KomponentModule\","
                + " \"internal_readonly\": \"AbCdEf\"}").getAsJsonObject();

        // Locked children need the key from the native seed library, which is absent here.
        KomponentModule komponent = (KomponentModule) new RenderModuleInflater(kContext)
                .setParent(root).setSettings(locked).inflate();

        // Inflation still returns a module: it reports itself encrypted, and its first child is a
        // text whose expression reads Corrupted.
        assertTrue(komponent.isEncrypted());
        assertEquals("Corrupted", komponent.getModules()[0].getString("text_expression"));
    }

    @Test
    public void komponentArchiveAttachesAndItsLockReadsBack() throws Exception {
        // A komponent archive in the preset space: its root holds a text module
        SpaceId space = kContext.getRenderInfo().getVariant();
        // The archive lives under komponents/ in the root of the storage for the render info's
        // variant; mkdirs creates that folder on the empty test file system.
        File archive = new File(SpaceStorage.get(space).getRoot(context), "komponents/clock.komp");
        archive.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            zip.putNextEntry(new ZipEntry("preset.json"));
            // The archive's preset.json has version 17, a root with id "old" and one text module,
            // k1, reading Inside.
            zip.write(("{\"preset_info\": {\"version\": 17, \"title\": \"Clock\", \"author\": \"Me\"},"
                    + " \"preset_root\": {\"internal_id\": \"old\", \"viewgroup_items\": [{\"internal_type\": \"TextModule\","
                    + " \"internal_id\": \"k1\", \"text_expression\": \"Inside\"}]}}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        // A KFile built with only the space supplies the authority, so the kfile URI below points
        // into the same space the archive was written to.
        String authority = new KFile.Builder().setSpace(space).build().getAuthority();
        KFile komp = new KFile.Builder("kfile://" + authority + "/komponents/clock.komp").build();
        Preset preset = new Preset(kContext);

        // As the editor does with archives in a space, the cache holds its entries before they are read
        KFileCache.get(context).preload(context, komp);
        // The komponent becomes the first child of the new, empty preset's root, which the next
        // line reads back.
        Preset.attachKomponent(context, komp, preset.getRootModule());

        KomponentModule komponent = (KomponentModule) preset.getRootModule().getModules()[0];
        // The komponent records the archive's URI under KEY_ARCHIVE, and its child is the
        // archive's text module.
        assertEquals(komp.getUriString(), komponent.getString(KomponentModule.KEY_ARCHIVE));
        assertEquals("Inside", komponent.getModules()[0].getString("text_expression"));

        // Locked, saved and read back: still locked, its child still readable
        komponent.setLocked(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The serializer runs with its builder defaults here, unlike the write helper in
        // PresetTest; out.toString("UTF-8") turns the bytes back into text for the new Preset.
        new PresetSerializer.Builder(preset.getRootModule(), preset.getPresetInfo(), out).build().write();
        KomponentModule again = (KomponentModule) new Preset(kContext, out.toString("UTF-8")).getRootModule().getModules()[0];
        // isEditLocked reports the lock set by setLocked(true) before the save.
        assertTrue(again.isEditLocked());
        assertEquals("Inside", again.getModules()[0].getString("text_expression"));
    }

    /**
     * Reads every entry of an in-memory zip into a map keyed by entry name; a later entry with a
     * repeated name replaces an earlier one. IOUtils.toByteArray stops at the current entry's end,
     * because ZipInputStream reports end of stream at each entry boundary.
     */
    private static Map<String, byte[]> unzip(byte[] data) throws Exception {
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(data))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                entries.put(e.getName(), IOUtils.toByteArray(zip));
            }
        }
        return entries;
    }
}
