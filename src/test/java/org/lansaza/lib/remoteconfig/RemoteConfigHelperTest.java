/*
 * Checks that the started app's remote config answers from local defaults, first before any
 * defaults are set and then after defaults are set on the Firebase instance. The later values are
 * read back through the helper's parsers and through a key pool built from an encoded group. The
 * test ends with a forced key rotation.
 */
package org.lansaza.lib.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import android.app.Application;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.config.LauncherConfig;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigHelperTest {

    /** The started app's remote config answers from its local defaults; encoded values stay encoded. */
    @Test
    public void localValuesAndEncodedKeys() {
        Application app = RuntimeEnvironment.getApplication();
        RemoteConfig config = RemoteConfig.Companion.getInstance(app);
        // Before any defaults are set, the launcher-config key reads as an empty JSON object and
        // the featured key as an object with an empty item list.
        assertEquals("{}", config.getRemoteValue(app, LauncherConfig.KEY_LAUNCHER_CONFIGS));
        assertEquals("{\"items\":[]}", RemoteConfigHelper.getRawValue("featured_klck"));

        Map<String, Object> local = new HashMap<>();
        local.put("min_release_editor", " 42 ");
        local.put(RemoteConfigHelper.DATA_ALT_ONE_MAIN, "PT1nYkF4VlFSYmhVNw");
        // The test does not wait on the returned task; the reads below already see these defaults.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(local);

        // The value under min_release_editor has spaces on both sides, and asking for "editor"
        // still yields the number 42.
        assertEquals(42, RemoteConfigHelper.getMinRelease("editor"));
        // Encoded values stay as they are; without the native seed no key can be read from them.
        assertEquals("PT1nYkF4VlFSYmhVNw", RemoteConfigHelper.getRawValue(RemoteConfigHelper.DATA_ALT_ONE_MAIN));
        // A pool built from this one encoded group finds no usable key, so both the current key
        // and the next key are null.
        ApiKeyPool keys = new KeyRotator.Builder().addGroup(RemoteConfigHelper.DATA_ALT_ONE_MAIN, "app").build();
        assertNull(keys.getCurrentKey());
        assertNull(keys.nextKey(false));

        RemoteConfigHelper.rotateKey(true);
        // After a forced rotation the recorded last update time is positive.
        assertTrue(RemoteConfigHelper.getLastUpdateTime() > 0);
    }
}
