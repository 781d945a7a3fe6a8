/*
 * Base screen for plug-in edit activities. It brands the action bar with the calling app's label
 * and icon, shows a help, save and don't-save menu, and records whether the user chose not to
 * save. Subclasses override finish() and check isCancelled() there to decide whether to return a
 * result.
 */
package org.lansaza.lib.editor.tasker;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.KLog;

public abstract class BaseTaskerActivity extends Activity {
    private static final String TAG = KLog.tagFor(BaseTaskerActivity.class);

    /**
     * Set only by the don't-save item, just before finish(), so the flag is already true when a
     * subclass's finish() reads it.
     */
    private boolean cancelled = false;

    protected boolean isCancelled() {
        return cancelled;
    }

    /**
     * Called when the activity starts. This is where most initialization
     * should go.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            // Any failure in these lookups is logged. Since the label is fetched first, a failure
            // there leaves the title, subtitle and icon all unset.
            try {
                CharSequence myAppName = getPackageManager().getApplicationLabel(
                        getPackageManager().getApplicationInfo(
                                getCallingPackage(), 0));
                getActionBar().setTitle(myAppName);
                getActionBar().setSubtitle(AppResources.StringIds.editor_activity_tasker_var);
                getActionBar().setIcon(getPackageManager().getApplicationIcon(getCallingPackage()));
            } catch (Exception e) {
                KLog.error(TAG, "Error setting up action bar", e);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(AppResources.MenuIds.twofortyfouram_locale_help_save_dontsave, menu);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        final int id = item.getItemId();

        // Home and save both finish with cancelled still false, so the subclass can still return
        // its result; in this class only don't-save sets the flag.
        if (android.R.id.home == id) {
            finish();
            return true;
        } else if (AppResources.IdRes.twofortyfouram_locale_menu_dontsave == id) {
            cancelled = true;
            finish();
            return true;
        } else if (AppResources.IdRes.twofortyfouram_locale_menu_save == id) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
