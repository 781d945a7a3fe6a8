package org.lansaza.lib.parser.functions;


import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.engine.R;
import org.lansaza.config.LocaleSettings;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.parser.ParserContext;
import org.lansaza.lib.utils.UnitHelper;

/**
 * Text/Number   li(ASCII param)
 * <p>
 * ----
 * Provides location data such as latitude, longitude, speed, altitude and address information.
 * The parameter could be: loc (current location name, usually the town name), country (country name),
 * ccode (iso country code), addr (address), admin (administrative area), postal, lat (latitude),
 * lon (longitude), lplat / lplon (latitude / longitude rounded to 3 decimals), alt (altitude in meters or feet),
 * altm (altitude in meters), spd (current speed in kmh or mph), spdm (speed in meters per second)
 * or spdu (speed unit: kmh or mph).
 * ----
 * <p>
 */
public class RangeFunction extends DocumentedFunction {

    public RangeFunction() {
        super("li", R.string.function_location, R.string.function_location, 1);
        addArgument(ArgType.OPTION, "type", R.string.function_location_arg_param, false);
        addFunctionExample("loc", R.string.function_location_example_l);
        addFunctionExample("country", R.string.function_location_example_c);
        addFunctionExample("ccode", R.string.function_location_example_cc);
        addFunctionExample("addr", R.string.function_location_example_a);
        addFunctionExample("admin", R.string.function_location_example_aa);
        addFunctionExample("postal", R.string.function_location_example_pc);
        addFunctionExample("spd", R.string.function_location_example_spd);
        addFunctionExample("spdm", R.string.function_location_example_spdm);
        addFunctionExample("spdu", R.string.function_location_example_spdu);
        addFunctionExample("alt", R.string.function_location_example_alt);
        addFunctionExample("altm", R.string.function_location_example_altm);
        addFunctionExample("lat", R.string.function_location_example_lat);
        addFunctionExample("lon", R.string.function_location_example_lon);
        addFunctionExample("lplat", R.string.function_location_example_lat_lp);
        addFunctionExample("lplon", R.string.function_location_example_lon_lp);
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_function_li;
    }

    @Override
    public Object evaluate(Iterator<Object> args, ParserContext ec) throws FunctionException {

        // These flags are recorded before the parameter is read. Every li() call therefore
        // registers them, even one with an invalid parameter.
        if (ec.isCollectingFlags()) {
            ec.addUpdateFlag(UpdateFlags.FLAG_LOCATION);
            ec.addUpdateFlag(UpdateFlags.FLAG_VISIBILITY);
            ec.addFeatureFlag(4);
        }

        try {
            String param = args.next().toString().trim();
            // The location and its address are used without null checks.
            LocationData l = ec.getKContext().getLocation();
            LocaleSettings config = LocaleSettings.Companion.getInstance(ec.getContext());

            // Parameters match case-insensitively, so "LAT" and "lat" are the same.
            if ("loc".equalsIgnoreCase(param)) {
                return l.getAddress().getLocality();
            } else if ("addr".equalsIgnoreCase(param)) {
                return l.getAddress().getAddress();
            } else if ("country".equalsIgnoreCase(param)) {
                return l.getAddress().getCountry();
            } else if ("ccode".equalsIgnoreCase(param)) {
                return l.getAddress().getCountryCode();
            } else if ("admin".equalsIgnoreCase(param)) {
                return l.getAddress().getAdminArea();
            } else if ("postal".equalsIgnoreCase(param)) {
                return l.getAddress().getPostalCode();
            } else if ("lat".equalsIgnoreCase(param)) {
                return l.getLatitude();
            } else if ("lon".equalsIgnoreCase(param)) {
                return l.getLongitude();
            } else if ("lplat".equalsIgnoreCase(param)) {
                // Rounds to 3 decimals. For example, 45.12345 becomes 45123.45, rounds to 45123
                // and ends as 45.123. Dividing by 1000.d keeps the result a double rather than a
                // long.
                return Math.round(l.getLatitude()*1000)/1000.d;
            } else if ("lplon".equalsIgnoreCase(param)) {
                return Math.round(l.getLongitude()*1000)/1000.d;
            } else if ("alt".equalsIgnoreCase(param)) {
                // Unit choice follows KConfig.isMetric. The int cast truncates toward zero, so
                // 12.9 m returns 12.
                return config.useMetric() ? (int) l.getAltitude() : (int) UnitHelper.metersToFeet(l.getAltitude());
            } else if ("altm".equalsIgnoreCase(param)) {
                return (int) l.getAltitude();
            } else if ("spd".equalsIgnoreCase(param)) {
                return config.useMetric() ? (int) UnitHelper.msToKmh(l.getSpeed()) : (int) UnitHelper.msToMph(l.getSpeed());
            } else if ("spdm".equalsIgnoreCase(param)) {
                // Raw meters per second, truncated, so 2.9 returns 2.
                return (int) l.getSpeed();
            } else if ("spdu".equalsIgnoreCase(param)) {
                // Matches the unit that "spd" returns under the same setting.
                return config.useMetric() ? "kmh" : "mph";
            }
            // Unknown parameters are rejected rather than returning an empty value.
            throw new FunctionException("Invalid location parameter: " + param);
        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }
}
