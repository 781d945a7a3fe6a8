/*
 * Row that stores nothing and, when clicked, opens the pro upgrade dialog if it is hosted in a
 * BillingActivity.
 */
package org.lansaza.lib.settings.preference;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.lansaza.lib.editor.BillingActivity;

public class GoProSettingItem extends SettingItem {
    public GoProSettingItem(@NonNull String key) {
        super(key);
    }

    @Override
    @Nullable
    protected String getDisplayValue(@NonNull Context context, @Nullable String value) {
        return "";
    }

    @Override
    public boolean onClick(@NonNull Context context) {
        // Other contexts do nothing, but the click is still reported as handled.
        if (context instanceof BillingActivity) {
            ((BillingActivity)context).showProDialog();
        }
        return true;
    }
}
