/*
 * Three-argument callback carrying two actions and an event callback. On invoke it casts the scope
 * to m7_2 and forwards everything to BitmapCropUIKt.topBarActionsPublic.
 */
package org.lansaza.lib.bitmapcrop.ui;

import androidx.compose.foundation.layout.m7_2;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class ColumnContentLambda implements Function3 {
    public final Function0 firstAction;
    public final Function1 onEvent;
    public final Function0 secondAction;

    public ColumnContentLambda(Function0 firstAction, Function1 onEvent, Function0 secondAction) {
        this.firstAction = firstAction;
        this.onEvent = onEvent;
        this.secondAction = secondAction;
    }

    /**
     * The order is firstAction, then onEvent, then secondAction, matching the constructor and
     * topBarActionsPublic rather than grouping the two actions together.
     */
    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object scope, Object composer, Object changed) {
        return BitmapCropUIKt.topBarActionsPublic(this.firstAction, this.onEvent, this.secondAction, (m7_2) scope, (Composer) composer, ((Integer) changed).intValue());
    }
}
