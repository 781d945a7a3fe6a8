/*
 * Builds a home-screen shortcut and returns it as this activity's result. A spinner chooses
 * between switching a global, which shows name and value fields, and loading a preset, which shows
 * a preset picker and, in the widget environment, a widget picker. Picked values are kept in the
 * tags of the picker text views and read back on save. On save the chosen action is packed into an
 * intent, serialized as a URI inside a proxy intent for KProxyShortcut, and wrapped with the
 * shortcut name and launcher icon.
 */
package org.lansaza.lib.editor;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.lansaza.config.BuildEnv;
import org.lansaza.config.SpaceId;
import org.lansaza.config.variants.PresetVariant;
import org.lansaza.lib.IntentHelper;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.KProxyShortcut;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KFile;
import org.lansaza.lib.R;
import org.lansaza.lib.KustomUpdateReceiver;
import org.lansaza.lib.utils.IdGenerator;
import org.lansaza.lib.utils.MenuBuilder;

public class ShortcutActivity extends BaseEditorActivity
        implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    private static final String LOG_TAG = KLog.makeTag(ShortcutActivity.class);

    /**
     * Request codes for the two pickers come from IdGenerator when the class loads and are matched
     * in onActivityResult.
     */
    private static final int REQUEST_PICK_WIDGET = IdGenerator.nextId();
    private static final int REQUEST_PICK_PRESET = IdGenerator.nextId();

    private Spinner actionSpinner;

    private MaterialEditText nameEdit;
    private MaterialEditText valueEdit;

    private TextView presetText;
    private TextView widgetText;

    private View presetBox;
    private View widgetBox;

    private void pickPreset() {
        IntentHelper.startPresetLoader(this, PresetVariant.fromExtension(KEnv.getEnvType().getExtension()), REQUEST_PICK_PRESET);
    }

    private void pickWidget() {
        // The intent is limited to this app's package, so only its own loader can answer.
        Intent intent = new Intent("org.lansaza.APP_LOADER_SPACES");
        intent.setPackage(this.getPackageName());
        startActivityForResult(intent, REQUEST_PICK_WIDGET);
    }

    private String getPresetUri() {
        // The tag holds the raw preset URI set in onActivityResult, while the view's text shows
        // only the sort key; with no preset picked the URI is empty.
        if (presetText.getTag() != null) {
            return presetText.getTag().toString();
        } else {
            return "";
        }
    }

    private String getGlobalName() {
        return nameEdit.getEditableText().toString();
    }

    private String getGlobalValue() {
        return valueEdit.getEditableText().toString();
    }

    private int getWidgetId() {
        if (widgetText.getTag() != null) {
            // The tag holds the int id from the widget picker, and 0 means none was picked.
            return (int) widgetText.getTag();
        }
        return 0;
    }

    private void setupActionSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.dialog_shortcut_actions, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        actionSpinner.setAdapter(adapter);
    }

    @NotNull
    public String getScreenName() {
        return "shortcut";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_PICK_PRESET && resultCode == RESULT_OK) {
            KLog.log(LOG_TAG, "Picket preset: %s", intent.getStringExtra("kustom.extra.PRESET_URI"));
            String presetUri = intent.getStringExtra("kustom.extra.PRESET_URI");
            // A URI that KFile does not accept leaves the previous selection unchanged.
            if (KFile.isKfileString(presetUri)) {
                KFile preset = new KFile.Builder(presetUri).build();
                presetText.setText(preset.getSortKey());
                presetText.setTag(presetUri);
            }
            // After a preset is chosen, the widget picker opens on its own when no widget is set
            // yet and its box is showing, so both picks happen in one flow.
            if (widgetText.getTag() == null && widgetBox.getVisibility() == View.VISIBLE) {
                pickWidget();
            }

        } else if (requestCode == REQUEST_PICK_WIDGET && resultCode == RESULT_OK) {
            SpaceId spaceId = SpaceId.fromIntent(intent);
            if (spaceId != null) {
                // Example: a space id of 7 shows "Widget 7" and stores 7 as the tag that
                // getWidgetId reads.
                widgetText.setText(String.format(Locale.US, "Widget %d", spaceId.getId()));
                widgetText.setTag(spaceId.getId());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pick_preset) {
            pickPreset();
        } else if (v.getId() == R.id.pick_widget) {
            pickWidget();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kw_activity_shortcut);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            setToolBarTitle(getString(R.string.app_name_short));
        }
        nameEdit = findViewById(R.id.edit_name);
        valueEdit = findViewById(R.id.edit_value);
        actionSpinner = findViewById(R.id.edit_action);
        presetBox = findViewById(R.id.pick_preset_box);
        widgetBox = findViewById(R.id.pick_widget_box);
        presetText = findViewById(R.id.pick_preset);
        widgetText = findViewById(R.id.pick_widget);
        setupActionSpinner();
        actionSpinner.setOnItemSelectedListener(this);
        presetBox.findViewById(R.id.pick_preset).setOnClickListener(this);
        widgetBox.findViewById(R.id.pick_widget).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new MenuBuilder(this, menu)
                .addIconItem(R.id.action_save, R.string.action_save, CommunityMaterial.Icon.cmd_check);
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The action is matched by comparing the displayed label with the global-switch string, so
        // the array entry and that string must share their text. The global action shows only the
        // name and value fields. Any other action shows the preset box, and shows the widget box
        // too only in the widget environment.
        boolean showGlobals = actionSpinner.getSelectedItem().toString().equals(getString(R.string.shortcut_action_switch_global));
        boolean isWidgetEditor = KEnv.getEnvType() == KEnvType.WIDGET;
        nameEdit.setVisibility(showGlobals ? View.VISIBLE : View.GONE);
        valueEdit.setVisibility(showGlobals ? View.VISIBLE : View.GONE);
        presetBox.setVisibility(showGlobals ? View.GONE : View.VISIBLE);
        widgetBox.setVisibility(showGlobals || !isWidgetEditor ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // Both kinds of inner intent go through the same proxy: the inner intent is flattened
            // with URI_INTENT_SCHEME into an extra, and the proxy carries FLAG_ACTIVITY_NEW_TASK.
            Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(this, R.mipmap.ic_launcher);
            PresetVariant appVariant = BuildEnv.getInstance().variant();
            Intent proxy;
            Intent shortcutIntent;
            if (actionSpinner.getSelectedItem().toString().equals(getString(R.string.shortcut_action_switch_global))) {
                shortcutIntent = new Intent(KustomUpdateReceiver.getSwitchGlobalAction(appVariant));
                shortcutIntent.putExtra("org.lansaza.extra.GLOBAL_NAME", getGlobalName());
                shortcutIntent.putExtra("org.lansaza.extra.GLOBAL_VALUE", getGlobalValue());
            } else {
                shortcutIntent = new Intent(KustomUpdateReceiver.getLoadPresetActionForType(KEnv.getEnvType()));
                shortcutIntent.putExtra("org.lansaza.extra.PRESET_URI", getPresetUri());
                // When nothing was picked, an empty preset URI and widget id 0 are sent.
                shortcutIntent.putExtra("org.lansaza.extra.WIDGET_ID", getWidgetId());
            }
            proxy = new Intent(this, KProxyShortcut.class);
            proxy.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            proxy.putExtra("org.lansaza.lib.extra.INTENT_URI", shortcutIntent.toUri(Intent.URI_INTENT_SCHEME));

            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, proxy);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.activity_shortcut));
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
            setResult(RESULT_OK, intent);
        }
        // Every menu item finishes the activity, and any item other than save leaves no result
        // set.
        finish();
        return true;
    }
}
