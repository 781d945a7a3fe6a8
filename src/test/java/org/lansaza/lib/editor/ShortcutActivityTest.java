/*
 * Drives the shortcut-creation screen under Robolectric and checks the intent it hands back to a
 * launcher. The saved result wraps a KProxyShortcut intent, and a string extra of that intent
 * holds the real action as an intent URI. The first test fills the global-switch form and checks
 * the action name and its extras. The second picks a preset through a faked loader result, then
 * starts KProxyShortcut with the saved intent and waits for the lock screen's refusal toast. The
 * LockScreenContext singleton is cleared after each test.
 */
package org.lansaza.lib.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.config.BuildEnv;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.KProxyShortcut;
import org.lansaza.lib.KustomUpdateReceiver;
import org.lansaza.lib.R;
import org.lansaza.lockscreen.LockScreenContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The launcher's shortcut picker gets a shortcut intent that goes through KProxyShortcut. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutActivityTest {

    @After
    public void tearDown() {
        // Clearing the static field by reflection keeps a LockScreenContext created in one test,
        // along with its broadcast listening, from carrying into the next test in the same
        // process.
        ReflectionHelpers.setStaticField(LockScreenContext.class, "instance", null);
    }

    @Test
    public void savedShortcutPointsAtTheProxyWithTheGlobalSwitch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent is limited to the app's own package so that the resolve check below can only
        // match this app's activities.
        Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT).setPackage(app.getPackageName());
        // resolveActivity reads the manifest, so this confirms ShortcutActivity is the activity
        // registered for ACTION_CREATE_SHORTCUT, which is how a launcher finds it.
        assertEquals(ShortcutActivity.class.getName(),
                app.getPackageManager().resolveActivity(create, 0).activityInfo.name);

        // Set before the activity is built, as in every editor screen test here, so the intro
        // state is already recorded when the screen starts.
        EditorTestHost.introSeen();
        ShortcutActivity activity = Robolectric.buildActivity(ShortcutActivity.class, create).setup().get();
        ((Spinner) activity.findViewById(R.id.edit_action)).setSelection(1);
        // Spinner selection callbacks are posted to the main looper; idling runs them so the form
        // for action index 1, the global switch as asserted below, is in place before the fields
        // are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.edit_name)).setText("mode");
        ((EditText) activity.findViewById(R.id.edit_value)).setText("night");
        // Saving through the menu item builds the result and finishes the activity, as the next
        // three assertions check.
        shadowOf(activity).clickMenuItem(R.id.action_save);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // EXTRA_SHORTCUT_INTENT is the extra a launcher reads; it holds the proxy intent, not the
        // final action.
        Intent proxy = shadowOf(activity).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(KProxyShortcut.class.getName(), proxy.getComponent().getClassName());
        // The action travels as a string in the proxy's extra and is parsed back with
        // URI_INTENT_SCHEME, the scheme it must have been written with.
        Intent action = Intent.parseUri(proxy.getStringExtra("org.lansaza.lib.extra.INTENT_URI"), Intent.URI_INTENT_SCHEME);
        // The action name depends on the build variant, so it is computed through BuildEnv rather
        // than written as a literal.
        assertEquals(KustomUpdateReceiver.getSwitchGlobalAction(BuildEnv.getInstance().variant()), action.getAction());
        assertEquals("mode", action.getStringExtra("org.lansaza.extra.GLOBAL_NAME"));
        assertEquals("night", action.getStringExtra("org.lansaza.extra.GLOBAL_VALUE"));
    }

    /** The load-preset shortcut reaches the lock screen, which refuses it behind the PRO check. */
    @Test
    public void aPickedPresetGoesIntoTheLoadPresetShortcut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app's start sets the env type on a worker: wait for it
        for (int i = 0; i < 400 && KEnv.getEnvType() != KEnvType.LOCKSCREEN; i++) {
            Thread.sleep(50);
        }
        // the lock service's context listens for the app's broadcasts
        LockScreenContext.getInstance(app);
        EditorTestHost.introSeen();
        ShortcutActivity activity = Robolectric.buildActivity(ShortcutActivity.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        // Clicking the preset field starts the loader for a result; the shadow records that start
        // instead of launching anything.
        activity.findViewById(R.id.pick_preset).performClick();
        ShadowActivity.IntentForResult loader = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("org.lansaza.APP_LOADER", loader.intent.getAction());
        String uri = "kfile://org.lansaza.provider/lockscreens/clock.klck";
        // The result is returned against the same intent so it matches the request, and its
        // PRESET_URI extra carries the chosen file.
        shadowOf(activity).receiveResult(loader.intent, Activity.RESULT_OK,
                new Intent().putExtra("kustom.extra.PRESET_URI", uri));
        // The label shows the file name without folder or extension: "lockscreens/clock.klck"
        // gives "clock".
        assertEquals("clock", ((TextView) activity.findViewById(R.id.pick_preset)).getText().toString());
        shadowOf(activity).clickMenuItem(R.id.action_save);

        Intent proxy = shadowOf(activity).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        Intent action = Intent.parseUri(proxy.getStringExtra("org.lansaza.lib.extra.INTENT_URI"), Intent.URI_INTENT_SCHEME);
        // The picked URI is passed unchanged into the action's PRESET_URI extra.
        assertEquals(uri, action.getStringExtra("org.lansaza.extra.PRESET_URI"));

        // the launcher starts the shortcut: the proxy broadcasts the action, the lock screen's
        // receiver takes it and the PRO check refuses (billing stand-in: unpaid)
        Robolectric.buildActivity(KProxyShortcut.class, proxy).setup();
        // The broadcast and the check happen off the test thread, so the loop idles the main
        // looper and sleeps 20 ms, up to 200 times (about 4 seconds), until any toast appears.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Compared against the string resource so the check holds in any locale.
        assertEquals(app.getString(R.string.pro_only), ShadowToast.getTextOfLatestToast());
    }
}
