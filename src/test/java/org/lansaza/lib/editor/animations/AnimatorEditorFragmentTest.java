/*
 * Uses the editor host with a text module holding one advanced animation and opens the animation
 * pager editor on it. It follows the UI path from the animation page's DialogClassPreference to
 * the keyframe editor fragment, adds a keyframe through its dialog and saves. The test then reads
 * the module's animation JSON and checks for one keyframe with the entered value. The helpers find
 * and findView locate fragments and views by type, and the main looper is idled after each step
 * because fragment transactions and clicks are posted. Brokers started by the editor are released
 * after the test.
 */
package org.lansaza.lib.editor.animations;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.R;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.editor.AnimationPagerEditor;
import org.lansaza.lib.editor.EditorContext;
import org.lansaza.lib.editor.EditorTestHost;
import org.lansaza.lib.editor.preference.DialogClassPreference;
import org.lansaza.lib.editor.settings.AnimationPrefFragment;
import org.lansaza.lib.options.AnimationAction;
import org.lansaza.lib.render.AnimationModule;
import org.lansaza.lib.render.RenderModule;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * An advanced animation's "animator" row opens the keyframe editor; a keyframe added there is
 * saved into the module's animation.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimatorEditorFragmentTest {

    @After
    public void releaseBrokers() {
        // Releasing brokers after the test keeps receivers started by the editor from staying
        // registered in later tests.
        BrokerManager.release();
    }

    @Test
    public void theAnimationSectionOpensTheKeyframeEditorAndSavesAKeyframe() {
        EditorTestHost host = new EditorTestHost();
        RenderModule text = host.text;
        // The test refers to this animation as index 0 throughout, in setAnimationValue, the
        // editor argument and the saved JSON, which assumes the module had no earlier animations.
        text.addAnimation(new AnimationModule(EditorContext.getInstance(host.activity), null));
        text.setAnimationValue(0, "action", AnimationAction.ADVANCED);

        // The ANIMATION_INDEX argument tells the editor which animation to edit; show returns the
        // fragment tag used to look it up.
        String tag = host.activity.openModuleEditor(AnimationPagerEditor.class, text)
                .putInt("org.lansaza.args.editor.ANIMATION_INDEX", 0).show();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tabs = host.activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The pager's pages are child fragments of the tabs fragment, so the search uses its child
        // fragment manager.
        AnimationPrefFragment page = (AnimationPrefFragment) find(tabs.getChildFragmentManager().getFragments(), AnimationPrefFragment.class);
        // The first DialogClassPreference in the page's view tree is taken as the animator row,
        // and clicking its value view opens the keyframe editor.
        findView(page.getView(), DialogClassPreference.class).findViewById(R.id.value).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The keyframe editor is searched for in the activity's own fragment manager, not among
        // the pager's children.
        AnimatorEditorFragment keyframes = (AnimatorEditorFragment) find(
                host.activity.getSupportFragmentManager().getFragments(), AnimatorEditorFragment.class);
        // Add and save are activity menu items, so they are clicked through the activity's shadow.
        shadowOf(host.activity).clickMenuItem(R.id.action_add);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.edit_value)).setText("90");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(host.activity).clickMenuItem(R.id.action_save);
        shadowOf(Looper.getMainLooper()).idle();

        // The animator value may be stored as a JSON array or as a string holding one; both forms
        // are read into an array.
        JsonElement saved = text.getAnimations().get(0).getAsJsonObject().get("animator");
        JsonArray array = saved.isJsonArray() ? saved.getAsJsonArray()
                : KEnv.getGson().fromJson(saved.getAsString(), JsonArray.class);
        assertEquals(1, array.size());
        assertEquals(90f, array.get(0).getAsJsonObject().get("value").getAsFloat(), 0f);
        host.close();
    }

    /**
     * Returns the first fragment of the type and otherwise fails the test with a message naming
     * the type, instead of a later cast or null error.
     */
    private static Object find(Iterable<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Depth-first search returning the first matching view in pre-order, the view itself before
     * its children, or null when the tree has no view of that type.
     */
    private static View findView(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
