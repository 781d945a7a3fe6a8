/*
 * Adapts the job library's logger interface to KLog through one lazily created shared instance.
 */
package org.lansaza.lib.scheduler;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evernote.android.job.util.JobLogger;

import org.lansaza.lib.KLog;

public class KJobLogger implements JobLogger {
    private static final String LOG_TAG = KLog.makeLogTag(KJobLogger.class);

    private static KJobLogger instance;

    private KJobLogger() {
    }

    public static KJobLogger getInstance() {
        if (instance == null) {
            instance = new KJobLogger();
        }
        return instance;
    }

    @Override
    public void log(int priority, @NonNull String tag, @NonNull String message, @Nullable Throwable t) {
        // The library tag is appended to this class's tag with no separator; priority and
        // throwable pass through unchanged.
        KLog.log(priority, LOG_TAG + tag, message, t);
    }
}
