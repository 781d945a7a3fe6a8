/*
 * Starts activities through the platform's hidden activity manager interface, reached by
 * reflection, and falls back to Context.startActivity when that path is not usable. The
 * constructor fetches the manager object from the static getDefault method and picks the start
 * method whose name and parameter list match the running API level. isAvailable reports whether
 * both lookups succeeded. startActivity invokes that method with the caller's package name and the
 * intent and returns its integer result, or uses the normal context call and returns
 * RESULT_CODE_0.
 */
package org.lansaza.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import org.lansaza.lib.KLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ActivityLauncher {
    private static final String TAG = KLog.tagOf(ActivityLauncher.class);


    public static final int RESULT_CODE_0 = 0;
    public static final int RESULT_CODE_1 = 1;
    public static final int RESULT_CODE_2 = 2;
    public static final int RESULT_CODE_3 = 3;
    public static final int RESULT_CODE_4 = 4;
    public static final int RESULT_CODE_MINUS_1 = -1;
    public static final int RESULT_CODE_MINUS_2 = -2;
    public static final int RESULT_CODE_MINUS_3 = -3;
    public static final int RESULT_CODE_MINUS_4 = -4;
    public static final int RESULT_CODE_MINUS_5 = -5;
    public static final int RESULT_CODE_MINUS_6 = -6;


    /**
     * loadClass returns null when a class is absent, so these fields may be null; findMethod turns
     * a null class into a null method instead of throwing.
     */
    private static final Class<?> ACTIVITY_MANAGER_NATIVE_CLASS = loadClass("android.app.ActivityManagerNative");
    private static final Class<?> I_ACTIVITY_MANAGER_CLASS = loadClass("android.app.IActivityManager");

    /**
     * Both fields stay null when their lookup fails, which sends every startActivity call to the
     * fallback path.
     */
    private Object activityManager;
    private Method startActivityMethod;

    public ActivityLauncher() {
        // getDefault is static, so the receiver passed to invoke is ignored.
        Method mGetDefault = findMethod(ACTIVITY_MANAGER_NATIVE_CLASS, "getDefault");
        try {
            activityManager = mGetDefault != null
                    ? mGetDefault.invoke(ACTIVITY_MANAGER_NATIVE_CLASS) : null;
        } catch (IllegalAccessException | InvocationTargetException e) {
            // activityManager stays null here, so isAvailable returns false.
            KLog.errorThrowable(TAG, "Unable to get sActivityManagerNative", e);
        }

        // The hidden start method and its signature depend on the API level
        if (Build.VERSION.SDK_INT <= 27) {
            startActivityMethod = findMethod(
                    I_ACTIVITY_MANAGER_CLASS,
                    "startActivity",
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
            // On newer levels the method takes one extra String right after the package name, so
            // it has eleven parameters instead of ten; startActivity passes null in that slot.
            startActivityMethod = findMethod(
                    I_ACTIVITY_MANAGER_CLASS,
                    "startActivityWithFeature",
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

    public boolean isAvailable() {
        return activityManager != null && startActivityMethod != null;
    }

    public int startActivity(Intent intent, Context context) {
        if (activityManager != null && startActivityMethod != null) {
            if (intent != null) {
                try {
                    int ret;
                    // This test must match the constructor's, because the argument count has to
                    // equal the parameter count of the method found there, or invoke throws and
                    // the fallback runs.
                    if (Build.VERSION.SDK_INT <= 27) {
                        // Arguments by type: null thread, package name, intent, the intent's MIME
                        // type, null IBinder, two null Strings, ints 0 and 0, null ProfilerInfo
                        // and null Bundle.
                        ret = (int) startActivityMethod.invoke(activityManager, null,
                                context.getPackageName(),
                                intent,
                                intent.getType(),
                                null,
                                null,
                                0,
                                0,
                                null,
                                null);
                    } else {
                        ret = (int) startActivityMethod.invoke(activityManager, null,
                                context.getPackageName(),
                                null,
                                intent,
                                intent.getType(),
                                null,
                                null,
                                0,
                                0,
                                null,
                                null);
                    }
                    // The boxed result is unboxed as is; a null result would throw during unboxing
                    // and, like any other exception, fall through to the fallback.
                    return ret;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when reflection is unavailable, the intent is null, or the reflective call
        // threw.
        context.startActivity(intent);
        return RESULT_CODE_0;
    }

    /**
     * getMethod finds only public methods, including inherited ones; a missing method is logged as
     * a warning and yields null.
     */
    private static Method findMethod(Class clazz, String methodName, Class<?>... params) {
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.getMethod(methodName, params);
        } catch (NoSuchMethodException e) {
            KLog.warn(TAG, "Method NOT FOUND " + methodName + "@" + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
