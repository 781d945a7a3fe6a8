/*
 * Captures a label, modifier, click callback, content description and two int flags. On each
 * invoke it forwards them, followed by the two call-time arguments, to
 * IconPickerUIKt.errorEntry$lambda$6. The captured values are fixed per instance, so changing any
 * of them needs a new instance.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class IconCellFunction implements Function2 {

    public IconCellFunction(String label0, androidx.compose.ui.d0_2 modifier0, Function0 onClick0, String contentDescription0, int $changed0, int $default0) {
        this.label = label0;
        this.modifier = modifier0;
        this.onClick = onClick0;
        this.contentDescription = contentDescription0;
        this.$changed = $changed0;
        this.$default = $default0;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Object errorEntry$lambda$6;
        errorEntry$lambda$6 = IconPickerUIKt.errorEntry$lambda$6(this.label, this.modifier, this.onClick, this.contentDescription, this.$changed, this.$default, (androidx.compose.runtime.i0_2) p0, (Integer) p1);
        return errorEntry$lambda$6;
    }

    public final String label;

    public final androidx.compose.ui.d0_2 modifier;

    public final Function0 onClick;

    public final String contentDescription;

    /**
     * Both ints are passed through untouched, and this class never reads or alters them itself.
     */
    public final int $changed;

    public final int $default;
}
