/*
 * Exposes an icon font to the icon library through its ITypeface contract. The nested Icon enum is
 * the single source of the glyphs: each constant pairs its name with a font character, and
 * getCharacters, getIcons and getIconCount are all derived from Icon.values(). The font is read
 * from the app's assets on the first getTypeface(Context) call and cached in a static field, so
 * every KTypeface instance shares it.
 */
package org.lansaza.lib;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Kustom Icons Typeface
 */
public class KTypeface implements ITypeface
{
    /**
     * Shared across all instances; stays null until an asset load succeeds.
     */
    private static Typeface typeface = null;

    private static HashMap<String, Character> characterMap;

    private static KTypeface instance = new KTypeface();

    public static KTypeface getTypeface() {
        return instance;
    }

    @Override
    public IIcon getIcon(String key) {
        // Resolves by exact constant name, e.g. "kst_logo"; Enum.valueOf throws
        // IllegalArgumentException for any other key.
        return Icon.valueOf(key);
    }

    @Override
    public HashMap<String, Character> getCharacters() {
        // The map is filled in a local variable and only then stored, so the field is either null
        // or complete; later calls return the same cached map.
        if (characterMap == null) {
            HashMap<String, Character> aCharacterMap = new HashMap<>();

            for (Icon icon : Icon.values()) {
                aCharacterMap.put(icon.name(), icon.character);
            }
            characterMap = aCharacterMap;
        }

        return characterMap;
    }

    @Override
    public String getMappingPrefix() {
        // Matches the kst_ prefix that the Icon constant names carry.
        return "kst";
    }

    @Override
    public String getFontName() {
        return "Kustom Icons";
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public int getIconCount() {
        return getCharacters().size();
    }

    @Override
    public Collection<String> getIcons() {
        Collection<String> icons = new LinkedList<>();
        for (Icon icon : Icon.values()) {
            icons.add(icon.name());
        }
        return icons;
    }

    @Override
    public String getAuthor() {
        return "Example Font Makers";
    }

    @Override
    public String getUrl() {
        return "http://icons.example/";
    }

    @Override
    public String getDescription() {
        return "Kustom Icon Fonts";
    }

    @Override
    public String getLicense() {
        return "Kustom License";
    }

    @Override
    public String getLicenseUrl() {
        return "http://icons.example/license";
    }

    @Override
    public Typeface getTypeface(Context context) {
        if (typeface == null) {
            try {
                // If loading throws, null is returned and the field stays null, so the next call
                // tries the asset again.
                typeface = Typeface.createFromAsset(context.getAssets(), "iconics/kustom-font-v1.0.0.ttf");
            } catch (Exception e) {
                return null;
            }
        }
        return typeface;
    }

    @SuppressWarnings("NonConstantFieldWithUpperCaseName")
    public enum Icon implements IIcon {
        kst_logo('K');

        char character;

        Icon(char character) {
            this.character = character;
        }

        @Override
        public String getFormattedName() {
            // E.g. kst_logo formats as "{kst_logo}".
            return "{" + name() + "}";
        }

        @Override
        public char getCharacter() {
            return character;
        }

        @Override
        public String getName() {
            return name();
        }

        private static ITypeface iconTypeface;

        @Override
        public ITypeface getTypeface() {
            if (iconTypeface == null) {
                iconTypeface = new KTypeface();
            }
            return iconTypeface;
        }
    }
}
