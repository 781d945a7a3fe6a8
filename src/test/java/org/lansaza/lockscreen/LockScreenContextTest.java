package org.lansaza.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.AppSettings;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.provider.BatterySample;
import org.lansaza.lib.provider.BatterySampleQuery;
import org.lansaza.lib.render.RenderModule;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The lock context loads the stored preset, updates a frame and writes the preview PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenContextTest {

    private static final String PRESET = "{\"preset_info\": {\"title\": \"Lock\", \"version\": 17},"
            + " \"preset_root\": {\"viewgroup_items\": [{\"internal_type\": \"TextModule\","
            + " \"internal_id\": \"clock\", \"text_expression\": \"$2+3*4$\", \"text_size\": 40}]}}";

    @After
    public void tearDown() {
        LockSingletons.reset();
        BrokerManager.release();
    }

    private static void storePreset(Application app, String moduleId) throws Exception {
        storePresetJson(app, PRESET.replace("clock", moduleId));
    }

    private static void storePresetJson(Application app, String json) throws Exception {
        try (OutputStream out = AppSettings.getInstance(app).openConfigOutput(new KContext.RenderInfo())) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Waits for the bus' async thread to load a preset holding the module; the main looper runs meanwhile. */
    private static RenderModule awaitModule(LockScreenContext context, String moduleId) throws Exception {
        RenderModule module = null;
        for (int i = 0; i < 400 && module == null; i++) {
            ShadowLooper.idleMainLooper();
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

    /** The external RELOAD broadcast reaches the lock context, which loads the stored preset again. */
    @Test
    public void reloadBroadcastLoadsTheStoredPresetAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LockScreenContext context = loadedContext(app);

        storePreset(app, "date");
        app.sendBroadcast(new Intent("org.lansaza.actions.RELOAD").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(awaitModule(context, "date"));
    }

    /**
     * With the editor never opened, the app's start runs the brokers: a BATTERY_CHANGED
     * broadcast shows in the lock screen's $bi(level)$ and leaves its sample in the stats provider.
     */
    @Test
    public void batteryBroadcastReachesTheLockScreenWithTheEditorClosed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // LockApp's start ran once in this JVM and statics outlive each test's app: run it for this one
        BrokerManager.release();
        ReflectionHelpers.setStaticField(KustomAppUtils.class, "initialized", false);
        KustomAppUtils.init(app);
        storePresetJson(app, PRESET.replace("$2+3*4$", "$bi(level)$"));
        LockScreenContext context = LockScreenContext.getInstance(app);
        RenderModule module = awaitModule(context, "clock");
        assertNotNull(module);
        // the loaded preset's first frame: the level is read before any broadcast
        context.updateFrame();

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // the overlay's frame loop: draw until the broker's update arrives
        String shown = null;
        for (int i = 0; i < 200 && !"57".equals(shown); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            context.updateFrame();
            shown = ReflectionHelpers.getField(module.getView(), "text");
            Thread.sleep(20);
        }
        assertEquals("57", shown);
        BatterySample sample = BatterySampleQuery.queryAtTime(app, null);
        assertNotNull(sample);
        assertEquals(57, sample.levelPercent(100));
    }

    /**
     * An image module with "remove background" on draws the foreground that the
     * registered filter gives: the image's white border is cleared, its red middle stays.
     */
    @Test
    public void imageModuleWithRemoveBackgroundDrawsItsForeground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the host's start: androidx.startup's provider registers the image filters
        Robolectric.setupContentProvider(InitializationProvider.class);
        Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        for (int x = 10; x < 30; x++) for (int y = 10; y < 30; y++) image.setPixel(x, y, Color.RED);
        File file = new File(app.getFilesDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        storePresetJson(app, "{\"preset_info\": {\"title\": \"Lock\", \"version\": 17},"
                + " \"preset_root\": {\"viewgroup_items\": [{\"internal_type\": \"BitmapModule\","
                + " \"internal_id\": \"image\", \"bitmap_bitmap\": \"" + file.getPath() + "\","
                + " \"bitmap_width\": 200, \"bitmap_rmbg\": 1}]}}");
        LockScreenContext context = LockScreenContext.getInstance(app);
        assertNotNull(awaitModule(context, "image"));

        // drawn off the main thread, whose looper delivers the filter's result
        Future<File> drawn = Executors.newSingleThreadExecutor().submit(context::createPreviewFile);
        while (!drawn.isDone()) {
            ShadowLooper.idleMainLooper();
        }
        Bitmap preview = BitmapFactory.decodeFile(drawn.get().getPath());
        int red = 0, white = 0;
        for (int x = 0; x < preview.getWidth(); x++) {
            for (int y = 0; y < preview.getHeight(); y++) {
                int pixel = preview.getPixel(x, y);
                red += pixel == Color.RED ? 1 : 0;
                white += pixel == Color.WHITE ? 1 : 0;
            }
        }
        assertTrue(red > 0);
        assertEquals(0, white);
    }
}
