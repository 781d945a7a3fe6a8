package org.lansaza.lib.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CheckableIconActionCardInvoker implements Function0 {
    public final CheckableIconActionCard card;

    public CheckableIconActionCardInvoker(CheckableIconActionCard checkableIconActionCard) {
        this.card = checkableIconActionCard;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Each invoke toggles the card's switch, the onClickAction that setCheckBox(true) sets.
        this.card.toggle();
        return Unit.INSTANCE;
    }
}
