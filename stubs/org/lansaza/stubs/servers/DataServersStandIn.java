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
 * Norway locationforecast, weather.gov, the weather backend, WAQI, Nominatim reverse, ip-api) for
 * tries and tests: a local HTTP server on
 * 127.0.0.1 that answers each server's paths with a small fixed forecast in that server's format.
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
        if (path.startsWith("/data/2.5/forecast/daily")) {
            body = owmDaily(nowSec);
        } else if (path.startsWith("/data/2.5/forecast")) {
            body = owmHourly(nowSec);
        } else if (path.startsWith("/data/2.5/weather")) {
            body = "{\"cod\":200,\"name\":\"Stand-in\",\"weather\":[{\"id\":800,\"main\":\"Clear\",\"description\":\"clear sky\"}],"
                    + "\"main\":{\"temp\":18.5,\"pressure\":1013,\"humidity\":60},\"wind\":{\"speed\":3,\"deg\":180},\"clouds\":{\"all\":10}}";
        } else if (path.startsWith("/weatherapi/locationforecast")) {
            body = yrClassic(nowSec);
            type = "application/xml";
        } else if (path.startsWith("/api/weather")) {
            body = backend(nowSec);
        } else if (path.startsWith("/api/validate/subscription")) {
            body = "{}";
        } else if (path.startsWith("/points/")) {
            body = "{\"properties\":{\"gridId\":\"TOP\",\"gridX\":31,\"gridY\":80,"
                    + "\"forecast\":\"https://api.weather.gov/gridpoints/TOP/31,80/forecast\","
                    + "\"forecastGridData\":\"https://api.weather.gov/gridpoints/TOP/31,80\"}}";
        } else if (path.startsWith("/gridpoints/") && path.endsWith("/forecast")) {
            body = "{\"properties\":{\"periods\":[{\"icon\":\"https://api.weather.gov/icons/land/day/few?size=medium\","
                    + "\"shortForecast\":\"Sunny\",\"temperature\":68,\"windDirection\":\"SW\",\"windSpeed\":\"10 mph\"}]}}";
        } else if (path.startsWith("/gridpoints/")) {
            body = "{\"properties\":{\"relativeHumidity\":{\"values\":[{\"validTime\":\""
                    + iso(nowSec - 3600L) + "/PT6H\",\"value\":55}]}}}";
        } else if (path.startsWith("/feed/geo")) {
            body = "{\"status\":\"ok\",\"data\":{\"aqi\":42,\"city\":{\"name\":\"Stand-in City\"},"
                    + "\"attributions\":[{\"name\":\"Stand-in Agency\"}],\"time\":{\"v\":" + nowSec + "},"
                    + "\"iaqi\":{\"no2\":{\"v\":12.5},\"pm10\":{\"v\":20},\"pm25\":{\"v\":42}}}}";
        } else if (path.startsWith("/reverse")) {
            body = "{\"place_id\":1,\"display_name\":\"Via del Corso 12, Roma\",\"address\":{\"road\":\"Via del Corso\","
                    + "\"house_number\":\"12\",\"suburb\":\"Trevi\",\"city\":\"Roma\",\"county\":\"Roma Capitale\","
                    + "\"state\":\"Lazio\",\"postcode\":\"00186\",\"country\":\"Italia\",\"country_code\":\"it\"}}";
        } else if (path.startsWith("/json")) {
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

    private static String owmDaily(long nowSec) {
        StringBuilder sb = new StringBuilder("{\"cod\":\"200\",\"list\":[");
        for (int day = 0; day < 5; day++) {
            if (day > 0) sb.append(',');
            sb.append(String.format(Locale.US,
                    "{\"dt\":%d,\"temp\":{\"min\":%d,\"max\":%d},\"pressure\":1012,\"humidity\":65,"
                            + "\"weather\":[{\"id\":%d,\"main\":\"Rain\",\"description\":\"light rain\"}],"
                            + "\"speed\":4,\"deg\":200,\"clouds\":40}",
                    nowSec + day * 86400L, 8 + day, 16 + day, day % 2 == 0 ? 500 : 801));
        }
        return sb.append("]}").toString();
    }

    private static String owmHourly(long nowSec) {
        long start = (nowSec / 3600L + 1) * 3600L;
        StringBuilder sb = new StringBuilder("{\"cod\":\"200\",\"list\":[");
        for (int i = 0; i < 16; i++) {
            if (i > 0) sb.append(',');
            sb.append(String.format(Locale.US,
                    "{\"dt\":%d,\"main\":{\"temp\":%d,\"pressure\":1011,\"humidity\":70},"
                            + "\"weather\":[{\"id\":801,\"main\":\"Clouds\",\"description\":\"few clouds\"}],"
                            + "\"clouds\":{\"all\":20},\"wind\":{\"speed\":2,\"deg\":90},\"rain\":{\"3h\":0.5}}",
                    start + i * 3L * 3600L, 10 + i % 5));
        }
        return sb.append("]}").toString();
    }

    /** MET Norway "classic" XML: instant blocks (from == to) and one-hour period blocks. */
    private static String yrClassic(long nowSec) {
        long start = (nowSec / 3600L + 1) * 3600L;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<weatherdata><product class=\"pointData\">");
        for (int i = 0; i < 48; i++) {
            String to = iso(start + i * 3600L);
            String from = iso(start + (i - 1) * 3600L);
            sb.append(String.format(Locale.US,
                    "<time datatype=\"forecast\" from=\"%s\" to=\"%s\"><location>"
                            + "<temperature unit=\"celsius\" value=\"%.1f\"/><windDirection deg=\"180\"/>"
                            + "<windSpeed mps=\"3.0\"/><humidity value=\"75\"/><pressure value=\"1010\"/>"
                            + "<cloudiness percent=\"50\"/></location></time>",
                    to, to, 5.0 + (i % 24) / 4.0));
            sb.append(String.format(Locale.US,
                    "<time datatype=\"forecast\" from=\"%s\" to=\"%s\"><location>"
                            + "<precipitation value=\"0.2\"/><symbol number=\"%d\"/>"
                            + "<minTemperature value=\"%.1f\"/><maxTemperature value=\"%.1f\"/></location></time>",
                    from, to, i % 3 == 0 ? 4 : 2, 4.0, 9.0));
        }
        return sb.append("</product></weatherdata>").toString();
    }

    private static String backend(long nowSec) {
        long ms = nowSec * 1000L;
        StringBuilder sb = new StringBuilder();
        sb.append("{\"timestamp\":").append(ms).append(",\"instant\":")
                .append(instant(ms, "CLEAR", 17.0f)).append(",\"dailyInstants\":[");
        for (int d = 0; d < 3; d++) {
            if (d > 0) sb.append(',');
            sb.append(String.format(Locale.US,
                    "{\"time\":%d,\"code\":\"SHOWERS\",\"condition\":\"Showers\",\"hum\":0.7,\"press\":1009,"
                            + "\"wSpeed\":5,\"wDir\":220,\"pProb\":0.6,\"pAmount\":3.5,\"cCover\":0.8,\"uv\":2,"
                            + "\"tMax\":%d,\"tMin\":%d}", ms + d * 86400000L, 15 + d, 7 + d));
        }
        sb.append("],\"hourlyInstants\":[");
        for (int h = 0; h < 6; h++) {
            if (h > 0) sb.append(',');
            sb.append(instant(ms + h * 3600000L, "PARTLY_CLOUDY", 12.0f + h));
        }
        return sb.append("]}").toString();
    }

    private static String instant(long ms, String code, float temp) {
        return String.format(Locale.US,
                "{\"time\":%d,\"code\":\"%s\",\"condition\":\"%s\",\"hum\":0.55,\"press\":1015,\"wSpeed\":2.5,"
                        + "\"wDir\":90,\"pProb\":0.1,\"pAmount\":0,\"cCover\":0.25,\"uv\":4,\"temp\":%.1f}",
                ms, code, code.toLowerCase(Locale.US), temp);
    }

    private static String iso(long sec) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f.format(new java.util.Date(sec * 1000L));
    }
}
