/*
 * Holds ten values captured at construction and, when invoked with a Composer and an Integer,
 * passes them all to FlowEditorUITaskParamsKt.recomposeFormulaText. The fields are final, so
 * changing any value needs a new instance.
 */
package org.lansaza.lib.floweditor.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.lansaza.lib.theme.ThemeStyle;

public final class FlowEditorScreenLambda implements Function2 {
    public final String title;

    public final ThemeStyle theme;

    public final androidx.compose.ui.d0_2 modifier;

    public final String name;

    public final String subtitle;

    public final String hint;

    public final int flags;

    public final Function1 onChange;

    public final int width;

    public final int height;

    public FlowEditorScreenLambda(String title, ThemeStyle theme, androidx.compose.ui.d0_2 modifier, String name, String subtitle, String hint, int flags, Function1 onChange, int width, int height) {
        this.title = title;
        this.theme = theme;
        this.modifier = modifier;
        this.name = name;
        this.subtitle = subtitle;
        this.hint = hint;
        this.flags = flags;
        this.onChange = onChange;
        this.width = width;
        this.height = height;
    }
    
    @Override
    public final Object invoke(final Object o, final Object changed) {
        // Arguments are positional: title, theme, modifier, name, subtitle, hint, flags, onChange,
        // width, height, then the two invoke arguments. With four Strings and three ints, a
        // reordering here compiles yet silently swaps values.
        return FlowEditorUITaskParamsKt.recomposeFormulaText(title, theme, modifier, name, subtitle, hint, flags, onChange, width, height, (Composer) o, (Integer) changed);
    }
}
