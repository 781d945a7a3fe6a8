/*
 * Tracks battery state for the broker manager. Each ACTION_BATTERY_CHANGED intent replaces the
 * cached last sample, clears the derived caches and is pushed into a serialized subject. On a
 * new-thread scheduler the intent is recorded through BatterySampleQuery; back on the main thread,
 * true results trigger a BATTERY update notification. The getters rebuild the previous-state and
 * oldest-sample caches from queries on demand, falling back to the last sample.
 * estimateTimeRemaining uses the platform charge estimate or a stored milliseconds-per-percent
 * delta for each plug state.
 */
package org.lansaza.lib.brokers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.lib.AppSettings;
import org.lansaza.lib.KLog;
import org.lansaza.lib.Schedulers;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.provider.BatterySample;
import org.lansaza.lib.provider.BatterySampleQuery;
import org.lansaza.lib.utils.BatteryCurrentReader;

/**
 * A Broker class for handling Battery changes
 */
public class BatteryBroker extends Broker {

    private static final String TAG = KLog.tagFor(BatteryBroker.class);
    /**
     * Milliseconds per percent, used by getChargeDelta when no value is stored: 200000 when
     * plugged and 800000 (the next constant) when unplugged.
     */
    private static final int DEFAULT_CHARGING_DELTA = 200000;
    private static final int DEFAULT_DISCHARGING_DELTA = 800000;

    /**
     * toSerialized lets onNext be called from different threads without breaking the Rx rule that
     * emissions are sequential.
     */
    private final io.reactivex.rxjava3.subjects.Subject<Intent> mProviderIOSubject;

    /**
     * Handle to the pipeline subscription, kept so onRelease can dispose it.
     */
    private final io.reactivex.rxjava3.disposables.Disposable mProviderIOObserver;

    // Restored on demand
    private BatterySample mLastBatterySample;
    /**
     * This and the next two fields are set to null by onBatteryChanged and refilled by their
     * getters on the next call.
     */
    private BatterySample mPrevStateBatterySample;
    private BatterySample mCurrentStateOldestBatterySample;
    private Long mLastDelta;
    private BatteryManager mBatteryManager;

    /**
     * Creates a new instance.
     *
     * @param manager the manager
     */
    BatteryBroker(BrokerManager manager) {
        super(manager);
        mProviderIOSubject = io.reactivex.rxjava3.subjects.PublishSubject.<Intent>create().toSerialized();
        // Recording runs off the main thread; filtering, notification and error logging run on the
        // main thread.
        mProviderIOObserver = mProviderIOSubject
                .observeOn(Schedulers.newThreadScheduler())
                .map(new BatteryIntentMapper(this))
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .filter(new BatteryStatePredicate())
                .subscribe(new BatteryStateConsumer(this), new BatteryErrorConsumer());
    }


    /**
     * Pipeline predicate: lets only true recording results through to the state consumer.
     */
    public static boolean isTrue(Boolean result) {
        return  result;
    }

    /**
     * Checked throwables from onBatterySampleQueried leave here unchecked through rethrow, so
     * accept needs no throws clause.
     */
    public static void acceptSample(BatteryBroker batteryBroker, Boolean result) {
        try {
            batteryBroker.onBatterySampleQueried(result);
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    public static void logError(Throwable ex) {
        KLog.warnWithError(TAG, "Unable to update battery stats", ex);
    }

    /**
     * Called by BatteryIntentMapper on the new-thread scheduler; its Boolean result feeds the
     * filter.
     */
    public static Boolean queryIntent(BatteryBroker broker, Intent intent) {
        try {
            return broker.queryBatterySample(intent);
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    private Boolean queryBatterySample(Intent intent) throws Throwable {
        return BatterySampleQuery.recordIntent(getContext(), intent);
    }

    /**
     * The result is not used: the filter has already dropped false values, so reaching here always
     * notifies.
     */
    private void onBatterySampleQueried(Boolean result) throws Throwable {
        notifyUpdate(UpdateFlags.BATTERY);
    }

    private BatteryManager getBatteryManager() {
        if (mBatteryManager == null) {
            mBatteryManager = (BatteryManager) getContext().getSystemService(Context.BATTERY_SERVICE);
        }
        return mBatteryManager;
    }

    @NonNull
    private BatterySample getCurrentStateOldestSample() {
        // Looks up the last sample before the previous-state sample's time, and uses the last
        // sample when the query finds none.
        if (mCurrentStateOldestBatterySample == null) {
            long start = getPrevStateSample().getTime();
            mCurrentStateOldestBatterySample = BatterySampleQuery.queryLastBefore(getContext(), start);
            Objects.toString(mCurrentStateOldestBatterySample);
            if (mCurrentStateOldestBatterySample == null) {
                mCurrentStateOldestBatterySample = getLastBatterySample();
            }
        }
        return mCurrentStateOldestBatterySample;
    }

    /**
     * Reads the stored delta under "battery_delta" plus the plug value, for example
     * "battery_delta0" when unplugged, which defaults to 800000.
     */
    private int getChargeDelta(int plugged) {
        int stateDefault = plugged == 0 ? DEFAULT_DISCHARGING_DELTA : DEFAULT_CHARGING_DELTA;
        return Integer.parseInt(
                AppSettings.getInstance(getContext()).getString("battery_delta" + plugged, Integer.toString(stateDefault)));
    }

    @NonNull
    private BatterySample getPrevStateSample() {
        // Falls back to the last sample when no stored state sample exists, so callers always get
        // a non-null value.
        if (mPrevStateBatterySample == null) {
            mPrevStateBatterySample = BatterySampleQuery.queryLastState(getContext());
            Objects.toString(mPrevStateBatterySample);
            if (mPrevStateBatterySample == null) {
                mPrevStateBatterySample = getLastBatterySample();
            }
        }
        return mPrevStateBatterySample;
    }

    @Override
    protected void onRelease() {
        if (mProviderIOObserver != null) {
            if (!mProviderIOObserver.isDisposed()) {
                mProviderIOObserver.dispose();
            }
        }
    }

    @Override
    protected void onIntentReceived(UpdateFlags flags, Intent intent) {
        super.onIntentReceived(flags, intent);
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            onBatteryChanged(intent);
        }
    }

    /**
     * The caches are cleared before the intent is pushed, so any getter called afterwards
     * re-queries against the new state. The intent is copied for the background thread.
     */
    private void onBatteryChanged(@NonNull Intent intent) {
        mLastBatterySample = new BatterySample(intent);
        mPrevStateBatterySample = null;
        mCurrentStateOldestBatterySample = null;
        mLastDelta = null;

        mProviderIOSubject.onNext(new Intent(intent));
    }

    @Override
    protected void onRefresh(boolean startUp) {
    }

    @Override
    protected void onRegisterFilters(IntentFilter fgFilter, IntentFilter bgFilter) {
        // Only ACTION_BATTERY_CHANGED gets its own handling here; the power connect and disconnect
        // actions are handled by the superclass alone.
        bgFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        bgFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        bgFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
    }

    public int getBatteryPercent() {

        // Reads the average battery current, falling back to the instant current and then to a direct reading
        long batteryPercent = getBatteryManager().getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
        // Fallback plan
        if (batteryPercent < -100000000 || batteryPercent > 100000000) {
            // A reading outside plus or minus 100,000,000 is treated as unusable and replaced by
            // the instant current.
            batteryPercent = getBatteryManager().getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        }
        // A zero reading is retried through BatteryCurrentReader.readCurrentNow.
        if (batteryPercent == 0) {
            batteryPercent = BatteryCurrentReader.readCurrentNow();
        }
        // Large magnitudes are scaled down by 1000 and small ones returned unchanged: 450000 gives
        // 450, -1800 stays -1800, -3000 gives -3.
        if (batteryPercent > 10000 || batteryPercent < -2500) {
            return (int)(batteryPercent / 1000);
        }
        return (int)batteryPercent;
    }

    public DateTime estimateTimeRemaining(DateTimeZone timeZone) {
        BatterySample sample = getLastBatterySample();
        // On API 28 and above, while charging, the platform estimate is used. If it throws or has
        // no estimate, the sample-based estimate follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && getBatteryManager().isCharging()) {
            try {
                long remaining = getBatteryManager().computeChargeTimeRemaining();
                if (remaining >= 0) {
                    long time = remaining + System.currentTimeMillis();
                    return new DateTime(time, DateTimeZone.UTC).withZone(timeZone);
                }
            } catch (Exception ex) {
                KLog.warnWithError(TAG, "Unable to get charging time", ex);
            }
        }
        // The delta is computed once per battery change and reused until onBatteryChanged clears
        // it.
        if (mLastDelta == null) {
            long delta = getChargeDelta(sample.getPlugged());

            BatterySample lastState = getPrevStateSample();
            // Both levels are converted to percent using the scale returned by getBatteryLevel.
            double percentDelta = Math.abs(sample.levelPercent(getBatteryLevel()) - lastState.levelPercent(getBatteryLevel()));
            // Recalculate the charge time only when we have more than 5 levels of difference
            if (percentDelta > 5) {
                // Example: last sample at 60%, previous state at 50%, 1,200,000 ms apart; the gap
                // is 10 (more than 5), so the delta becomes 120000 ms per percent.
                long msDelta = sample.getTime() - lastState.getTime();
                // Calculates how many millis for 1% gain
                delta = (int)(msDelta / percentDelta);
                // Saving for the next time
                getSettings().setString("battery_delta" + sample.getPlugged(), Long.toString(delta));
            }
            mLastDelta = delta;
        }

        // Percent left to go: to 100 when charging, to 0 when not. At 60% charging that is 40, so
        // with a delta of 120000 the estimate is now plus 4,800,000 ms.
        int percent = Math.abs(sample.levelPercent(getBatteryLevel()) - (sample.isCharging() ? 100 : 0));
        long time = System.currentTimeMillis() + (mLastDelta * percent);
        return new DateTime(time, DateTimeZone.UTC).withZone(timeZone);
    }

    /**
     * Time of the oldest sample in the current state, converted from UTC to the requested zone.
     */
    public DateTime getSampleTime(DateTimeZone timeZone) {
        return new DateTime(getCurrentStateOldestSample().getTime(), DateTimeZone.UTC).withZone(timeZone);
    }

    @NonNull
    public BatterySample getLastBatterySample() {
        // Locked so that concurrent first calls build a single sample from the context.
        synchronized (this) {
            if (mLastBatterySample == null) {
                mLastBatterySample = new BatterySample(getContext());
            }
            return mLastBatterySample;
        }
    }

    public int getBatteryLevel() {
        // Returns the sample's scale, which the percent conversions above use as the denominator.
        return getLastBatterySample().getScale();
    }


    @Nullable
    public BatterySample getSampleAt(@Nullable DateTime dateTime) {
        return BatterySampleQuery.queryAtTime(getContext(), dateTime);
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown without a checked declaration; the
        // RuntimeException return type lets callers write throw rethrow(ex).
        throw (T) thrown;
    }
}
