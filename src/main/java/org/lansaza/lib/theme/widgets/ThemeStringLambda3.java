/*
 * Stateless one-argument callback that casts its input to String and returns
 * InputTextField.formulaValueChanged for it.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class ThemeStringLambda3 implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return InputTextField.formulaValueChanged((String) obj);
    }
}
