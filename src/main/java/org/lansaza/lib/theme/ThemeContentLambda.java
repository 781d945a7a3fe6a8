/*
 * Captures a theme, a build variant, a content function and two int flag values. Invoking it with
 * a composer and an Integer reruns KustomTheme2.kustomThemeRestart with those same captured
 * arguments.
 */
package org.lansaza.lib.theme;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

import org.lansaza.lib.options.Theme;

public final class ThemeContentLambda implements Function2 {

    public final Function2 content;
    public final int changedBits;
    public final int otherBits;

    public final Theme theme;

    public final org.lansaza.config.variants.BuildVariant variant;

    public ThemeContentLambda(Theme theme, org.lansaza.config.variants.BuildVariant variant, Function2 content, int changedBits, int otherBits) {
        this.theme = theme;
        this.variant = variant;
        this.content = content;
        this.changedBits = changedBits;
        this.otherBits = otherBits;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        // p1 must be a Composer and p2 an Integer, otherwise the casts throw ClassCastException
        // before kustomThemeRestart runs.
        return KustomTheme2.kustomThemeRestart(this.theme, this.variant, this.content, this.changedBits, this.otherBits, (Composer) p1, (Integer) p2);
    }
}
