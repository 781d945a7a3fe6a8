/*
 * Turns the formula editor's option choices into a bit mask and back, and maps that mask to text
 * style resources and a toolbar visibility flag. A multi-choice dialog's checked positions 0, 1
 * and 2 become the monospace, small-font and hidden-toolbar bits. getSelectedOptions reverses that
 * mapping so the same dialog can be pre-checked. getFlags exposes the raw mask so it can be stored
 * and later rebuilt through the int constructor.
 */
package org.lansaza.lib.editor.expression;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.R;

public class EditorOptions {

    /**
     * Only bits 1, 3 and 4 are tested; any other bits in a mask passed to the int constructor are
     * kept and returned by getFlags, but no getter reads them.
     */
    private static final int FLAG_MONOSPACE = 1 << 1;
    private static final int FLAG_SMALL = 1 << 3;
    private static final int FLAG_HIDE_TOOLBAR = 1 << 4;
    /**
     * Label order must match the positions used by the Integer[] constructor and
     * getSelectedOptions: index 0 monospace, 1 small font, 2 hide toolbar.
     */
    private static final int[] OPTION_LABEL_RES =
            new int[]{R.string.settings_formula_monospace, R.string.settings_formula_small_font,
                    R.string.settings_formula_hide_toolbar};

    private final int flags;

    EditorOptions(@Nullable Integer[] selectedPositions) {
        int flag = 0;
        if (selectedPositions != null) {
            for (Integer position : selectedPositions) {
                // Positions other than 0 to 2 are ignored, and a repeated position just sets the
                // same bit again.
                switch (position) {
                    case 0:
                        flag |= FLAG_MONOSPACE;
                        break;
                    case 1:
                        flag |= FLAG_SMALL;
                        break;
                    case 2:
                        flag |= FLAG_HIDE_TOOLBAR;
                        break;
                }
            }
        }
        flags = flag;
    }

    public EditorOptions(int mask) {
        flags = mask;
    }

    /**
     * True only when every bit of flag is set, so a zero flag or an empty mask always gives false.
     */
    private boolean hasFlag(int flag) {
        return flags != 0 && flag != 0 && (flags & flag) == flag;
    }

    static String[] getOptionLabels(@NonNull Context context) {
        String[] options = new String[OPTION_LABEL_RES.length];
        for (int i = 0; i < OPTION_LABEL_RES.length; i++) {
            options[i] = context.getString(OPTION_LABEL_RES[i]);
        }
        return options;
    }

    /**
     * Picks one of four styles from two bits; for example, mask 10 (monospace 2 plus small 8)
     * gives Monospace_Small, and mask 0 gives the plain medium style.
     */
    @StyleRes
    int getTextStyle() {
        if (hasFlag(FLAG_MONOSPACE)) {
            if (hasFlag(FLAG_SMALL)) {
                return R.style.AppTheme_Text_Edit_Formula_Monospace_Small;
            } else {
                return R.style.AppTheme_Text_Edit_Formula_Monospace_Medium;
            }
        } else {
            if (hasFlag(FLAG_SMALL)) {
                return R.style.AppTheme_Text_Edit_Formula_Small;
            } else {
                return R.style.AppTheme_Text_Edit_Formula_Medium;
            }
        }
    }

    int getFlags() {
        return flags;
    }

    @StyleRes
    int getPreviewStyle() {
        if (hasFlag(FLAG_SMALL)) {
            return R.style.AppTheme_Text_Edit_Formula_Preview_Small;
        } else {
            return R.style.AppTheme_Text_Edit_Formula_Preview_Medium;
        }
    }

    Integer[] getSelectedOptions() {
        List<Integer> ids = new ArrayList<>();
        if (hasFlag(FLAG_MONOSPACE)) {
            ids.add(0);
        }
        if (hasFlag(FLAG_SMALL)) {
            ids.add(1);
        }
        if (hasFlag(FLAG_HIDE_TOOLBAR)) {
            ids.add(2);
        }
        return ids.toArray(new Integer[0]);
    }

    boolean isToolbarHidden() {
        return hasFlag(FLAG_HIDE_TOOLBAR);
    }
}
