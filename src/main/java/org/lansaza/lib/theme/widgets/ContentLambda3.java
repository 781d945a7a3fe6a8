/*
 * Three-argument callback that keeps one Function3. On each invoke it forwards that function, with
 * the three incoming values cast to p_2, Composer and Integer, to
 * WidgetComposables.animatedContent$lambda$0.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.animation.p_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class ContentLambda3 implements Function3 {
    public final Function3 content;

    public ContentLambda3(Function3 content) {
        this.content = content;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        return WidgetComposables.animatedContent$lambda$0(this.content, (p_2) obj, (Composer) obj2, (Integer) obj3);
    }
}
