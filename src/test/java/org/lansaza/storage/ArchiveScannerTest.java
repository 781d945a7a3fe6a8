/*
 * Writes a zip holding fonts/a.ttf and preset.json to the app's cache and scans it for .ttf
 * entries under fonts. It then opens the one entry found through ArchiveDataSourceProvider and
 * checks its bytes. Both suspend functions are run from Java with runBlocking, which hands its
 * continuation to the lambda to pass on as the final argument.
 */
package org.lansaza.storage;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.storage.providers.ArchiveDataSourceProvider;
import org.lansaza.storage.scanners.ArchiveScanner;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

@RunWith(RobolectricTestRunner.class)
public class ArchiveScannerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void scanAndOpenArchiveEntry() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File zip = new File(context.getCacheDir(), "preset.zip");
        // Closing the stream writes the zip's central directory, so the scan below sees a finished
        // file.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("fonts/a.ttf"));
            out.write("font".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("preset.json"));
            out.write("{}".getBytes(StandardCharsets.UTF_8));
        }

        List<ScannedEntry> entries = (List<ScannedEntry>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> new ArchiveScanner(zip).scan(context, "fonts", name -> name.endsWith(".ttf"), c));
        // preset.json lies outside fonts and also fails the .ttf test, so exactly one entry is
        // expected.
        assertEquals(1, entries.size());
        // The name drops the folder: fonts/a.ttf gives a.ttf.
        assertEquals("a.ttf", entries.get(0).getName());

        Uri uri = Uri.parse(entries.get(0).getUri());
        ArchiveDataSourceProvider provider = new ArchiveDataSourceProvider();
        // openStream returns a kotlin Result, so its JVM name is mangled
        java.lang.reflect.Method open = null;
        for (java.lang.reflect.Method m : ArchiveDataSourceProvider.class.getMethods()) {
            // Matches on the prefix because the mangled JVM name carries a suffix; if several
            // methods match, the last one found is kept.
            if (m.getName().startsWith("openStream")) open = m;
        }
        // A final copy is needed because the lambda cannot capture open, which the loop reassigns.
        final java.lang.reflect.Method openStream = open;
        Object result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> {
            try {
                return openStream.invoke(provider, context, uri, c);
            } catch (ReflectiveOperationException e) {
                // Reflection's checked exceptions are wrapped because the lambda may not throw
                // them.
                throw new RuntimeException(e);
            }
        });
        try (InputStream in = (InputStream) result) {
            // The entry must read back as the four bytes written for fonts/a.ttf.
            assertEquals("font", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
