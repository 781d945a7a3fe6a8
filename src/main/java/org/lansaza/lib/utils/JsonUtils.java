package org.lansaza.lib.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
 * Utility class to handle Json objects
 */
public class JsonUtils {

    private static final String TAG = KLog.makeLogTag(JsonUtils.class);

    /**
     * A null value removes the field, so putting null clears an earlier entry. JsonElement is
     * checked first so elements are stored as they are. Any other type is stored as its toString()
     * text.
     */
    public static void putValue(@NonNull JsonObject jsonObject, @NonNull String field, @Nullable Object value) {
        if (value != null) {
            if (value instanceof JsonElement) {
                jsonObject.add(field, (JsonElement) value);
            } else if (value instanceof Number) {
                jsonObject.addProperty(field, (Number) value);
            } else if (value instanceof Boolean) {
                jsonObject.addProperty(field, (Boolean) value);
            } else if (value instanceof String) {
                jsonObject.addProperty(field, (String) value);
            } else {
                jsonObject.addProperty(field, value.toString());
            }
        } else {
            jsonObject.remove(field);
        }
    }

    /**
     * Joins all elements of the passed {@link JsonArray} into a string separated by {@code joinCharSeq}
     *
     * @param array the array to be joined
     * @param joinCharSeq the element separator
     * @return a string with all elements joined by {@code joinCharSeq}
     */
    public static String join(@Nullable JsonArray array, String joinCharSeq) {
        StringBuilder sb = new StringBuilder();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                // Elements must be primitives. getAsString throws on objects, JSON null and arrays
                // holding anything but one element, and nothing here catches it. Example:
                // ["a","b"] with "," gives "a,b", with no trailing separator.
                sb.append(array.get(i).getAsString());
                if (i < array.size() - 1) {
                    sb.append(joinCharSeq);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Merge two {@link JsonObject} in one.
     *
     * @param first the first element
     * @param second the second element
     * @return a copy of the first element with all entries of the second one added
     */
    public static JsonObject merge(JsonObject first, JsonObject second)
    {
        // Only first is deep-copied. Values from second are added as the same instances, so later
        // changes to them show in both objects. On duplicate keys, the value from second wins.
        JsonObject copy = first.deepCopy();
        for (Map.Entry<String, JsonElement> entry : second.entrySet()) {
            copy.add(entry.getKey(), entry.getValue());
        }
        return copy;
    }

    /**
     * Returns a Int from a {@link JsonObject} when passing a {@code key}.
     * <p>
     * If {@code jsonObject} is null or the {@code key} is not found, {@code fallback} will be returned.
     * <p>
     * A non-numeric string, JSON null or any {@link ClassCastException} or {@link IllegalStateException}
     * will also result in {@code fallback} being returned.
     *
     * @param jsonObject the json object
     * @param key the key to retrieve
     * @param fallback the fallback value in case of any error
     * @return int value if found or  {@code fallback}
     */
    public static int getInt(@Nullable JsonObject jsonObject, @NonNull String key, int fallback) {
        if (jsonObject != null) {
            JsonElement elm = jsonObject.get(key);
            if (elm != null) {
                try {
                    // Numeric values are narrowed, so 12.7 gives 12. A numeric string such as "12"
                    // is also parsed.
                    return elm.getAsInt();
                } catch (ClassCastException | IllegalStateException | NumberFormatException | UnsupportedOperationException e) {
                    KLog.error(TAG, "Unable to get Int from JsonObject", e);
                }


            }
        }
        return fallback;
    }

    /**
     * Returns a double value from a {@link JsonObject} when passing a {@code key}.
     * <p>
     * If {@code jsonObject} is null or the {@code key} is not found, {@code fallback} will be returned.
     * <p>
     * A non-numeric string, JSON null or any {@link ClassCastException} or {@link IllegalStateException}
     * will also result in {@code fallback} being returned.
     *
     * @param jsonObject the json object
     * @param key the key to retrieve
     * @param fallback the fallback value in case of any error
     * @return double value if found or  {@code fallback}
     */
    public static double getDouble(@Nullable JsonObject jsonObject, @NonNull String key, double fallback) {
        if (jsonObject != null) {
            JsonElement elm = jsonObject.get(key);
            if (elm != null) {
                try {
                    return elm.getAsDouble();
                } catch (ClassCastException | IllegalStateException | NumberFormatException | UnsupportedOperationException e) {
                    KLog.error(TAG, "Unable to get Int from JsonObject", e);
                }
            }
        }
        return fallback;
    }

    /**
     * Returns a Color value from a {@link JsonObject} when passing a {@code key}.
     * <p>
     * Non numeric values will be passed through {@link UnitHelper#parseColor(String, int)}
     * <p>
     * If {@code jsonObject} is null or the {@code key} is not found, {@code fallback} will be returned.
     * <p>
     * Any exception will also result in {@code fallback} being returned.
     *
     * @param jsonObject the json object
     * @param key the key to retrieve
     * @param fallback the fallback value in case of any error
     * @return a Color value if found or  {@code fallback}
     */
    public static int getColor(@Nullable JsonObject jsonObject, @NonNull String key, int fallback) {
        if (jsonObject != null) {
            JsonElement elm = jsonObject.get(key);
            if (elm != null) {
                try {
                    // Numbers are taken directly as the int color. Any other element goes through
                    // parseColor as text, and the broad catch turns every failure into fallback.
                    if (elm.isJsonPrimitive() && elm.getAsJsonPrimitive().isNumber()) {
                        return elm.getAsInt();
                    }
                    return UnitHelper.parseColorOrDefault(elm.getAsString(), fallback);
                } catch (Exception e) {
                    KLog.error(TAG, "Unable to get Color from JsonObject", e);
                }
            }
        }
        return fallback;
    }

    /**
     * Returns a String value from a {@link JsonObject} when passing a {@code key}.
     * <p>
     * If {@code jsonObject} is null or the {@code key} is not found, null will be returned.
     * <p>
     * Any {@link ClassCastException} or {@link IllegalStateException} will also result in
     * null being returned.
     *
     * @param jsonObject the json object
     * @param key the key to retrieve
     * @return String value if found or null
     */
    public static String getString(@Nullable JsonObject jsonObject, @NonNull String key) {
        return getString(jsonObject, key, null);
    }


    /**
     * Returns a String value from a {@link JsonObject} when passing a {@code key}.
     * <p>
     * If {@code jsonObject} is null or the {@code key} is not found, {@code fallback} will be returned.
     * <p>
     * Any {@link ClassCastException} or {@link IllegalStateException} will also result in
     * {@code fallback} being returned.
     *
     * @param jsonObject the json object
     * @param key the key to retrieve
     * @param fallback the fallback value in case of any error
     * @return String value if found or  {@code fallback}
     */
    public static String getString(@Nullable JsonObject jsonObject, @NonNull String key, String fallback) {
        if (jsonObject != null) {
            JsonElement elm = jsonObject.get(key);
            if (elm != null) {
                try {
                    // Primitives return their text, so 5 gives "5" and true gives "true". Objects,
                    // arrays and JSON null go to the shared Gson instead.
                    if (elm.isJsonPrimitive()) {
                        return elm.getAsString();
                    }
                    return KEnv.getGson().toJson(elm);
                } catch (ClassCastException | IllegalStateException e) {
                    KLog.error(TAG, "Unable to get String from JsonObject", e);
                }
            }
        }
        return fallback;
    }

    /**
     * Returns a new {@link Enum} of type {@code enumClass} from a {@link JsonObject} using the
     * the passed {@code key}.
     * <p>
     * If {@code jsonObject} is null or the {@code key} is not found or {@link Enum#valueOf(Class, String)} fails,
     * or any other exception is caught, the first enumeration value is returned.
     *
     * @param enumClass the enumeration class
     * @param jsonObject the json object to parse looking for {@code key}
     * @param key the key used to store the string representation of the {@link Enum}
     * @param <T> the generic enumeration type
     * @return a new {@link Enum}
     */
    public static <T extends Enum<T>> T getEnum(@NonNull Class<T> enumClass, @Nullable JsonObject jsonObject, @NonNull String key) {
        if (jsonObject != null) {
            try {
                JsonElement filterElm = jsonObject.get(key);
                if (filterElm != null) {
                    // valueOf needs the exact constant name, case included. putEnum writes
                    // toString(), so the pair round-trips only while toString() returns the name.
                    return Enum.valueOf(enumClass, filterElm.getAsString());
                }
            } catch (Exception e) {
                KLog.error(TAG, "Unable to get Enum from JsonObject", e);
            }
        }
        // The first constant is the default shared with putEnum, which omits it. enumClass must
        // declare at least one constant, or this index throws.
        return enumClass.getEnumConstants()[0];
    }

    /**
     * Returns a {@link JsonObject} value from a {@link JsonObject} when passing a {@code key}.
     * <p>
     * If {@code jsonObject} is null or the {@code key} is not found, null will be returned.
     * <p>
     * Any {@link ClassCastException} or {@link IllegalStateException} will also result in
     * null being returned.
     *
     * @param jsonObject the json object
     * @param key the key to retrieve
     * @return a valid {@link JsonObject} if found or null
     */
    public static JsonObject getJsonObject(@Nullable JsonObject jsonObject, @NonNull String key) {
        if (jsonObject != null) {
            JsonElement elm = jsonObject.get(key);
            if (elm != null) {
                try {
                    // getAsJsonObject throws IllegalStateException for a non-object value, so a
                    // wrong type gives null here rather than an exception.
                    return elm.getAsJsonObject();
                } catch (ClassCastException | IllegalStateException e) {
                    KLog.error(TAG, "Unable to get JsonObject from JsonObject", e);
                }
            }
        }
        return null;
    }

    /**
     * Returns a {@link JsonArray} value from a {@link JsonObject} when passing a {@code key}.
     * <p>
     * If {@code jsonObject} is null or the {@code key} is not found, null will be returned.
     * <p>
     * Any {@link ClassCastException} or {@link IllegalStateException} will also result in
     * null being returned.
     *
     * @param jsonObject the json object
     * @param key the key to retrieve
     * @return a valid {@link JsonArray} if found or null
     */
    public static JsonArray getJsonArray(@Nullable JsonObject jsonObject, @NonNull String key) {
        if (jsonObject != null) {
            JsonElement elm = jsonObject.get(key);
            if (elm != null) {
                try {
                    // A non-array value makes getAsJsonArray throw, so a wrong type also gives
                    // null.
                    return elm.getAsJsonArray();
                } catch (ClassCastException | IllegalStateException e) {
                    KLog.error(TAG, "Unable to get JsonObject from JsonObject", e);
                }
            }
        }
        return null;
    }

    /**
     *
     * Remove the specified key from the json element
     * @param key the key to remove
     * @param element the json element from which remove the key
     */
    public static void removeKeyRecursively(@NonNull String key, @NonNull JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject obj = element.getAsJsonObject();
            // Removing before the loop keeps this object's entry set unchanged while it is
            // iterated; recursion only edits nested objects. The element is changed in place at
            // every depth, including inside arrays.
            obj.remove(key);
            for (Map.Entry<String, JsonElement> elm : obj.entrySet()) {
                if ((elm.getValue() != null) && (elm.getValue().isJsonObject() || elm.getValue().isJsonArray())) {
                    removeKeyRecursively(key, elm.getValue());
                }
            }
        } else if (element.isJsonArray()) {
            for (JsonElement elm : element.getAsJsonArray()) {
                if ((elm != null) && (elm.isJsonObject() || elm.isJsonArray())) {
                    removeKeyRecursively(key, elm);
                }
            }
        }
    }

    /**
     * Adds an {@link Enum} to a {@link JsonObject} storing the full string representation under {@code key}
     * <p>
     * NOTE: To avoid polluting the JSON filed with useless information, the default field
     * enumeration is not save if nothing has been set.
     *
     * @param key the key used to store the string representation of the {@link Enum}
     * @param value the actual {@link Enum} to store
     * @param json the {@link JsonObject} where passed {@code enumeration} will be added
     */
    public static void putEnum(String key, Enum<?> value, JsonObject json) {
        // The first constant is treated as the default and left out. getEnum returns it when the
        // key is missing, so omitting it reads back the same value.
        if (value != null && value != value.getDeclaringClass().getEnumConstants()[0]) {
            json.addProperty(key, value.toString());
        }
    }

    /**
     * Adds a string to JsonObject if it is not null nor empty
     *
     * @param key the key used to store the string
     * @param value the actual string entry to store
     * @param json the {@link JsonObject} where passed {@code value} will be added
     */
    public static void putString(String key, String value, JsonObject json) {
        if (!StringUtils.isEmpty(value)) {
            json.addProperty(key, value);
        }
    }

    /**
     * Reads {@link File} and parse it as {@link JsonObject}
     *
     * @param file the file to be read
     * @return a {@link JsonObject}
     * @throws IOException
     * @throws JsonSyntaxException
     */
    public static JsonObject readJson(File file) throws IOException, JsonSyntaxException {
        // The file is decoded with the platform default charset rather than a fixed one.
        String contents = FileUtils.readFileToString(file, Charset.defaultCharset());
        return KEnv.getGson().fromJson(contents, JsonObject.class);
    }

}
