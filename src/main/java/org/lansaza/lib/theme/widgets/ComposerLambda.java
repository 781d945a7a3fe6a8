/*
 * Stateless two-argument function that casts its arguments to a Composer and an int and returns
 * SelectorPreviews.renderSelectorPreview's result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function2;

public final class ComposerLambda implements Function2 {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return SelectorPreviews.renderSelectorPreview((androidx.compose.runtime.Composer) obj, ((Integer) obj2).intValue());
    }
}
