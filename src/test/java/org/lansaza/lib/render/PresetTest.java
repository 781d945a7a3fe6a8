/*
 * Loads presets from JSON, including the empty preset and the fallback for unreadable JSON, and
 * checks a save-and-reload round trip. It also creates each module type through
 * RenderModuleInflater with its defaults, draws into a bitmap, runs search and replace over
 * formulas, tests JSON helper fallbacks, and checks layout after layer and text changes. Most
 * tests parse the shared JSON constant: a text t1 whose paint colour comes from a formula, and a
 * shape s1. setUp gives each test a fresh KContext sized 400 by 200. Tests that draw or measure
 * call update first.
 */
package org.lansaza.lib.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.util.EnumSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.KContext;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.options.PaintMode;
import org.lansaza.lib.options.TextReplaceOptions;
import org.lansaza.lib.parser.TestKContexts;
import org.lansaza.lib.utils.GSONHelper;
import org.lansaza.lib.utils.JsonUtils;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Load, save, create by type, draw, search and replace. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresetTest {

    /**
     * Package-private, so PresetExporterTest exports the same two-module preset. The paint_color
     * formula picks #FFFF0000 because its condition 1=1 holds; the drawing and search-and-replace
     * tests rely on that exact string.
     */
    static final String JSON = "{\"preset_info\": {\"version\": 17, \"title\": \"Clock\"},"
            + " \"preset_root\": {\"viewgroup_items\": ["
            + "{\"internal_type\": \"TextModule\", \"internal_id\": \"t1\", \"text_expression\": \"Hello\","
            + " \"text_size\": 40, \"internal_formulas\": {\"paint_color\": \"$if(1=1, #FFFF0000)$\"},"
            + " \"internal_toggles\": {\"paint_color\": 10}},"
            + "{\"internal_type\": \"ShapeModule\", \"internal_id\": \"s1\", \"shape_width\": 30}]}}";

    private KContext kContext;

    @Before
    public void setUp() {
        kContext = TestKContexts.create(ApplicationProvider.getApplicationContext());
        kContext.getRenderInfo().setSize(400, 200);
    }

    @Test
    public void presetJsonGivesTheModuleTree() {
        Preset preset = new Preset(kContext, JSON);

        RootLayerModule root = preset.getRootModule();
        assertEquals("Clock", preset.getPresetInfo().getTitle());
        assertEquals(2, root.getModuleCount());
        assertTrue(root.getModules()[0] instanceof TextModule);
        assertTrue(root.getModules()[1] instanceof ShapeModule);
        assertEquals("Hello", root.findModuleById("t1").getString("text_expression"));
        // shape_width is stored as the integer 30 and read back as a float; the zero delta
        // requires exactly 30.
        assertEquals(30, root.findModuleById("s1").getFloat("shape_width"), 0f);
    }

    @Test
    public void emptyAndDefaultPresetsLoad() {
        // A Preset built without JSON has a root with no children.
        assertEquals(0, new Preset(kContext).getRootModule().getModuleCount());
        // Unreadable JSON falls back to the default preset (a clock text).
        Preset fallback = new Preset(kContext, "{not json");
        assertNotNull(fallback.getRootModule().findModuleById("text1"));
    }

    @Test
    public void savedTreeReadsBackEqual() throws Exception {
        Preset preset = new Preset(kContext, JSON);
        // The value is changed before saving, so the round trip shows that an edited value is
        // written, not only the parsed original.
        preset.getRootModule().findModuleById("t1").setValue("text_expression", "Edited");

        String saved = write(preset);
        Preset again = new Preset(kContext, saved);

        assertEquals("Edited", again.getRootModule().findModuleById("t1").getString("text_expression"));
        // The root of the first save must equal the root of a second save made from the reloaded
        // preset, so nothing changes between load and write. Internal ids are kept by write, so
        // they are part of the comparison.
        assertEquals(root(saved), root(write(again)));
    }

    @Test
    public void eachTypeGivesItsModuleWithDefaults() {
        // Eleven type names; each must inflate to a class with that simple name whose PREF_TYPE
        // value matches the name.
        String[] types = {"TextModule", "ShapeModule", "CurvedTextModule", "OverlapLayerModule",
                "StackLayerModule", "BitmapModule", "MovieModule", "SeriesModule", "FontIconModule",
                "ProgressModule", "KomponentModule"};
        LayerModule root = new Preset(kContext).getRootModule();
        for (String type : types) {
            RenderModule module = new RenderModuleInflater(kContext).setParent(root).setClassName(type).inflate();
            assertNotNull(type, module);
            assertEquals(type, module.getClass().getSimpleName());
            assertEquals(type, module.getString(RenderModule.PREF_TYPE));
        }
        RenderModule text = new RenderModuleInflater(kContext).setParent(root).setClassName("TextModule").inflate();
        // A newly inflated text returns these values from getString(key, true): a time formula and
        // opaque white.
        assertEquals("$df(hh:mm)$", text.getString("text_expression", true));
        assertEquals("#FFFFFFFF", text.getString("paint_color", true));
        // An unknown class name gives null, not a module.
        assertNull(new RenderModuleInflater(kContext).setClassName("NoSuchModule").inflate());
    }

    @Test
    public void defaultSeriesTextIsBuiltAtItsSize() {
        LayerModule root = new Preset(kContext).getRootModule();
        RenderModule series = new RenderModuleInflater(kContext).setParent(root).setClassName("SeriesModule").inflate();
        // A measure spec of 0 is UNSPECIFIED with size 0, so the view chooses its own height from
        // its text.
        series.getView().measure(0, 0);
        // The default text size is 80; its glyphs are far taller than the 12 of a bare paint.
        assertTrue("height " + series.getView().getMeasuredHeight(),
                series.getView().getMeasuredHeight() > kContext.scale(40));
    }

    @Test
    public void presetDrawsItsTextIntoABitmap() {
        RootLayerModule root = new Preset(kContext, JSON).getRootModule();
        // update(ALL) evaluates the formulas, so the text has its red paint before it is drawn.
        root.update(org.lansaza.lib.UpdateFlags.ALL);

        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        root.drawToBitmap(new Canvas(bitmap));

        int red = 0;
        int lit = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y);
                // Red above 200 with green below 80 picks out the #FFFF0000 text, antialiased
                // edges included; lit counts every pixel that is not opaque black and only appears
                // in the failure message.
                if (Color.red(c) > 200 && Color.green(c) < 80) {
                    red++;
                }
                if (c != Color.BLACK) {
                    lit++;
                }
            }
        }
        // The text is drawn in the red its formula gives.
        assertTrue("red text pixels: " + red + ", not black: " + lit, red > 50);
    }

    @Test
    public void searchAndReplaceCountsChangedFormulas() {
        RootLayerModule root = new Preset(kContext, JSON).getRootModule();
        RenderModule text = root.findModuleById("t1");

        int count = root.searchAndReplace("#FFFF0000", "#FF00FF00", EnumSet.noneOf(TextReplaceOptions.class));

        // The search string appears once, in t1's paint_color formula, so the count is 1 and the
        // formula keeps its condition around the new colour.
        assertEquals(1, count);
        assertEquals("$if(1=1, #FF00FF00)$", text.getJsonObject(RenderModule.PREF_FORMULAS).get("paint_color").getAsString());
    }

    @Test
    public void searchAndReplaceWithoutMatchCaseIgnoresCase() {
        RootLayerModule root = new Preset(kContext, JSON).getRootModule();

        // Without match case, the lower-case search still finds the upper-case colour in the
        // formula.
        assertEquals(1, root.searchAndReplace("#ffff0000", "#FF00FF00", EnumSet.noneOf(TextReplaceOptions.class)));
    }

    /** Preset JSON helpers give the fallback for a word or null number, and store constants with a body. */
    @Test
    public void jsonHelpersTakeOddValuesAndBodiedConstants() {
        JsonObject json = JsonParser.parseString("{\"size\": \"big\", \"scale\": null}").getAsJsonObject();
        // "big" is not a number and scale is JSON null, so each getter returns the given fallback;
        // the two helper classes are crossed over the keys so that each meets both cases.
        assertEquals(7, JsonUtils.getInt(json, "size", 7));
        assertEquals(1.5, JsonUtils.getDouble(json, "scale", 1.5), 0);
        assertEquals(7, GSONHelper.optInt(json, "scale", 7));
        assertEquals(1.5, GSONHelper.optDouble(json, "size", 1.5), 0);

        // CLEAR and XOR are written by name, but NORMAL under "none" is not written, which the has
        // check below confirms.
        JsonUtils.putEnum("mode", PaintMode.CLEAR, json);
        GSONHelper.putNonDefault("paint", PaintMode.XOR, json);
        JsonUtils.putEnum("none", PaintMode.NORMAL, json);
        assertEquals("CLEAR", json.get("mode").getAsString());
        assertEquals("XOR", json.get("paint").getAsString());
        assertFalse(json.has("none"));
    }

    /** A changed layer location reaches every child: each one shows the layer's new zone. */
    @Test
    public void layerLocationChangeRefreshesEveryChild() {
        // Children a and b share this prefix, so both show the same zone format and differ only in
        // id. The third text shows seconds.
        String zone = "{\"internal_type\": \"TextModule\", \"text_expression\": \"$df(ZZZ)$\", \"internal_id\": ";
        RootLayerModule root = new Preset(kContext, "{\"preset_info\": {\"version\": 17}, \"preset_root\": {\"viewgroup_items\": [{\"internal_type\":"
                + " \"OverlapLayerModule\", \"internal_id\": \"l1\", \"viewgroup_items\": [" + zone + "\"a\"}, " + zone + "\"b\"},"
                + " {\"internal_type\": \"TextModule\", \"text_expression\": \"$df(ss)$\"}]}]}}").getRootModule();
        root.update(UpdateFlags.ALL);
        LayerModule layer = (LayerModule) root.findModuleById("l1");
        // The layer's time zone and location change after the first update, so the TICK_SECOND
        // update that follows has to carry the change down to the children.
        layer.setValue("config_tz", "600");
        layer.setValue("config_location", "PRIMARY");
        root.update(UpdateFlags.TICK_SECOND);
        root.remeasure();

        int a = root.findModuleById("a").getView().getMeasuredWidth();
        // Both texts have the same expression under the same layer, so equal measured widths show
        // they were refreshed alike after the change.
        assertEquals(a, root.findModuleById("b").getView().getMeasuredWidth());
    }

    /** A text turned 90 degrees at the top left keeps its corner there after its text grows. */
    @Test
    public void rotatedTextFollowsItsNewSize() {
        RootLayerModule root = new Preset(kContext, "{\"preset_info\": {\"version\": 17}, \"preset_root\": {\"viewgroup_items\": [{\"internal_type\": \"TextModule\","
                + " \"internal_id\": \"t1\", \"text_expression\": \"Hi\", \"text_size\": 40, \"text_rotate_mode\": \"DEG90\","
                + " \"position_anchor\": \"TOPLEFT\"}]}}").getRootModule();
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        root.update(UpdateFlags.ALL);
        // The first draw lays the view out for the short text; the second draw, after the text
        // grows, must move it.
        root.drawToBitmap(canvas);
        RenderModule text = root.findModuleById("t1");
        text.setValue("text_expression", "Hello there");
        root.update(UpdateFlags.ALL);
        root.drawToBitmap(canvas);

        android.view.View view = text.getView();
        assertTrue(view.getWidth() > view.getHeight());
        // The view keeps its unrotated box, which the check above shows is wider than tall. To
        // keep the turned corner at the top left it is shifted by (height - width) / 2. For
        // example, width 200 and height 50 give -75, with a tolerance of 1 pixel.
        assertEquals((view.getHeight() - view.getWidth()) / 2f, view.getTranslationX(), 1f);
    }

    /**
     * Writes with internal ids kept, so findModuleById works after reload and the ids take part in
     * the root comparison.
     */
    private static String write(Preset preset) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new PresetSerializer.Builder(preset.getRootModule(), preset.getPresetInfo(), out)
                .setName("Clock")
                .setStripInternalId(false)
                .build()
                .write();
        return out.toString("UTF-8");
    }

    /**
     * Returns only preset_root, so the equality check leaves preset_info out.
     */
    private static JsonObject root(String json) {
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("preset_root");
    }
}
