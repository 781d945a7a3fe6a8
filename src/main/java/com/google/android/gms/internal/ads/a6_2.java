package com.google.android.gms.internal.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.ConditionVariable;

import com.google.android.gms.common.wrappers.Wrappers;

import javax.annotation.ParametersAreNonnullByDefault;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * General engine for loading Flags.
 */
@ParametersAreNonnullByDefault
public final class a6_2 implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Lock.
     */
    private final Object a = new Object();

    /**
     * Block until the flags subsystem is initialized.
     */
    private final ConditionVariable b = new ConditionVariable();
    /**
     * Set true when initialization completes.
     */
    private volatile boolean c = false;

    /**
     * Whether initialization is currently under way.
     */
    @e3.d0_2
    volatile boolean d = false;

    /**
     * Application context, set during initialization.
     */
    private Context g;

    /**
     * Shared preferences to read flags from; null until initialized.
     */
    @c.j0_2
    SharedPreferences e = null;
    /**
     * Local flags loaded from meta-data.
     */
    private Bundle f = new Bundle();
    /**
     * Flag configuration parsed from the "flag_configuration" preference.
     */
    private JSONObject h = new JSONObject();

    /**
     * With no preferences this does nothing. A missing key reads as "{}", giving an empty
     * configuration. On malformed JSON, h keeps its previous value.
     */
    private final void f() {
        if (this.e == null)
            return;
        try
        {
            String flagConfigString = e6_2.a(() -> this.e.getString("flag_configuration", "{}"));
            h = new JSONObject(flagConfigString);
        } catch (JSONException unused)
        {
            // Ignore
        }
    }

    /**
     * Configures this flag engine to read flags from the given Android Context.
     * Also loads the application meta-data. Returns right away once initialization has completed.
     */
    public final void b(Context context) {
        // Fast path
        if (c) {
            // c is volatile, so a true read means initialization finished and its fields are
            // visible.
            return;
        }

        // This is checked again under the lock, since another thread may have finished in the
        // meantime.
        synchronized (this.a) {
            // Fast path
            if (c)
                return;
            // d tells waiting readers in c() that initialization is under way, so they do not
            // throw.
            if (d == false)
                d = true;

            // Get the Android application context
            Context appContext;
            // Without an application context, the context as given is used.
            if (context.getApplicationContext() == null)
            {
                appContext = context;
            } else {
                appContext = context.getApplicationContext();
            }
            // Save for later
            this.g = appContext;
            // On failure f keeps its previous Bundle. metaData may be null, and c() then returns
            // defaults for source 2 flags.
            try
            {
                // Read the meta-data of the application
                this.f = Wrappers.a(appContext).c(this.g.getPackageName(), 128).metaData;
            } catch (PackageManager.NameNotFoundException unused) {
                // Ignore
            } catch (NullPointerException unused) {
                // Ignore
            }
            try {
                // Pick the context to read the preferences from
                Context preferencesContext = com.google.android.gms.common.i_2.i(context);
                // This prefers i_2.i, then the application context, and otherwise keeps the
                // context as passed.
                if (preferencesContext != null || (preferencesContext = context.getApplicationContext()) != null) {
                    context = preferencesContext;
                }
                if (context == null) {
                    // The finally block still runs: d is cleared and b opened, but c stays false,
                    // so readers get defaults.
                    return;
                }
                r1_2.a();
                SharedPreferences sharedPreferences = w5_2.a(context);
                // Save it
                this.e = sharedPreferences;
                // Reload the flag configuration whenever it changes
                if (sharedPreferences != null) {
                    sharedPreferences.registerOnSharedPreferenceChangeListener(this);
                }
                k7_2.b(new z5_2(this));
                // The configuration loads before c is set, and c is set before b opens. Readers
                // released by b therefore see a complete state.
                f();
                this.c = true;
            } finally {
                // Initialization is over, wake up waiting readers
                this.d = false;
                // b opens even when an exception is thrown, so readers never hang on a failed
                // start. It is never closed, so later calls to block return at once.
                this.b.open();
            }
        }
    }

    /**
     * Returns the value of a flag.
     * <ul>
     * <li>Waits up to 5 seconds for initialization; throws if initialize() was not called.</li>
     * <li>Returns the default value if initialization did not complete.</li>
     * </ul>
     */
    public final <T> T c(u5_2<T> flag) {
        // If not initialized after 5 seconds, throw unless initialization is under way
        if (this.b.block(5000L) == false)
        {
            // After 5000 ms this throws only if no initialization is running. A running one lets
            // the call fall through to defaults.
            synchronized (this.a) {
                if (this.d == false)
                {
                    throw new IllegalStateException("Flags.initialize() was not called!");
                }
            }
        }
        // If not initialized, return default value
        if (this.c == false || this.e == null) {
            // The check is repeated under the lock to match the state b() leaves after finishing.
            synchronized (this.a) {
                if (this.c == false || this.e == null)
                {
                    return flag.f();
                }
            }
        }
        // Source 2 reads only meta-data, and source 1 checks h first. Any other source goes
        // straight to the preferences.
        if (flag.m() == 2)
        {
            // Read from the meta-data
            if (this.f == null) {
                return flag.f();
            } else {
                return flag.a(this.f);
            }
        }
        // If the flag configuration has a value, use that
        if (flag.m() == 1 && this.h.has(flag.e())) {
            return flag.c(this.h);
        }

        // Otherwise read from the shared preferences
        return e6_2.a(() -> flag.d(this.e));
    }

    /**
     * Reloads the flag configuration when it changes.
     */
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Only this key triggers a reload. Other keys are read fresh from the preferences on each
        // lookup.
        if ("flag_configuration".equals(key)) {
            f();
        }
    }

}
