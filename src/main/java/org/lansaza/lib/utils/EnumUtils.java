package org.lansaza.lib.utils;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.lansaza.lib.annotation.Hidden;
import org.lansaza.config.BuildEnv;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.KLog;
import org.lansaza.lib.annotation.Debug;
import org.lansaza.lib.annotation.Env;
import org.lansaza.lib.annotation.Experimental;
import org.lansaza.lib.annotation.OnRoot;

/**
 * Reflection helpers over enums named by class name. Which constants are listed depends on
 * annotations on the constant fields.
 */
public class EnumUtils {

    private static final String TAG = KLog.makeLogTag(EnumUtils.class);

    private EnumUtils() {
    }

    /**
     * Get labels for a enum class name
     * @param ctx the context
     * @param className the enum class
     * @return an array of String
     */
    public static String[] getLabels(Context ctx, String className) {
        return getLabels(ctx, className, false);
    }

    /**
     * Get labels for a enum class name
     * @param ctx the context
     * @param className the enum class
     * @return an array of String
     */
    public static String[] getLabels(Context ctx, String className, boolean onRoot) {
        try {
            ArrayList<String> data = new ArrayList<>();
            Class cls = Class.forName(className);
            // The class must be an enum whose constants implement EnumLocalizer. Otherwise this
            // throws, and only ClassNotFoundException is caught.
            for (Object e : cls.getEnumConstants()) {
                if (!isHidden(cls, e, onRoot)) {
                    data.add(((EnumLocalizer) e).label(ctx));
                }
            }
            // Follows declaration order with hidden entries skipped, so array positions differ
            // from ordinals once anything is hidden.
            return data.toArray(new String[data.size()]);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return new String[0];
    }

    /**
     * Get name for a enum
     * @param className the enum class
     * @return an array of String
     */
    public static String[] getNames(String className) {
        return getNames(className, false);
    }

    /**
     * Get name for a enum
     * @param className the enum class
     * @return an array of String
     */
    public static String[] getNames(String className, boolean onRoot) {
        try {
            ArrayList<String> data = new ArrayList<>();
            Class cls = Class.forName(className);
            for (Object e : cls.getEnumConstants()) {
                if (!isHidden(cls, e, onRoot)) {
                    data.add(e.toString());
                }
            }
            return data.toArray(new String[data.size()]);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return new String[0];
    }

    /**
     * Get a enum constant
     * @param className the enum class name
     * @param value the value
     * @return the enum
     */
    public static Enum getEnumConstant(String className, int value) {
        Class<? extends Enum<?>> e = getEnumClass(className);
        // value is an ordinal over all constants, hidden ones included. An unknown class yields
        // null here and the call throws.
        return (e.getEnumConstants())[value];
    }

    /**
     * Get a enum constant
     * @param className the enum class name
     * @param value the value
     * @return the enum
     */
    public static Enum getEnumValue(String className, String value) {
        Class e = getEnumClass(className);
        // value must equal a constant's name exactly, or Enum.valueOf throws
        // IllegalArgumentException.
        return Enum.valueOf(e, value);
    }

    public static Class<? extends Enum<?>> getEnumClass(String className) {
        try {
            // Unchecked cast: a non-enum class is returned as is. Returns null when the class is
            // missing.
            return (Class<? extends Enum<?>>) Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getEnumLabel(Context ctx, Enum val) {
        return EnumLocalizer.labelOf(ctx, val);
    }

    /**
     * Order of checks: an Env mismatch hides first, then an OnRoot mismatch, then Hidden, Debug
     * outside debug builds, and Experimental outside experimental builds. Any reflection failure
     * leaves the entry visible.
     */
    private static boolean isHidden(Class<?> cls, Object e, boolean onRoot) {
        try {
            Field field1 = cls.getField(((Enum<?>) e).name());
            boolean experimental = field1.isAnnotationPresent(Experimental.class);
            boolean debug = cls.getField(((Enum<?>) e).name()).isAnnotationPresent(Debug.class);
            boolean hidden = cls.getField(((Enum<?>) e).name()).isAnnotationPresent(Hidden.class);
            if (cls.getField(((Enum<?>) e).name()).isAnnotationPresent(Env.class)) {
                Env envType = cls.getField(((Enum<?>) e).name()).getAnnotation(Env.class);
                if (envType != null) {
                    boolean show = false;
                    KEnvType envTypes[] = envType.value();
                    // Shown only if the current env type is listed, so an empty list hides the
                    // entry.
                    for (KEnvType eType : envTypes) {
                        if (eType == KEnv.getEnvType()) {
                            show = true;
                            break;
                        }
                    }
                    if (!show) {
                        return true;
                    }
                }
            }
            if (cls.getField(((Enum<?>) e).name()).isAnnotationPresent(OnRoot.class)) {
                OnRoot onRootAnnotation = cls.getField(((Enum<?>) e).name()).getAnnotation(OnRoot.class);
                // Constants without OnRoot are shown regardless of the onRoot flag.
                if (onRootAnnotation != null && onRootAnnotation.value() != onRoot) {
                    return true;
                }
            }
            return hidden || (debug && !BuildEnv.isDebug()) || (experimental && !BuildEnv.isExperimental());
        } catch (Exception err) {
            KLog.logError(TAG, "Cannot check annotations: " + err.getMessage());
            return false;
        }
    }

}
