/*
 * Preset check for notification access. It applies when the preset's flags contain any of three
 * fixed values, and it passes when NotificationHelper reports access enabled. validate opens the
 * notification settings screen with the check id as request code. A RESULT_OK result reconnects
 * both the notification and the music broker and returns the notifications update flag; any other
 * result only logs and returns no update.
 */
package org.lansaza.lib.editor.validate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.lansaza.lib.KLog;
import org.lansaza.lib.KUpdateFlags;
import org.lansaza.lib.R;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.KBrokerManager;
import org.lansaza.lib.brokers.MusicBroker;
import org.lansaza.lib.brokers.NotificationBroker;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.NotificationHelper;
import org.lansaza.lib.utils.IdGenerator;

class NotificationsPresetCheck extends PresetCheck {

    private static final String TAG = KLog.makeLogTag(NotificationsPresetCheck.class);

    /**
     * Static id used by getId and passed as the request code in validate.
     */
    private static final int checkId = IdGenerator.nextId();

    protected NotificationsPresetCheck(@NonNull Context context) {
        super(context, R.string.dialog_notification_title, R.string.dialog_notification_desc, CommunityMaterial.Icon.cmd_dns);
    }

    @Override
    public int getId() {
        return checkId;
    }

    @Override
    public KUpdateFlags onResult(@NonNull Context context, int resultCode, Object payload) {
        KUpdateFlags flag;
        if (resultCode == Activity.RESULT_OK) {
            // One broker manager lookup serves both reconnects: the notification broker first,
            // then the music broker.
            KBrokerManager brokerManager = KBrokerManager.getInstance(context);
            NotificationBroker notificationBroker = (NotificationBroker) brokerManager.getBroker(BrokerType.NOTIFICATION);
            notificationBroker.reconnect();
            MusicBroker musicBroker = (MusicBroker) brokerManager.getBroker(BrokerType.MUSIC);
            musicBroker.reconnect();
            flag = KUpdateFlags.FLAG_UPDATE_NOTIFICATIONS;
        } else {
            KLog.w(TAG, "Denied notifications access: " + payload);
            flag = KUpdateFlags.FLAG_UPDATE_NONE;
        }
        return flag;
    }

    @Override
    public boolean check(@NonNull Context context) {
        return NotificationHelper.isNotificationEnabled(context);
    }

    @Override
    public boolean required(@NonNull Context context, @NonNull Preset preset, boolean isSaving) {
        // The three contains calls are OR-ed, so one matching flag is enough; isSaving is ignored.
        return preset.getPresetFlags().contains(16384)
                || preset.getPresetFlags().contains(32768)
                || preset.getPresetFlags().contains(2097152);
    }

    @Override
    public void validate(@NonNull Activity activity) {
        // onResult counts only Activity.RESULT_OK from this screen as granted.
        Intent intent = NotificationHelper.getNotificationSettingsIntent();
        activity.startActivityForResult(intent, getId());
    }
}
