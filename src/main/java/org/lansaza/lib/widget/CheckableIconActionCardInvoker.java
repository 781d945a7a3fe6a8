package org.lansaza.lib.widget;

import kotlin.jvm.functions.Function0;

public final class CheckableIconActionCardInvoker implements Function0 {
    public final CheckableIconActionCard card;

    public CheckableIconActionCardInvoker(CheckableIconActionCard checkableIconActionCard) {
        this.card = checkableIconActionCard;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Every invoke calls initLazyValue again; this object does not cache the result.
        return CheckableIconActionCard.initLazyValue(this.card);
    }
}
