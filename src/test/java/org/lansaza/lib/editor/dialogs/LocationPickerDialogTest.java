/*
 * Runs the location picker against a local HTTP server that answers every path with one fixed
 * geocoding-style JSON result, then types a place name. The test checks two clicks in order: the
 * first positive click looks the name up and fills the result text, and the second hands the
 * chosen location to the selection listener. tearDown clears the HttpCall override and stops the
 * server so neither carries into later tests.
 */
package org.lansaza.lib.editor.dialogs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.R;
import org.lansaza.lib.utils.HttpCall;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A place name typed in the location picker is geocoded (local stand-in server) and picked. */
@RunWith(RobolectricTestRunner.class)
public class LocationPickerDialogTest {

    private HttpServer server;

    @After
    public void tearDown() {
        // Clearing the override comes first, so a run that failed before creating a server still
        // resets HttpCall.
        HttpCall.setServerOverride(null);
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void aNameGivesALocation() throws Exception {
        // Every request gets this single result, Rome in Italy at lat 41.9 and lng 12.5, so the
        // result text should start with the locality name.
        byte[] answer = ("{\"results\":[{\"geometry\":{\"location\":{\"lat\":41.9,\"lng\":12.5}},\"address_components\":["
                + "{\"long_name\":\"Rome\",\"short_name\":\"Rome\",\"types\":[\"locality\"]},"
                + "{\"long_name\":\"Italy\",\"short_name\":\"IT\",\"types\":[\"country\"]}]}]}").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose a free port, which is read back through getAddress() when
        // HttpCall is pointed at the server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        HttpCall.setServerOverride("http://127.0.0.1:" + server.getAddress().getPort());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The anonymous listener can only capture effectively final locals, so the picked string
        // is held in an AtomicReference.
        AtomicReference<String> picked = new AtomicReference<>();
        new LocationPickerDialog.Builder(activity).setOnLocationSelection(new LocationPickerDialog.OnLocationSelection() {
            @Override
            public void onGPSSelected() {
            }

            @Override
            public void onLocationSelected(String locString) {
                picked.set(locString);
            }
        }).build().show();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        View view = dialog.getCustomView();
        ((EditText) view.findViewById(R.id.search)).setText("Rome");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        TextView result = view.findViewById(R.id.result_text);
        // The lookup's answer arrives some time after the click. Each round idles the main looper
        // and sleeps 25 ms, for up to 200 rounds (about five seconds), and the loop stops once the
        // result text is non-empty.
        for (int i = 0; i < 200 && result.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(result.getText().toString(), result.getText().toString().startsWith("Rome"));

        // With a result shown, the same positive button confirms it. Both coordinates from the
        // answer, 41.9 and 12.5, must appear in the string passed to onLocationSelected.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertNotNull(picked.get());
        assertTrue(picked.get(), picked.get().contains("41.9") && picked.get().contains("12.5"));
    }
}
