/*
 * Fetches current conditions and a daily forecast from weather.com's XML data service.
 * fetchWeather first resolves a location ID through findCityId, which tries city, region and
 * country before falling back to the city alone, and caches IDs in a static map keyed by city. It
 * then downloads the weather XML for that ID and hands the same body to parseInstant for the cc
 * block and to parseDailyForecasts for the day elements. An analytics event records whether the
 * lookup and download succeeded.
 */
package org.lansaza.lib.weather;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import kotlin.Unit;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.api.weather.model.WeatherCode;
import org.lansaza.api.weather.model.WeatherDailyForecast;
import org.lansaza.api.weather.model.WeatherInstant;
import org.lansaza.api.weather.model.WeatherRequest;
import org.lansaza.api.weather.model.WeatherResponse;
import org.lansaza.http.HttpClient;
import org.lansaza.lib.analytics.AnalyticsEvent;
import org.lansaza.lib.remoteconfig.RemoteConfig;
import org.lansaza.lib.KLog;
import org.lansaza.lib.utils.UnitHelper;
import org.lansaza.lib.utils.MathUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WeatherProviderWeatherCom implements WeatherProvider {
    private static final String TAG = KLog.makeLogTag(WeatherProviderWeatherCom.class);
    private static final String URL_SEARCH = "http://wxdata.weather.com/wxdata/search/search?where=%s";
    /**
     * The first placeholder takes the ID from findCityId and the second the request locale; like
     * the search URL, it carries no API key.
     */
    private static final String URL_WEATHER = "http://wxdata.weather.com/wxdata/weather/local/%s?unit=m&dayf=15&cc=*&locale=%s";
    // Location IDs already resolved, keyed by city
    private static final HashMap<String, String> sCityIDCache = new HashMap<>();

    /**
     * With onlyCity false, the query is the city, then the region if non-empty, then the country,
     * joined by commas. For city Paris, an empty region and country France the query is
     * Paris,France; with region IDF it is Paris,IDF,France. With onlyCity true the query is just
     * the city. The id attribute of the first loc element in the reply is returned and cached.
     */
    private static String findCityId(Context context, WeatherRequest request, boolean onlyCity)
            throws WeatherException {
        String locationCode;
        String locationKey = request.getCity();

        // The cache is checked before any network call and is keyed by the city alone, whatever
        // onlyCity is. When H0 holds for the city, the cache is skipped.
        if (!StringUtils.H0(locationKey) && sCityIDCache.containsKey(locationKey)) {
            locationCode = sCityIDCache.get(locationKey);
            return locationCode;
        }

        String searchVal = request.getCity();
        if (!onlyCity) {
            if (!TextUtils.isEmpty(request.getRegion())) {
                searchVal += "," + request.getRegion();
            }
            searchVal += "," + request.getCountry();
        }

        // Commas are stripped before the emptiness test, so a query made only of separators, such
        // as ",,", still counts as empty and fails without a request.
        if (searchVal == null || TextUtils.isEmpty(searchVal.replace(",", ""))) {
            throw new WeatherException("Location is empty, cannot search ID");
        }

        // A null or empty body skips parsing and ends in the not-found exception below.
        String result = HttpClient.fetch(context, String.format(Locale.US, URL_SEARCH,
                Uri.encode(searchVal))).getBodyString();
        if (result != null && result.length() > 0) {
            try {
                StringReader sr = new StringReader(result);
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(sr);
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            String tagName = parser.getName();
                            if ("loc".equals(tagName)) {
                                locationCode = parser.getAttributeValue(null, "id");
                                sCityIDCache.put(request.getCity(), locationCode);
                                return locationCode;
                            }
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (XmlPullParserException | IOException e) {
                // Parser errors are rethrown as a WeatherException carrying only the message,
                // which lets fetchWeather treat them like a failed lookup and retry.
                throw new WeatherException(e.getMessage());
            }
        }
        throw new WeatherException("Unable to find ID for location: " + request.getCity());
    }

    private static WeatherCode toWeatherCode(int weatherCode) {
        return WeatherCode.get(weatherCode);
    }

    /**
     * Walks the XML while tracking the last opened tag and the current sub-section (wind, bar,
     * moon or uv). Text is read only after a cc start tag, and the loop stops at the closing cc. A
     * d element inside wind sets the wind degree, so a d of 180 gives wind degree 180, and an s
     * there passes through UnitHelper.convertWindSpeed.
     */
    private static WeatherInstant parseInstant(String data) throws WeatherException {
        WeatherInstant weatherInstant = new WeatherInstant();
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(data));
            int event = parser.getEventType();
            String tagName = "";
            String currentSection = null;
            boolean inWeatherSection = false;
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tagName = parser.getName();
                    if ("wind".equals(tagName) || "bar".equals(tagName) || "moon".equals(tagName)
                            || "uv".equals(tagName)) {
                        currentSection = tagName;
                    }
                    if ("cc".equals(tagName)) {
                        inWeatherSection = true;
                    }
                } else if (inWeatherSection && !StringUtils.H0(tagName) && event == XmlPullParser.TEXT) {
                    // Text goes through StringUtils.u3 before parsing, and each numeric parse
                    // passes 0 as its fallback value.
                    String value = StringUtils.u3(parser.getText());
                    if (StringUtils.H0(currentSection) && "tmp".equals(tagName)) {
                        weatherInstant.setTemperature(MathUtils.parseInt(value, 0));
                    } else if (StringUtils.H0(currentSection) && "t".equals(tagName)) {
                        weatherInstant.setCondition(value);
                    } else if (StringUtils.H0(currentSection) && "icon".equals(tagName)) {
                        weatherInstant.setCode(toWeatherCode(MathUtils.parseInt(value, 0)));
                    } else if (StringUtils.H0(currentSection) && "hmid".equals(tagName)) {
                        weatherInstant.setHumidity(MathUtils.parseInt(value, 0));
                    } else if ("wind".equals(currentSection) && "d".equals(tagName)) {
                        weatherInstant.setWindDegree(MathUtils.parseInt(value, 0));
                    } else if ("wind".equals(currentSection) && "s".equals(tagName)) {
                        weatherInstant.setWindSpeed(UnitHelper.convertWindSpeed(MathUtils.parseInt(value, 0)));
                    } else if ("bar".equals(currentSection) && "r".equals(tagName)) {
                        weatherInstant.setPressure(MathUtils.parseFloat(value, 0));
                    } else if ("uv".equals(currentSection) && "i".equals(tagName)) {
                        weatherInstant.setUvIndex(MathUtils.parseInt(value, 0));
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    tagName = parser.getName();
                    // When R matches the closing tag against the current section, the section is
                    // cleared, so later tags are no longer matched as wind, bar or uv fields.
                    if (StringUtils.R(currentSection, tagName)) {
                        currentSection = "";
                    }
                    if ("cc".equals(tagName)) {
                        // Stopping at the end of cc keeps later elements that reuse names such as
                        // t, icon and hmid, as the day forecasts do, from overwriting the current
                        // values.
                        break;
                    } else {
                        // Clearing the name means text that follows a closing tag is not matched
                        // against the element that just closed.
                        tagName = "";
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            throw new WeatherException(e);
        }
        return weatherInstant;
    }

    /**
     * Creates a forecast at each day start tag and adds it to the list at the matching end tag. hi
     * and low are read anywhere inside the day, while condition, icon, humidity, rain chance and
     * wind are read only inside an accepted part. A part with p set to d is always accepted; one
     * with p set to n is accepted only when H0 holds for the condition read so far.
     */
    private static WeatherDailyForecast[] parseDailyForecasts(String data) throws WeatherException {
        ArrayList<WeatherDailyForecast> forecastList = new ArrayList<>();
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(data));
            int event = parser.getEventType();
            String tagName = "";
            String currentSection = "";
            boolean partOfTheDay = false;
            WeatherDailyForecast currentDay = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tagName = parser.getName();
                    if ("wind".equals(tagName) || "bar".equals(tagName)
                            || "moon".equals(tagName) || "uv".equals(tagName)) {
                        currentSection = tagName;
                    } else if ("part".equals(tagName)) {
                        String p = parser.getAttributeValue(null, "p");
                        if (currentDay != null
                                && ("d".equals(p) || ("n".equals(p) && StringUtils.H0(currentDay.getCondition())))) {
                            partOfTheDay = true;
                        }
                    } else if ("day".equals(tagName)) {
                        currentDay = new WeatherDailyForecast();
                    }
                } else if (currentDay != null && !StringUtils.H0(tagName) && event == XmlPullParser.TEXT) {
                    String value = parser.getText();
                    if ("hi".equals(tagName)) {
                        currentDay.setTemperatureMax(MathUtils.parseInt(value, 0));
                    } else if ("low".equals(tagName)) {
                        currentDay.setTemperatureMin(MathUtils.parseInt(value, 0));
                    } else if (partOfTheDay) {
                        if (StringUtils.H0(currentSection) && "t".equals(tagName)) {
                            currentDay.setCondition(value);
                        } else if (StringUtils.H0(currentSection) && "icon".equals(tagName)) {
                            currentDay.setCode(toWeatherCode(MathUtils.parseInt(value, 0)));
                        } else if (StringUtils.H0(currentSection) && "hmid".equals(tagName)) {
                            currentDay.setHumidity(MathUtils.parseInt(value, 0));
                        } else if (StringUtils.H0(currentSection) && "ppcp".equals(tagName)) {
                            currentDay.setRainChance(MathUtils.parseInt(value, 0));
                        } else if ("wind".equals(currentSection) && "d".equals(tagName)) {
                            currentDay.setWindDegree(MathUtils.parseInt(value, 0));
                        } else if ("wind".equals(currentSection) && "s".equals(tagName)) {
                            currentDay.setWindSpeed(UnitHelper.convertWindSpeed(MathUtils.parseInt(value, 0)));
                        }
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    tagName = parser.getName();
                    if (StringUtils.R(currentSection, tagName)) {
                        currentSection = "";
                    }
                    if ("part".equals(tagName)) {
                        // The flag is dropped when a part closes, so each part is judged afresh.
                        partOfTheDay = false;
                    }
                    // Only closed day elements reach the list, in document order; if there are
                    // none, an empty array is returned.
                    if ("day".equals(tagName)) {
                        if (currentDay != null) {
                            forecastList.add(currentDay);
                        }
                    }
                    tagName = "";
                }
                event = parser.next();
            }
        } catch (Exception e) {
            throw new WeatherException(e);
        }
        return forecastList.toArray(new WeatherDailyForecast[0]);
    }

    /**
     * The analytics event is sent once per call, marked as failure or success, before the
     * exception is thrown or the parsing that follows begins.
     */
    @Override
    public WeatherResponse fetchWeather(Context context, RemoteConfig remoteConfig,
                                        WeatherRequest request) throws WeatherException {
        AnalyticsEvent event = new AnalyticsEvent(context, "provider_update")
                .setApiKey("nokey")
                .setProvider("WeatherCom")
                .setLocation(request.getLatitude(), request.getLongitude());
        String cityId;
        try {
            cityId = findCityId(context, request, false);
        } catch (WeatherException e) {
            // Retry the lookup with the city name only
            try {
                // If the city-only retry also fails, its exception is the one rethrown and the
                // first is dropped.
                cityId = findCityId(context, request, true);
            } catch (WeatherException err) {
                event.setSuccess(false).send();
                throw err;
            }
        }

        String result = HttpClient.fetchWithOptions(
                context,
                String.format(Locale.US,
                        URL_WEATHER,
                        cityId,
                        request.getLocale()
                ),
                r -> {
                    r.setForced(true);
                    return Unit.INSTANCE;
                }).getBodyString();
        // Success is recorded as soon as a body arrives that fails the H0 check, so a later parse
        // error does not change the reported result.
        if (StringUtils.H0(result)) {
            event.setSuccess(false).send();
            throw new WeatherException("Unable to download weather data");
        } else {
            event.setSuccess(true).send();
        }

        // The same body is parsed twice, and each parser creates its own XmlPullParser that starts
        // from the beginning of the document.
        WeatherInstant weatherNow = parseInstant(result);
        WeatherDailyForecast[] forecastDaily = parseDailyForecasts(result);

        // The resolved location ID is returned in the response alongside the parsed data.
        return new WeatherResponse.Builder(weatherNow)
                .setDailyForecasts(forecastDaily)
                .setLocationId(cityId)
                .build();
    }
}
