/*
 * Builds the preview URI for screen space 0 of the current build variant, opens it read-only
 * through the content resolver and checks that the bytes decode as an image. Native graphics mode
 * lets BitmapFactory decode real PNG data.
 */
package org.lansaza.lockscreen;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.config.BuildEnv;
import org.lansaza.config.OnScreenSpaceId;
import org.lansaza.config.PreviewUriProvider;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The content provider hands out the lock screen's preview PNG by the app's preview URI. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockInfoProviderTest {

    @After
    public void tearDown() {
        // Clears the lock singletons so the next test does not inherit this test's state.
        LockSingletons.reset();
    }

    @Test
    public void opensThePreviewPng() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = PreviewUriProvider.previewUri(app, new OnScreenSpaceId(BuildEnv.variant(), 0));
        // try-with-resources closes the descriptor even when an assertion fails.
        try (ParcelFileDescriptor pfd = app.getContentResolver().openFileDescriptor(uri, "r")) {
            assertNotNull(pfd);
            assertNotNull(BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor()));
        }
    }
}
