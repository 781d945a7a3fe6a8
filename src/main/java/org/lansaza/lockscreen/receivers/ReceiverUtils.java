/*
 * Final class with no members.
 */
package org.lansaza.lockscreen.receivers;

public final class ReceiverUtils {
}
