/*
 * Preset check for fitness data access through the fitness broker. It applies when the preset's
 * flags contain one fixed value, and it passes unless the broker's last connection result has a
 * resolution the user could act on. validate starts that resolution with the check id as request
 * code. On a RESULT_OK result the broker is reconnected and the fitness update flag is returned.
 */
package org.lansaza.lib.editor.validate;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.lansaza.lib.KLog;
import org.lansaza.lib.KUpdateFlags;
import org.lansaza.lib.R;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.FitnessBroker;
import org.lansaza.lib.brokers.KBrokerManager;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;

class FitnessPresetCheck extends PresetCheck {

    private static final String TAG = KLog.makeLogTag(FitnessPresetCheck.class);

    /**
     * Static id used by getId and therefore as the resolution's request code.
     */
    private static final int checkId = IdGenerator.nextId();

    protected FitnessPresetCheck(@NonNull Context context) {
        super(context, R.string.dialog_fitness_title, R.string.dialog_fitness_desc, CommunityMaterial.Icon.cmd_heart);
    }

    @Override
    public int getId() {
        return checkId;
    }

    @Override
    public KUpdateFlags onResult(@NonNull Context context, int resultCode, Object payload) {
        KUpdateFlags flag;
        // Only RESULT_OK counts as granted. Any other code logs the payload and asks for no
        // update.
        if (resultCode == Activity.RESULT_OK) {
            FitnessBroker broker = (FitnessBroker) KBrokerManager.getInstance(context).getBroker(BrokerType.FITNESS);
            broker.reconnect();
            flag = KUpdateFlags.FLAG_UPDATE_FITNESS;
        } else {
            KLog.w(TAG, "Unable to get Fitness access, data: " + payload);
            flag = KUpdateFlags.FLAG_UPDATE_NONE;
        }
        return flag;
    }

    @Override
    public boolean check(@NonNull Context context) {
        FitnessBroker broker = (FitnessBroker) KBrokerManager.getInstance(context).getBroker(BrokerType.FITNESS);
        ConnectionResult result = broker.getLastResult();
        // No result yet counts as passing. It fails only when a result exists and hasResolution is
        // true.
        return result != null ? !result.hasResolution() : true;
    }

    @Override
    public boolean required(@NonNull Context context, @NonNull Preset preset, boolean isSaving) {
        // Preset uses fitness data
        return preset.getPresetFlags().contains(4194304);
    }

    @Override
    public void validate(@NonNull Activity activity) {
        try {
            FitnessBroker broker = (FitnessBroker) KBrokerManager.getInstance(activity).getBroker(BrokerType.FITNESS);
            // If getLastResult returns null or the resolution call throws, the exception is caught
            // and logged and no screen is shown.
            broker.getLastResult().startResolutionForResult(activity, getId());
        } catch (Exception e) {
            KLog.w(TAG, "Unable to resolve fitness connection");
        }
    }
}
