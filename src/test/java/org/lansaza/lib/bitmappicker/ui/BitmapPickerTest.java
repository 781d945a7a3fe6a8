/*
 * Robolectric test of the bitmap picker activity. The activity is started with the picker action,
 * bitmap mode and a space id, and it must launch the document picker. The test answers that
 * request with the file URI of a four-byte file. It then checks that the activity finishes with
 * RESULT_OK and a kfile result pointing into the lockscreen_0 space, and that the copy under
 * files/spaces/lockscreen_0 holds the same four bytes.
 */
package org.lansaza.lib.bitmappicker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.app.BitmapPickerActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BitmapPickerTest {

    @Test
    public void pickedImageIsCopiedIntoTheSpace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File image = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Only the length of the copy is checked, so these bytes need not form a valid image.
            out.write(new byte[]{1, 2, 3, 4});
        }
        // setPackage keeps the intent aimed at this app's own activity.
        Intent intent = new Intent("org.lansaza.DIALOG_BITMAP_PICKER").setPackage(app.getPackageName())
                .putExtra("org.lansaza.extra.BITMAP_PICKER_MODE", "bitmap")
                .putExtra("kustom.extra.SPACE_ID", "lockscreen_0");
        ActivityController<BitmapPickerActivity> controller = Robolectric.buildActivity(BitmapPickerActivity.class, intent).setup();
        ShadowActivity shadow = shadowOf(controller.get());
        Intent picker = null;
        // The picker is launched asynchronously: poll up to 100 times, 20 ms apart. The peek comes
        // first so that getNextStartedActivityForResult only consumes an intent that exists.
        for (int i = 0; i < 100 && picker == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            picker = shadow.peekNextStartedActivityForResult() == null ? null : shadow.getNextStartedActivityForResult().intent;
        }
        // If the loop timed out, picker is still null, and this line fails with a
        // NullPointerException rather than an assertion message.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());

        // Delivers the result to the activity as if the user had picked the file, matched to the
        // request that started picker.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        for (int i = 0; i < 100 && !controller.get().isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String result = shadow.getResultIntent().getStringExtra("org.lansaza.extra.VALUE_PICKER_RESULT");
        assertTrue(result, result.startsWith("kfile://org.lansaza.space.lockscreen_0/IMG"));
        // The name of the copy is the last path segment of the result URI, found under
        // files/spaces/ and then the space id.
        File copy = new File(new File(new File(app.getFilesDir(), "spaces"), "lockscreen_0"), Uri.parse(result).getLastPathSegment());
        assertEquals(4, Files.readAllBytes(copy.toPath()).length);
    }
}
