package org.lansaza.lockscreen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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

    @Test
    public void loadsThePresetAndWritesThePreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (OutputStream out = AppSettings.getInstance(app).openConfigOutput(new KContext.RenderInfo())) {
            out.write(PRESET.getBytes(StandardCharsets.UTF_8));
        }

        LockScreenContext context = LockScreenContext.getInstance(app);
        // the load runs on the bus' async thread
        RenderModule clock = null;
        for (int i = 0; i < 100 && clock == null; i++) {
            Thread.sleep(50);
            clock = context.getModule("clock");
        }
        assertNotNull(clock);

        assertTrue(context.updateFrame() > 0);
        File preview = context.createPreviewFile();
        assertTrue(preview.length() > 0);
        Bitmap png = BitmapFactory.decodeFile(preview.getPath());
        assertNotNull(png);
    }
}
