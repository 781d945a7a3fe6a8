package org.lansaza.lib.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KLog;

/**
 * Provides several methods to deal with JSON objects
 */
public class GSONHelper {
    private static final String logTag = KLog.makeLogTag(GSONHelper.class);

    /**
     * Purges a JSON key from the input
     *
     * @param key  the key to purge
     * @param root Json input
     */
    public static void purgeKey(@NonNull String key, @NonNull JsonElement root) {
        // Removes key at every depth of objects and arrays, changing root in place. Removal runs
        // before the loop, so the entry set is not changed while iterated.
        if (root.isJsonObject()) {
            JsonObject jsonObject = root.getAsJsonObject();
            jsonObject.remove(key);
            for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                if (entry.getValue() != null) {
                    if (entry.getValue().isJsonObject() || entry.getValue().isJsonArray()) {
                        purgeKey(key, entry.getValue());
                    }
                }
            }
        } else if (root.isJsonArray()) {
            for (JsonElement arIt : root.getAsJsonArray()) {
                if (arIt != null) {
                    if (arIt.isJsonObject() || arIt.isJsonArray()) {
                        purgeKey(key, arIt);
                    }
                }
            }
        }
    }

    /**
     * Reads a JSON file from disk
     *
     * @param file a File
     * @return JsonObject representing the file content
     * @throws IOException         if the file cannot be read
     * @throws JsonSyntaxException if the file doesn't contain a valid JSON
     */
    public static JsonObject readJSONFromFile(File file) throws IOException, JsonSyntaxException {
        String str = FileUtils.readFileToString(file, Charset.defaultCharset());
        return KEnv.getGson().fromJson(str, JsonObject.class);
    }

    public static String join(@Nullable JsonArray jsonArray, String glue) {
        StringBuilder sb = new StringBuilder();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                // getAsString throws for nested objects and arrays. The glue goes only between
                // elements, and a null or empty array gives "".
                sb.append(jsonArray.get(i).getAsString());
                if (i < jsonArray.size() - 1) {
                    sb.append(glue);
                }
            }
        }

        return sb.toString();
    }

    /**
     * Safely gets a String from JsonObject
     *
     * @param input        a JsonObject
     * @param member       the member name to read
     * @param defaultValue the default value if not found
     * @return The name as string or defaultValue
     */
    public static String optString(@Nullable JsonObject input, @NonNull String member, String defaultValue) {
        String ret = defaultValue;
        if (input != null) {
            JsonElement mb = input.get(member);
            if (mb != null) {
                try {
                    // Primitives give their raw value. Objects, arrays and JSON null are returned
                    // as serialized JSON text.
                    if (mb.isJsonPrimitive()) {
                        ret = mb.getAsString();
                    } else {
                        ret = KEnv.getGson().toJson(mb);
                    }
                } catch (ClassCastException | IllegalStateException ex) {
                    KLog.w(logTag, "Unable to get String from JsonObject", ex);
                }
            }
        }
        return ret;
    }

    /**
     * Safely gets a String from JsonObject
     *
     * @param input  a JsonObject
     * @param member the member name to read
     * @return The name as string or null if not found
     */
    public static String optString(@Nullable JsonObject input, @NonNull String member) {
        return optString(input, member, null);
    }

    /**
     * Safely gets an int from JsonObject
     *
     * @param input        a JsonObject
     * @param member       the member name to read
     * @param defaultValue the default value if not found
     * @return The property as int or defaultValue
     */
    public static int optInt(@Nullable JsonObject input, @NonNull String member, int defaultValue) {
        int ret = defaultValue;
        if (input != null) {
            JsonElement mb = input.get(member);
            if (mb != null) {
                try {
                    ret = mb.getAsInt();
                } catch (ClassCastException | IllegalStateException | NumberFormatException | UnsupportedOperationException ex) {
                    KLog.w(logTag, "Unable to get Int from JsonObject", ex);
                }
            }
        }
        return ret;
    }

    /**
     * Safely gets a double from JsonObject
     *
     * @param input        a JsonObject
     * @param member       the member name to read
     * @param defaultValue the default value if not found
     * @return The property as double or defaultValue
     */
    public static double optDouble(@Nullable JsonObject input, @NonNull String member, double defaultValue) {
        double ret = defaultValue;
        if (input != null) {
            JsonElement mb = input.get(member);
            if (mb != null) {
                try {
                    ret = mb.getAsDouble();
                } catch (ClassCastException | IllegalStateException | NumberFormatException | UnsupportedOperationException ex) {
                    KLog.w(logTag, "Unable to get Int from JsonObject", ex);
                }
            }
        }
        return ret;
    }

    /**
     * Safely gets an Enum from a JsonObject
     *
     * @param clazz  class to load
     * @param input  the JSONObject
     * @param member the member to read
     * @param <T>    Enum type
     * @return A valid Enum entry or the first constant if not found
     */
    public static <T extends Enum<T>> T optEnum(@NonNull Class<T> clazz, @Nullable JsonObject input, @NonNull String member) {
        try {
            if (input != null) {
                JsonElement mb = input.get(member);
                if (mb != null) {
                    return Enum.valueOf(clazz, mb.getAsString());
                }
            }
        } catch (Exception e) {
            KLog.w(logTag, "Unable to get Enum from JsonObject", e);
        }
        // A null input, missing member or unknown name all give the first constant. putNonDefault
        // relies on this by omitting that constant.
        return clazz.getEnumConstants()[0];
    }

    /**
     * Safely gets another JsonObject from a JSONObject
     *
     * @param input  the JSONObject
     * @param member the member to read
     * @return A valid JSONObject or null
     */
    public static JsonObject optJsonObject(@Nullable JsonObject input, @NonNull String member) {
        if (input != null) {
            JsonElement mb = input.get(member);
            if (mb != null) {
                try {
                    return mb.getAsJsonObject();
                } catch (ClassCastException | IllegalStateException ex) {
                    KLog.w(logTag, "Unable to get JsonObject from JsonObject", ex);
                }
            }
        }
        return null;
    }

    /**
     * Safely gets another JsonArray from a JSONObject
     *
     * @param input  the JSONObject
     * @param member the member to read
     * @return A valid JsonArray or null
     */
    public static JsonArray optJsonArray(@Nullable JsonObject input, @NonNull String member) {
        if (input != null) {
            JsonElement mb = input.get(member);
            if (mb != null) {
                try {
                    return mb.getAsJsonArray();
                } catch (ClassCastException | IllegalStateException ex) {
                    KLog.w(logTag, "Unable to get JsonObject from JsonObject", ex);
                }
            }
        }
        return null;
    }

    /**
     * Merges two JSON object, single level
     *
     * @param json1 base JSONObject
     * @param json2 JSONObject to add
     * @return The merged JSONObject
     */
    public static JsonObject merge(JsonObject json1, JsonObject json2) {
        // json1 is copied, but json2's values are added by reference and shared with the result.
        // Keys from json2 replace those from json1.
        JsonObject first = json1.deepCopy();
        for (Map.Entry<String, JsonElement> entry : json2.entrySet()) {
            first.add(entry.getKey(), entry.getValue());
        }
        return first;
    }

    /**
     * Safely appends an object to a JsonObject
     *
     * @param obj    a JsonObject
     * @param member property name
     * @param value  a JsonElement
     */
    public static void addObject(@NonNull JsonObject obj, @NonNull String member, @Nullable Object value) {
        // A null value removes the member instead of storing JSON null. Unknown types are stored
        // via toString.
        if (value != null) {
            if (value instanceof JsonElement) {
                obj.add(member, (JsonElement) value);
            } else if (value instanceof Number) {
                obj.addProperty(member, (Number) value);
            } else if (value instanceof Boolean) {
                obj.addProperty(member, (Boolean) value);
            } else if (value instanceof String) {
                obj.addProperty(member, (String) value);
            } else {
                obj.addProperty(member, value.toString());
            }
        } else {
            obj.remove(member);
        }
    }

    /**
     * Null or empty values are skipped, leaving any existing value in place.
     */
    public static void putNonEmpty(String key, String value, JsonObject obj) {
        if (!StringUtils.isEmpty(value)) {
            obj.addProperty(key, value);
        }
    }

    public static void putNonDefault(String key, Enum<?> value, JsonObject obj) {
        if (value != null) {
            Object conts[] = value.getDeclaringClass().getEnumConstants();
            // The first constant is left out as the default. It is written with toString, and
            // optEnum reads it back with valueOf, so the round trip needs toString to return the
            // name.
            if (conts.length > 0 && value != conts[0]) {
                obj.addProperty(key, value.toString());
            }
        }
    }

}
