/*
 * Holds the shared state for one expression evaluation: the host KContext, the optional
 * update-flag, feature-flag and globals collectors passed in by the caller, and lazily created
 * maps for constants, options and per-transaction global counts. beginTransaction gives the
 * context a fresh random session id and clears the global counts, so a result cached under an
 * older id can be told apart. Error messages are gathered only when the context is in editor mode.
 * Constant and option keys are lowercased on both write and read, so lookups ignore case.
 */
package org.lansaza.lib.parser;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.lansaza.lib.KContext;
import org.lansaza.lib.KFeatureFlags;
import org.lansaza.lib.KUpdateFlags;

public class ExpressionContext {

    /**
     * Option key that disables fetching of content while parsing
     */
    public static String OPTION_CONTENT_NO_FETCH = "org.lansaza.content.no_fetch";

    private final KContext kContext;
    private final KUpdateFlags updateFlags;
    private final KFeatureFlags featureFlags;
    private HashSet<String> globals;
    /**
     * Transaction id set by beginTransaction; stays the same until the next call, so equal ids
     * mean the same transaction.
     */
    private double sessionId = 0;
    private HashMap<String, Object> constants;
    private HashMap<String, String> options;

    /**
     * Per-name count of how often each global has been entered in the current transaction; created
     * on first use and cleared by beginTransaction.
     */
    private HashMap<String,Integer> globalStack;

    /**
     * Null outside editor mode, which turns every exception method below into a no-op or an empty
     * result.
     */
    private final ArrayList<String> exceptions;

    public ExpressionContext(@NonNull KContext kContext, @Nullable KUpdateFlags flags, @Nullable KFeatureFlags featureFlags, @Nullable HashSet<String> globals) {
        this.kContext = kContext;
        this.updateFlags = flags;
        this.featureFlags = featureFlags;
        this.globals = globals;
        this.beginTransaction();

        if (kContext.isEditor()) {
            this.exceptions = new ArrayList<>();
        } else {
            this.exceptions = null;
        }
    }

    public KContext getKContext() {
        return this.kContext;
    }

    public Context getAppContext() {
        return this.kContext.getAppContext();
    }

    public boolean hasFlags() {
        return updateFlags != null;
    }

    /**
     * Only valid when hasFlags() is true, because updateFlags is stored exactly as passed to the
     * constructor and may be null.
     */
    public void addUpdateFlag ( int flag ) {
        updateFlags.add(flag);
    }

    public void addUpdateFlag ( KUpdateFlags flags ) {
        updateFlags.add(flags);
    }

    public KUpdateFlags getUpdateFlags() {
        return this.updateFlags;
    }

    public void addFeatureFlag (int flag) {
        featureFlags.add(flag);
    }

    public KFeatureFlags getFeatureFlags() {
        return featureFlags;
    }

    /**
     * Silently ignored when the context was built without a globals set.
     */
    public void addGlobal(String global) {
        if (globals != null) {
            globals.add(global);
        }
    }


    public void addException (String expressionName, Exception e) {
        if (this.exceptions != null) {
            this.exceptions.add(expressionName + ": " + e.getLocalizedMessage());
        }
    }

    public void addException (Exception e) {
        if (this.exceptions != null) {
            this.exceptions.add("err: " + e.getLocalizedMessage());
        }
    }

    public void clearExceptions () {
        if (this.exceptions != null) {
            this.exceptions.clear();
        }
    }

    /**
     * Math.random yields a value in [0, 1), replacing the previous id so cached results from the
     * last transaction no longer match.
     */
    public void beginTransaction() {
        // Calculate the next transaction id
        sessionId = Math.random();
        if (globalStack != null) {
            globalStack.clear();
        }
    }

    public double getSessionId() {
        return sessionId;
    }

    public boolean hasGlobalInStack(String global) {
        return globalStack != null && globalStack.containsKey(global);
    }

    public void removeGlobalFromStack(String g) {
        if (globalStack != null) {
            globalStack.remove(g);
        }
    }

    /**
     * Returns false once a name already has a count above 3. For example, the first call stores 1
     * and calls two to four raise it to 4, each returning true. The fifth call sees 4 > 3 and
     * returns false without changing the count. This holds until the name is removed or a new
     * transaction begins.
     */
    public boolean addGlobalToStack(String g) {
        if (globalStack == null) {
            globalStack = new HashMap<>();
        }
        if (globalStack.containsKey(g)) {
            if (globalStack.get(g) > 3) {
                return false;
            }
            int count = globalStack.get(g);
            globalStack.put(g,count+1);
            return true;
        }
        globalStack.put(g,1);
        return true;
    }

    public void clearConstants() {
        if (this.constants != null) {
            this.constants.clear();
        }
    }

    public void setConstant(String name, Object value) {
        // TextUtils.isEmpty covers both null and "", so such names are dropped without storing
        // anything.
        if (!TextUtils.isEmpty(name)) {
            if (constants == null) {
                constants = new HashMap<>();
            }
            constants.put(name.toLowerCase(), value);
        }
    }

    public Object getConstant(String key) {
        // Lowercasing the key mirrors setConstant, so setConstant("Pi", v) followed by
        // getConstant("PI") returns v.
        return constants == null || key == null ? null : constants.get(key.toLowerCase());
    }

    public void setOption(String name, String value) {
        if (!TextUtils.isEmpty(name)) {
            if (options == null) {
                options = new HashMap<>();
            }
            options.put(name.toLowerCase(), value);
        }
    }

    public String getOption(String key) {
        return options == null || key == null ? null : options.get(key.toLowerCase());
    }

    /**
     * Joins the stored messages with newlines after lowercasing each one; returns "" when nothing
     * is stored or when not in editor mode.
     */
    public String getExceptionsText() {
        StringBuilder builder = new StringBuilder();
        if (this.exceptions != null) {
            for (int i=0; i<this.exceptions.size(); i++) {
                String exp = this.exceptions.get(i);
                if (exp != null) {
                    exp = exp.toLowerCase();
                }
                builder.append(i > 0 ? "\n" : "").append(exp);
            }
        }
        return builder.toString();
    }

}
