/*
 * No-argument callback that keeps the onValueChange function. Each time it is invoked, it passes
 * that function to SearchBoxKt.notifyEmptyValueAdapter$lambda$0 and returns the result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FunctionLambda0 implements Function0 {
    public final Function1 onValueChange;

    public FunctionLambda0(Function1 onValueChange) {
        this.onValueChange = onValueChange;
    }

    @Override
    public final Object invoke() {
        return SearchBoxKt.notifyEmptyValueAdapter$lambda$0(this.onValueChange);
    }
}
