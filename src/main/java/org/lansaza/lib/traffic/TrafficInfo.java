package org.lansaza.lib.traffic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Bytes received and sent over one period (a day in {@link TrafficHistory}, or the sum of several):
 * by all networks (total) and by the mobile network alone. Travels over the CoreService binder.
 */
public class TrafficInfo implements Parcelable {

    public static final Parcelable.Creator<TrafficInfo> CREATOR = new Parcelable.Creator<TrafficInfo>() {
        @Override
        public TrafficInfo createFromParcel(Parcel in) {
            return new TrafficInfo(in);
        }

        @Override
        public TrafficInfo[] newArray(int size) {
            return new TrafficInfo[size];
        }
    };

    @SerializedName("total_rx")
    private long totalRx = 0;
    @SerializedName("total_tx")
    private long totalTx = 0;
    @SerializedName("mobile_rx")
    private long mobileRx = 0;
    @SerializedName("mobile_tx")
    private long mobileTx = 0;
    @SerializedName("total_updated")
    private long totalUpdated = 0;
    @SerializedName("mobile_updated")
    private long mobileUpdated = 0;

    public TrafficInfo() {
    }

    protected TrafficInfo(Parcel in) {
        totalRx = in.readLong();
        totalTx = in.readLong();
        mobileRx = in.readLong();
        mobileTx = in.readLong();
        totalUpdated = in.readLong();
        mobileUpdated = in.readLong();
    }

    /**
     * Adds bytes received and sent by all networks.
     */
    public void addTotalTraffic(long rx, long tx) {
        totalRx += rx;
        totalTx += tx;
    }

    /**
     * Adds bytes received and sent by the mobile network.
     */
    public void addMobileTraffic(long rx, long tx) {
        mobileRx += rx;
        mobileTx += tx;
    }

    /**
     * Marks the total counters as read now.
     */
    public void updateTotal() {
        totalUpdated = System.currentTimeMillis();
    }

    /**
     * Marks the mobile counters as read now.
     */
    public void updateMobile() {
        mobileUpdated = System.currentTimeMillis();
    }

    /**
     * Adds all counters of another info into this one.
     */
    public void add(TrafficInfo other) {
        totalRx += other.totalRx;
        totalTx += other.totalTx;
        mobileRx += other.mobileRx;
        mobileTx += other.mobileTx;
        totalUpdated = Math.max(totalUpdated, other.totalUpdated);
        mobileUpdated = Math.max(mobileUpdated, other.mobileUpdated);
    }

    public long getTotalRx() {
        return totalRx;
    }

    public long getTotalTx() {
        return totalTx;
    }

    public long getMobileRx() {
        return Math.abs(mobileRx);
    }

    public long getMobileTx() {
        return Math.abs(mobileTx);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(totalRx);
        out.writeLong(totalTx);
        out.writeLong(mobileRx);
        out.writeLong(mobileTx);
        out.writeLong(totalUpdated);
        out.writeLong(mobileUpdated);
    }

    @Override
    public String toString() {
        return String.format("TrafficInfo: total %s/%s, mobile %s/%s", totalRx, totalTx, mobileRx, mobileTx);
    }
}
