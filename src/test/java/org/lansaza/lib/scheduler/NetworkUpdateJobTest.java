/*
 * Runs NetworkUpdateJob with force flags against local servers. The first test registers a JSON
 * content request aimed at a MockWebServer and checks the fetch, the parsed output and a REFRESH
 * broadcast carrying the content-text flag. The second binds CoreService by hand and sets a manual
 * London location with YRNO as weather source. It then checks that the worker fetched the
 * reverse-geocoded address and the forecast, leaving valid weather data. Both build workers with
 * TestWorkerBuilder and call doWork directly.
 */
package org.lansaza.lib.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestWorkerBuilder;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.services.CacheReads;
import org.lansaza.config.WeatherConfig;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.LocationServiceBroker;
import org.lansaza.lib.content.request.ContentRequestManager;
import org.lansaza.lib.content.request.JsonRequest;
import org.lansaza.lib.content.request.LoadStrategy;
import org.lansaza.lib.options.WeatherSource;
import org.lansaza.lib.parser.TestKContexts;
import org.lansaza.lib.services.CoreService;
import org.lansaza.stubs.servers.DataServersStandIn;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** A forced network update fetches remote content and refreshes locations through the brokers. */
@RunWith(RobolectricTestRunner.class)
public class NetworkUpdateJobTest {

    @Test
    public void forcedTextUpdateFetchesRemoteContentAndSendsRefresh() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (MockWebServer server = new MockWebServer()) {
            // One response is queued, and the request built below is the one expected to take it.
            server.enqueue(new MockResponse().setBody("{\"a\":\"fresh\"}"));
            server.start();
            // The .a query selects "fresh" from the queued body, and the CONTENT_TEXT parameter
            // ties the request to content-text updates, which the input data forces.
            JsonRequest request = ContentRequestManager.jsonRequest("nu").setSourceKey(server.url("/c.json").toString())
                    .withJSONQuery(".a").setParams(UpdateFlags.CONTENT_TEXT).setStrategy(LoadStrategy.NEVER_QUEUE)
                    .setKContext(TestKContexts.create(app)).build(app);

            Data force = new Data.Builder().putBoolean("force_content_text", true).putBoolean("force_all", true).build();
            NetworkUpdateJob worker = TestWorkerBuilder.from(app, NetworkUpdateJob.class, Executors.newSingleThreadExecutor())
                    .setInputData(force).build();
            assertEquals(ListenableWorker.Result.success(), worker.doWork());

            // If no request arrives within five seconds, takeRequest returns null and the test
            // fails on getPath.
            assertEquals("/c.json", server.takeRequest(5, TimeUnit.SECONDS).getPath());
            assertEquals("fresh", request.getOutput(app));
            long sent = 0;
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if ("org.lansaza.actions.REFRESH".equals(intent.getAction())) {
                    // The flags of every REFRESH broadcast are OR-ed together, so the check passes
                    // if any of them carries FLAG_CONTENT_TEXT.
                    sent |= intent.getLongExtra("org.lansaza.extra.UPDATE_FLAGS", 0L);
                }
            }
            assertTrue((sent & UpdateFlags.FLAG_CONTENT_TEXT) != 0);
        }
    }

    @Test
    public void forcedLocationUpdateRefreshesLocationsThroughTheBroker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the host hands CoreService's binder to the location broker, as the system would
        Intent bind = new Intent(app, CoreService.class);
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class, bind).create();
        CacheReads.await(service.get());
        // Robolectric returns this binder for any bind to the intent, so the location broker talks
        // to the service created above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, CoreService.class), service.get().onBind(bind));
        // Both location permissions are granted before the broker is obtained.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        WeatherConfig config = WeatherConfig.Companion.getInstance(app);
        config.setWeatherSource(WeatherSource.YRNO);
        // Slot 1 gets a manual location given as JSON with name, coordinates and time-zone id.
        config.setLocation(1, "{\"name\":\"London\",\"latitude\":51.5074,\"longitude\":-0.1278,\"timezoneid\":\"Europe/London\"}");
        LocationServiceBroker location = (LocationServiceBroker) BrokerManager.getInstance(app).getBroker(BrokerType.LOCATION);
        // Idling the main looper runs the work posted while the broker was obtained, before the
        // slot is read.
        shadowOf(Looper.getMainLooper()).idle();
        // a formula reads the slot: it is in use, with no address or weather yet
        assertEquals(51.5074, location.getLocation(1).getLatitude(), 0.0001);
        // These servers record each request path; try-with-resources closes them after the checks.
        try (DataServersStandIn servers = DataServersStandIn.start()) {
            Data force = new Data.Builder().putBoolean("force_location", true).putBoolean("force_all", true).build();
            NetworkUpdateJob worker = TestWorkerBuilder.from(app, NetworkUpdateJob.class, Executors.newSingleThreadExecutor())
                    .setInputData(force).build();
            assertEquals(ListenableWorker.Result.success(), worker.doWork());
            // the address and the forecast of the manual location were fetched at once
            assertTrue(servers.getRequests().toString(), servers.getRequests().stream().anyMatch(r -> r.startsWith("/reverse")));
            assertTrue(servers.getRequests().toString(),
                    servers.getRequests().stream().anyMatch(r -> r.startsWith("/weatherapi/locationforecast")));
            // Slot 1's weather data is valid once doWork returns, so the forecast was stored
            // before the worker finished.
            assertTrue(location.getLocation(1).getWeatherData().isValid());
        } finally {
            // Runs in finally, so the broker manager is released and the service destroyed even
            // when an assertion fails.
            BrokerManager.release();
            service.destroy();
        }
    }
}
