/*
 * Exports a preset through the export screen into a storage folder served by a test documents
 * provider. startExport makes a fresh temp folder, registers the provider, grants the tree URI and
 * stores it as the storage location. It then builds the export intent from the preset that
 * EditorContext holds and checks that the manifest routes it. The first test opens the launcher
 * editor, sets a title, exports, waits for the screen to finish and checks that the archive holds
 * preset.json. The second test shows that a two-letter title is refused with an error and that no
 * file is written.
 */
package org.lansaza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.config.MainSettings;
import org.lansaza.lib.R;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.editor.EditorContext;
import org.lansaza.lib.editor.EditorTestHost;
import org.lansaza.lib.editor.LockAdvancedEditorActivity;
import org.lansaza.lib.storagepicker.ui.StoragePickerTest;
import org.lansaza.lib.utils.FileHelper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The export screen, started by its action with the launcher editor open, writes the edited preset into the storage folder. */
@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {

    /**
     * The test provider is registered under this authority, and the tree URI that the export
     * writes through is built from it.
     */
    private static final String AUTHORITY = "org.lansaza.test.export";
    /**
     * A minimal preset: a root layer holding one text module, loaded before either test starts the
     * export.
     */
    private static final String PRESET = "{\"preset_info\":{\"title\":\"Test\"},\"preset_root\":{"
            + "\"internal_type\":\"RootLayerModule\",\"viewgroup_items\":["
            + "{\"internal_type\":\"TextModule\",\"internal_id\":\"text1\",\"text_expression\":\"Hello\"}]}}";

    /**
     * Polls up to 1200 times, idling the main looper and sleeping 25 ms on each pass, so about 30
     * seconds in all. The final assertion fails the test if the condition never became true.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The editor starts the brokers; they are released with it so no receiver outlives this test. */
    @After
    public void releaseBrokers() {
        BrokerManager.release();
    }

    @Test
    public void exportWritesThePresetArchiveIntoTheStorageFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EditorTestHost.loadPreset(PRESET);
        // The editor is open as the launcher starts it; the export draws its previews from the editor's preset
        EditorTestHost.introSeen();
        ActivityController<LockAdvancedEditorActivity> editorScreen = Robolectric.buildActivity(
                LockAdvancedEditorActivity.class, new Intent("org.lansaza.PRESET_EDITOR")).setup();

        ExportActivity activity = startExport(app);
        ((TextView) activity.findViewById(R.id.edit_title)).setText("My Clock");
        // The file name comes from the title and the klck extension. The screen's filename field
        // must show the same name, and the same value is used to find the written archive.
        String fileName = FileHelper.cleanFileName("My Clock", "klck");
        assertEquals(fileName, ((TextView) activity.findViewById(R.id.edit_filename)).getText().toString());

        activity.findViewById(R.id.toolbar_export).performClick();
        // The test waits until the screen is finishing before it looks for the file.
        await(activity::isFinishing);

        // The file lies under root/exports because the tree's document is root and "exports" is
        // the folder given to createIntent.
        File exported = new File(StoragePickerTest.FolderProvider.base, "root/exports/" + fileName);
        assertTrue(exported.exists());
        try (ZipFile zip = new ZipFile(exported)) {
            assertNotNull(zip.getEntry("preset.json"));
        }
        // The editor controller is torn down at the end so that its activity does not outlive the
        // test.
        editorScreen.pause().stop().destroy();
    }

    @Test
    public void aTwoLetterTitleIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EditorTestHost.loadPreset(PRESET);
        ExportActivity activity = startExport(app);
        MaterialEditText title = activity.findViewById(R.id.edit_title);
        // Two characters is short enough to be refused, and the refusal shows as the field's error
        // text.
        title.setText("ab");

        activity.findViewById(R.id.toolbar_export).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.export_edit_title_validate_error), String.valueOf(title.getError()));
        assertFalse(activity.isFinishing());
        assertFalse(new File(StoragePickerTest.FolderProvider.base, "root/exports/ab.klck").exists());
    }

    /** Chooses a storage folder, then starts the export screen as the editor drawer's Export does. */
    private static ExportActivity startExport(Application app) throws Exception {
        // Each call assigns a new temp directory to the provider's static base, so every test
        // writes into a folder of its own.
        StoragePickerTest.FolderProvider.base = Files.createTempDirectory("docs").toFile();
        new File(StoragePickerTest.FolderProvider.base, "root").mkdirs();
        Robolectric.setupContentProvider(StoragePickerTest.FolderProvider.class, AUTHORITY);
        Uri tree = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "root");
        // The read and write grant is taken on the tree before the tree is stored as the storage
        // URI.
        app.getContentResolver().takePersistableUriPermission(tree,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        MainSettings.Companion.get(app).setStorageUri(tree);

        EditorContext editor = EditorContext.getInstance(app);
        // The root module id and the title come from the preset loaded into EditorContext;
        // "exports" and "klck" set the folder and extension. Those two values decide where the
        // tests look for the archive.
        Intent intent = ExportActivity.Companion.createIntent(app.getPackageName(),
                editor.getPreset().getRootModule().getId(), "", "exports", "klck",
                editor.getPreset().getPresetInfo().getTitle(), "", "", "", false);
        assertEquals(ExportActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(ExportActivity.class, intent).setup().get();
    }
}
