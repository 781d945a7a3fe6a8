/*
 * Checks GeocoderUtils against DataServersStandIn, a local server opened in try-with-resources so
 * that it closes when each test ends. The first test resolves two coordinates to addresses, checks
 * the short address format and the request the server recorded, then resolves a place from the IP
 * with a null second argument. The second test removes the active network and expects
 * resolveLocation to throw before any request reaches the server.
 */
package org.lansaza.lib.geocode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.stubs.servers.DataServersStandIn;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GeocoderUtilsTest {

    /** The system geocoder finds nothing here, so the chain asks OpenStreetMap for the address of each place. */
    @Test
    public void chainResolvesAddress() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (DataServersStandIn servers = DataServersStandIn.start()) {
            Address address = GeocoderUtils.resolveLocation(context, 59.91, 10.75);
            assertEquals("59.91N 10.75E", address.getLocality());
            assertEquals("zz", address.getCountryCode());
            assertTrue(address.getAddressLine(0).endsWith(" Stand-in Road"));
            assertEquals("OSM", address.getExtras().getString("source"));
            // The short form joins the locality and the country code with a comma and a space.
            assertEquals("59.91N 10.75E, zz", GeocoderUtils.formatShortAddress(address));
            // Coordinates are sent with six decimals: 59.91 goes out as lat=59.910000 and 10.75 as
            // lon=10.750000, so the query prefix can be matched exactly.
            assertTrue(servers.getRequests().get(0).startsWith("/reverse?format=json&lat=59.910000&lon=10.750000"));
            // A negative longitude gives a W suffix: -74.01 reads as 74.01W in the locality.
            assertEquals("40.71N 74.01W", GeocoderUtils.resolveLocation(context, 40.71, -74.01).getLocality());

            Address byIp = GeocoderUtils.resolveFromIp(context, null);
            assertEquals("Rome", byIp.getLocality());
            assertEquals("Italy", byIp.getCountryName());
        }
    }

    /** Offline, after the system geocoder fails, the network geocoders are not tried. */
    @Test
    public void offlineNeedsNetwork() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info makes the device appear offline to anything that asks
        // ConnectivityManager.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try (DataServersStandIn servers = DataServersStandIn.start()) {
            IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                    () -> GeocoderUtils.resolveLocation(context, 41.9008, 12.4814));
            assertEquals("Network required", e.getMessage());
            // The empty request list shows that the failure happened before any network geocoder
            // was called.
            assertTrue(servers.getRequests().isEmpty());
        }
    }
}
