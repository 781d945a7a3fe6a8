/*
 * Stateless one-argument callback that casts its input to String and returns
 * InputTextField.disabledValueChanged for it.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class ThemeStringLambda1 implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return InputTextField.disabledValueChanged((String) obj);
    }
}
