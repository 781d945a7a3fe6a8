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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.config.BuildEnv;
import org.lansaza.lib.KProxyShortcut;
import org.lansaza.lib.KustomUpdateReceiver;
import org.lansaza.lib.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J62: the launcher's shortcut picker gets a shortcut intent that goes through KProxyShortcut. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutActivityTest {

    @Test
    public void savedShortcutPointsAtTheProxyWithTheGlobalSwitch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent create = new Intent(Intent.ACTION_CREATE_SHORTCUT).setPackage(app.getPackageName());
        assertEquals(ShortcutActivity.class.getName(),
                app.getPackageManager().resolveActivity(create, 0).activityInfo.name);

        EditorTestHost.introSeen();
        ShortcutActivity activity = Robolectric.buildActivity(ShortcutActivity.class, create).setup().get();
        ((Spinner) activity.findViewById(R.id.edit_action)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.edit_name)).setText("mode");
        ((EditText) activity.findViewById(R.id.edit_value)).setText("night");
        shadowOf(activity).clickMenuItem(R.id.action_save);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent proxy = shadowOf(activity).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(KProxyShortcut.class.getName(), proxy.getComponent().getClassName());
        Intent action = Intent.parseUri(proxy.getStringExtra("org.lansaza.lib.extra.INTENT_URI"), Intent.URI_INTENT_SCHEME);
        assertEquals(KustomUpdateReceiver.getSwitchGlobalAction(BuildEnv.getInstance().variant()), action.getAction());
        assertEquals("mode", action.getStringExtra("org.lansaza.extra.GLOBAL_NAME"));
        assertEquals("night", action.getStringExtra("org.lansaza.extra.GLOBAL_VALUE"));
    }

    @Test
    public void aPickedPresetGoesIntoTheLoadPresetShortcut() throws Exception {
        EditorTestHost.introSeen();
        ShortcutActivity activity = Robolectric.buildActivity(ShortcutActivity.class,
                new Intent(Intent.ACTION_CREATE_SHORTCUT)).setup().get();
        activity.findViewById(R.id.pick_preset).performClick();
        ShadowActivity.IntentForResult loader = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("org.lansaza.APP_LOADER", loader.intent.getAction());
        String uri = "kfile://org.lansaza.provider/lockscreens/clock.klck";
        shadowOf(activity).receiveResult(loader.intent, Activity.RESULT_OK,
                new Intent().putExtra("kustom.extra.PRESET_URI", uri));
        assertEquals("clock", ((TextView) activity.findViewById(R.id.pick_preset)).getText().toString());
        shadowOf(activity).clickMenuItem(R.id.action_save);

        Intent proxy = shadowOf(activity).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        Intent action = Intent.parseUri(proxy.getStringExtra("org.lansaza.lib.extra.INTENT_URI"), Intent.URI_INTENT_SCHEME);
        assertEquals(KustomUpdateReceiver.getLoadPresetAction(BuildEnv.getInstance().variant()), action.getAction());
        assertEquals(uri, action.getStringExtra("org.lansaza.extra.PRESET_URI"));
    }
}
