/*
 * Exports a minimal preset, a root layer with one text module, through ExportDialog and checks the
 * archive it writes. The test renders with native graphics and sets a render size on a test
 * KContext. It edits the title and author in the form and reads the file name the form shows, then
 * confirms. It waits for that file to appear in the exports folder and reads preset.json from the
 * zip to check the metadata.
 */
package org.lansaza.lib.editor.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.R;
import org.lansaza.lib.parser.TestKContexts;
import org.lansaza.lib.render.Preset;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The export dialog's metadata form gives a preset archive. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportDialogTest {

    /**
     * A preset info with a title plus a root layer holding one text module, enough for the
     * exporter to render and write.
     */
    private static final String JSON = "{\"preset_info\": {\"title\": \"Clock\"}, \"preset_root\": {"
            + "\"internal_type\": \"RootLayerModule\", \"viewgroup_items\": [{\"internal_type\": \"TextModule\","
            + " \"text_expression\": \"hello\"}]}}";

    @Test
    public void theFormGivesAnArchive() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KContext kContext = TestKContexts.create(activity);
        // The render size, 400 by 200, is set on the context before the Preset is built from the
        // JSON.
        kContext.getRenderInfo().setSize(400, 200);
        Preset preset = new Preset(kContext, JSON);

        // setFolder names the subfolder the archive is written to, the same folder passed to
        // getKustomDir below.
        new ExportDialog.Builder(activity, preset).setFolder("exports").build().show();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        View view = dialog.getView();
        // the title comes from the preset and names the file
        assertEquals("Clock", ((EditText) view.findViewById(R.id.edit_title)).getText().toString());
        ((EditText) view.findViewById(R.id.edit_title)).setText("My Clock");
        ((EditText) view.findViewById(R.id.edit_author_name)).setText("Me");
        // Read after the title was changed, so this is the name the form shows for "My Clock".
        String fileName = ((TextView) view.findViewById(R.id.edit_filename)).getText().toString();

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        File archive = new File(KEnv.getKustomDir("exports"), fileName);
        // Export finishes off the main thread, so the loop idles the looper and sleeps 25 ms, up
        // to 400 times (about 10 seconds), until the file exists.
        for (int i = 0; i < 400 && !archive.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One more idle lets main-thread work queued after the write, such as a toast, run.
        shadowOf(Looper.getMainLooper()).idle();

        // The failure message includes the latest toast, so any message shown to the user appears
        // when the file is missing.
        assertTrue(archive.getPath() + " " + ShadowToast.getTextOfLatestToast(), archive.exists());
        try (ZipFile zip = new ZipFile(archive)) {
            // preset.json inside the archive holds the preset info with the form's values for
            // title and author.
            String json = IOUtils.toString(zip.getInputStream(zip.getEntry("preset.json")), StandardCharsets.UTF_8);
            assertEquals("My Clock", JsonParser.parseString(json).getAsJsonObject()
                    .getAsJsonObject("preset_info").get("title").getAsString());
            assertEquals("Me", JsonParser.parseString(json).getAsJsonObject()
                    .getAsJsonObject("preset_info").get("author").getAsString());
        }
    }
}
