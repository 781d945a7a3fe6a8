package org.lansaza.lib.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BottomSheetFloatCallback implements Function1 {
    public final AdvancedBottomSheetBehavior behavior;

    public BottomSheetFloatCallback(AdvancedBottomSheetBehavior advancedBottomSheetBehavior) {
        this.behavior = advancedBottomSheetBehavior;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Only Float arguments pass the cast; null is handed on to resolveSlideOffset unchanged.
        this.behavior.resolveSlideOffset((Float) obj);
        return Unit.INSTANCE;
    }
}
