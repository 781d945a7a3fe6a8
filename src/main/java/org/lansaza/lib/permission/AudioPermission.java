/*
 * Describes the audio-recording permission for AppPermission: an icon, a localized title and
 * rationale read from string resources, the two Android permissions requested together, a request
 * code, and the content flags that handleRequest reports.
 */
package org.lansaza.lib.permission;

import android.Manifest;
import android.content.Context;

import c.i0_2;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import org.lansaza.lib.ContentFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;

import resources.AppResources;

public class AudioPermission extends AppPermission {
    /**
     * Assigned once when the class loads, so every instance shares one code that stays fixed for
     * the process.
     */
    private static final int REQUEST_CODE = IdGenerator.nextId();

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_chart_bar_stacked;
    }

    @Override
    public String getTitle(@i0_2 Context context) {
        return context.getString(AppResources.StringResources.permission_record_audio);
    }

    @Override
    public String getRationale(@i0_2 Context context) {
        return context.getString(AppResources.StringResources.permission_record_audio_rationale);
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }


    @Override
    @i0_2
    public String[] getPermissions() {
        return new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS
        };
    }

    @Override
    public ContentFlags handleRequest(@i0_2 Context context) {
        return ContentFlags.VISUALIZER_FLAGS;
    }

    @Override
    public boolean isAvailableFor(@i0_2 Preset preset) {
        // Offered only to presets whose feature flags include 262144.
        return preset.getFeatureFlags().has(262144);
    }
}
