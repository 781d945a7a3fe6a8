package org.lansaza.lib.widget;

import org.jetbrains.annotations.NotNull;
import org.lansaza.lib.KLog;
import org.lansaza.lib.notify.NotifyService;

public final class WidgetLogTag {
    /**
     * Built once at class load from NotifyService, not from this class.
     */
    @NotNull
    private static final String logTag = KLog.tagFor(NotifyService.class);

    public static final String getLogTag() {
        return logTag;
    }
}
