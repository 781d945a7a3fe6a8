package org.lansaza.lib.parser;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;

import org.joda.time.DateTime;
import org.lansaza.lib.FeatureFlags;
import org.lansaza.lib.KContext;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.preset.validation.ValidationRequirementSet;

/**
 * Per-evaluation state shared by the functions of one formula: the KContext, the update and
 * feature flags and global names that the formula uses (filled only while collecting), variables,
 * requirements, a version that changes on every evaluation and, in the editor only, the errors.
 */
public class ParserContext {

    /**
     * Variable that disables fetching of content while parsing
     */
    public static final String OPTION_CONTENT_NO_FETCH = "org.lansaza.content.no_fetch";

    private final KContext kContext;
    @Nullable
    private final UpdateFlags updateFlags;
    @Nullable
    private final FeatureFlags featureFlags;
    @Nullable
    private final Set<String> names;
    private final boolean collecting;
    private final DateContext dateContext = new DateContext();
    private final Settings settings = new Settings();
    private final HashMap<String, Object> variables = new HashMap<>();
    @Nullable
    private final ArrayList<ParserError> errors;
    private ValidationRequirementSet requirements = new ValidationRequirementSet();
    private double version;
    private long refreshInterval = 0;

    public ParserContext(@NonNull KContext kContext, @Nullable UpdateFlags updateFlags, @Nullable FeatureFlags featureFlags, @Nullable Set<String> names) {
        this(kContext, updateFlags, featureFlags, names, false);
    }

    public ParserContext(@NonNull KContext kContext, @Nullable UpdateFlags updateFlags, @Nullable FeatureFlags featureFlags, @Nullable Set<String> names, boolean collecting) {
        this.kContext = kContext;
        this.updateFlags = updateFlags;
        this.featureFlags = featureFlags;
        this.names = names;
        this.collecting = collecting;
        // Only the editor keeps errors, to show them under the formula
        this.errors = kContext.isEditor() ? new ArrayList<>() : null;
        beginEvaluation();
    }

    public KContext getKContext() {
        return kContext;
    }

    public Context getContext() {
        return kContext.getAppContext();
    }

    public String getString(@StringRes int resId) {
        return getContext().getString(resId);
    }

    public DateContext getDateContext() {
        return dateContext;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * True while the formula is evaluated to learn what it uses (flags, globals, requirements).
     */
    public boolean isCollectingFlags() {
        return collecting;
    }

    public boolean isAnalyzing() {
        return collecting;
    }

    public boolean isPreview() {
        return kContext.isEditor();
    }

    public void addUpdateFlag(long flag) {
        if (updateFlags != null) {
            updateFlags.addFlags(flag);
        }
    }

    public void addUpdateFlags(@Nullable UpdateFlags flags) {
        if (updateFlags != null && flags != null) {
            updateFlags.merge(flags);
        }
    }

    public void addFlags(long flags) {
        addUpdateFlag(flags);
    }

    public void addFeatureFlag(int flag) {
        if (featureFlags != null) {
            featureFlags.add(flag);
        }
    }

    /**
     * Records a global (or other name) the formula depends on.
     */
    public void addDependency(String name) {
        if (names != null && name != null) {
            names.add(name);
        }
    }

    /**
     * Lets a function add what it requires (permissions, services, reasons) to the requirements.
     */
    public void addDependency(BiFunction<ParserContext, ValidationRequirementSet, ValidationRequirementSet> dependency) {
        if (collecting) {
            requirements = dependency.apply(this, requirements);
        }
    }

    public ValidationRequirementSet getRequirements() {
        return requirements;
    }

    public void setRefreshInterval(long seconds) {
        refreshInterval = seconds;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public void setVariable(String key, Object value) {
        if (key != null) {
            variables.put(key, value);
        }
    }

    public void setStringVariable(String key, String value) {
        setVariable(key, value);
    }

    @Nullable
    public Object getVariable(String key) {
        return variables.get(key);
    }

    /**
     * Options (such as {@link #OPTION_CONTENT_NO_FETCH}) are variables set by the caller.
     */
    @Nullable
    public Object getOption(String key) {
        return getVariable(key);
    }

    /**
     * A new version makes cached template results stale.
     */
    public void beginEvaluation() {
        version = Math.random();
    }

    public double getVersion() {
        return version;
    }

    /**
     * Starts over: new version, no errors. Variables stay.
     */
    public void reset() {
        beginEvaluation();
        if (errors != null) {
            errors.clear();
        }
    }

    public void reportError(String name, Throwable e) {
        if (errors != null) {
            errors.add(new ParserError(name, e));
        }
    }

    public void addError(Throwable e) {
        reportError("err", e);
    }

    @Nullable
    public List<ParserError> getErrors() {
        return errors;
    }

    /**
     * The time formulas are evaluated at.
     */
    public class DateContext {
        public DateTime getNow() {
            return kContext.getDateTime();
        }

        public KContext getKContext() {
            return kContext;
        }
    }

    /**
     * Settings of the evaluation.
     */
    public class Settings {
        /**
         * True when functions may run in this context.
         */
        public boolean isAllowed() {
            return true;
        }
    }
}
