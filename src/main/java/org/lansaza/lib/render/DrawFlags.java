/*
 * Mutable bit set of drawing flags that callers OR together, test and clear; equality compares the
 * raw bits.
 */
package org.lansaza.lib.render;

import org.lansaza.lib.KLog;

public class DrawFlags {
    public static final int FLAG_OWN_DRAWING_CANVAS = 0x2;
    public static final int FLAG_SECOND = 0x8;
    private static final String LOG_TAG;
    private int flags;

    static {
        LOG_TAG = KLog.tagFor(DrawFlags.class);
    }

    public DrawFlags() {
        super();
        this.flags = 0;
    }

    public void addFlags(int flagsToAdd) {
        this.flags |= flagsToAdd;
    }

    public void clearFlags() {
        this.flags = 0;
    }

    /**
     * True only when every requested bit is set, and never for a zero mask: with flags 0xA,
     * hasFlags(0x8) is true but hasFlags(0x9) is false.
     */
    public boolean hasFlags(int flagsToCheck) {
        if(this.flags != 0 && flagsToCheck != 0 && (this.flags & flagsToCheck) == flagsToCheck) {
            return true;
        }

        return false;
    }

    public boolean isEmpty() {
        return this.flags == 0;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof DrawFlags && this.flags == ((DrawFlags)object).flags;
    }
}
