/*
 * Stores a toggle callback and a boolean. A later no-argument call passes both to
 * IconSwitchKt.notifyToggled and returns that method's result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ChangeForwardLambda implements Function0 {
    public final boolean checked;
    public final Function1 onToggle;

    public ChangeForwardLambda(Function1 onToggle, boolean checked) {
        this.onToggle = onToggle;
        this.checked = checked;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return IconSwitchKt.notifyToggled(this.onToggle, this.checked);
    }
}
