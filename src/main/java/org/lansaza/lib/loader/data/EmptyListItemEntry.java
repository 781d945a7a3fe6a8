/*
 * An immutable ListEntry that holds three resource ids: one drawable and two strings. Equality,
 * hashing and toString depend on exactly these three ints, in constructor order. copyEntry$default
 * builds a changed copy by first filling in flagged arguments from the source entry, then calling
 * copyEntry.
 */
package org.lansaza.lib.loader.data;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters=1)
public final class EmptyListItemEntry
implements ListEntry {
    public static final int $stable = 0;
    private final int drawableRes;
    private final int titleRes;
    private final int textRes;

    public EmptyListItemEntry(@DrawableRes int drawableRes, @StringRes int titleRes, @StringRes int textRes) {
        this.drawableRes = drawableRes;
        this.titleRes = titleRes;
        this.textRes = textRes;
    }

    // Each set bit in mask keeps this entry's own value for the matching argument.
    public static EmptyListItemEntry copyEntry$default(EmptyListItemEntry emptyListItemEntry, int drawableRes, int titleRes, int textRes, int mask, Object object) {
        // For example, mask 5 sets bits 1 and 4, so the copy keeps drawableRes and textRes from
        // the source and takes titleRes from the argument.
        if ((mask & 1) != 0) {
            drawableRes = emptyListItemEntry.drawableRes;
        }
        if ((mask & 2) != 0) {
            titleRes = emptyListItemEntry.titleRes;
        }
        if ((mask & 4) != 0) {
            textRes = emptyListItemEntry.textRes;
        }
        return emptyListItemEntry.copyEntry(drawableRes, titleRes, textRes);
    }

    /**
     * component1 to component3 return the fields in constructor order, drawableRes then titleRes
     * then textRes, which Kotlin destructuring relies on.
     */
    public final int component1() {
        return this.drawableRes;
    }

    public final int component2() {
        return this.titleRes;
    }

    public final int component3() {
        return this.textRes;
    }

    @NotNull
    public final EmptyListItemEntry copyEntry(@DrawableRes int drawableRes, @StringRes int titleRes, @StringRes int textRes) {
        return new EmptyListItemEntry(drawableRes, titleRes, textRes);
    }

    @Override
    public boolean equals(@Nullable Object object) {
        EmptyListItemEntry emptyListItemEntry;
        if (this == object) {
            return true;
        }
        // Any failed type or id check breaks out of block4 to return false. Only when all three
        // ids match does control break out of block5 to return true.
        block5: {
            block4: {
                if (!(object instanceof EmptyListItemEntry)) break block4;
                emptyListItemEntry = (EmptyListItemEntry)object;
                if (this.drawableRes != emptyListItemEntry.drawableRes) break block4;
                if (this.titleRes != emptyListItemEntry.titleRes) break block4;
                boolean sameText = this.textRes == emptyListItemEntry.textRes;
                if (sameText) break block5;
            }
            return false;
        }
        return true;
    }

    public final int getDrawableResValue() {
        return this.drawableRes;
    }

    public final int getTextResValue() {
        return this.textRes;
    }

    public final int getTitleResValue() {
        return this.titleRes;
    }

    @Override
    public int hashCode() {
        // The multiply by 31 between fields makes order matter: ids 1, 2 and 3 give (1*31+2)*31+3
        // = 1026, while 3, 2 and 1 give 2946.
        return (Integer.hashCode(this.drawableRes) * 31 + Integer.hashCode(this.titleRes)) * 31 + Integer.hashCode(this.textRes);
    }

    @Override
    @NotNull
    public String toString() {
        return "EmptyListItemEntry(drawableRes=" + this.drawableRes + ", titleRes=" + this.titleRes + ", textRes=" + this.textRes + ")";
    }
}
