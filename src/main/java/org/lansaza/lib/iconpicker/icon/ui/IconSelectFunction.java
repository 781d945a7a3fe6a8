/*
 * Ties a selection callback to one IconData. A later no-argument invoke calls
 * IconPickerUIKt.sendIconEventEntry$lambda$20$lambda$19 with both, so the caller never supplies
 * the icon at call time.
 */
package org.lansaza.lib.iconpicker.icon.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.lansaza.feature.icons.IconData;

public final class IconSelectFunction implements Function0 {

    public IconSelectFunction(Function1 onSelect0, IconData iconData0) {
        this.onSelect = onSelect0;
        this.iconData = iconData0;
    }

    @Override
    public final Object invoke() {
        Object sendIconEventEntry$lambda$20$lambda$19;
        sendIconEventEntry$lambda$20$lambda$19 = IconPickerUIKt.sendIconEventEntry$lambda$20$lambda$19(this.onSelect, this.iconData);
        return sendIconEventEntry$lambda$20$lambda$19;
    }

    public final Function1 onSelect;

    public final IconData iconData;
}
