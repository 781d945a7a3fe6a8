/*
 * Keeps GATT client connections to Bluetooth devices in step with visibility: becoming visible
 * connects and becoming hidden disconnects. onVisibilityChanged routes to connectToGattServers or
 * disconnectFromGattServers. Both share the static mClients map keyed by device address, so every
 * BTGattBroker instance sees the same clients. Connecting only creates missing clients or
 * reconnects disconnected ones, while disconnecting tears all of them down and empties the map.
 */
package org.lansaza.lib.brokers;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.lansaza.lib.KLog;
import org.lansaza.lib.bt.BTGattClient;

public class BTGattBroker extends KBroker {
    private static final String TAG = KLog.makeLogTag(BTGattBroker.class);

    /**
     * Static, so the map is shared by all instances; keys come from BluetoothDevice.getAddress().
     */
    private static final Map<String, BTGattClient> mClients = new ConcurrentHashMap<>();

    public BTGattBroker(KBrokerManager kServiceManager) {
        super(kServiceManager);
    }


    @Override
    protected void onDestroy() {

    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        if (visible) {
            connectToGattServers();
        } else {
            disconnectFromGattServers();
        }
    }

    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void connectToGattServers() {
        KLog.i(TAG, "Connecting to GATT servers");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Nothing is attempted when there is no Bluetooth adapter or it is switched off.
        if (adapter != null && adapter.isEnabled()) {
            BluetoothManager manager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
            if (manager != null) {
                List<BluetoothDevice> devices = manager.getConnectedDevices(BluetoothProfile.GATT_SERVER);
                // Work goes ahead only when at least one device is reported connected under the
                // GATT_SERVER profile; the loop then walks the devices connected under the GATT
                // profile.
                if (devices != null && devices.size() > 0) {
                    //noinspection MissingPermission
                    for (BluetoothDevice device : manager.getConnectedDevices(BluetoothProfile.GATT)) {
                        if (device != null) {
                            // The lock makes the contains-then-put pair atomic, so two callers
                            // cannot create two clients for the same address.
                            synchronized (mClients) {
                                if (!mClients.containsKey(device.getAddress())) {
                                    mClients.put(device.getAddress(), new BTGattClient(this, device));
                                }
                            }
                            // Existing clients are reused; only one that reports itself
                            // disconnected is asked to connect again.
                            if (mClients.get(device.getAddress()).isDisconnected()) {
                                mClients.get(device.getAddress()).connect(getContext(), device);
                            }
                        }
                    }
                }
            }
        }
    }

    private void disconnectFromGattServers() {
        if (mClients.size() > 0) {
            KLog.i(TAG, "Disconnecting from GATT servers");
            for (BTGattClient client : mClients.values()) {
                client.disconnect();
            }
            // Clearing after disconnecting means the next connect pass builds a new BTGattClient
            // for each device.
            synchronized (mClients) {
                mClients.clear();
            }
        }
    }

}
