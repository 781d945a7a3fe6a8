/*
 * Captures typography, shapes, strings and a content function, and on invoke hands them with the
 * given composer and Integer to KustomTheme2.themeSectionContent.
 */
package org.lansaza.lib.theme;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class ThemeSectionLambda implements Function2 {

    public final Function2 content;

    public final AppTypography typography;

    public final AppShapes shapes;

    public final AppStrings strings;

    public ThemeSectionLambda(AppTypography typography, AppShapes shapes, AppStrings strings, Function2 content) {
        this.typography = typography;
        this.shapes = shapes;
        this.strings = strings;
        this.content = content;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        // Unlike the other theme lambdas, no flag ints are captured; a non-Composer p1 or
        // non-Integer p2 fails the cast.
        return KustomTheme2.themeSectionContent(this.typography, this.shapes, this.strings, this.content, (Composer) p1, (Integer) p2);
    }
}
