package org.lansaza.lib.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Class to control the wifi and bluetooth settings.
 */
public class WirelessToggles {

    /**
     * Prevent instantiation of this class.
     */
    private WirelessToggles() {
        // Purposely left blank
    }

    /**
     * Toggle the Bluetooth settings. If it's on, turn it off, if it's off, turn it on.
     */
    public static void toggleBluetooth() {
        // Needs a device with Bluetooth, because getDefaultAdapter() returns null without one.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.isEnabled()) {
            adapter.disable();
        } else {
            adapter.enable();
        }
    }

    /**
     * Toggle the wifi settings. If it's on, turn it off, if it's off, turn it on.
     *
     * @param context Application or activity context.
     */
    public static void toggleWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Reads the current state and asks for the opposite. The caller gets no sign of whether
        // the change took effect.
        wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
    }

}
