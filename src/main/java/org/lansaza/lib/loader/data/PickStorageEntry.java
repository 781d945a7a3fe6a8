/*
 * An immutable ListEntry that holds two string resource ids, a title and a text. Equality, hashing
 * and toString depend only on these two ints, and copyEntry$default fills in arguments flagged by
 * mask from the source before calling copyEntry.
 */
package org.lansaza.lib.loader.data;

import androidx.annotation.StringRes;
import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters=1)
public final class PickStorageEntry
implements ListEntry {
    public static final int $stable = 0;
    private final int titleRes;
    private final int textRes;

    public PickStorageEntry(@StringRes int titleRes, @StringRes int textRes) {
        this.titleRes = titleRes;
        this.textRes = textRes;
    }

    // Each set bit in mask keeps this entry's own value for the matching argument.
    public static PickStorageEntry copyEntry$default(PickStorageEntry pickStorageEntry, int titleRes, int textRes, int mask, Object object) {
        // For example, mask 2 keeps the source's textRes and uses the passed titleRes, while mask
        // 3 returns a copy equal to the source.
        if ((mask & 1) != 0) {
            titleRes = pickStorageEntry.titleRes;
        }
        if ((mask & 2) != 0) {
            textRes = pickStorageEntry.textRes;
        }
        return pickStorageEntry.copyEntry(titleRes, textRes);
    }

    /**
     * component1 returns titleRes and component2 returns textRes, matching constructor order for
     * Kotlin destructuring.
     */
    public final int component1() {
        return this.titleRes;
    }

    public final int component2() {
        return this.textRes;
    }

    @NotNull
    public final PickStorageEntry copyEntry(@StringRes int titleRes, @StringRes int textRes) {
        return new PickStorageEntry(titleRes, textRes);
    }

    public final int getTextResValue() {
        return this.textRes;
    }

    @Override
    public boolean equals(@Nullable Object object) {
        PickStorageEntry pickStorageEntry;
        if (this == object) {
            return true;
        }
        // A failed type or titleRes check breaks out of block3 to return false. A matching textRes
        // breaks out of block4 to return true.
        block4: {
            block3: {
                if (!(object instanceof PickStorageEntry)) break block3;
                pickStorageEntry = (PickStorageEntry)object;
                if (this.titleRes != pickStorageEntry.titleRes) break block3;
                boolean sameText = this.textRes == pickStorageEntry.textRes;
                if (sameText) break block4;
            }
            return false;
        }
        return true;
    }

    public final int getTitleResValue() {
        return this.titleRes;
    }

    @Override
    public int hashCode() {
        // Field order matters: titleRes 2 and textRes 3 hash to 2*31+3 = 65, while 3 and 2 give
        // 95.
        return Integer.hashCode(this.titleRes) * 31 + Integer.hashCode(this.textRes);
    }

    @Override
    @NotNull
    public String toString() {
        return "PickStorageEntry(titleRes=" + this.titleRes + ", textRes=" + this.textRes + ")";
    }
}
