/*
 * Connects to heart-rate monitors over GATT when the broker becomes visible, and disconnects them
 * when it is hidden. Each connected GATT device gets one HeartRateMonitor callback. These
 * callbacks are kept in a static map keyed by device address and shared by every instance of the
 * broker. Hiding the broker disconnects every monitor and empties the map.
 */
package org.lansaza.lib.brokers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.bluetooth.HeartRateMonitor;
import org.lansaza.lib.KLog;

/**
 * Provides interaction with bluetooth hardware interface
 */
public class BluetoothBroker extends Broker {

    private static final String TAG = KLog.tagOf(BluetoothBroker.class);

    /**
     * Static and concurrent, so entries outlive a single broker instance. The address key stops a
     * second monitor from being made for the same device.
     */
    private final static Map<String, HeartRateMonitor> mClients = new ConcurrentHashMap<>();

    public BluetoothBroker(BrokerManager broker) {
        super(broker);
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        if (visible) {
            connectGattServers();
        } else {
            disconnectGattServers();
        }
    }

    @Override
    protected void release() {

    }

    private void connectGattServers() {
        KLog.info(TAG, "Connecting to GATT servers");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            BluetoothManager btManager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
            if (btManager != null) {
                List<BluetoothDevice> devices = btManager.getConnectedDevices(BluetoothProfile.GATT_SERVER);
                if (devices != null && devices.size() > 0) {
                    // The GATT_SERVER list only decides whether any work is done. The devices
                    // actually iterated come from a second query using the GATT profile.
                    List<BluetoothDevice> deviceList = btManager.getConnectedDevices(BluetoothGatt.GATT);
                    for (BluetoothDevice device : deviceList) {
                        if (device != null) {
                            // The check and the insert run under one lock, so two calls cannot
                            // each create a monitor for the same address.
                            synchronized (mClients) {
                                if (!mClients.containsKey(device.getAddress())) {
                                    mClients.put(device.getAddress(), new HeartRateMonitor(this, device));
                                }
                            }
                            if (!mClients.get(device.getAddress()).isConnected()) {
                                // With autoConnect set to true, Android connects whenever the
                                // device becomes available. The stored monitor receives the GATT
                                // callbacks.
                                device.connectGatt(getContext(), true, mClients.get(device.getAddress()));
                            }
                        }
                    }
                }
            }
        }
    }

    private void disconnectGattServers() {
        if (mClients.size() > 0) {
            KLog.info(TAG, "Disconnecting from GATT servers");
            for (HeartRateMonitor client : mClients.values()) {
                client.disconnect();
            }
            synchronized (mClients) {
                mClients.clear();
            }
        }
    }

}
