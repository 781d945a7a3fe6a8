/*
 * Connects to one Bluetooth LE device as a GATT client and decodes the characteristic values it
 * reads or is notified of. The constructor captures the device address and name, and connect()
 * opens the link. The stack then drives the callbacks: a connection starts service discovery, and
 * both reads and change notifications pass through processCharacteristic, which stores a text form
 * of each value keyed by its UUID string. connectionState is set by the connection callback and by
 * disconnect(), and isDisconnected reads it.
 */
package org.lansaza.lib.bt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.lansaza.lib.KLog;
import org.lansaza.lib.brokers.BTGattBroker;

@SuppressWarnings("unused")
public class BTGattClient extends BluetoothGattCallback {

    private static final String logTag = KLog.makeLogTag(BTGattClient.class);
    private final BTGattBroker broker;
    private final String deviceName;

    /**
     * Starts as disconnected, so isDisconnected is true before connect() is ever called.
     */
    private int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    private final String address;
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    private BluetoothGatt gatt;

    public BTGattClient(@NonNull BTGattBroker broker, @NonNull BluetoothDevice device) {
        this.broker = broker;
        this.address = device.getAddress();
        this.deviceName = device.getName();
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // Only connected and disconnected are tracked; intermediate states such as connecting
        // leave connectionState unchanged.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            connectionState = BluetoothProfile.STATE_CONNECTED;

            // Attempts to discover services after successful connection.
            this.gatt.discoverServices();
            KLog.i(logTag, "Connected to gatt server");
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            connectionState = BluetoothProfile.STATE_DISCONNECTED;
            KLog.i(logTag, "Disconnected from GATT server");
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            KLog.d(logTag, "onServicesDiscovered received: success");
        } else {
            KLog.d(logTag, "onServicesDiscovered received: " + status);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // A failed read is dropped and nothing is stored.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            processCharacteristic(characteristic);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        processCharacteristic(characteristic);
    }

    public String getDeviceAddress() {
        return address;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void connect(@NonNull Context context, @NonNull BluetoothDevice device) {
        // Only the device this client was built for is connected, and a device with another
        // address is ignored. Any earlier handle is closed first so two GATT connections are not
        // left open. With autoConnect true, the stack connects whenever the device becomes
        // available.
        if (device.getAddress().equals(address)) {
            if (gatt != null) {
                gatt.close();
            }
            gatt = device.connectGatt(context, true, this);
        }
    }

    public void disconnect() {
        if (gatt != null) {
            try {
                gatt.disconnect();
            } catch (Exception e) {
                KLog.w(logTag, "Unable to disconnect GATT", e);
            }
            // close() runs even when disconnect() throws. A closed handle stops delivering
            // callbacks, so the state is set to disconnected here rather than left for
            // onConnectionStateChange.
            gatt.close();
            gatt = null;
            connectionState = BluetoothProfile.STATE_DISCONNECTED;
        }
    }

    /**
     * connectionState changes in onConnectionStateChange and in disconnect(), so this stays false
     * until the stack reports the disconnect or disconnect() closes the connection.
     */
    public boolean isDisconnected() {
        return connectionState == BluetoothProfile.STATE_DISCONNECTED;
    }

    private void storeValue(String name, Object value) {
        synchronized (values) {
            values.put(name, value);
        }
    }


    private void processCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (BTGattAttributes.HEART_RATE.equals(characteristic.getUuid())) {
            // In a heart rate measurement, bit 0 of the flags byte at offset 0 selects the width
            // of the value at offset 1. Flags 0x01 with bytes 0x48 0x00 read as little-endian
            // UINT16 72, and flags 0x00 with 0x48 read as UINT8 72.
            int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            int format = (flag & 0x01) != 0 ?
                    BluetoothGattCharacteristic.FORMAT_UINT16 :
                    BluetoothGattCharacteristic.FORMAT_UINT8;

            if (format == BluetoothGattCharacteristic.FORMAT_UINT16) {
                KLog.v(logTag, "Heart rate format UINT16");
            } else {
                KLog.v(logTag, "Heart rate format UINT8");
            }

            int heartRate = characteristic.getIntValue(format, 1);
            KLog.d(logTag, String.format("Received heart rate: %d", heartRate));

            storeValue(characteristic.getUuid().toString(), String.valueOf(heartRate));
        } else {
            // Any other characteristic is stored as space-separated upper-case hex, so bytes 0x0A
            // and 0xFF give "0A FF " with a trailing space; a null or empty value stores nothing.
            final byte[] data = characteristic.getValue();
            if (data != null && data.length > 0) {
                final StringBuilder stringBuilder = new StringBuilder(data.length);
                for (byte byteChar : data) {
                    stringBuilder.append(String.format("%02X ", byteChar));
                }
                storeValue(characteristic.getUuid().toString(), stringBuilder.toString());
            }
        }
    }
}
