package org.lansaza.lib.widget;

import org.jetbrains.annotations.NotNull;
import org.lansaza.lib.KLog;

public final class WidgetLogTag {
    /**
     * Built once at class load from BaseNotificationSource, not from this class.
     */
    @NotNull
    private static final String logTag = KLog.tagFor(BaseNotificationSource.class);

    public static final String getLogTag() {
        return logTag;
    }
}
