/*
 * Robolectric tests, with native graphics, of the content request builders. Each request gets a
 * key, a source (file path, local HTTP URL or content URI), the NEVER_QUEUE strategy and the test
 * KContext, and is then built and read with getOutput. Text, JSON, XPath and regexp requests read
 * from files. For HTTP sources the test first runs getPendingRequests with the content flag that
 * the request was given. Bitmap results are checked for size and for the solid colour they were
 * encoded with.
 */
package org.lansaza.lib.content.request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.lansaza.lib.KContext;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.parser.TestKContexts;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentRequestsTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * JUnit builds a new instance for each test, so each test gets its own KContext.
     */
    private final KContext kContext = TestKContexts.create(context);

    /**
     * Writes UTF-8 text into the app files directory, replacing any file of the same name.
     */
    private File write(String name, String text) throws Exception {
        File file = new File(context.getFilesDir(), name);
        FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
        return file;
    }

    @Test
    public void textJsonXpathAndRegexpFromFiles() throws Exception {
        // With a local path and NEVER_QUEUE, getOutput reads the result straight after build.
        String text = ContentRequestManager.textRequest("t").setSourceKey(write("a.txt", "hello").getAbsolutePath())
                .setStrategy(LoadStrategy.NEVER_QUEUE).setKContext(kContext).build(context).getOutput(context);
        assertEquals("hello", text);
        // .a.b walks into object a and then key b, giving hi.
        String json = ContentRequestManager.jsonRequest("j").setSourceKey(write("a.json", "{\"a\":{\"b\":\"hi\"}}").getAbsolutePath())
                .withJSONQuery(".a.b").setStrategy(LoadStrategy.NEVER_QUEUE).setKContext(kContext).build(context).getOutput(context);
        assertEquals("hi", json);
        // /r/v selects the v element under the root r.
        String xpath = ContentRequestManager.xpathRequest("x").setSourceKey(write("a.xml", "<r><v>42</v></r>").getAbsolutePath())
                .withXPathQuery("/r/v").setStrategy(LoadStrategy.NEVER_QUEUE).setKContext(kContext).build(context).getOutput(context);
        assertEquals("42", xpath);
        // The pattern matches the whole text, and the replacement keeps group 1, so temp=21C
        // becomes 21.
        String regexp = ContentRequestManager.regexpRequest("r").setSourceKey(write("b.txt", "temp=21C").getAbsolutePath())
                .withSearchPattern(".*temp=(\\d+).*").withReplacePattern("$1")
                .setStrategy(LoadStrategy.NEVER_QUEUE).setKContext(kContext).build(context).getOutput(context);
        assertEquals("21", regexp);
    }

    @Test
    public void jsonFromLocalHttpServer() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"weather\":{\"temp\":\"18\"}}"));
            server.start();
            // setParams(CONTENT_TEXT) ties the request to the text flag, which the pending-request
            // call below uses to pick it up.
            JsonRequest request = ContentRequestManager.jsonRequest("h")
                    .setSourceKey(server.url("/data.json").toString())
                    .withJSONQuery(".weather.temp")
                    .setParams(UpdateFlags.CONTENT_TEXT)
                    .setStrategy(LoadStrategy.NEVER_QUEUE)
                    .setKContext(kContext)
                    .build(context);
            // Runs the pending pass for the text flag, which fetches the URL before the output is
            // read.
            ContentRequestManager.getPendingRequests(context, UpdateFlags.CONTENT_TEXT);
            assertEquals("18", request.getOutput(context));
            // takeRequest returns the recorded request, showing that the fetch hit /data.json on
            // the server.
            assertEquals("/data.json", server.takeRequest().getPath());
        }
    }

    /**
     * A 40 by 20 PNG of one solid colour, so any pixel inside it can be checked against that
     * colour.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private Bitmap bitmap(String key, String source) {
        // Every bitmap request asks for 40 by 20, the size of the generated images.
        BitmapRequest request = ContentRequestManager.bitmapRequest(key).setSourceKey(source).setWidth(40).setHeight(20)
                .setParams(UpdateFlags.CONTENT_BITMAP).setStrategy(LoadStrategy.NEVER_QUEUE).setKContext(kContext)
                .build(context);
        // Remote sources are downloaded by the pending-request pass before they can be decoded
        ContentRequestManager.getPendingRequests(context, UpdateFlags.CONTENT_BITMAP);
        return request.getOutput(context);
    }

    @Test
    public void bitmapFromFileAndFromLocalHttpServer() throws Exception {
        File file = new File(context.getFilesDir(), "red.png");
        FileUtils.writeByteArrayToFile(file, png(Color.RED));
        Bitmap fromFile = bitmap("bf", file.getAbsolutePath());
        // The test context is the editor's, which decodes at half the requested size
        assertEquals(20, fromFile.getWidth());
        // The image is solid, so (5, 5) lies inside the halved bitmap and is still red.
        assertEquals(Color.RED, fromFile.getPixel(5, 5));
        try (MockWebServer server = new MockWebServer()) {
            // The PNG bytes are served with the image/png content type.
            server.enqueue(new MockResponse().setHeader("Content-Type", "image/png")
                    .setBody(new Buffer().write(png(Color.BLUE))));
            server.start();
            Bitmap fromHttp = bitmap("bh", server.url("/blue.png").toString());
            // 10 is half of the requested height of 20.
            assertEquals(10, fromHttp.getHeight());
            assertEquals(Color.BLUE, fromHttp.getPixel(5, 5));
        }
    }

    @Test
    public void bitmapFromContentUri() {
        Uri uri = Uri.parse("content://media.test/images/green.png");
        // The shadow content resolver serves this URI from the supplier, which builds a new stream
        // each time it is opened.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri,
                () -> new ByteArrayInputStream(png(Color.GREEN)));
        Bitmap fromUri = bitmap("bc", uri.toString());
        // 20 is half of the requested width of 40, as with the file source.
        assertEquals(20, fromUri.getWidth());
        assertEquals(Color.GREEN, fromUri.getPixel(5, 5));
    }
}
