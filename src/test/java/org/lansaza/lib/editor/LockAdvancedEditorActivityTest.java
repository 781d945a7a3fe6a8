package org.lansaza.lib.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J02: the manifest's launcher is the lock-screen editor; it opens with the preset's preview and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class LockAdvancedEditorActivityTest {

    /** The editor starts the brokers; they are released with it so no receiver outlives this test. */
    @org.junit.After
    public void releaseBrokers() {
        org.lansaza.lib.brokers.BrokerManager.release();
    }

    @Test
    public void launcherOpensTheEditorWithPreviewAndSettings() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals(LockAdvancedEditorActivity.class.getName(),
                app.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        Intent editor = new Intent("org.lansaza.PRESET_EDITOR").setPackage(app.getPackageName());
        assertEquals(LockAdvancedEditorActivity.class.getName(),
                app.getPackageManager().resolveActivity(editor, 0).activityInfo.name);

        LockAdvancedEditorActivity activity = Robolectric.buildActivity(LockAdvancedEditorActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment preview = activity.getSupportFragmentManager().findFragmentByTag(EditorActivity2.FRAGMENT_PREVIEW_TAG);
        Fragment settings = activity.getSupportFragmentManager().findFragmentByTag(EditorActivity2.FRAGMENT_ROOT_SETTINGS_TAG);
        assertNotNull(preview.getView().findViewById(R.id.preview_image));
        assertNotNull(settings.getView().findViewById(R.id.tabs));
        // the preview shows the loaded preset's root module
        assertTrue(EditorContext.getInstance(activity).getPreset().getRootModule() != null);
    }
}
