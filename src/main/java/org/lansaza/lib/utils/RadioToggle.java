/*
 * Flips the Bluetooth and Wi-Fi radios between on and off, based on each radio's state at the
 * moment of the call.
 */
package org.lansaza.lib.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * A class to toggle on/off radios
 */
public class RadioToggle {

  private RadioToggle() {
    // Prevent init
  }

  /**
   * Toggle bluetooth on/off
   */
  public static void toggleBluetooth() {
    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    // The current state is read first and the opposite call is made, so calling twice returns the
    // radio to its starting state.
    boolean enabled = bluetoothAdapter.isEnabled();
    if (enabled) {
      bluetoothAdapter.disable();
    } else {
      bluetoothAdapter.enable();
    }
  }

  /**
   * Toggle wifi on/off
   */
  public static void toggleWifi(Context ctx) {
    WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
    boolean enabled = wifiManager.isWifiEnabled();
    wifiManager.setWifiEnabled(!enabled);
  }

}
