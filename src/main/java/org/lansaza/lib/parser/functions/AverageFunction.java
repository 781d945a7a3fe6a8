/*
 * Implements the parser function "nc", which takes a mode text and returns one connectivity,
 * signal or interface value for it. The constructor registers the single text argument and the
 * examples shown in the function's documentation. evaluate first records update and feature flags
 * when the context is collecting them. It then matches the trimmed mode case-insensitively and
 * reads the value from the CONNECTIVITY or SIGNAL broker of the KContext through two static lookup
 * helpers. The operator and SSID helpers put placeholder text in place of an empty value inside
 * the editor, and the phone-state permission is always reported as required.
 */
package org.lansaza.lib.parser.functions;

import android.content.Context;

import androidx.annotation.Nullable;
import android.text.TextUtils;


import java.util.EnumSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.engine.R;
import org.lansaza.lib.KContext;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.CellState;
import org.lansaza.lib.brokers.ConnectivityBroker;
import org.lansaza.lib.brokers.SignalBroker;
import org.lansaza.lib.brokers.WifiState;
import org.lansaza.lib.parser.ParserContext;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.utils.MathHelper;

/**
 * Function for accessing device connection and communication status
 */

public class AverageFunction extends DocumentedFunction {

    public AverageFunction() {
        // evaluate reads the mode and, only for ifip and ifname, a second index argument, which
        // matches the one-to-two argument range given here.
        super("nc", R.string.function_network, R.string.function_network, 1, 2);
        addArgument(ArgType.TEXT, "text", R.string.function_network_arg_type, false);

        addFunctionExample("csig", R.string.function_network_example_csig);
        addFunctionExample("operator", R.string.function_network_example_operator);
        addFunctionExample("dtype", R.string.function_network_example_dtype);
        addFunctionExample("dtypes", R.string.function_network_example_dtypes);
        addFunctionExample("ssid", R.string.function_network_example_ssid);
        addFunctionExample("wsig", R.string.function_network_example_wsig);
        addFunctionExample("csiga", R.string.function_network_example_csiga);
        addFunctionExample("csigd", R.string.function_network_example_csigd);
        addFunctionExample("wrssi", R.string.function_network_example_wrssi);
        addFunctionExample("wspeed", R.string.function_network_example_wspeed);
        addFunctionExample("bt", R.string.function_network_example_bt);
        addFunctionExample("airplane", R.string.function_network_example_airplane);
        addFunctionExample("ifip", R.string.function_network_example_if_ip);
        addFunctionExample("ifname", R.string.function_network_example_if_name);

        // Shows the two-argument form, where the index after the comma picks which interface
        // address is returned.
        addFunctionExample("ifip, 1", R.string.function_network_example_if_ip_1);

        // The cell and wifi modes return enum states, so their examples list every CellState and
        // WifiState constant rather than one sample value.
        addEnumExample("$nc(cell)$",R.string.function_network_example_cell, EnumSet.allOf(CellState.class));
        addEnumExample("$nc(wifi)$",R.string.function_network_example_wifi, EnumSet.allOf(WifiState.class));

    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_function_nc;
    }

    @Nullable
    @Override
    public Permission getRequiredPermission(Context context) {
        return Permission.PHONE_STATE;
    }

    @Override
    public Object evaluate(Iterator<Object> varArgs, ParserContext ctx) throws FunctionException {
        // Flags are added before any argument is read, so a call that later throws still registers
        // its refresh triggers.
        if (ctx.isCollectingFlags()) {
            ctx.addUpdateFlag(UpdateFlags.FLAG_SIGNAL);
            ctx.addUpdateFlag(UpdateFlags.FLAG_CONNECTION);
            ctx.addUpdateFlag(UpdateFlags.FLAG_VISIBILITY);
            ctx.addFeatureFlag(4096);
        }
        try {
            // A missing first argument makes next() throw NoSuchElementException, which the catch
            // below turns into an argument-count error.
            String type = varArgs.next().toString().trim();

            ConnectivityBroker connectivityBroker = getConnectivityBroker(ctx.getKContext());
            Object val;
            if ("csig".equalsIgnoreCase(type)) {
                // csig, csiga and csigd all read the same signal status snapshot and return its
                // level, ASU level and dBm value respectively.
                val = getSignalStatus(ctx.getKContext()).getPhoneLevel();
            } else if ("csiga".equalsIgnoreCase(type)) {
                val = getSignalStatus(ctx.getKContext()).getPhoneAsuLevel();
            } else if ("csigd".equalsIgnoreCase(type)) {
                val = getSignalStatus(ctx.getKContext()).getPhoneDbm();
            } else if ("operator".equalsIgnoreCase(type)) {
                val = getCellOperator2(ctx.getKContext());
            } else if ("dtype".equalsIgnoreCase(type)) {
                val = connectivityBroker.getNetworkType();
            } else if ("dtypes".equalsIgnoreCase(type)) {
                val = connectivityBroker.getNetworkTypeShort();
            } else if ("ssid".equalsIgnoreCase(type)) {
                val = getWifiSsid(ctx.getKContext());
            } else if ("cell".equalsIgnoreCase(type)) {
                val = connectivityBroker.getCellState();
            } else if ("wsig".equalsIgnoreCase(type)) {
                val = getSignalStatus(ctx.getKContext()).getWifiLevel();
            } else if ("wrssi".equalsIgnoreCase(type)) {
                val = getSignalStatus(ctx.getKContext()).getWifiRssi();
            } else if ("wspeed".equalsIgnoreCase(type)) {
                val = connectivityBroker.getWifiSpeed();
            } else if ("wifi".equalsIgnoreCase(type)) {
                val = connectivityBroker.getWifiState();
            } else if ("bt".equalsIgnoreCase(type)) {
                val = connectivityBroker.getBTState();
            } else if ("airplane".equalsIgnoreCase(type)) {
                // The boolean is returned as the text "1" or "0" rather than as a Boolean.
                val = getConnectivityBroker(ctx.getKContext()).isAirPlaneModeEnabled()?"1":"0";
            } else if ("ifip".equalsIgnoreCase(type)) {
                // With no second argument the interface index stays 0, and 0 is also the fallback
                // passed to parseInt for text that does not parse.
                int index = 0;
                if (varArgs.hasNext()) {
                    index = MathHelper.parseInt(varArgs.next().toString().trim(), 0);
                }
                val = getConnectivityBroker(ctx.getKContext()).getIPAddress(index);
            } else if ("ifname".equalsIgnoreCase(type)) {
                int index = 0;
                if (varArgs.hasNext()) {
                    index = MathHelper.parseInt(varArgs.next().toString().trim(), 0);
                }
                val = getConnectivityBroker(ctx.getKContext()).getIfName(index);
            } else {
                // Any unlisted mode, including an empty one, ends evaluation with this error
                // instead of returning null.
                throw new FunctionException("Invalid network mode: "+type);
            }
            return val;
        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }

    /**
     * The broker returned for SIGNAL is cast directly, so a broker of another class would throw
     * ClassCastException here.
     */
    private static SignalBroker.SignalStatus getSignalStatus(KContext ctx) {
        return ((SignalBroker) ctx.getBroker(BrokerType.SIGNAL)).getStatus();
    }

    private static ConnectivityBroker getConnectivityBroker(KContext ctx) {
        return (ConnectivityBroker) ctx.getBroker(BrokerType.CONNECTIVITY);
    }

    /**
     * In the editor a null or empty SSID becomes the placeholder "MyWifiSSID" so a preview shows
     * text. Outside the editor the broker's value is returned unchanged, even when empty.
     */
    private static String getWifiSsid(KContext ctx) {
        String ssid = getConnectivityBroker(ctx).getWifiSSID();
        if (ctx.isEditor() && TextUtils.isEmpty(ssid)) {
            ssid = "MyWifiSSID";
        }
        return ssid;
    }

    /**
     * Same placeholder rule as getWifiSsid, here giving "MyCellOperator" when the editor sees no
     * operator name.
     */
    private static String getCellOperator2(KContext ctx) {
        String operator = getConnectivityBroker(ctx).getCellOperator();
        if (ctx.isEditor() && TextUtils.isEmpty(operator)) {
            operator = "MyCellOperator";
        }
        return operator;
    }

}
