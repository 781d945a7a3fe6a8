/*
 * Captures a FontGroup and, each time it is invoked, calls FontGroup.displayName for it anew and
 * returns that value.
 */
package org.lansaza.lib.fontpicker.model;

import kotlin.jvm.functions.Function0;

public final class FontNameLambda implements Function0 {
    public final FontGroup fontSet;

    public FontNameLambda(FontGroup fontSet) {
        this.fontSet = fontSet;
    }
    
    @Override
    public final Object invoke() {
        return FontGroup.displayName(fontSet);
    }
}
