/*
 * Package-private callback taking one boolean, named screenOn.
 */
package org.lansaza.lockscreen;

interface OverlayVisibilityListener {
    void onScreenStateChanged(boolean screenOn);
}
