/*
 * Two-argument callback that keeps one l4_2 value. When invoked with an Integer and a String, it
 * forwards all three to SelectorPreviews.onFirstSelected$lambda$1.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.l4_2;

import kotlin.jvm.functions.Function2;

public final class LabelLambda2 implements Function2 {
    public final l4_2 state;

    public LabelLambda2(l4_2 state) {
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return SelectorPreviews.onFirstSelected$lambda$1(this.state, (Integer) obj, (String) obj2);
    }
}
