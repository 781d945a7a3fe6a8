/*
 * Runs IconifyService against a local MockWebServer. The module's base URL is pointed at the
 * server, one canned icon-set JSON is queued, and runBlocking drives the suspend getIconList call
 * from Java. The parsed list becomes icons under a configuration of 64 and #ff0000. The test
 * checks those icons and the request path, and the finally block restores the default base URL.
 */
package org.lansaza.feature.icons.iconify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.lansaza.feature.icons.IconData;
import org.lansaza.feature.icons.iconify.model.IconifyIconList;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class IconifyServiceTest {

    @Test
    public void searchGivesIcons() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // Two icons: home fills with currentColor and has no size of its own, while star
            // declares 32 by 32, the width asserted for the second icon.
            server.enqueue(new MockResponse().setBody("{\"prefix\":\"mdi\",\"width\":24,\"height\":24,"
                    + "\"icons\":{\"home\":{\"body\":\"<path d=\\\"M10 20v-6h4v6\\\" fill=\\\"currentColor\\\"/>\"},"
                    + "\"star\":{\"body\":\"<path d=\\\"M12 2L15 8\\\"/>\",\"width\":32,\"height\":32}}}"));
            server.start();
            // Points the shared base URL at the server, so the service built next sends its
            // requests there.
            IconifyModule.setBaseUrl(server.url("/").toString());
            IconifyService service = IconifyModule.INSTANCE.provideIconifyService();

            // The Java lambda receives the continuation that the suspend call needs; runBlocking
            // returns Object, hence the cast.
            IconifyIconList list = (IconifyIconList) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, c) -> service.getIconList("mdi", "home,star", c));
            List<IconData> icons = list.getIcons(new org.lansaza.feature.icons.IconConfiguration(64, "#ff0000"));

            RecordedRequest request = server.takeRequest();
            // The icon names are joined by a comma, which is percent-encoded as %2C in the query.
            assertEquals("/mdi.json?icons=home%2Cstar", request.getPath());
            assertEquals(2, icons.size());
            assertEquals("mdi:home", icons.get(0).getId());
            // The currentColor in home's body is expected to be replaced by the configured color.
            assertTrue(icons.get(0).getSvg().contains("fill=\"#ff0000\""));
            assertEquals(32, icons.get(1).getWidth());
        } finally {
            IconifyModule.setBaseUrl(IconifyModule.DEFAULT_BASE_URL);
        }
    }
}
