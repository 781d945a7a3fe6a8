/*
 * Builds a named set of font icons from a typeface file and a JSON description, and keeps the
 * icons in file order. create parses the JSON with a streaming reader and adds one FontIcon per
 * entry of "icons". getIcon and getDefaultIcon then serve lookups. When a name is empty or
 * unknown, the first loaded icon is returned. A set with no icons falls back to the "?" icon of
 * DEFAULT.
 */
package org.lansaza.lib.icons;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.google.gson.stream.JsonReader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.lansaza.lib.KFile;
import org.lansaza.lib.KLog;
import org.lansaza.lib.utils.StringHelper;

/**
 * Loads a FontIcon set from json and font files.
 *
 */
public class FontIconSet {
    private static final String LOG_TAG = KLog.makeLogTag(FontIcon.class);

    /**
     * Shared fallback instance that getDefaultIcon uses whenever a set has no icons.
     */
    public static final FontIconSet DEFAULT = new DefaultFontIconSet();

    private final String                        name;
    private final Typeface                      typeface;
    /**
     * Insertion order is kept, so the first icon in the JSON becomes the set's default icon.
     */
    private final LinkedHashMap<String, FontIcon>  icons   = new LinkedHashMap<>();

    protected FontIconSet(String name, Typeface typeface) {
        this.name = name;
        this.typeface = typeface;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return StringHelper.capitalize(name);
    }

    public int getCount() {
        return icons.size();
    }

    public Collection<FontIcon> getIcons() {
        return Collections.unmodifiableCollection(icons.values());
    }

    public FontIcon getIcon(String name) {
        FontIcon icon;
        // Lookup is case-sensitive against lower-cased keys, so "Home" misses and gets the default
        // icon.
        if (!TextUtils.isEmpty(name) && icons.containsKey(name)) {
            icon = icons.get(name);
        } else {
            icon = getDefaultIcon();
        }
        return icon;
    }

    public FontIcon getDefaultIcon() {
        // For example, a set loaded with icons "home" then "star" defaults to "home", and an empty
        // set gives the "?" icon.
        return icons.size() > 0 ?
                getIcons().iterator().next() :
                DEFAULT.getDefaultIcon();
    }


    public Typeface getTypeface() {
        return typeface;
    }

    private void addIcon(FontIcon icon) {
        // A later icon with the same name replaces the earlier entry but keeps its original
        // position in the order.
        icons.put(icon.getName(), icon);
    }

    public static KFile getJsonSetFile(String fontUri)
    {
        // Swaps the last extension for ".json": "fonts/icons.ttf" becomes "fonts/icons.json". A
        // null URI gives null.
        return (fontUri != null) ? new KFile.Builder(fontUri.replaceAll("\\.[^\\.]*$", ".json")).build() : null;
    }

    /**
     * The set that holds no icons of its own: every lookup gives the placeholder icon.
     */
    public static FontIconSet empty() {
        return DEFAULT;
    }

    public static FontIconSet createFromFile(File jsonFile, File fontFile) throws IOException {
        // The set is named after the JSON file without its extension: "icons.json" gives "icons".
        return create(jsonFile.getName().replaceAll("\\.[^\\.]*$", ""), jsonFile, fontFile);
    }

    public static FontIconSet create(String setName, File jsonFile, File fontFile) throws IOException {
        long startMs = System.currentTimeMillis();
        // The font is loaded before the JSON is read, so a bad font fails before any parsing
        // starts.
        Typeface typeface = Typeface.createFromFile(fontFile);
        FontIconSet set = new FontIconSet(setName, typeface);

        BufferedInputStream is = new BufferedInputStream(new FileInputStream(jsonFile));
        JsonReader reader = new JsonReader(new BufferedReader(new InputStreamReader(is)));
        // Lenient mode lets the reader accept JSON that is not strictly well-formed.
        reader.setLenient(true);

        // Expects a top-level object whose "icons" array holds objects with a "properties" object
        // carrying "name" and "code". Every other key, at every level, is skipped.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("icons".equals(name)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    FontIcon icon = new FontIcon();
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String n = reader.nextName();
                        if ("properties".equals(n)) {
                            reader.beginObject();
                            while (reader.hasNext()) {
                                n = reader.nextName();
                                if ("name".equals(n)) {
                                    icon.setName(reader.nextString());
                                } else if ("code".equals(n)) {
                                    icon.setCode(reader.nextInt());
                                } else {
                                    reader.skipValue();
                                }
                            }
                            reader.endObject();
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                    // An icon is added even if it had no properties, in which case it keeps its
                    // default name and a code of 0.
                    set.addIcon(icon);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        reader.close();

        // Logs the set name and how many milliseconds font loading and parsing took together.
        KLog.d(LOG_TAG, "Loaded set '%s' in %sms", set.getName(), System.currentTimeMillis() - startMs);
        return set;
    }

}
