/*
 * Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (firebase-config, not served
 * by the registries). Only the members the app calls. Values come from a local source: the
 * defaults set with setDefaultsAsync (a map, or an XML resource of the default FirebaseApp's
 * context); nothing is fetched, and nothing is decoded.
 */
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final int LAST_FETCH_STATUS_SUCCESS = -1;
    public static final int LAST_FETCH_STATUS_NO_FETCH_YET = 0;

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> values = new HashMap<>();
    private long fetchTimeMillis = 0;
    private int lastFetchStatus = LAST_FETCH_STATUS_NO_FETCH_YET;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public synchronized String getString(String key) {
        String value = values.get(key);
        return value != null ? value : "";
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        for (Map.Entry<String, Object> e : defaults.entrySet()) {
            values.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return Tasks.forResult(null);
    }

    /** Reads a defaults XML: entry elements, each with a key and a value. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, Object> defaults = new HashMap<>();
        try (XmlResourceParser xml = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = xml.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = xml.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = xml.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(xml.getName()) && key != null) {
                        defaults.put(key, value != null ? value : "");
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return setDefaultsAsync(defaults);
    }

    /**
     * Ignores the settings in this stub, unlike the library, which applies them, such as the
     * minimum fetch interval.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Activates the local values: the fetch time becomes now. */
    public synchronized Task<Boolean> fetchAndActivate() {
        // Fetches nothing in this stub: it only stamps the time and a success status and always
        // gives true, whereas the library fetches from the backend and gives true only when
        // fetched values were activated.
        fetchTimeMillis = System.currentTimeMillis();
        lastFetchStatus = LAST_FETCH_STATUS_SUCCESS;
        return Tasks.forResult(true);
    }

    public synchronized FirebaseRemoteConfigInfo getInfo() {
        final long time = fetchTimeMillis;
        final int status = lastFetchStatus;
        return new FirebaseRemoteConfigInfo() {
            @Override
            public long getFetchTimeMillis() {
                return time;
            }

            @Override
            public int getLastFetchStatus() {
                return status;
            }
        };
    }
}
