/*
 * Implements h1_2. Its single method a passes the given f_2 text to
 * InputTextField.helloWorldTransformation and returns the resulting f1_2.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.ui.text.f_2;
import androidx.compose.ui.text.input.f1_2;
import androidx.compose.ui.text.input.h1_2;

public final class SpecFieldUtils implements h1_2 {
    public SpecFieldUtils() {
    }

    @Override
    public final f1_2 a(f_2 text) {
        return InputTextField.helloWorldTransformation(text);
    }
}
