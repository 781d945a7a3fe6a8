package org.lansaza.lib.brokers;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.lansaza.lib.KLog;
import org.lansaza.lib.UpdateFlags;

/**
 * Network state read by formulas (nc): data network type, cell and wifi state, wifi SSID and
 * speed, bluetooth, airplane mode and the addresses of the network interfaces.
 */
public class ConnectivityBroker extends Broker {

    private static final String TAG = KLog.makeLogTag(ConnectivityBroker.class);

    protected ConnectivityBroker(BrokerManager manager) {
        super(manager);
    }

    @Override
    protected void onRegisterFilters(IntentFilter screenFilter, IntentFilter defaultFilter) {
        screenFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        screenFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        screenFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        screenFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        screenFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
    }

    @Override
    protected void onIntentReceived(UpdateFlags flags, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
                || WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)
                || WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)
                || BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
                || Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
            flags.addFlags(UpdateFlags.FLAG_CONNECTION);
        }
    }

    @SuppressLint("MissingPermission")
    private NetworkInfo getActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            return cm != null ? cm.getActiveNetworkInfo() : null;
        } catch (SecurityException e) {
            KLog.warn(TAG, "No network state permission: " + e.getMessage());
            return null;
        }
    }

    /**
     * @return the name of the active data network (for example "WIFI", "LTE"), or "" when offline
     */
    public String getNetworkType() {
        NetworkInfo info = getActiveNetwork();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.getSubtypeName() != null
                && info.getSubtypeName().length() > 0) {
            return info.getSubtypeName();
        }
        return info.getTypeName();
    }

    /**
     * @return a short name of the active data network: "W" (wifi), "4G", "3G", "2G", "M" (other
     * mobile) or "" when offline
     */
    public String getNetworkTypeShort() {
        NetworkInfo info = getActiveNetwork();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "W" : info.getTypeName();
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            default:
                return "M";
        }
    }

    public boolean isAirPlaneModeEnabled() {
        return Settings.Global.getInt(getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    @SuppressLint("MissingPermission")
    public CellState getCellState() {
        if (isAirPlaneModeEnabled()) {
            return CellState.AIRPLANE;
        }
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return CellState.OFF;
        }
        NetworkInfo info = getActiveNetwork();
        boolean data = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
        boolean roaming = tm.isNetworkRoaming();
        if (data) {
            return roaming ? CellState.DATAROAMING : CellState.DATA;
        }
        return roaming ? CellState.ROAMING : CellState.ON;
    }

    private WifiManager getWifiManager() {
        return (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public WifiState getWifiState() {
        WifiManager wm = getWifiManager();
        if (wm == null || !wm.isWifiEnabled()) {
            return WifiState.DISABLED;
        }
        NetworkInfo info = getActiveNetwork();
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return WifiState.CONNECTED;
        }
        return WifiState.ENABLED;
    }

    @SuppressLint("MissingPermission")
    private WifiInfo getWifiInfo() {
        WifiManager wm = getWifiManager();
        try {
            return wm != null ? wm.getConnectionInfo() : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * @return the SSID of the connected wifi, without quotes, or "" when not connected
     */
    public String getWifiSSID() {
        WifiInfo info = getWifiInfo();
        if (info == null || getWifiState() != WifiState.CONNECTED || info.getSSID() == null) {
            return "";
        }
        String ssid = info.getSSID();
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return WifiManager.UNKNOWN_SSID.equals(ssid) || "<unknown ssid>".equals(ssid) ? "" : ssid;
    }

    /**
     * @return the link speed of the connected wifi in Mbps, 0 when not connected
     */
    public int getWifiSpeed() {
        WifiInfo info = getWifiInfo();
        return info != null && getWifiState() == WifiState.CONNECTED ? Math.max(0, info.getLinkSpeed()) : 0;
    }

    /**
     * @return "1" when bluetooth is on, "0" otherwise
     */
    @SuppressLint("MissingPermission")
    public String getBTState() {
        BluetoothManager bm = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bm != null ? bm.getAdapter() : null;
        try {
            return adapter != null && adapter.isEnabled() ? "1" : "0";
        } catch (SecurityException e) {
            return "0";
        }
    }

    public String getCellOperator() {
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm != null ? tm.getNetworkOperatorName() : null;
        return name != null ? name : "";
    }

    /**
     * Up interfaces that have an IPv4 address, loopback excluded, in system order.
     */
    private List<NetworkInterface> getInterfaces() {
        List<NetworkInterface> out = new ArrayList<>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp() && !ni.isLoopback() && getAddress(ni) != null) {
                    out.add(ni);
                }
            }
        } catch (SocketException | NullPointerException e) {
            KLog.warn(TAG, "Unable to list network interfaces: " + e.getMessage());
        }
        return out;
    }

    private static InetAddress getAddress(NetworkInterface ni) {
        for (InetAddress address : Collections.list(ni.getInetAddresses())) {
            if (address instanceof Inet4Address) {
                return address;
            }
        }
        return null;
    }

    public String getIPAddress(int index) {
        List<NetworkInterface> interfaces = getInterfaces();
        if (index < 0 || index >= interfaces.size()) {
            return "";
        }
        InetAddress address = getAddress(interfaces.get(index));
        return address != null ? address.getHostAddress() : "";
    }

    public String getIfName(int index) {
        List<NetworkInterface> interfaces = getInterfaces();
        return index >= 0 && index < interfaces.size() ? interfaces.get(index).getName() : "";
    }
}
