package org.lansaza.lockscreen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.AppSettings;
import org.lansaza.lib.KContext;
import org.lansaza.lib.render.RenderModule;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** J05: the lock context loads the stored preset, updates a frame and writes the preview PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenContextTest {

    private static final String PRESET = "{\"preset_info\": {\"title\": \"Lock\", \"version\": 17},"
            + " \"preset_root\": {\"viewgroup_items\": [{\"internal_type\": \"TextModule\","
            + " \"internal_id\": \"clock\", \"text_expression\": \"$2+3*4$\", \"text_size\": 40}]}}";

    @After
    public void tearDown() {
        LockSingletons.reset();
    }

    private static void storePreset(Application app, String moduleId) throws Exception {
        try (OutputStream out = AppSettings.getInstance(app).openConfigOutput(new KContext.RenderInfo())) {
            out.write(PRESET.replace("clock", moduleId).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Waits for the bus' async thread to load a preset holding the module. */
    private static RenderModule awaitModule(LockScreenContext context, String moduleId) throws Exception {
        RenderModule module = null;
        for (int i = 0; i < 400 && module == null; i++) {
            Thread.sleep(50);
            module = context.getModule(moduleId);
        }
        return module;
    }

    /** The lock context of the app, with a stored preset holding a "clock" module loaded. */
    private static LockScreenContext loadedContext(Application app) throws Exception {
        storePreset(app, "clock");
        LockScreenContext context = LockScreenContext.getInstance(app);
        assertNotNull(awaitModule(context, "clock"));
        return context;
    }

    @Test
    public void loadsThePresetAndWritesThePreview() throws Exception {
        LockScreenContext context = loadedContext(RuntimeEnvironment.getApplication());

        assertTrue(context.updateFrame() > 0);
        File preview = context.createPreviewFile();
        assertTrue(preview.length() > 0);
        Bitmap png = BitmapFactory.decodeFile(preview.getPath());
        assertNotNull(png);
    }

    /** J15: the external RELOAD broadcast reaches the lock context, which loads the stored preset again. */
    @Test
    public void reloadBroadcastLoadsTheStoredPresetAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LockScreenContext context = loadedContext(app);

        storePreset(app, "date");
        app.sendBroadcast(new Intent("org.lansaza.actions.RELOAD").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(awaitModule(context, "date"));
    }
}
