package org.lansaza.lib.provider;

import com.google.gson.annotations.SerializedName;

/**
 * Traffic bytes counter. The numbers reflects the amount read and written by all apps (total)
 * vs. the amount read and written by mobile access network (mobile)
 */
public class TrafficCounter {
    /**
     * Field names follow the Gson keys and mirror the traffic column names.
     */
    @SerializedName("total_rx")
    private long totalRx = 0;
    @SerializedName("total_tx")
    private long totalTx = 0;
    @SerializedName("mobile_rx")
    private long mobileRx = 0;
    @SerializedName("mobile_tx")
    private long mobileTx = 0;

    /**
     * Adds all four counters of another counter into this one.
     */
    protected void add(TrafficCounter counter) {
        this.totalRx += counter.totalRx;
        this.totalTx += counter.totalTx;
        this.mobileRx += counter.mobileRx;
        this.mobileTx += counter.mobileTx;
    }

    /**
     * Changes only the mobile counters and leaves the totals untouched.
     */
    protected void addMobile(long mobileRx, long mobileTx) {
        this.mobileRx += mobileRx;
        this.mobileTx += mobileTx;
    }

    protected void addTotal(long totalRx, long totalTx) {
        this.totalRx += totalRx;
        this.totalTx += totalTx;
    }

    /**
     * Return the amount of byte read by mobile access network so far
     *
     * @return an absolute long value
     */
    public long getMobileRx() {
        // Mobile getters report the magnitude, so an accumulated -500 reads as 500. The total
        // getters return the raw sum with its sign.
        return Math.abs(mobileRx);
    }

    /**
     * Return the amount of byte written by mobile access network so far
     *
     * @return an absolute long value
     */
    public long getMobileTx() {
        return Math.abs(mobileTx);
    }

    /**
     * Return the amount of byte read by all applications so far
     *
     * @return the byte count
     */
    public long getTotalRx() {
        return totalRx;
    }

    /**
     * Return the amount of byte written by all applications so far
     *
     * @return the byte count
     */
    public long getTotalTx() {
        return totalTx;
    }
}
