/*
 * Treats notification listener access as a Requirement. isSatisfied checks whether the listener is
 * enabled, and request opens the listener settings screen under this class's request code. When
 * that screen returns RESULT_OK, handleResult refreshes both the notification and the music broker
 * and reports notification content flags.
 */
package org.lansaza.lib.editor.validate;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.lansaza.lib.KLog;
import org.lansaza.lib.AppResources;
import org.lansaza.lib.ContentFlags;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.MusicBroker;
import org.lansaza.lib.brokers.NotificationBroker;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.NotificationUtils;
import org.lansaza.lib.utils.IdGenerator;

class NotificationRequirement extends Requirement {

    private static final String logTag = KLog.tagOf(NotificationRequirement.class);
    /**
     * Assigned once per class load; it is the key RequirementManager uses to route the settings
     * result back here.
     */
    private static final int requestCode = IdGenerator.nextId();

    protected NotificationRequirement(@NonNull Context context) {
        super(context, AppResources.StringIds.dialog_notification_title, AppResources.StringIds.dialog_notification_desc, CommunityMaterial.Icon.cmd_dns);
    }

    @Override
    public boolean isSatisfied(@NonNull Context context) {
        return NotificationUtils.isNotificationListenerEnabled(context);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public ContentFlags handleResult(@NonNull Context context, int resultCode, Object data) {
        // On success both brokers are refreshed, so presets showing notifications or music pick up
        // new data at once.
        if (resultCode == Activity.RESULT_OK) {
            BrokerManager bManager = BrokerManager.getInstance(context);
            ((NotificationBroker) bManager.getOrCreateBroker(BrokerType.NOTIFICATION)).refresh();
            ((MusicBroker) bManager.getOrCreateBroker(BrokerType.MUSIC)).refresh();
            return ContentFlags.NOTIFICATIONS_FLAGS;
        } else {
            // A result other than RESULT_OK is logged and ends with ContentFlags.EMPTY.
            KLog.warn(logTag, "Denied notifications access: " + data);
        }
        return ContentFlags.EMPTY;
    }

    @Override
    public void request(@NonNull Activity activity) {
        activity.startActivityForResult(
                NotificationUtils.getNotificationListenerSettingsIntent(),
                getRequestCode());
    }

    @Override
    public boolean isRequired(@NonNull Activity activity, @NonNull Preset preset, boolean outOnClick) {
        return preset.getUpdateFlags().hasFlag(16384L)
                || preset.getUpdateFlags().hasFlag(32768L)
                || preset.getUpdateFlags().hasFlag(2097152L);
    }
}
