/*
 * Exercises LocalConfigProvider's static helpers and its content provider. One test sets a key,
 * reads it back, reads a missing key's default and lists the keys through the dump URI. It then
 * waits, within one five-second deadline, for the prefs file to hold the value and for a change
 * broadcast on the main looper. The other test stores null and reads back an empty string in place
 * of the caller's default.
 */
package org.lansaza.config.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocalConfigProviderTest {

    /** A key set through the manifest's provider reads back, shows in the dump, is saved and announced. */
    @Test
    public void setGetDumpAndBroadcast() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocalConfigProvider.Companion.setConfigString(context, "settings_locale", "ITALIAN");
        assertEquals("ITALIAN", LocalConfigProvider.Companion.getConfigString(context, "settings_locale", null));
        // A key with no stored value returns the supplied default.
        assertEquals("fallback", LocalConfigProvider.Companion.getConfigString(context, "missing_key", "fallback"));

        // The dump is queried at the package's .config authority, and the first column of each row
        // is read as a key name.
        Cursor dump = context.getContentResolver().query(
                Uri.parse("content://" + context.getPackageName() + ".config/" + LocalConfigProvider.DUMP_PATH), null, null, null, null);
        List<String> keys = new ArrayList<>();
        while (dump.moveToNext()) {
            keys.add(dump.getString(0));
        }
        dump.close();
        assertTrue(keys.contains("settings_locale"));

        File saved = new File(context.getDir(LocalConfigProvider.CONFIG_DIR, 0), LocalConfigProvider.PREFS_FILE_NAME);
        // One five-second deadline covers both waits, the file write and the broadcast.
        long deadline = System.currentTimeMillis() + 5000;
        // Re-reads the prefs file every 20 ms until it holds ITALIAN or the deadline passes.
        while (!(saved.exists() && read(saved).contains("ITALIAN")) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(read(saved).contains("ITALIAN"));
        // the broadcast is posted to the main looper once the background write is done
        boolean announced = false;
        while (!announced && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            // Scans every broadcast sent so far in each round; a single ACTION_CONF_CHANGED among
            // them is enough.
            for (Intent intent : shadowOf((Application) context).getBroadcastIntents()) {
                announced |= LocalConfigProvider.ACTION_CONF_CHANGED.equals(intent.getAction());
            }
            Thread.sleep(20);
        }
        assertTrue(announced);
    }

    /** A null value is stored as "", which reads back as "" and not as the caller's default. */
    @Test
    public void nullValueReadsBackEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        LocalConfigProvider.Companion.setConfigString(context, "settings_empty", null);
        assertEquals("", LocalConfigProvider.Companion.getConfigString(context, "settings_empty", "default"));
    }

    /**
     * A missing file reads as an empty string, so the polling loop can call this before the file
     * exists.
     */
    private static String read(File file) throws Exception {
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }
}
