/*
 * Robolectric tests of what a location's air-quality update does when the WAQI request cannot
 * succeed. One test gives a fresh location its coordinates and checks that the update leaves
 * invalid data carrying its error and source, and that the started servers record no request. The
 * other loads a location from JSON that already holds valid data, runs the same update, and checks
 * that the data survives both the update and a round trip through a Parcel.
 */
package org.lansaza.lib.aqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.remoteconfig.RemoteConfig;
import org.lansaza.stubs.servers.DataServersStandIn;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AqProviderWaqiTest {

    /**
     * WAQI's keys come from hidden remote config; with none readable the request gives
     * invalid AqData with its error, and no call reaches the server.
     */
    @Test
    public void requestWithoutKeysGivesInvalidData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocationData location = new LocationData(false);
        location.setCoordinates(45.46, 9.19, "Europe/Rome");
        try (DataServersStandIn servers = DataServersStandIn.start()) {
            // The request list is read inside the try block, before close() shuts the servers
            // down.
            location.updateAirQuality(context, RemoteConfig.Companion.getInstance(context), true, new UpdateFlags(), 60);
            assertTrue(servers.getRequests().isEmpty());
        }
        // Read after the servers are closed: the data set by the update stays on the location.
        AqData data = location.getAirQuality();
        assertFalse(data.isValid());
        assertEquals("Invalid data from provider", data.getError());
        assertEquals(AqSource.WAQI, data.getAqSource());
    }

    /** A failed request keeps the last valid data, which travels with its location in a parcel. */
    @Test
    public void failedRequestKeepsValidData() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LocationData location = LocationData.fromJson("{\"latitude\":45.46,\"longitude\":9.19,\"type\":false,"
                + "\"air_quality\":{\"latitude\":45.46,\"longitude\":9.19,\"aqSource\":\"WAQI\",\"valid\":true,"
                + "\"timestamp\":1,\"instant\":{\"aqi\":42}}}");
        // No servers are started in this test; the check below shows that the earlier valid data
        // is kept after the update.
        location.updateAirQuality(context, RemoteConfig.Companion.getInstance(context), true, new UpdateFlags(), 60);
        assertTrue(location.getAirQuality().isValid());

        Parcel parcel = Parcel.obtain();
        location.writeToParcel(parcel, 0);
        // Rewinding is needed before reading, since writeToParcel leaves the position at the end
        // of the written data and createFromParcel reads from the current position.
        parcel.setDataPosition(0);
        LocationData copy = LocationData.CREATOR.createFromParcel(parcel);
        // Recycled only after the copy has been read out of it.
        parcel.recycle();
        // 42 is the instant aqi from the JSON above, so the level survives both the update and the
        // parcel.
        assertEquals(42, copy.getAirQuality().getLevel());
    }
}
