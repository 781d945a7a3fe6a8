/*
 * Builds the settings screen. onCreate lets addSettings, which subclasses override, fill the row
 * list, then sorts the list by the rows' natural order and hands it to a FastItemAdapter on the
 * RecyclerView. addSetting gives each row that has no weight one derived from how many rows came
 * before it. Activity results go to every row, and a permission result carrying this screen's
 * request id redraws the whole list.
 */
package org.lansaza.lib.settings;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.lansaza.app.ThemedActivity;
import org.lansaza.lib.R;
import org.lansaza.lib.settings.preference.DebugDumpSettingItem;
import org.lansaza.lib.settings.preference.SettingItem;
import org.lansaza.lib.utils.IdGenerator;

/**
 * Settings list shared by the app variants: subclasses add their own rows in addSettings(). Rows
 * are shown by weight; a row added without one is placed after the rows already added.
 */
public class SettingsActivity extends ThemedActivity {

    /**
     * Taken from IdGenerator once, when the class loads, so every instance of this screen uses the
     * same request code.
     */
    public static final int PERMISSION_REQUEST_ID = IdGenerator.nextId();

    private static final int WEIGHT_STEP = 10;

    private final List<SettingItem> settings = new ArrayList<>();
    private final FastItemAdapter<SettingItem> adapter = new FastItemAdapter<>();

    @NonNull
    @Override
    public String getActivityTag() {
        return "settings";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(org.lansaza.app.settings.R.layout.k_base_settings_activity);
        // Rows must all be added before the sort and before the list goes to the adapter; rows
        // added later would not appear.
        addSettings();
        // The sort runs once after all rows are added, so insertion order matters only through the
        // weights it produced.
        Collections.sort(settings);
        adapter.set(settings);
        RecyclerView list = findViewById(org.lansaza.app.settings.R.id.listview);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    /**
     * Adds the rows every variant shows.
     */
    protected void addSettings() {
        addSetting(new DebugDumpSettingItem("settings_debug_dump")
                .withIcon(CommunityMaterial.Icon.cmd_bug)
                .withTitle(R.string.settings_dump)
                .withSummary(R.string.settings_dump_desc));
    }

    protected void addSetting(@NonNull SettingItem item) {
        if (!item.hasWeight()) {
            // The weight is (rows already in the list + 1) × 10: the first row gets 10 and the
            // third gets 30. Rows that came with their own weight still count toward that number.
            item.withWeight((settings.size() + 1) * WEIGHT_STEP);
        }
        settings.add(item);
    }

    /**
     * The position (weight) of the row stored under [key], -1 when there is none.
     */
    protected int getSettingIndex(@NonNull String key) {
        for (SettingItem item : settings) {
            if (key.equals(item.getKey())) {
                // Returns the row's weight, not its list position; only the first row with a
                // matching key counts.
                return item.getWeight();
            }
        }
        return -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (SettingItem item : settings) {
            // Each row receives every result and must check requestCode itself.
            item.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_ID) {
            // Rebinds all rows without checking which permissions were granted.
            adapter.notifyAdapterDataSetChanged();
        }
    }
}
