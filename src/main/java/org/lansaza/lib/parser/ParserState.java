/*
 * Holds the mutable state of one parse. Object and string variables are stored under lowercased
 * keys, so lookups ignore case. A per-key counter limits how often a key may pass. A random value
 * is re-rolled on each reset, and an error log is kept only in editor mode. The context, listener
 * and fetched-key set come from the caller, while the engine can be attached or merged later.
 */
package org.lansaza.lib.parser;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.lansaza.config.LocaleConfig;
import org.lansaza.lib.ContentFlags;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;

/**
 * An helper class to keep track of the parser state
 */
public class ParserState {
    public static String noFetchKey = "org.lansaza.content.no_fetch";
    private ContentFlags engine;
    private final FeatureFlags listener;
    private final KContext kContext;
    private final ArrayList<String> errorLog;
    private HashMap<String, Object> objectVars;
    private HashMap<String, String> stringVars;
    /**
     * Caller's set, stored as given, so markFetched adds into that same set. When it is null,
     * marking does nothing.
     */
    private HashSet<String> fetchedKeys;
    /**
     * Use counts for checkLimit, created on the first check. Null means no key has been checked
     * yet.
     */
    private HashMap<String,Integer> counts;

    /**
     * Set by reset to a value in [0, 1) from Math.random.
     */
    private double random = 0;

    public ParserState(@NonNull KContext kContext,
            @Nullable ContentFlags engine, @Nullable FeatureFlags listener, @Nullable HashSet<String> fetchedKeys ) {
        this.kContext = kContext;
        this.engine = engine;
        this.listener = listener;
        this.fetchedKeys = fetchedKeys;
        // Here counts is still null, so reset only rolls random.
        reset();

        // Outside editor mode the log is null, so the log methods do nothing and getErrorLogText
        // returns an empty string.
        if (kContext.isEditor()) {
            this.errorLog = new ArrayList<>();
        } else {
            this.errorLog = null;
        }
    }

    /**
     * Lets a key pass four times. The first call stores 1, and the next three raise it to 2, 3 and
     * 4. From the fifth call on, the stored 4 is greater than 3, so the call returns false until
     * reset or resetCount.
     */
    public boolean checkLimit(String key) {
        if (this.counts == null) {
            // Allocate only when needed
            this.counts = new HashMap<>();
        }
        if (this.counts.containsKey(key)) {
            if (this.counts.get(key) > 3) {
                return false;
            } else {
                int v = this.counts.get(key);
                this.counts.put(key, v + 1);
                return true;
            }
        } else {
            this.counts.put(key, 1);
            return true;
        }
    }

    public void reset() {
        // Clearing counts lets every key pass checkLimit four more times.
        random = Math.random();
        if (this.counts != null) {
            this.counts.clear();
        }
    }

    public Object getVariable(String key) {
        // Keys are lowercased on both put and get, so "Name" and "NAME" reach one entry. A null
        // key, or no variables yet, gives null.
        return objectVars == null || key == null ? null
                : objectVars.get(key.toLowerCase());
    }

    public String getErrorLogText() {
        StringBuilder log = new StringBuilder();
        if (this.errorLog != null) {
            for (int i = 0; i < this.errorLog.size(); i++) {
                String msg = this.errorLog.get(i);
                // Entries are joined with newlines and lowercased. A null entry is appended by
                // StringBuilder as "null".
                log.append((i>0?"\n":""))
                        .append(msg != null ? msg.toLowerCase() : msg);
            }
        }
        return log.toString();
    }

    public String getStringVariable(String key) {
        return stringVars == null || key == null ? null
                : stringVars.get(key.toLowerCase());
    }

    public void putVariable(String key, Object value) {
        // A null or empty key is ignored, and the map is created on first use.
        if ( !TextUtils.isEmpty(key) ) {
            if (this.objectVars == null) {
                this.objectVars = new HashMap<>();
            }
            this.objectVars.put(key.toLowerCase(), value);
        }
    }

    public void putStringVariable(String key, String value) {
        if ( !TextUtils.isEmpty(key) ) {
            if (this.stringVars == null) {
                this.stringVars = new HashMap<>();
            }
            this.stringVars.put(key.toLowerCase(), value);
        }
    }

    public void logError(Exception e) {
        if (this.errorLog != null) {
            // If the exception has no message, the entry reads "err: null".
            this.errorLog.add("err: " + e.getLocalizedMessage());
        }
    }

    public void logNamedError(String name, Exception e) {
        if (this.errorLog != null) {
            this.errorLog.add(name + ": " + e.getLocalizedMessage());
        }
    }

    public void setFrame(int frame) {
        this.listener.add(frame);
    }

    public void markFetched(String key) {
        if (fetchedKeys != null) {
            this.fetchedKeys.add(key);
        }
    }

    public void advanceTime(long delta) {
        this.engine.addFlags(delta);
    }

    public void attachEngine(ContentFlags engine) {
        // The first engine is stored, and later ones are merged into it, so getEngine keeps
        // returning the first engine.
        if (this.engine == null) {
            this.engine = engine;
        } else {
            this.engine.merge(engine);
        }
    }

    /**
     * Only object variables are cleared; string variables stay.
     */
    public void clearVariables() {
        if (this.objectVars != null) {
            this.objectVars.clear();
        }
    }

    public void clearErrorLog() {
        if (this.errorLog != null) {
            this.errorLog.clear();
        }
    }

    public Context getAndroidContext() {
        return kContext.getAppContext();
    }

    public FeatureFlags getListener() {
        return listener;
    }

    public KContext getKContext() {
        return kContext;
    }

    public LocaleConfig getLocaleConfig() {
        // Looks the config up from the app context on every call; nothing is cached here.
        return LocaleConfig.Companion.getInstance(getAndroidContext());
    }

    public double getRandom() {
        return random;
    }

    public ContentFlags getEngine() {
        return engine;
    }

    public boolean hasEngine() {
        return engine != null;
    }

    public boolean hasCount(String key) {
        // True once checkLimit has seen the key since the last reset or resetCount for it.
        return counts != null && counts.containsKey(key);
    }

    public void resetCount(String key) {
        if (counts != null) {
            // Removing the key gives it four fresh passes in checkLimit.
            counts.remove(key);
        }
    }
}
