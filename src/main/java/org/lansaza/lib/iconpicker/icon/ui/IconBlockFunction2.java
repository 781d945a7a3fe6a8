/*
 * Turns a stored one-argument callback into a no-argument function. Each invoke passes the
 * callback to IconPickerUIKt.closeIconifyEntry$lambda$4$lambda$3$lambda$2 and returns that
 * method's result.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class IconBlockFunction2 implements Function0 {

    public IconBlockFunction2(Function1 block0) {
        this.block = block0;
    }

    @Override
    public final Object invoke() {
        Object closeIconifyEntry$lambda$4$lambda$3$lambda$2;
        closeIconifyEntry$lambda$4$lambda$3$lambda$2 = IconPickerUIKt.closeIconifyEntry$lambda$4$lambda$3$lambda$2(this.block);
        return closeIconifyEntry$lambda$4$lambda$3$lambda$2;
    }

    public final Function1 block;
}
