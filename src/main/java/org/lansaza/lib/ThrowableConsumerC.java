/*
 * Error consumer that forwards each Throwable to ContentManager.logLoadError.
 */
package org.lansaza.lib;

public final class ThrowableConsumerC implements t9.g_2 {
    @Override
    public final void accept(Object o) {
        ContentManager.logLoadError((Throwable) o);
    }
}
