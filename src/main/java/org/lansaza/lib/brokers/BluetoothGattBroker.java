/*
 * Keeps GATT client connections in step with the broker's enabled state: onReset(true) connects
 * and onReset(false) disconnects. Callbacks are held in a static ConcurrentHashMap keyed by device
 * address and shared by every instance, so each address keeps one callback across resets until a
 * disconnect clears the map. Connecting does nothing when there is no adapter, the adapter is off,
 * or the Bluetooth manager is unavailable.
 */
package org.lansaza.lib.brokers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import gatt.GattClientCallback;
import org.lansaza.lib.KLog;

public class BluetoothGattBroker extends Broker {
    private static final String TAG = KLog.tagFor(BluetoothGattBroker.class);
    /**
     * Static, so all broker instances share these callbacks; the map is locked for check-then-put
     * and clear.
     */
    private static final Map<String, GattClientCallback> mClients = new ConcurrentHashMap<String, GattClientCallback>();

    public BluetoothGattBroker(BrokerManager brokerManager) {
        super(brokerManager);
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onReset(boolean isEnabled) {
        if (isEnabled) {
            this.connectGattServers();
            return;
        }
        this.disconnectGattServers();
    }

    private void connectGattServers() {
        KLog.info(TAG, "Connecting to GATT servers");
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            return;
        }
        BluetoothManager bluetoothManager = (BluetoothManager)this.getContext().getSystemService("bluetooth");
        if (bluetoothManager == null) {
            return;
        }
        // The loop runs only when this first query returns a non-empty list; it then iterates a
        // second query with a different profile argument.
        List list = bluetoothManager.getConnectedDevices(8);
        if (list != null) {
            if (list.size() > 0) {
                for (BluetoothDevice bluetoothDevice : bluetoothManager.getConnectedDevices(7)) {
                    if (bluetoothDevice == null) continue;
                    Map<String, GattClientCallback> map = mClients;
                    // The lock makes the containsKey and put pair atomic, so two callers cannot
                    // create two callbacks for one address.
                    synchronized (map) {
                        if (!mClients.containsKey(bluetoothDevice.getAddress())) {
                            mClients.put(bluetoothDevice.getAddress(), new GattClientCallback(this, bluetoothDevice));
                        }
                    }
                    // A device already held in the map is reconnected only when its callback's
                    // shouldConnect allows it; connectGatt is called with auto-connect on.
                    if (!mClients.get(bluetoothDevice.getAddress()).shouldConnect()) continue;
                    bluetoothDevice.connectGatt(this.getContext(), true, mClients.get(bluetoothDevice.getAddress()));
                }
            }
        }
    }

    /**
     * Each callback is told to disconnect before the map is cleared, so the next connect creates
     * new callbacks.
     */
    private void disconnectGattServers() {
        Map<String, GattClientCallback> map = mClients;
        if (map.size() > 0) {
            KLog.info(TAG, "Disconnecting from GATT servers");
            Iterator<GattClientCallback> iterator = mClients.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().disconnect();
            }
            Map<String, GattClientCallback> map2 = mClients;
            synchronized (map2) {
                mClients.clear();
            }
        }
    }
}
