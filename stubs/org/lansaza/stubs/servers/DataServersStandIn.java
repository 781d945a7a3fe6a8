/*
 * Runs a loopback HTTP server on a port the system picks and sends every request to handle, which
 * picks a reply by testing path prefixes in order, so "/data/2.5/forecast/daily" has to be tested
 * before "/data/2.5/forecast". The coordinates are read from the request into a Place, and the
 * reply builders compute their values from that Place's hash and from the server's clock. Each
 * request is logged under this object's lock so that getRequests can copy the log from another
 * thread. start sets the HttpCall override to this server's base URL before it returns, and close
 * passes null to it before stopping the server.
 */
package org.lansaza.stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.lansaza.lib.utils.HttpCall;

/**
 * Stands in for the weather, air-quality and geocoding servers the app calls (OpenWeatherMap, MET
 * Norway locationforecast, weather.gov, the weather backend, WAQI, Nominatim reverse, ip-api, the maps
 * time-zone server) for tries and tests: a local HTTP server on
 * 127.0.0.1 that answers each server's paths in that server's format, with values worked out from the
 * coordinates and the time asked for (see Place); reverse geocoding names the place by its coordinates.
 * start() points every HttpCall at it (HttpCall.serverOverride); stop() points them back.
 */
public final class DataServersStandIn implements AutoCloseable {
    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();

    private DataServersStandIn(HttpServer server) {
        this.server = server;
    }

    public static DataServersStandIn start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        DataServersStandIn standIn = new DataServersStandIn(server);
        server.createContext("/", standIn::handle);
        server.start();
        HttpCall.setServerOverride(standIn.getBaseUrl());
        return standIn;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Path and query of every request received, in order. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    @Override
    public void close() {
        HttpCall.setServerOverride(null);
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        synchronized (this) {
            requests.add(query != null ? path + "?" + query : path);
        }
        String body;
        String type = "application/json";
        long nowSec = System.currentTimeMillis() / 1000L;
        Place p = Place.of(path, query);
        if (path.startsWith("/data/2.5/forecast/daily")) {
            body = owmDaily(p, nowSec);
        } else if (path.startsWith("/data/2.5/forecast")) {
            body = owmHourly(p, nowSec);
        } else if (path.startsWith("/data/2.5/weather")) {
            Sky sky = p.sky(nowSec);
            body = String.format(Locale.US, "{\"cod\":200,\"name\":\"%s\",\"weather\":[{\"id\":%d,\"main\":\"%s\","
                            + "\"description\":\"%s\"}],\"main\":{\"temp\":%.1f,\"pressure\":%d,\"humidity\":%d},"
                            + "\"wind\":{\"speed\":%d,\"deg\":%d},\"clouds\":{\"all\":%d}}",
                    p.name(), sky.owmId, sky.owmMain, sky.owmDescription, p.temperature(nowSec), p.pressure(),
                    p.humidity(), p.windSpeed(), p.windDegrees(), sky.cloudPercent);
        } else if (path.startsWith("/weatherapi/locationforecast")) {
            body = yrClassic(p, nowSec);
            type = "application/xml";
        } else if (path.startsWith("/api/weather")) {
            body = backend(p, nowSec);
        } else if (path.startsWith("/api/validate/subscription")) {
            body = "{}";
        } else if (path.startsWith("/points/")) {
            // The grid point carries the coordinates on to the forecast requests
            String grid = String.format(Locale.US, "TOP/%d,%d", Math.round((p.lon + 180) * 100), Math.round((p.lat + 90) * 100));
            body = "{\"properties\":{\"gridId\":\"TOP\",\"gridX\":" + Math.round((p.lon + 180) * 100)
                    + ",\"gridY\":" + Math.round((p.lat + 90) * 100) + ","
                    + "\"forecast\":\"https://api.weather.gov/gridpoints/" + grid + "/forecast\","
                    + "\"forecastGridData\":\"https://api.weather.gov/gridpoints/" + grid + "\"}}";
        } else if (path.startsWith("/gridpoints/") && path.endsWith("/forecast")) {
            Sky sky = p.sky(nowSec);
            body = String.format(Locale.US, "{\"properties\":{\"periods\":[{\"icon\":\"https://api.weather.gov/icons/land/day/%s?size=medium\","
                            + "\"shortForecast\":\"%s\",\"temperature\":%d,\"windDirection\":\"%s\",\"windSpeed\":\"%d mph\"}]}}",
                    sky.gridIcon, sky.shortForecast, Math.round(p.temperature(nowSec) * 9 / 5 + 32),
                    COMPASS[(int) (p.windDegrees() / 45.0 + 0.5) % 8], Math.round(p.windSpeed() * 2.237));
        } else if (path.startsWith("/gridpoints/")) {
            body = "{\"properties\":{\"relativeHumidity\":{\"values\":[{\"validTime\":\""
                    + iso(nowSec - 3600L) + "/PT6H\",\"value\":" + p.humidity() + "}]}}}";
        } else if (path.startsWith("/feed/geo")) {
            int aqi = p.aqi();
            body = String.format(Locale.US, "{\"status\":\"ok\",\"data\":{\"aqi\":%d,\"city\":{\"name\":\"%s\"},"
                            + "\"attributions\":[{\"name\":\"Stand-in Agency\"}],\"time\":{\"v\":%d},"
                            + "\"iaqi\":{\"no2\":{\"v\":%.1f},\"pm10\":{\"v\":%d},\"pm25\":{\"v\":%d}}}}",
                    aqi, p.name(), nowSec, aqi / 4.0, aqi / 2, aqi);
        } else if (path.startsWith("/reverse")) {
            // Every place gets an invented address taken from the coordinate hash, where Nominatim
            // returns the mapped address nearest the point. For example, hash 12345 gives house
            // number 1 + 12345 % 99 = 70 and postcode 12345.
            int number = 1 + p.hash % 99;
            body = String.format(Locale.US, "{\"place_id\":%d,\"display_name\":\"Stand-in Road %d, %s\",\"address\":{\"road\":\"Stand-in Road\","
                            + "\"house_number\":\"%d\",\"suburb\":\"%s\",\"city\":\"%s\",\"county\":\"%s\","
                            + "\"state\":\"%s\",\"postcode\":\"%05d\",\"country\":\"Stand-in\",\"country_code\":\"zz\"}}",
                    p.hash, number, p.name(), number, p.lat >= 0 ? "North" : "South", p.name(),
                    p.lon >= 0 ? "East" : "West", p.lat >= 0 ? "Northern" : "Southern", p.hash % 100000);
        } else if (path.startsWith("/maps/api/timezone/xml")) {
            // The zone of the longitude, 15 degrees an hour; Etc/GMT ids count the hours with the sign inverted
            long hours = Math.round(p.lon / 15);
            // A real time-zone lookup follows zone borders and daylight saving and returns named
            // zones. Here only the longitude counts, so lon 10.75 gives round(0.717) = 1 and
            // "Etc/GMT-1".
            body = "<TimeZoneResponse><status>OK</status><time_zone_id>Etc/GMT" + (hours > 0 ? "-" : "+")
                    + Math.abs(hours) + "</time_zone_id></TimeZoneResponse>";
            type = "application/xml";
        } else if (path.startsWith("/json")) {
            // The reply is always Rome, whatever address sends the request, whereas ip-api locates
            // the caller's IP address.
            body = "{\"status\":\"success\",\"country\":\"Italy\",\"countryCode\":\"IT\",\"regionName\":\"Lazio\","
                    + "\"city\":\"Rome\",\"zip\":\"00100\",\"lat\":41.89,\"lon\":12.51}";
        } else {
            byte[] missing = ("no stand-in for " + path).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, missing.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(missing);
            }
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static final String[] COMPASS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    /** One sky condition in each server's terms. */
    private enum Sky {
        CLEAR(800, "Clear", "clear sky", 1, "skc", "Sunny", 5),
        PARTLY_CLOUDY(802, "Clouds", "scattered clouds", 3, "sct", "Partly Cloudy", 40),
        CLOUDY(804, "Clouds", "overcast clouds", 4, "ovc", "Cloudy", 95),
        DRIZZLE(300, "Drizzle", "light intensity drizzle", 9, "rain", "Light Rain", 90),
        SHOWERS(521, "Rain", "shower rain", 10, "rain_showers", "Rain Showers", 80),
        SNOW(600, "Snow", "light snow", 13, "snow", "Light Snow", 90);

        final int owmId;
        final String owmMain;
        final String owmDescription;
        final int yrSymbol;
        final String gridIcon;
        final String shortForecast;
        final int cloudPercent;

        Sky(int owmId, String owmMain, String owmDescription, int yrSymbol, String gridIcon, String shortForecast,
            int cloudPercent) {
            this.owmId = owmId;
            this.owmMain = owmMain;
            this.owmDescription = owmDescription;
            this.yrSymbol = yrSymbol;
            this.gridIcon = gridIcon;
            this.shortForecast = shortForecast;
            this.cloudPercent = cloudPercent;
        }
    }

    /**
     * The place a request asks about and a simple deterministic model of its weather: the
     * temperature falls with latitude, follows the season of its hemisphere and the local hour;
     * the sky, humidity, wind and air quality come from a hash of the coordinates (to 0.1 degree),
     * the sky also from the 6-hour period.
     */
    private static final class Place {
        final double lat;
        final double lon;
        final int hash;

        private Place(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
            long h = Math.round(lat * 10) * 7919L + Math.round(lon * 10) * 104729L;
            h ^= h >>> 13;
            h *= 0x5bd1e995L;
            h ^= h >>> 15;
            this.hash = (int) (h & 0x7fffffff);
        }

        /** Coordinates from lat/lon or location=LAT,LON parameters, /points/LAT,LON, /feed/geo:LAT;LON or a grid from /points/. */
        static Place of(String path, String query) {
            Double lat = null;
            Double lon = null;
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.startsWith("lat=")) lat = parse(pair.substring(4));
                    if (pair.startsWith("lon=")) lon = parse(pair.substring(4));
                    if (pair.startsWith("location=")) {
                        String[] latLon = pair.substring(9).split(",|%2C");
                        lat = parse(latLon[0]);
                        lon = parse(latLon[1]);
                    }
                }
            }
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("^/(?:points/|feed/geo:)(-?[0-9.]+)[,;](-?[0-9.]+)").matcher(path);
            if (m.find()) {
                lat = parse(m.group(1));
                lon = parse(m.group(2));
            }
            m = java.util.regex.Pattern.compile("^/gridpoints/[A-Z]+/([0-9]+),([0-9]+)").matcher(path);
            if (m.find()) {
                lon = Long.parseLong(m.group(1)) / 100.0 - 180;
                lat = Long.parseLong(m.group(2)) / 100.0 - 90;
            }
            return new Place(lat != null ? lat : 0, lon != null ? lon : 0);
        }

        private static Double parse(String s) {
            try {
                return Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        /** A name made of the coordinates, e.g. "59.91N 10.75E". */
        String name() {
            return String.format(Locale.US, "%.2f%s %.2f%s", Math.abs(lat), lat >= 0 ? "N" : "S",
                    Math.abs(lon), lon >= 0 ? "E" : "W");
        }

        /** Celsius at a time (seconds), to 0.1 degree. */
        double temperature(long sec) {
            double absLat = Math.abs(lat);
            double day = (sec / 86400.0) % 365.25;
            // Coldest mid-January in the north, mid-July in the south (day 0 is the 1st of January)
            double season = -Math.cos(2 * Math.PI * (day - 15) / 365.25) * (lat >= 0 ? 1 : -1);
            double localHour = ((sec / 3600.0 + lon / 15.0) % 24 + 24) % 24;
            double t = 30 - 0.5 * absLat + 0.25 * absLat * season + 2 * Math.cos(2 * Math.PI * (localHour - 15) / 24);
            return Math.round(t * 10) / 10.0;
        }

        double minTemperature(long fromSec, long toSec) {
            double min = Double.MAX_VALUE;
            for (long s = fromSec; s <= toSec; s += 3600L) min = Math.min(min, temperature(s));
            return min;
        }

        double maxTemperature(long fromSec, long toSec) {
            double max = -Double.MAX_VALUE;
            for (long s = fromSec; s <= toSec; s += 3600L) max = Math.max(max, temperature(s));
            return max;
        }

        Sky sky(long sec) {
            Sky sky = Sky.values()[(int) ((hash + sec / 21600L) % Sky.values().length)];
            double t = temperature(sec);
            if (sky == Sky.SNOW && t > 2) return Sky.SHOWERS;
            if ((sky == Sky.DRIZZLE || sky == Sky.SHOWERS) && t < 0) return Sky.SNOW;
            return sky;
        }

        int humidity() {
            return 35 + hash % 60;
        }

        int pressure() {
            return 995 + (hash >> 6) % 35;
        }

        int windSpeed() {
            return 1 + (hash >> 12) % 9;
        }

        int windDegrees() {
            return (hash >> 4) % 360;
        }

        int aqi() {
            return 10 + (hash >> 8) % 140;
        }

        double rainMm(Sky sky) {
            return sky == Sky.DRIZZLE ? 0.5 : sky == Sky.SHOWERS ? 3.0 : sky == Sky.SNOW ? 1.0 : 0.0;
        }
    }

    private static String owmDaily(Place p, long nowSec) {
        StringBuilder sb = new StringBuilder("{\"cod\":\"200\",\"list\":[");
        for (int day = 0; day < 5; day++) {
            if (day > 0) sb.append(',');
            long dt = nowSec + day * 86400L;
            Sky sky = p.sky(dt);
            sb.append(String.format(Locale.US,
                    "{\"dt\":%d,\"temp\":{\"min\":%.1f,\"max\":%.1f},\"pressure\":%d,\"humidity\":%d,"
                            + "\"weather\":[{\"id\":%d,\"main\":\"%s\",\"description\":\"%s\"}],"
                            + "\"speed\":%d,\"deg\":%d,\"clouds\":%d}",
                    dt, p.minTemperature(dt, dt + 82800L), p.maxTemperature(dt, dt + 82800L), p.pressure(), p.humidity(),
                    sky.owmId, sky.owmMain, sky.owmDescription, p.windSpeed(), p.windDegrees(), sky.cloudPercent));
        }
        return sb.append("]}").toString();
    }

    private static String owmHourly(Place p, long nowSec) {
        long start = (nowSec / 3600L + 1) * 3600L;
        StringBuilder sb = new StringBuilder("{\"cod\":\"200\",\"list\":[");
        for (int i = 0; i < 16; i++) {
            if (i > 0) sb.append(',');
            long dt = start + i * 3L * 3600L;
            Sky sky = p.sky(dt);
            sb.append(String.format(Locale.US,
                    "{\"dt\":%d,\"main\":{\"temp\":%.1f,\"pressure\":%d,\"humidity\":%d},"
                            + "\"weather\":[{\"id\":%d,\"main\":\"%s\",\"description\":\"%s\"}],"
                            + "\"clouds\":{\"all\":%d},\"wind\":{\"speed\":%d,\"deg\":%d},\"rain\":{\"3h\":%.1f}}",
                    dt, p.temperature(dt), p.pressure(), p.humidity(), sky.owmId, sky.owmMain, sky.owmDescription,
                    sky.cloudPercent, p.windSpeed(), p.windDegrees(), p.rainMm(sky)));
        }
        return sb.append("]}").toString();
    }

    /** MET Norway "classic" XML: instant blocks (from == to) and one-hour period blocks. */
    private static String yrClassic(Place p, long nowSec) {
        long start = (nowSec / 3600L + 1) * 3600L;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<weatherdata><product class=\"pointData\">");
        for (int i = 0; i < 48; i++) {
            long toSec = start + i * 3600L;
            String to = iso(toSec);
            String from = iso(toSec - 3600L);
            Sky sky = p.sky(toSec);
            sb.append(String.format(Locale.US,
                    "<time datatype=\"forecast\" from=\"%s\" to=\"%s\"><location>"
                            + "<temperature unit=\"celsius\" value=\"%.1f\"/><windDirection deg=\"%d\"/>"
                            + "<windSpeed mps=\"%d.0\"/><humidity value=\"%d\"/><pressure value=\"%d\"/>"
                            + "<cloudiness percent=\"%d\"/></location></time>",
                    to, to, p.temperature(toSec), p.windDegrees(), p.windSpeed(), p.humidity(), p.pressure(), sky.cloudPercent));
            sb.append(String.format(Locale.US,
                    "<time datatype=\"forecast\" from=\"%s\" to=\"%s\"><location>"
                            + "<precipitation value=\"%.1f\"/><symbol number=\"%d\"/>"
                            + "<minTemperature value=\"%.1f\"/><maxTemperature value=\"%.1f\"/></location></time>",
                    from, to, p.rainMm(sky), sky.yrSymbol, p.minTemperature(toSec - 3600L, toSec),
                    p.maxTemperature(toSec - 3600L, toSec)));
        }
        return sb.append("</product></weatherdata>").toString();
    }

    private static String backend(Place p, long nowSec) {
        long ms = nowSec * 1000L;
        StringBuilder sb = new StringBuilder();
        sb.append("{\"timestamp\":").append(ms).append(",\"instant\":")
                .append(instant(p, nowSec)).append(",\"dailyInstants\":[");
        for (int d = 0; d < 3; d++) {
            if (d > 0) sb.append(',');
            long sec = nowSec + d * 86400L;
            Sky sky = p.sky(sec);
            sb.append(String.format(Locale.US,
                    "{\"time\":%d,\"code\":\"%s\",\"condition\":\"%s\",\"hum\":%.2f,\"press\":%d,"
                            + "\"wSpeed\":%d,\"wDir\":%d,\"pProb\":%.1f,\"pAmount\":%.1f,\"cCover\":%.2f,\"uv\":%d,"
                            + "\"tMax\":%.1f,\"tMin\":%.1f}", sec * 1000L, sky.name(), sky.shortForecast,
                    p.humidity() / 100.0, p.pressure(), p.windSpeed(), p.windDegrees(), p.rainMm(sky) > 0 ? 0.6 : 0.1,
                    p.rainMm(sky), sky.cloudPercent / 100.0, Math.max(0, 10 - sky.cloudPercent / 10),
                    p.maxTemperature(sec, sec + 82800L), p.minTemperature(sec, sec + 82800L)));
        }
        sb.append("],\"hourlyInstants\":[");
        for (int h = 0; h < 6; h++) {
            if (h > 0) sb.append(',');
            sb.append(instant(p, nowSec + h * 3600L));
        }
        return sb.append("]}").toString();
    }

    private static String instant(Place p, long sec) {
        Sky sky = p.sky(sec);
        return String.format(Locale.US,
                "{\"time\":%d,\"code\":\"%s\",\"condition\":\"%s\",\"hum\":%.2f,\"press\":%d,\"wSpeed\":%d,"
                        + "\"wDir\":%d,\"pProb\":%.1f,\"pAmount\":%.1f,\"cCover\":%.2f,\"uv\":%d,\"temp\":%.1f}",
                sec * 1000L, sky.name(), sky.shortForecast, p.humidity() / 100.0, p.pressure(), p.windSpeed(),
                p.windDegrees(), p.rainMm(sky) > 0 ? 0.6 : 0.1, p.rainMm(sky), sky.cloudPercent / 100.0,
                Math.max(0, 10 - sky.cloudPercent / 10), p.temperature(sec));
    }

    private static String iso(long sec) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f.format(new java.util.Date(sec * 1000L));
    }
}
