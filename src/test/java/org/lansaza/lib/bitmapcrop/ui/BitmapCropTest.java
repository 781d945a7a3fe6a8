/*
 * Robolectric test, with native graphics so that bitmaps really encode and decode, that runs the
 * crop activity end to end on a 100 by 80 PNG in the app files. It waits for the view model to
 * load the image, crops the top-left quarter through the UI's crop helper, and saves it. It then
 * checks that the activity finishes with RESULT_OK and that the same file now holds a 50 by 40
 * image.
 */
package org.lansaza.lib.bitmapcrop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.compose.ui.geometry.Rect;
import androidx.lifecycle.ViewModelProvider;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.app.BitmapCropActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapCropTest {

    @Test
    public void cropSavesTheFramedPartAsPng() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An empty bitmap is enough, because only the size is checked after cropping.
            Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file URI is both the image to load and, as the checks at the end show, where the
        // crop is written back.
        Intent intent = new Intent(app, BitmapCropActivity.class).setData(Uri.fromFile(file));
        ActivityController<BitmapCropActivity> controller = Robolectric.buildActivity(BitmapCropActivity.class, intent).setup();
        // The activity is the owner, so the test reads the view model scoped to that activity.
        BitmapCropViewModel viewModel = new ViewModelProvider(controller.get()).get(BitmapCropViewModel.class);
        Bitmap loaded = null;
        // Loading is asynchronous: poll up to 100 times, 20 ms apart (about two seconds), idling
        // the main looper each time so that posted state updates are delivered.
        for (int i = 0; i < 100 && loaded == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            loaded = viewModel.getUiState().getValue().getBitmap();
        }
        // On a timeout the message shows the latest event, which tells a load error apart from
        // slowness.
        assertNotNull(String.valueOf(viewModel.getEvents().getValue()), loaded);

        // The rect is in fractions of the image: 0 to 0.5 on both axes of 100 by 80 gives the 50
        // by 40 checked below.
        viewModel.saveBitmap(BitmapCropUIKt.cropBitmap(loaded, new Rect(0f, 0f, 0.5f, 0.5f)));
        // Saving is also asynchronous, and the loop stops as soon as the activity has begun to
        // finish.
        for (int i = 0; i < 100 && !controller.get().isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(controller.get()).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(50, saved.getWidth());
        assertEquals(40, saved.getHeight());
    }
}
