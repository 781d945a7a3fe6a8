/*
 * Lets the user pick a preset and returns it as the plug-in result, along with a space number when
 * running as a widget. In the widget environment, onCreate first opens the app loader to choose a
 * space; its result sets widgetId and then opens the preset picker. Otherwise the picker opens at
 * once and widgetId stays 0. The picker's result fills presetName and presetUri and calls
 * finish(), which builds the result only when both are non-empty and the user did not choose
 * don't-save.
 */
package org.lansaza.lib.editor.tasker;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.lansaza.config.BuildEnv;
import org.lansaza.config.SpaceId;
import org.lansaza.lib.AppResources;
import org.lansaza.lib.IntentHelper;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.tasker.TaskerExtras;
import org.lansaza.lib.utils.IdGenerator;

public class LoadPresetActivity extends BaseTaskerActivity {

    private static final String TAG = KLog.tagFor(LoadPresetActivity.class);
    private static final int REQUEST_APP_LOADER = 34234;
    private static final int REQUEST_PICK_FILE = IdGenerator.nextId();

    /**
     * Empty until a valid preset comes back from the picker; finish() returns no result while
     * either one is still empty.
     */
    private String presetName = "";
    private String presetUri = "";
    /**
     * 0 outside the widget environment; in it, INVALID_APPWIDGET_ID until the app loader returns a
     * space.
     */
    private int widgetId = 0;


    @Override
    public void finish() {
        if (!isCancelled() && !TextUtils.isEmpty(presetName) && !TextUtils.isEmpty(presetUri)) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(
                    "com.twofortyfouram.locale.intent.extra.BUNDLE",
                    TaskerExtras.newPresetBundle(getApplicationContext(), presetUri, widgetId));
            // Example: a preset sorted as Clock in the widget environment on space 3 gives "Set:
            // 'Clock' on widgetId: 3", which is 27 characters, so truncate leaves it whole.
            String blurb = "Set: '" + presetName + "'";
            if (KustomAppUtils.getEnvType() == KEnvType.WIDGET) {
                blurb += " on widgetId: " + widgetId;
            }
            returnIntent.putExtra(
                    "com.twofortyfouram.locale.intent.extra.BLURB",
                    truncate(blurb));
            setResult(RESULT_OK, returnIntent);
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.LayoutIds.kw_activity_tasker_preset);

        // Replaces the subtitle set by the base onCreate with the preset subtitle; the title and
        // icon set there stay.
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            try {
                getActionBar().setSubtitle(AppResources.StringIds.editor_activity_tasker_preset);
            } catch (Exception e) {
                KLog.error(TAG, "Error setting up action bar", e);
            }
        }

        if (KustomAppUtils.getEnvType() == KEnvType.WIDGET) {
            // For widgets we need to select a widget number first
            widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
            launchAppLoader();
        } else {
            openPresetPicker();
        }
    }

    private void openPresetPicker() {
        IntentHelper.startPresetLoader(this, BuildEnv.getEnv().getVariant(), REQUEST_PICK_FILE);
    }


    private void launchAppLoader() {
        Intent it = new Intent("org.lansaza.APP_LOADER_SPACES");
        // Pinning the package keeps the loader intent inside this app.
        it.setPackage(this.getPackageName());
        startActivityForResult(it, REQUEST_APP_LOADER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result from either child is ignored, and no finish() follows it. For a picked
        // file, finish() runs even when the path is not a KFile string; the name and URI then stay
        // empty, so no result is returned.
        if (requestCode == REQUEST_PICK_FILE && resultCode == RESULT_OK) {
            // From preset loader
            String path = data.getStringExtra("kustom.extra.PRESET_URI");
            KLog.infoFormat(TAG, "Picket preset: %s", path);
            if (KFile.isKfileString(path)) {
                KFile file = new KFile.Builder(path).build();
                presetName = file.getSortKey();
                presetUri = path.toString();
            }
            finish();

        } else if (requestCode == REQUEST_APP_LOADER && resultCode == RESULT_OK) {
            // From app loader
            SpaceId presetSpace = SpaceId.fromIntent(data);
            // If no space can be read from the result, the picker is not opened and the activity
            // stays open.
            if (presetSpace != null) {
                widgetId = presetSpace.getSpaceNumber();
                openPresetPicker();
            }
        }
    }


    /**
     * Same 50-character cut as EditVarActivity.truncate: at most 50 characters are kept.
     */
    static String truncate(String value) {
        if (value.length() > 50) {
            return value.substring(0, 50);
        }
        return value;
    }



}
