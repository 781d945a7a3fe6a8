/*
 * Holds preset flag bits as a mutable int mask that can be seeded from a PresetInfo, added to,
 * cleared and tested.
 */
package org.lansaza.lib.render;

import org.lansaza.api.preset.PresetInfo;
import org.lansaza.lib.KLog;

public class PresetInfoFlags {
    public static final int FLAG_NONE = 0;
    public static final int FLAG_BIT_1 = 2;
    public static final int FLAG_BIT_3 = 8;
    private static final String TAG = KLog.tagFor(PresetInfoFlags.class);
    private int flags;

    protected PresetInfoFlags() {
        this.flags = 0;
    }

    public PresetInfoFlags(PresetInfo presetInfo) {
        this.flags = 0;
        this.flags = presetInfo.getFlags();
    }

    protected PresetInfoFlags(int flags) {
        this.flags = flags;
    }

    /**
     * ORs the bits in and returns this for chaining, so existing bits are never removed here.
     */
    public PresetInfoFlags addFlags(int flags) {
        this.flags |= flags;
        return this;
    }

    public void clearFlags() {
        this.flags = 0;
    }

    public boolean hasFlags(int flags) {
        // True only when every requested bit is set, and a zero mask or zero request is false; for
        // example, flags 10 tested with 8 is true, but tested with 12 is false.
        return this.flags != 0 && flags != 0 && (this.flags & flags) == flags;
    }

    public int getFlags() {
        return flags;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality compares only the bit masks.
        return obj instanceof PresetInfoFlags && flags == ((PresetInfoFlags) obj).flags;
    }
}
