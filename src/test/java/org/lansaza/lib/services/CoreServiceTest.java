/*
 * Runs CoreService under Robolectric and checks what reaches formulas through it: plugin variables
 * sent by broadcast, and weather fetched for a manual location. setUp creates the service, waits
 * for its saved caches to load, and registers its binder so a bind for that intent returns it. It
 * then asks for the broadcast broker, which binds the service. tearDown releases the brokers
 * before destroying the service. Each test idles the main looper after it sends or asks something,
 * since the results are delivered there.
 */
package org.lansaza.lib.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.api.weather.model.WeatherInstant;
import org.lansaza.config.WeatherConfig;
import org.lansaza.lib.KContext;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.LocationServiceBroker;
import org.lansaza.lib.options.WeatherSource;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.parser.TestKContexts;
import org.lansaza.stubs.servers.DataServersStandIn;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private ServiceController<CoreService> service;
    private KContext kContext;

    @Before
    public void setUp() throws Exception {
        // The host hands CoreService's binder to whoever binds it, as the system would
        Intent bind = new Intent(app, CoreService.class);
        service = Robolectric.buildService(CoreService.class, bind).create();
        // The background cache read replaces what is in memory, so it must finish before a test
        // feeds the service, or the fed values could be overwritten.
        CacheReads.await(service.get());
        // Without this registration the shadow application would not hand the service's binder to
        // a bindService call for this intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, CoreService.class), service.get().onBind(bind));
        kContext = TestKContexts.create(app);
        // CoreServiceBroker binds the service
        BrokerManager.getInstance(app).getBroker(BrokerType.BROADCAST);
        // Idling lets the bind that the broker started complete on the main looper before any test
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // The broker singleton is released so the next test builds fresh brokers against its own
        // service.
        BrokerManager.release();
        service.destroy();
    }

    /**
     * Evaluates formula text in the test context, where $br(name, var)$ reads a variable that a
     * plugin sent under that name.
     */
    private String eval(String text) {
        return new ExpressionTemplate(kContext).setText(text).evaluate();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Broadcast receivers run on the main looper, so idling here delivers the intent before
        // the caller reads its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pluginVariablesReachFormulas() {
        send(new Intent("org.lansaza.action.SEND_VAR")
                .putExtra("org.lansaza.action.EXT_NAME", "tasker")
                .putExtra("org.lansaza.action.VAR_NAME", "FOO")
                .putExtra("org.lansaza.action.VAR_VALUE", "bar"));
        assertEquals("v=bar", eval("v=$br(tasker, FOO)$"));
        // An unknown variable evaluates to an empty string, not to an error or the formula text.
        assertEquals("", eval("$br(tasker, MISSING)$"));
    }

    @Test
    public void arraysOfUnequalLengthAreSkipped() {
        send(new Intent("org.lansaza.action.SEND_VAR")
                .putExtra("org.lansaza.action.EXT_NAME", "ext")
                .putExtra("org.lansaza.action.VAR_NAME_ARRAY", new String[]{"A", "B"})
                .putExtra("org.lansaza.action.VAR_VALUE_ARRAY", new String[]{"1", "2"}));
        // Two names but one value: the whole broadcast is dropped, so A and B keep 1 and 2 from
        // the first one instead of A becoming 9.
        send(new Intent("org.lansaza.action.SEND_VAR")
                .putExtra("org.lansaza.action.EXT_NAME", "ext")
                .putExtra("org.lansaza.action.VAR_NAME_ARRAY", new String[]{"A", "B"})
                .putExtra("org.lansaza.action.VAR_VALUE_ARRAY", new String[]{"9"}));
        assertEquals("1 2", eval("$br(ext, A)$ $br(ext, B)$"));
    }

    @Test
    public void networkUpdateFetchesTheWeatherOfAManualLocation() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        WeatherConfig config = WeatherConfig.Companion.getInstance(app);
        config.setWeatherSource(WeatherSource.YRNO);
        // Slot 1 holds a manual location, so its coordinates, not the device's position, drive the
        // fetch.
        config.setLocation(1, "{\"name\":\"London\",\"latitude\":51.5074,\"longitude\":-0.1278,\"timezoneid\":\"Europe/London\"}");
        BrokerManager brokers = BrokerManager.getInstance(app);
        LocationServiceBroker location = (LocationServiceBroker) brokers.getBroker(BrokerType.LOCATION);
        shadowOf(Looper.getMainLooper()).idle();
        // The location broker already reads the slot from the config before any network request is
        // made.
        assertEquals(51.5074, location.getLocation(1).getLatitude(), 0.0001);
        try (DataServersStandIn servers = DataServersStandIn.start()) {
            brokers.tryNetworkUpdate(null, false);
            // The service refreshes its locations on its own background queue
            for (int i = 0; i < 100 && !location.getLocation(1).getWeatherData().isValid(); i++) {
                Thread.sleep(50);
            }
            assertTrue(servers.getRequests().toString(),
                    servers.getRequests().stream().anyMatch(r -> r.startsWith("/weatherapi/locationforecast")));
        }
        WeatherInstant now = location.getLocation(1).getWeatherData().getCurrent();
        // The wide range checks only that a plausible temperature was parsed, not any particular
        // value.
        assertTrue(now.getTemperature() > -50f && now.getTemperature() < 60f);
    }
}
