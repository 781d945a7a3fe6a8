package org.lansaza.lib.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.KContext;
import org.lansaza.lib.parser.TestKContexts;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J25 export, J26 locked komponents. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresetExporterTest {

    private Context context;
    private KContext kContext;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        kContext = TestKContexts.create(context);
        kContext.getRenderInfo().setSize(400, 200);
    }

    @Test
    public void exportGivesAZipWithJsonAndPreview() throws Exception {
        Preset preset = new Preset(kContext, PresetTest.JSON);
        PresetExporter exporter = new PresetExporter.Builder(preset).setTitle("Clock").setAuthor("Me").build();
        exporter.createPreviews();
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        exporter.export(out);

        Map<String, byte[]> entries = unzip(out.toByteArray());
        assertTrue(entries.keySet().toString(), entries.containsKey("preset_thumb_portrait.jpg"));
        JsonObject json = JsonParser.parseString(new String(entries.get("preset.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals("Clock", json.getAsJsonObject("preset_info").get("title").getAsString());
        assertEquals(2, json.getAsJsonObject("preset_root").getAsJsonArray("viewgroup_items").size());
    }

    @Test
    public void lockedKomponentWithoutSeedShowsCorrupted() {
        RootLayerModule root = new Preset(kContext).getRootModule();
        JsonObject locked = JsonParser.parseString("{\"internal_type\": \"KomponentModule\","
                + " \"internal_readonly\": \"AbCdEf\"}").getAsJsonObject();

        // Locked children need the key from the native seed library, which is absent here.
        KomponentModule komponent = (KomponentModule) new RenderModuleInflater(kContext)
                .setParent(root).setSettings(locked).inflate();

        assertTrue(komponent.isEncrypted());
        assertEquals("Corrupted", komponent.getModules()[0].getString("text_expression"));
    }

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
