/*
 * Builds a preset with one red text that has a green outer shadow, renders it into a 400 by 200
 * bitmap in native graphics mode, and counts pixels to show that both the text and the shadow were
 * drawn.
 */
package app.shader;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.KContext;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.parser.TestKContexts;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.render.RootLayerModule;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A module with an effect draws into a bitmap through GpuBitmapRenderer's path. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShaderEffectsTest {

    @Test
    public void moduleWithAShadowEffectDrawsIntoABitmap() {
        KContext kContext = TestKContexts.create(ApplicationProvider.getApplicationContext());
        // The render size matches the bitmap that createBitmap makes later.
        kContext.getRenderInfo().setSize(400, 200);
        String json = "{\"preset_info\": {\"version\": 17}, \"preset_root\": {\"viewgroup_items\": ["
                + "{\"internal_type\": \"TextModule\", \"internal_id\": \"t1\", \"text_expression\": \"Hello\","
                + " \"text_size\": 60, \"paint_color\": \"#FFFF0000\","
                + " \"fx_shadow\": \"OUTER\", \"fx_shadow_color\": \"#FF00FF00\"}]}}";
        RootLayerModule root = new Preset(kContext, json).getRootModule();
        // Values are updated before drawing, so the module draws with its preset settings.
        root.update(UpdateFlags.ALL);

        // API 33+ renders on the GPU first; the host gives no frame, so its software path draws.
        Bitmap bitmap = root.findModuleById("t1").createBitmap(400, 200);

        int text = 0;
        int shadow = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y);
                // Opaque, strongly red pixels with little green count as text; strongly green
                // pixels with little red count as shadow at any alpha, so soft shadow edges still
                // count.
                if (Color.alpha(c) == 255 && Color.red(c) > 200 && Color.green(c) < 60) {
                    text++;
                } else if (Color.green(c) > 200 && Color.red(c) < 60) {
                    shadow++;
                }
            }
        }
        // Both counts must be above 500, and the message shows them if either falls short.
        assertTrue("text " + text + ", shadow " + shadow, text > 500 && shadow > 500);
    }
}
