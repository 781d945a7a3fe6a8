/*
 * Builds option lists from an enum class given by name. getEntries yields localized labels through
 * EnumLocalizer.label, and getEntriesValues yields toString values. Both filter with isExcluded in
 * declaration order, so the two arrays line up index by index. getEntryAt maps back by position or
 * by name. getLabel resolves a string resource keyed option_<class>_<constant> and falls back to
 * the constant name. isExcluded decides visibility from the Env, OnRoot, Hidden and Experimental
 * annotations on each constant's field.
 */
package org.lansaza.lib.utils;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;

import org.lansaza.config.BuildEnv;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.KLog;
import org.lansaza.lib.annotation.Env;
import org.lansaza.lib.annotation.Experimental;
import org.lansaza.lib.annotation.Hidden;
import org.lansaza.lib.annotation.OnRoot;

/**
 * Provides several methods to handle enum conversion to/from strings and vice-versa
 */
public class EnumHelper {

    private static final String logTag = KLog.makeLogTag(EnumHelper.class);

    private EnumHelper() {
    }


    /**
     * With onRoot false, constants annotated OnRoot(true) are left out.
     */
    public static String[] getEntries(Context context, String className) {
        return getEntries(context, className, false);
    }

    /**
     * An unknown class name prints the stack trace and yields an empty array. Every constant must
     * implement EnumLocalizer, or the cast below throws ClassCastException.
     */
    public static String[] getEntries(Context context, String className, boolean onRoot) {
        try {
            ArrayList<String> result = new ArrayList<>();
            Class<?> clazz = Class.forName(className);
            Object[] values = clazz.getEnumConstants();

            for (Object entry : values) {
                if (!isExcluded(clazz, entry, onRoot)) {
                    result.add(((EnumLocalizer) entry).label(context));
                }
            }
            return result.toArray(new String[result.size()]);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return new String[0];
    }

    public static String[] getEntriesValues(String className) {
        return getEntriesValues(className, false);
    }

    public static String[] getEntriesValues(String className, boolean onRoot) {
        try {
            ArrayList<String> result = new ArrayList<>();
            Class<?> clazz = Class.forName(className);
            Object[] values = clazz.getEnumConstants();
            for (Object entry : values) {
                if (!isExcluded(clazz, entry, onRoot)) {
                    // For enums, toString is the constant name unless the enum overrides it.
                    result.add(entry.toString());
                }
            }
            return result.toArray(new String[result.size()]);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return new String[0];
    }

    /**
     * The index counts all constants in declaration order, including those isExcluded drops from
     * the lists above.
     */
    public static Enum getEntryAt(String className, int index) {
        Class<? extends Enum<?>> clazz = getEnumClass(className);
        Enum[] values = (Enum[]) clazz.getEnumConstants();

        return values[index];
    }

    public static Enum getEntryAt(String className, String value) {
        Class clazz = getEnumClass(className);
        // Enum.valueOf throws IllegalArgumentException when no constant has exactly this name.
        return Enum.valueOf(clazz, value);
    }

    /**
     * Returns null when the class cannot be found. The cast is unchecked, so a non-enum class is
     * not rejected here.
     */
    public static Class<? extends Enum<?>> getEnumClass(String className) {
        Class<? extends Enum<?>> clazz = null;
        try {
            clazz = (Class<? extends Enum<?>>) Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clazz;
    }

    private static String getOptionKey(Enum e) {
        String key;
        if (e == null || e.getClass() == null || e.name() == null) {
            KLog.e(logTag, "Got invalid entry at: " + e);
            key = "option_unknown";
        } else {
            // Example: constant DARK_MODE of enum Theme gives "option_theme_dark_mode".
            key = "option_" +
                    e.getClass().getSimpleName().toLowerCase() +
                    "_" + e.name().toLowerCase();
        }
        return key;
    }

    public static String getLabel(Context context, Enum e) {
        Resources res = context.getResources();
        String key = getOptionKey(e);

        // getIdentifier returns 0 when no string resource has that name. In that case only the
        // warning and the name fallback run.
        int resourceId = res.getIdentifier(key, "string", context.getPackageName());
        if (resourceId != 0) {
            try {
                return res.getString(resourceId);
            } catch (Resources.NotFoundException ex) {
                KLog.w(logTag, "Resource not found", ex);
            }
        }
        KLog.w(logTag, "Untranslated String: " + getOptionKey(e));

        return e.name();
    }

    /**
     * Checks run in a fixed order: an Env mismatch excludes first, then an OnRoot value mismatch,
     * then Hidden, then Experimental unless BuildEnv.isExperimental(). Any reflection failure is
     * logged and the constant is kept.
     */
    private static boolean isExcluded(Class<?> clazz, Object e, boolean checkOnRoot) {
        try {
            // Unimplemented features are excluded unless experimental features are enabled
            boolean experimental = clazz.getField(((Enum) e).name()).isAnnotationPresent(Experimental.class);
            // If marked as hidden, then always exclude
            boolean hidden = clazz.getField(((Enum) e).name()).isAnnotationPresent(Hidden.class);
            // Exclude other env-specific option
            if (clazz.getField(((Enum) e).name()).isAnnotationPresent(Env.class)) {
                Env env = clazz.getField(((Enum) e).name()).getAnnotation(Env.class);
                if (env != null) {
                    boolean accepted = false;
                    // A constant is accepted if any listed env type equals KEnv.getEnvType(). An
                    // empty list therefore excludes it.
                    for (KEnvType pe : env.value()) {
                        if (pe == KEnv.getEnvType()) {
                            accepted = true;
                            break;
                        }
                    }
                    if (!accepted) {
                        return true;
                    }
                }
            }

            if (clazz.getField(((Enum) e).name()).isAnnotationPresent(OnRoot.class)) {
                OnRoot onRoot = clazz.getField(((Enum) e).name()).getAnnotation(OnRoot.class);
                // A constant with OnRoot appears only in lists whose onRoot flag equals its value.
                // A constant without the annotation appears in both.
                if (onRoot.value() != checkOnRoot) {
                    return true;
                }
            }

            return hidden || (experimental && !BuildEnv.isExperimental());
        } catch (Exception ex) {
            KLog.e(logTag, "Cannot check annotations: " + ex.getMessage());
        }
        return false;
    }

}
