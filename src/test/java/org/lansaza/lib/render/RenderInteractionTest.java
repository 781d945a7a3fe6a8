/*
 * Builds a preset with globals, a manual flow, a tappable shape and a scrolling text. Each test
 * then drives one feature through it: touch, link intents, global reads and persistence, flow
 * runs, cron matching, clipboard paste or scroll animation. setUp hands the KContext a supplier of
 * the loaded root through an AtomicReference that is filled only after the preset is parsed, so
 * the context reaches the current root when asked. Results are read back from the root's globals
 * or from module views.
 */
package org.lansaza.lib.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.KContext;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.options.GlobalPersistenceMode;
import org.lansaza.lib.options.TouchType;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.parser.TestKContexts;
import org.lansaza.lib.render.flows.triggers.defs.CronTriggerDef;
import org.lansaza.lib.render.view.Transformation;
import org.lansaza.kvdb.KeyValueStoreFactory;
import org.robolectric.RobolectricTestRunner;

/** Touch, globals, flows, clipboard, animations. */
@RunWith(RobolectricTestRunner.class)
public class RenderInteractionTest {

    /**
     * mode is a switch starting at 0, greeting is text "hi", and pick is a list a,b,c with no
     * value. flow1 sets greeting to the formula $2+3$. The shape switches mode on a single tap and
     * pick on a double tap, and the text shows greeting and has a scroll animation centred on
     * screen 1.
     */
    static final String JSON = "{\"preset_info\": {\"version\": 17, \"title\": \"Touch\"},"
            + " \"preset_root\": {"
            + "\"globals_list\": {"
            + "  \"mode\": {\"type\": \"SWITCH\", \"title\": \"Mode\", \"value\": \"0\", \"index\": 1},"
            + "  \"greeting\": {\"type\": \"TEXT\", \"title\": \"Greeting\", \"value\": \"hi\", \"index\": 2, \"duration\": \"60000\"},"
            + "  \"pick\": {\"type\": \"LIST\", \"title\": \"Pick\", \"entries\": \"a,b,c\", \"index\": 3}},"
            + "\"internal_flows\": [{\"id\": \"flow1\", \"title\": \"Set\","
            + "  \"triggers\": [{\"type\": \"T_MANUAL\"}],"
            + "  \"actions\": [{\"type\": \"A_GLOBAL\", \"params\": {\"global\": \"greeting\", \"value\": \"$2+3$\"}}]}],"
            + "\"viewgroup_items\": ["
            + "{\"internal_type\": \"ShapeModule\", \"internal_id\": \"s1\", \"shape_width\": 40, \"shape_height\": 40,"
            + " \"internal_events\": [{\"type\": \"SINGLE_TAP\", \"action\": \"SWITCH_GLOBAL\", \"switch\": \"mode\"},"
            + " {\"type\": \"DOUBLE_TAP\", \"action\": \"SWITCH_GLOBAL\", \"switch\": \"pick\"}]},"
            + "{\"internal_type\": \"TextModule\", \"internal_id\": \"t1\", \"text_expression\": \"$gv(greeting)$\","
            + " \"internal_animations\": [{\"type\": \"SCROLL\", \"action\": \"SCROLL\", \"rule\": \"CENTER\","
            + " \"center\": \"SCREEN1\", \"speed\": 100}]}]}}";

    private final AtomicReference<RenderModule> loaded = new AtomicReference<>();
    private Context context;
    private KContext kContext;
    private RootLayerModule root;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        // The supplier is read when called, so setting loaded after the Preset is built still lets
        // the context reach this root.
        kContext = TestKContexts.create(context, loaded::get);
        kContext.getRenderInfo().setSize(400, 200);
        root = new Preset(kContext, JSON).getRootModule();
        loaded.set(root);
    }

    @Test
    public void tapOnAModuleSwitchesItsGlobal() {
        TouchListener listener = new TouchListener(kContext);

        // A tap at 200,100, the centre of the 400 by 200 area, hits the shape and switches mode
        // from 0 to 1.
        assertTrue(listener.onTouch(200, 100, TouchType.SINGLE_TAP, new UpdateFlags()));

        assertEquals("1", String.valueOf(root.getValue("mode")));
        // Outside the shape nothing runs.
        assertEquals(false, listener.onTouch(5, 5, TouchType.SINGLE_TAP, new UpdateFlags()));
    }

    @Test
    public void tapOnAListGlobalWithoutValueStartsAtTheFirstOption() {
        TouchListener listener = new TouchListener(kContext);

        // pick has no value, so the first switch sets it to a, and the next one moves it to b.
        assertTrue(listener.onTouch(200, 100, TouchType.DOUBLE_TAP, new UpdateFlags()));
        assertEquals("a", String.valueOf(root.getValue("pick")));
        listener.onTouch(200, 100, TouchType.DOUBLE_TAP, new UpdateFlags());
        assertEquals("b", String.valueOf(root.getValue("pick")));
    }

    @Test
    public void dialLinkOpensTheDialer() {
        TouchEvent link = new TouchEvent(root.findModuleById("s1"),
                "{\"type\": \"SINGLE_TAP\", \"action\": \"OPEN_LINK\", \"url\": \"tel:5551234\"}");

        // A tel: URL gives a dial intent that keeps the URL as its data.
        Intent intent = link.getUriIntent();

        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:5551234", intent.getDataString());
    }

    @Test
    public void globalIsReadInAFormulaSetAndPersisted() {
        RenderModule text = root.findModuleById("t1");
        assertEquals("hi", new ExpressionTemplate(text.getKContext()).setText("$gv(greeting)$").renderWith(text));

        root.setGlobalValue("greeting", "hello");

        assertEquals("hello", new ExpressionTemplate(text.getKContext()).setText("$gv(greeting)$").renderWith(text));
        // With ALWAYS, the global is written to the key-value store named by the root's id;
        // history index 0 holds the value just written.
        Preset.persistGlobals(context, root, GlobalPersistenceMode.ALWAYS, root);
        assertEquals("hello", new KeyValueStoreFactory(context).getStore(root.getId()).getHistoryAt("greeting", 0));
    }

    @Test
    public void triggeredFlowRunsItsAction() throws Exception {
        // The loop below polls up to 100 times with 20 ms sleeps, about two seconds, idling the
        // main looper each time so that posted work runs. It stops as soon as greeting reads 5,
        // which is $2+3$ evaluated.
        root.triggerFlow("flow1", Collections.emptyMap());

        for (int i = 0; i < 100 && !"5".equals(String.valueOf(root.getValue("greeting"))); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("5", String.valueOf(root.getValue("greeting")));
    }

    @Test
    public void cronStepOnDaysCountsFromTheFirst() {
        assertTrue(CronTriggerDef.INSTANCE.matches("0 0 */2 * *", new DateTime(2024, 5, 1, 0, 0)));
        assertFalse(CronTriggerDef.INSTANCE.matches("0 0 */2 * *", new DateTime(2024, 5, 2, 0, 0)));
    }

    @Test
    public void copiedModulePastesIntoALayer() throws Exception {
        ClipManager clip = ClipManager.getInstance(context);
        RenderModule shape = root.findModuleById("s1");
        LayerModule layer = (LayerModule) new RenderModuleInflater(kContext)
                .setParent(root).setClassName("OverlapLayerModule").inflate();
        // The new layer is appended to the root before it receives the paste.
        root.appendModule(layer);

        clip.copyModules(new RenderModule[]{shape});
        assertEquals(ClipManager.ClipType.KUSTOM_MODULES, clip.getClipType());
        // The copied shape is pasted as the layer's only child, keeping its width of 40.
        clip.pasteModules(layer);

        assertEquals(1, layer.getModuleCount());
        assertTrue(layer.getModules()[0] instanceof ShapeModule);
        assertEquals(40, layer.getModules()[0].getFloat("shape_width"), 0f);
    }

    @Test
    public void scrollAnimationMovesTheModule() {
        RenderModule text = root.findModuleById("t1");
        KContext.RenderInfo info = kContext.getRenderInfo();
        // Three screens across at x offset 1 with x step 0.5 put the render on a scrolled
        // position; update(ALL) applies it before the animation helper runs.
        info.setScreenCounts(3, 1);
        info.setOffsetsAndSteps(1f, 0f, 0.5f, 0f);
        root.update(UpdateFlags.ALL);

        Transformation transformation = new Transformation();
        text.getAnimationHelper().animate(transformation, text.getView());

        // A nonzero x offset shows that the SCROLL animation moved the text.
        assertNotEquals(0f, transformation.getXOffset(), 0.01f);
    }
}
