/*
 * Two-argument callback holding one int. It passes that int unchanged, followed by the received
 * Composer and Integer, to InputTextField.disabledPreviewEntry$lambda$0.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class TextResIdLambda2 implements Function2 {
    public final int changed;

    public TextResIdLambda2(int changed) {
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return InputTextField.disabledPreviewEntry$lambda$0(this.changed, (Composer) obj, (Integer) obj2);
    }
}
