package org.lansaza.lib.editor.dialogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.config.SpaceId;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.editor.EditorContext;
import org.lansaza.lib.editor.LockAdvancedEditorActivity;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.storage.SpaceStorage;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * J55: the editor's image crop dialog hands a copy of the module's image to the crop screen through
 * the file provider; the cropped image comes back into the preset's space and the module gets its
 * kfile URI.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageCropDialogTest {

    @After
    public void releaseBrokers() {
        BrokerManager.release();
    }

    @Test
    public void aCroppedImageBecomesAKFileUriInTheSpace() throws Exception {
        LockAdvancedEditorActivity activity = Robolectric.buildActivity(LockAdvancedEditorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RenderModule root = EditorContext.getInstance(activity).getPreset().getRootModule();
        SpaceId space = root.getKContext().getFileManager().getSpaceId();
        File source = SpaceStorage.get(space).getFile(activity, "photo.png");
        source.getParentFile().mkdirs();
        Files.write(source.toPath(), new byte[]{1, 2, 3});
        root.setValue("test_bitmap", "kfile://org.lansaza.space." + space.getId() + "/photo.png");

        activity.openModuleEditor(ImageCropDialog.class, root)
                .putString("org.lansaza.args.editor.PREF_KEY", "test_bitmap")
                .putString("org.lansaza.args.editor.PREF_CONTEXT", "normal")
                .show();
        ShadowActivity shadow = shadowOf(activity);
        Intent crop = null;
        for (int i = 0; i < 200 && crop == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            crop = shadow.peekNextStartedActivityForResult() == null ? null : shadow.getNextStartedActivityForResult().intent;
        }
        assertEquals("org.lansaza.app.BitmapCropActivity", crop.getComponent().getClassName());
        Uri shared = crop.getData();
        assertEquals("content", shared.getScheme());

        // The crop screen writes its result over the shared copy.
        try (OutputStream out = activity.getContentResolver().openOutputStream(shared, "w")) {
            out.write(new byte[]{9, 8, 7, 6});
        }
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().setData(shared));
        String value = root.getString("test_bitmap");
        for (int i = 0; i < 200 && !value.contains("/bitmaps/"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            value = root.getString("test_bitmap");
        }
        assertTrue(value, value.startsWith("kfile://org.lansaza.space." + space.getId() + "/bitmaps/IMG"));
        File imported = SpaceStorage.get(space).getFile(activity, Uri.parse(value).getPath());
        assertArrayEquals(new byte[]{9, 8, 7, 6}, Files.readAllBytes(imported.toPath()));
    }
}
