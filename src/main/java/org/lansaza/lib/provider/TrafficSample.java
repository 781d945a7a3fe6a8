package org.lansaza.lib.provider;

import com.google.gson.annotations.SerializedName;

/**
 * Hold information about current Network usage
 */

public class TrafficSample {

    @SerializedName("total_rx")
    private long totalRx;
    @SerializedName("total_tx")
    private long totalTx;
    @SerializedName("mobile_rx")
    private long mobileRx;
    @SerializedName("mobile_tx")
    private long mobileTx;


    public TrafficSample() {
        totalRx = 0;
        totalTx = 0;
        mobileRx = 0;
        mobileTx = 0;
    }

    public long getTotalRxBytes() {
        return totalRx;
    }

    public long getTotalTxBytes() {
        return totalTx;
    }

    public long getMobileRxBytes() {
        return Math.abs(mobileRx);
    }

    public long getMobileTxBytes() {
        return Math.abs(mobileTx);
    }

    protected void updateTotal(long rx, long tx) {
        totalRx = totalRx + rx;
        totalTx = totalTx + tx;
    }

    protected void updateMobile(long rx, long tx) {
        mobileRx = mobileRx + rx;
        mobileTx = mobileTx + tx;
    }

    protected void add(TrafficSample l) {
        totalRx += l.totalRx;
        totalTx += l.totalTx;
        mobileRx += l.mobileRx;
        mobileTx += l.mobileTx;
    }
}
