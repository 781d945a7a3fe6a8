package org.lansaza.lib.parser.functions;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.engine.R;
import org.lansaza.lib.KConfig;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.parser.ExpressionContext;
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
public class LocationInfo extends DocumentedFunction {

    public LocationInfo() {
        super("li", R.string.function_location, 1);
        addArgument(ArgType.OPTION, "type", R.string.function_location_arg_param, false);
        addShortExample("loc", R.string.function_location_example_l);
        addShortExample("country", R.string.function_location_example_c);
        addShortExample("ccode", R.string.function_location_example_cc);
        addShortExample("addr", R.string.function_location_example_a);
        addShortExample("admin", R.string.function_location_example_aa);
        addShortExample("postal", R.string.function_location_example_pc);
        addShortExample("spd", R.string.function_location_example_spd);
        addShortExample("spdm", R.string.function_location_example_spdm);
        addShortExample("spdu", R.string.function_location_example_spdu);
        addShortExample("alt", R.string.function_location_example_alt);
        addShortExample("altm", R.string.function_location_example_altm);
        addShortExample("lat", R.string.function_location_example_lat);
        addShortExample("lon", R.string.function_location_example_lon);
        addShortExample("lplat", R.string.function_location_example_lat_lp);
        addShortExample("lplon", R.string.function_location_example_lon_lp);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_map_marker;
    }

    @Override
    public Object evaluate(Iterator<Object> args, ExpressionContext ec) throws FunctionException {

        // These flags are recorded before the parameter is read. Every li() call therefore
        // registers them, even one with an invalid parameter.
        if (ec.hasFlags()) {
            ec.addUpdateFlag(64);
            ec.addUpdateFlag(524288);
            ec.addFeatureFlag(4);
        }

        try {
            String param = args.next().toString().trim();
            // The location and its address are used without null checks.
            LocationData l = ec.getKContext().getLocation();
            KConfig config = KConfig.getInstance(ec.getAppContext());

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
                return config.isMetric() ? (int) l.getAltitude() : (int) UnitHelper.metersToFeet(l.getAltitude());
            } else if ("altm".equalsIgnoreCase(param)) {
                return (int) l.getAltitude();
            } else if ("spd".equalsIgnoreCase(param)) {
                return config.isMetric() ? (int) UnitHelper.mpsToKmh(l.getSpeed()) : (int) UnitHelper.mpsToMph(l.getSpeed());
            } else if ("spdm".equalsIgnoreCase(param)) {
                // Raw meters per second, truncated, so 2.9 returns 2.
                return (int) l.getSpeed();
            } else if ("spdu".equalsIgnoreCase(param)) {
                // Matches the unit that "spd" returns under the same setting.
                return config.isMetric() ? "kmh" : "mph";
            }
            // Unknown parameters are rejected rather than returning an empty value.
            throw new FunctionException("Invalid location parameter: " + param);
        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }
}
