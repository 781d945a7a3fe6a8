/*
 * One glyph in an icon font: a lower-cased name and a character code, ordered by name.
 */
package org.lansaza.lib.icons;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import org.lansaza.lib.utils.StringHelper;

public class FontIcon implements Comparable<FontIcon> {

    private String name;
    private int code;

    public String getName() {
        return name;
    }

    public String getLabel() {
        return StringHelper.capitalize(name);
    }

    public int getCode() {
        return code;
    }

    @Override
    public int compareTo(@NonNull FontIcon o) {
        // Plain String ordering on the stored lower-cased names.
        return name.compareTo(o.name);
    }

    protected void setName(String name) {
        if (!TextUtils.isEmpty(name)) {
            // Names are stored lower-cased, so lookups in FontIconSet must use lower-case keys.
            // For example, "Home" is stored as "home".
            this.name = name.toLowerCase();
        } else {
            this.name = "";
        }
    }

    protected void setCode(int code) {
        this.code = code;
    }

}
