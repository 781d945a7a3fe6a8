package org.lansaza.lib.plugins;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * An entry in the broadcast cache. It holds a variable key/value pair
 */
public class BroadcastEntry implements Parcelable {

    @SerializedName("name")
    private String name;
    @SerializedName("updated")
    private long updated;
    @SerializedName("value")
    private String value;

    public static final Parcelable.Creator<BroadcastEntry> CREATOR
            = new Parcelable.Creator<BroadcastEntry>() {
        public BroadcastEntry createFromParcel(Parcel in) {
            return new BroadcastEntry(in);
        }

        public BroadcastEntry[] newArray(int size) {
            return new BroadcastEntry[size];
        }
    };

    /**
     * Creates a new BroadcastEntry
     * @param name of this entry
     * @param value of this entry
     */
    protected BroadcastEntry(String name, String value) {
        this.name = name;
        // Goes through setValue so the update time is set at creation.
        this.setValue(value);
    }

    /**
     * Returns true if this entry has a value that can be parsed as an expression
     */
    public boolean hasExpression() {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // True when a '$' outside the last two characters is followed by a second '$'. For
        // example, "$x$" is true, while "ab$" and "a$$" are false.
        int dollarPos = value.indexOf('$');
        return (dollarPos>=0 && dollarPos<value.length()-2 && value.substring(dollarPos+1).indexOf('$')>=0);
    }

    /**
     * Returns the time of the last update
     */
    protected long getUpdated() {
        return updated;
    }

    /**
     * Return this entry name
     */
    public String getName() {
        return name;
    }

    /**
     * Return this entry value
     */
    public String getValue() {
        // A null value reads as the empty string.
        return value == null ? "" : value;
    }

    /**
     * Entries not updated for this long are dropped from the cache (30 days).
     */
    private static final long EXPIRE_AFTER_MS = 30L * 24 * 60 * 60 * 1000;

    /**
     * True when the entry was last updated more than {@link #EXPIRE_AFTER_MS} before the given time.
     */
    public boolean isExpired(long currentTime) {
        return currentTime - updated > EXPIRE_AFTER_MS;
    }

    /**
     * Set this entry value. Return true if the value changes
     */
    protected boolean setValue(String value) {
        // A null previous value always counts as a change. The update time is refreshed even when
        // nothing changed.
        boolean changed = this.value == null || !this.value.equals(value);
        this.value = value;
        this.updated = System.currentTimeMillis();
        return changed;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order must match the Parcel constructor: name, value, updated.
        out.writeString(name);
        out.writeString(value);
        out.writeLong(updated);
    }

    protected BroadcastEntry(Parcel in) {
        name = in.readString();
        value = in.readString();
        updated = in.readLong();
    }

}
