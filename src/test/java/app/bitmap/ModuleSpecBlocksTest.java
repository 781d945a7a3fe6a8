/*
 * Checks under Robolectric that modules inflated below a preset's root layer get their default
 * values, editor section titles, setting visibility, value ranges and mask choices from the spec
 * registry. Before each test, setUp builds a new context and root, and inflate puts a module of
 * the named class under that root. Each test then reads values or settings from the module's own
 * spec, and some change a value with setValue and ask the same setting again. The two static
 * helpers turn mask options and section titles into strings and lists that can be compared
 * directly.
 */
package app.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.KContext;
import org.lansaza.lib.parser.TestKContexts;
import org.lansaza.lib.render.LayerModule;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.RenderModuleInflater;
import org.lansaza.lib.render.spec.model.ModuleSetting;
import org.robolectric.RobolectricTestRunner;

/** The spec blocks give the modules their defaults and editor sections through the registry. */
@RunWith(RobolectricTestRunner.class)
public class ModuleSpecBlocksTest {

    /**
     * Made again for every test by setUp; both inflate and the inflaters built directly in the
     * tests use it.
     */
    private KContext kContext;
    private LayerModule root;

    @Before
    public void setUp() {
        kContext = TestKContexts.create(ApplicationProvider.getApplicationContext());
        // The preset's root layer: inflate uses it as the parent, and the last test reads its own
        // config_visible.
        root = new Preset(kContext).getRootModule();
    }

    @Test
    public void modulesTakeDefaultsAndSectionsFromTheSpecBlocks() {
        RenderModule bitmap = inflate("BitmapModule");
        assertEquals("FIT_WIDTH", bitmap.getString("bitmap_scale_mode"));
        assertEquals("100", bitmap.getString("bitmap_width"));
        // The list of titles is passed as the message, so a failure shows which sections the
        // module had.
        assertTrue(titles(bitmap).toString(), titles(bitmap).contains("Bitmap"));

        RenderModule movie = inflate("MovieModule");
        assertEquals("LOOP", movie.getString("bitmap_movie_mode"));
        // Blur is a bitmap setting only
        assertNull(movie.getSpec().getSetting(movie, "bitmap_blur"));

        RenderModule series = inflate("SeriesModule");
        assertEquals("BATTERY_10", series.getString("series_series"));
        assertTrue(titles(series).toString(), titles(series).contains("Series"));

        // Modules that can animate show seconds
        assertEquals("$df(hh:mm:ss)$", inflate("CurvedTextModule").getString("text_expression"));
    }

    @Test
    public void visibilityAndRangesFollowTheModuleValues() {
        RenderModule bitmap = inflate("BitmapModule");
        // Both setting objects are fetched once and asked again after setValue, so visibility is
        // worked out from the module's current values on each call.
        ModuleSetting<?> width = bitmap.getSpec().getSetting(bitmap, "bitmap_width");
        ModuleSetting<?> height = bitmap.getSpec().getSetting(bitmap, "bitmap_height");
        assertTrue(width.isVisibleFor(bitmap));
        // With the default FIT_WIDTH only the width setting shows; FIT_HEIGHT swaps the two.
        assertFalse(height.isVisibleFor(bitmap));

        bitmap.setValue("bitmap_scale_mode", "FIT_HEIGHT");
        assertFalse(width.isVisibleFor(bitmap));
        assertTrue(height.isVisibleFor(bitmap));

        ModuleSetting<?> alpha = bitmap.getSpec().getSetting(bitmap, "bitmap_alpha");
        assertTrue(alpha.isValid(bitmap, 100));
        // 100 is accepted and 101 is not, so the alpha range ends at 100 inclusive.
        assertFalse(alpha.isValid(bitmap, 101));
    }

    @Test
    public void maskChoicesAndRotationFollowTheModule() {
        // Background masks need a module below the root layer; shapes are never clipped
        RenderModule onRoot = inflate("TextModule");
        // A text module directly under the root gets only the two clip choices.
        assertEquals("[CLIP_ALL, CLIP_NEXT]", maskChoices(onRoot));
        RenderModule layer = inflate("OverlapLayerModule");
        // Built by hand because inflate always uses the root as parent.
        RenderModule text = new RenderModuleInflater(kContext).setParent(layer).setClassName("TextModule").inflate();
        // Under an overlap layer the three background masks come first, ahead of the clip choices.
        assertEquals("[BACKGROUND, BLURRED, LIQUID_GLASS, CLIP_ALL, CLIP_NEXT]", maskChoices(text));
        RenderModule shape = new RenderModuleInflater(kContext).setParent(layer).setClassName("ShapeModule").inflate();
        assertEquals("[BACKGROUND, BLURRED, LIQUID_GLASS]", maskChoices(shape));

        RenderModule bitmap = inflate("BitmapModule");
        // Although the variable is named offset, it holds the bitmap_rotate setting, which stays
        // hidden until bitmap_rmode is MANUAL.
        ModuleSetting<?> offset = bitmap.getSpec().getSetting(bitmap, "bitmap_rotate");
        assertFalse(offset.isVisibleFor(bitmap));
        bitmap.setValue("bitmap_rmode", "MANUAL");
        assertTrue(offset.isVisibleFor(bitmap));
        assertFalse(offset.isValid(bitmap, 360));
    }

    @Test
    public void theRootLayerOfALockScreenHidesWhenLocked() {
        assertEquals("IF_NOT_LOCKED", root.getString("config_visible"));
        assertEquals("ALWAYS", inflate("OverlapLayerModule").getString("config_visible"));
    }

    private RenderModule inflate(String type) {
        return new RenderModuleInflater(kContext).setParent(root).setClassName(type).inflate();
    }

    private static String maskChoices(RenderModule module) {
        // The options list is compared through its toString, so both order and spelling count.
        return module.getSpec().getSetting(module, "fx_mask").getOptions(module).toString();
    }

    private static List<String> titles(RenderModule module) {
        List<String> titles = new ArrayList<>();
        for (RenderModule.Section section : module.getPreferenceSections()) {
            titles.add(section.getTitle());
        }
        return titles;
    }
}
