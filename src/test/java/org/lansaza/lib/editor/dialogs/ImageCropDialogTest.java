/*
 * Opens the lock editor with an image stored in the preset's space and set on the root module. It
 * then shows ImageCropDialog or ImageEditDialog on that value and captures the activity they start
 * for a result. The open helper shows the dialog and waits for that start, and each test answers
 * it through the activity shadow. A crop result written over the shared content URI must end up as
 * a new kfile URI under bitmaps, in the same space and with the written bytes. A cancelled crop or
 * edit must leave the value unchanged and remove the dialog fragment.
 */
package org.lansaza.lib.editor.dialogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.config.SpaceId;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.editor.EditorContext;
import org.lansaza.lib.editor.EditorTestHost;
import org.lansaza.lib.editor.LockAdvancedEditorActivity;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.storage.SpaceStorage;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The editor's image crop and edit dialogs hand a copy of the module's image to another screen
 * through the file provider; the image that comes back is stored in the preset's space and the
 * module gets its kfile URI.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageCropDialogTest {

    private LockAdvancedEditorActivity activity;
    private RenderModule root;
    /**
     * Space holding the preset's files; both the source image and the imported result are resolved
     * through it.
     */
    private SpaceId space;
    /**
     * kfile URI of the original image, used to detect when the value changes and to check that it
     * stays the same.
     */
    private String photo;
    /**
     * Tag of the dialog fragment from the last open call, used to check that it is gone after a
     * cancel.
     */
    private String dialogTag;

    @Before
    public void openEditorWithAnImage() throws Exception {
        // The file provider keeps its roots for the process; each test has new folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so access must be opened before get(null) reads it as a static
        // field.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        EditorTestHost.introSeen();
        activity = Robolectric.buildActivity(LockAdvancedEditorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Storage permissions are granted so the dialogs can read and write the image files.
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        root = EditorContext.getInstance(activity).getPreset().getRootModule();
        space = root.getKContext().getFileManager().getSpaceId();
        // The editor context is one for the process: its files are where its own context keeps them.
        File source = SpaceStorage.get(space).getFile(root.getKContext().getAppContext(), "photo.png");
        // The space folder may not exist yet in a fresh test run.
        source.getParentFile().mkdirs();
        // Three arbitrary bytes are enough, since the tests only compare bytes and never read an
        // image from them.
        Files.write(source.toPath(), new byte[]{1, 2, 3});
        // The authority carries the space id and the path is relative to the space root, matching
        // the file written above.
        photo = "kfile://org.lansaza.space." + space.getId() + "/photo.png";
        root.setValue("test_bitmap", photo);
    }

    @After
    public void releaseBrokers() {
        BrokerManager.release();
    }

    /**
     * Shows the dialog on the root module's test_bitmap value, polls up to 200 times at 25 ms for
     * a started activity, then removes and returns that start so receiveResult can answer it.
     */
    private Intent open(Class<? extends BaseEditorDialog> dialog) throws InterruptedException {
        dialogTag = activity.openModuleEditor(dialog, root)
                .putString("org.lansaza.args.editor.PREF_KEY", "test_bitmap")
                .putString("org.lansaza.args.editor.PREF_CONTEXT", "normal")
                .show();
        ShadowActivity shadow = shadowOf(activity);
        for (int i = 0; i < 200 && shadow.peekNextStartedActivityForResult() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // peek leaves the recorded start in place while polling; get removes it, so later calls
        // see only newer starts.
        return shadow.getNextStartedActivityForResult().intent;
    }

    @Test
    public void aCroppedImageBecomesAKFileUriInTheSpace() throws Exception {
        Intent crop = open(ImageCropDialog.class);
        assertEquals("org.lansaza.app.BitmapCropActivity", crop.getComponent().getClassName());
        // The crop screen gets a content URI for a shared copy, not the kfile URI itself.
        Uri shared = crop.getData();
        assertEquals("content", shared.getScheme());

        // The crop screen writes its result over the shared copy.
        try (OutputStream out = activity.getContentResolver().openOutputStream(shared, "w")) {
            out.write(new byte[]{9, 8, 7, 6});
        }
        // Returning the same content URI as the result data tells the dialog which rewritten copy
        // to import.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(shared));
        String value = root.getString("test_bitmap");
        // The import completes later, so the loop polls for up to about 5 seconds until the value
        // differs from the original URI.
        for (int i = 0; i < 200 && value.equals(photo); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            value = root.getString("test_bitmap");
        }
        // The new value is a kfile URI in the same space under bitmaps with an IMG prefix; the
        // value itself is the failure message.
        assertTrue(value, value.startsWith("kfile://org.lansaza.space." + space.getId() + "/bitmaps/IMG"));
        // The URI path is relative to the space, so the space storage resolves it to the imported
        // file.
        File imported = SpaceStorage.get(space).getFile(activity, Uri.parse(value).getPath());
        // The imported file holds the bytes the crop screen wrote, not the original 1, 2, 3.
        assertArrayEquals(new byte[]{9, 8, 7, 6}, Files.readAllBytes(imported.toPath()));
    }

    @Test
    public void aCancelledCropKeepsTheImageAndClosesTheDialog() throws Exception {
        Intent crop = open(ImageCropDialog.class);
        assertEquals("org.lansaza.app.BitmapCropActivity", crop.getComponent().getClassName());

        // A cancel comes back with no data intent.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(photo, root.getString("test_bitmap"));
        // A null lookup by tag shows the dialog fragment was removed.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(dialogTag));
    }

    @Test
    public void aCancelledEditKeepsTheImageAndClosesTheDialog() throws Exception {
        // The edit dialog starts a chooser, so the ACTION_EDIT intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = open(ImageEditDialog.class);
        Intent edit = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("content", edit.getData().getScheme());
        // The write grant lets the chosen editor save back to the content URI.
        assertTrue((edit.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);

        // The cancel is sent for the chooser intent, since that is the intent started for a
        // result.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(photo, root.getString("test_bitmap"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(dialogTag));
    }
}
