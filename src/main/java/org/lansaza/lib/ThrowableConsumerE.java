/*
 * Error consumer that forwards each Throwable to ContentManager.logUpdateError.
 */
package org.lansaza.lib;

public final class ThrowableConsumerE implements t9.g_2 {
    @Override
    public final void accept(Object o) {
        ContentManager.logUpdateError((Throwable) o);
    }
}
