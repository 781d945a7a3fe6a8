/*
 * Crash callback singleton installed by LockService.onCreate through ErrorReporter. On any crash
 * it calls KLockEnv.requestStart with the crashing context and false.
 */
package org.lansaza.lockscreen;

import android.content.Context;

import org.lansaza.lib.KLockEnv;
import org.lansaza.lib.crash.CrashCallback;

public final class LockServiceCrashHandler implements CrashCallback {
    public static final LockServiceCrashHandler INSTANCE = new LockServiceCrashHandler();

    private LockServiceCrashHandler() {
    }

    @Override
    public final void onCrash(Context context, Thread thread, Throwable th) {
        KLockEnv.INSTANCE.requestStart(context, false);
    }
}
