/*
 * Treats access to the fitness broker's connection as a Requirement. Each method fetches the
 * FITNESS broker from the shared BrokerManager instance and casts it to FitnessBroker. request
 * starts resolution of the broker's stored ConnectionResult. The result then comes back under this
 * class's request code and is handed to handleResult, which refreshes the broker and reports the
 * fitness content flags on success.
 */
package org.lansaza.lib.editor.validate;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.joda.time.DateTime;
import org.lansaza.lib.KLog;
import org.lansaza.lib.AppResources;
import org.lansaza.lib.ContentFlags;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.FitnessBroker;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;

class FitnessRequirement extends Requirement {

    private static final String logTag = KLog.tagOf(FitnessRequirement.class);
    /**
     * Set once per class load and returned by getRequestCode, so the resolution result reaches
     * handleResult through RequirementManager.
     */
    private static final int requestCode = IdGenerator.nextId();

    protected FitnessRequirement(@NonNull Context context) {
        super(context, AppResources.StringIds.dialog_fitness_title, AppResources.StringIds.dialog_fitness_desc, CommunityMaterial.Icon.cmd_heart);
    }

    @Override
    public boolean isSatisfied(@NonNull Context context) {
        FitnessBroker broker = (FitnessBroker) BrokerManager.getInstance(context).getOrCreateBroker(BrokerType.FITNESS);
        ConnectionResult res = broker.getConnectionResult();
        // With no connection result stored there is nothing to resolve, so the requirement counts
        // as met.
        if (res == null) {
            return true;
        }
        return !res.i2();
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public ContentFlags handleResult(@NonNull Context context, int resultCode, Object data) {
        // Only Activity.RESULT_OK is a success; any other code is logged with the returned data
        // and yields ContentFlags.EMPTY.
        if (resultCode == Activity.RESULT_OK) {
            FitnessBroker broker = (FitnessBroker) BrokerManager.getInstance(context).getOrCreateBroker(BrokerType.FITNESS);
            broker.refreshFitness();
            // After a refresh, getFitnessAmount is called with a time from DateTime, the value 240
            // and a null third argument.
            broker.getFitnessAmount(new DateTime().i4().h(), 240L, null);
            // These flags tell the caller which content to reload after access is granted.
            return ContentFlags.FITNESS_FLAGS;
        } else {
            KLog.warn(logTag, "Unable to get Fitness access, data: " + data);
        }
        return ContentFlags.EMPTY;
    }

    @Override
    public void request(@NonNull Activity activity) {
        // Any exception while resolving, such as getConnectionResult returning null, is logged as
        // a warning and swallowed, so the activity never receives a result.
        try {
            FitnessBroker broker = (FitnessBroker) BrokerManager.getInstance(activity).getOrCreateBroker(BrokerType.FITNESS);
            broker.getConnectionResult().startResolutionForResult(activity, getRequestCode());
        } catch (Exception e) {
            KLog.warn(logTag, "Unable to resolve fitness connection");
        }
    }

    @Override
    public boolean isRequired(@NonNull Activity activity, @NonNull Preset preset, boolean outOnClick) {
        return preset.getUpdateFlags().hasFlag(4194304L);
    }
}
