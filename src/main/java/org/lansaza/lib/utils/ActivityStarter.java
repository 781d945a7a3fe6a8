/*
 * Starts an activity through the platform's hidden activity manager when reflection can reach it,
 * and otherwise through the ordinary Context call. The static block loads the hidden classes once.
 * The constructor fetches the manager instance and picks the start method whose signature matches
 * the running API level. startActivity then invokes that method with the matching argument layout,
 * and isAvailable reports whether both reflective pieces were found.
 */
package org.lansaza.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.lansaza.lib.KLog;

public class ActivityStarter {

    private static final String TAG = KLog.tagFor(ActivityStarter.class);
    /**
     * Either class stays null when Class.forName cannot find it, and findMethod then returns null
     * for any lookup against it.
     */
    private static final Class<?> activityManagerNativeClass;
    private static final Class<?> activityManagerInterfaceClass;

    public static final int STATUS_CODE_MINUS_6 = -6;
    public static final int STATUS_CODE_MINUS_5 = -5;
    public static final int STATUS_CODE_MINUS_4 = -4;
    public static final int STATUS_CODE_MINUS_3 = -3;
    public static final int STATUS_CODE_MINUS_2 = -2;
    public static final int STATUS_CODE_MINUS_1 = -1;
    public static final int STATUS_CODE_0 = 0;
    public static final int STATUS_CODE_1 = 1;
    public static final int STATUS_CODE_2 = 2;
    public static final int STATUS_CODE_3 = 3;
    public static final int STATUS_CODE_4 = 4;

    static {
        activityManagerNativeClass = loadClass("android.app.ActivityManagerNative");
        activityManagerInterfaceClass = loadClass("android.app.IActivityManager");
    }

    /**
     * Both stay null when resolution fails; isAvailable and startActivity test them before use.
     */
    private Object activityManager;
    private Method startActivityMethod;

    @SuppressWarnings("ConstantConditions")
    public ActivityStarter() {

        // Resolve the hidden activity manager and its start method through reflection
        Method getDefaultMethod = findMethod(activityManagerNativeClass, "getDefault");
        try {
            // getDefault is static, so Method.invoke ignores the receiver passed here; when the
            // method was not found the manager stays null.
            activityManager = getDefaultMethod != null
                    ? getDefaultMethod.invoke(activityManagerNativeClass) : null;
        } catch (IllegalAccessException | InvocationTargetException e) {
            KLog.errorWithTrace(TAG, "Unable to get sActivityManagerNative", e);
        }

        // Up to API 27 the lookup is startActivity with ten parameters; later levels look up
        // startActivityWithFeature, which takes one extra String right after the calling package.
        if (Build.VERSION.SDK_INT <= 27) {
            startActivityMethod = findMethod(activityManagerInterfaceClass, "startActivity",
                    loadClass("android.app.IApplicationThread"),
                    String.class,
                    Intent.class,
                    String.class,
                    IBinder.class,
                    String.class,
                    int.class,
                    int.class,
                    loadClass("android.app.ProfilerInfo"),
                    Bundle.class);
        } else {
            startActivityMethod = findMethod(activityManagerInterfaceClass, "startActivityWithFeature",
                    loadClass("android.app.IApplicationThread"),
                    String.class,
                    String.class,
                    Intent.class,
                    String.class,
                    IBinder.class,
                    String.class,
                    int.class,
                    int.class,
                    loadClass("android.app.ProfilerInfo"),
                    Bundle.class);
        }
    }

    /**
     * Returns null instead of throwing, so an absent hidden class leaves the static fields null
     * rather than failing class initialization.
     */
    private static Class loadClass(String name) {
        Class<?> value = null;
        try {
            value = Class.forName(name);
        } catch (ClassNotFoundException ignored) {
        }
        return value;
    }

    /**
     * getMethod finds only public methods, inherited ones included; a null class or a missing
     * method yields null, the latter with a logged warning.
     */
    private static Method findMethod(Class c, String name, Class<?>... parameterTypes) {
        Method m = null;
        if (c == null) {
            return null;
        }
        try {
            m = c.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            KLog.w(TAG, "Method NOT FOUND " + name + "@" + c.getSimpleName() + ": " + e.getMessage());
        }
        return m;
    }

    public boolean isAvailable() {
        return activityManager != null && startActivityMethod != null;
    }

    /**
     * Returns the manager's integer result when the reflective call succeeds; otherwise, including
     * when it throws, it falls back to context.startActivity and returns 0.
     */
    public int startActivity(Intent intent, Context context) {
        if (activityManager != null && startActivityMethod != null && intent != null) {
            try {
                // Must split on the same API level as the constructor so the argument count
                // matches the method found. A mismatch throws IllegalArgumentException, which
                // lands in the fallback.
                if (Build.VERSION.SDK_INT <= 27) {
                    return (int) startActivityMethod
                            .invoke(activityManager, null, context.getPackageName(),
                                    intent, intent.getType(), null,
                                    null, 0, 0, null,
                                    null);
                } else {
                    return (int) startActivityMethod
                            .invoke(activityManager, null, context.getPackageName(),
                                    null, intent, intent.getType(), null,
                                    null, 0, 0, null,
                                    null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        context.startActivity(intent);
        return 0;
    }
}
