/*
 * No-argument function that returns MultiSelectorStateImpl.colorList applied to the one
 * MultiSelectorStateImpl it captured, so every call reads that same instance.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;

public final class StateGetterLambda implements Function0 {
    public final MultiSelectorStateImpl a;

    public StateGetterLambda(MultiSelectorStateImpl multiSelectorStateImpl) {
        this.a = multiSelectorStateImpl;
    }

    @Override
    public final Object invoke() {
        return MultiSelectorStateImpl.colorList(this.a);
    }
}
