/*
 * Builds the fixed list of settings rows for a notification: style, icon, icon padding, and three
 * icon rows that appear only for some icon choices. getSearchFilter returns the "notify_" prefix
 * that every row key here shares. The visibility predicates read the current "notify_icon" enum
 * value each time they are asked, so the conditional rows follow the icon setting as it changes.
 */
package org.lansaza.lib.editor.settings;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.Nullable;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.editor.settings.items.BasePrefItem;
import org.lansaza.lib.editor.settings.items.BundlePrefItem;
import org.lansaza.lib.editor.settings.items.EnumListItem;
import org.lansaza.lib.editor.settings.items.RangeNumberItem;
import org.lansaza.lib.editor.settings.items.ToggleItem;
import org.lansaza.lib.options.NotifyIcon;
import org.lansaza.lib.options.NotifyStyle;

/**
 * Settings Fragment referred to notification preset
 */
public class NotifyPrefFragment extends StaticRListPrefFragment {

    /**
     * The icon text row is shown only when the chosen NotifyIcon reports a custom expression. The
     * item argument is not used, and the answer depends only on the stored icon value.
     */
    boolean isIconExpressionCustom(BasePrefItem item) {
        return getEnum(NotifyIcon.class, "notify_icon").getHasCustomExpression();
    }

    /**
     * Controls the font toggle, shown when the selected icon reports a custom typeface.
     */
    private boolean isIconTypefaceCustom(BasePrefItem item) {
        return getEnum(NotifyIcon.class, "notify_icon").getHasCustomTypeface();
    }

    /**
     * Reads the same getHasCustomTypeface flag as the typeface check, so the line spacing row
     * appears and disappears together with the font toggle.
     */
    private boolean isIconFontCustom(BasePrefItem item) {
        return getEnum(NotifyIcon.class, "notify_icon").getHasCustomTypeface();
    }

    @Override
    @Nullable
    public String getSearchFilter() {
        return "notify_";
    }

    @Override
    protected List<BasePrefItem> getItems() {
        List<BasePrefItem> items = new ArrayList<>();

        // The rows below hide their dividers, and all except the font toggle are set as not
        // clickable.
        items.add(new EnumListItem(this, "notify_style")
                .setTitle(AppResources.StringIds.editor_settings_notification_style)
                .setIcon(CommunityMaterial.Icon2.cmd_page_layout_body)
                .setDividerVisible(false)
                .setClickable(false)
                .setEnumClass(NotifyStyle.class));

        items.add(new EnumListItem(this, "notify_icon")
                .setTitle(AppResources.StringIds.editor_settings_notification_icon)
                .setIcon(CommunityMaterial.Icon2.cmd_image_multiple)
                .setDividerVisible(false)
                .setClickable(false)
                .setEnumClass(NotifyIcon.class));

        // No range is set here, so the padding row keeps the RangeNumberItem defaults.
        items.add(new RangeNumberItem(this, "notify_icon_pad")
                .setTitle(AppResources.StringIds.editor_settings_notification_pad)
                .setIcon(CommunityMaterial.Icon2.cmd_resize_bottom_right)
                .setDividerVisible(false)
                .setClickable(false));

        items.add(new BundlePrefItem(this, "notify_icon_text")
                .setTitle(AppResources.StringIds.editor_settings_notification_text)
                .setIcon(CommunityMaterial.Icon.cmd_format_text)
                .setDividerVisible(false)
                .setClickable(false)
                .setVisibleIf(this::isIconExpressionCustom));

        items.add(new ToggleItem(this, "notify_icon_font")
                .setTitle(AppResources.StringIds.editor_settings_notification_font)
                .setIcon(CommunityMaterial.Icon.cmd_format_font)
                .setDividerVisible(false)
                .setVisibleIf(this::isIconTypefaceCustom));

        items.add(new RangeNumberItem(this, "notify_icon_line_spacing")
                .setTitle(AppResources.StringIds.editor_settings_notification_line_space)
                .setIcon(CommunityMaterial.Icon.cmd_format_align_justify)
                .setDividerVisible(false)
                .setClickable(false)
                .setVisibleIf(this::isIconFontCustom));

        return items;
    }
}
