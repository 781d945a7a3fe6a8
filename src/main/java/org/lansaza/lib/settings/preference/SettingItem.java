/*
 * A base list row for a settings screen. Each item stores one string value under its key through
 * LocalConfigProvider and shows an icon, a title and a summary in a FastAdapter list. The with*
 * builder methods set up the row before it is shown. bindView then fills the ViewHolder, and
 * builds the summary from the optional summary text and the display value, which subclasses may
 * reformat. Each click first passes a permission gate; when the gate lets it through, the subclass
 * hook onClick(Context) runs. Items sort by weight through compareTo.
 */
package org.lansaza.lib.settings.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.view.IconicsImageView;
import com.mikepenz.materialdrawer.holder.StringHolder;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.config.provider.LocalConfigProvider;
import org.lansaza.lib.R;
import org.lansaza.lib.settings.SettingsActivity;
import org.lansaza.lib.utils.ThemeUtils;
import org.lansaza.lib.utils.IdGenerator;

public abstract class SettingItem
        extends AbstractItem<SettingItem, SettingItem.ViewHolder>
        implements OnClickListener<SettingItem>, Comparable<SettingItem> {

    /**
     * A single view type id shared by every subclass, drawn once from IdGenerator when the class
     * loads, so the adapter treats all setting rows as one view type.
     */
    private final static int typeId = IdGenerator.nextId();
    private final String key;
    @Nullable
    private IIcon icon;
    @Nullable
    private StringHolder title;
    @Nullable
    private StringHolder summary;
    /**
     * A weight of 0 counts as unset in hasWeight, so an item given 0 on purpose cannot be told
     * apart from one never weighted.
     */
    private int weight = 0;
    @Nullable
    private String[] androidPermissions;

    public SettingItem(@NonNull String key) {
        this.key = key;
        // The item registers itself as its own row click listener, so every click goes through the
        // permission gate in onClick(View, ...).
        withOnItemClickListener(this);
    }

    public final SettingItem withIcon(@Nullable IIcon icon) {
        this.icon = icon;
        return this;
    }

    public final SettingItem withTitle(@StringRes int title) {
        this.title = new StringHolder(title);
        return this;
    }

    public final SettingItem withSummary(@StringRes int summary) {
        this.summary = new StringHolder(summary);
        return this;
    }

    public final SettingItem withWeight(int weight) {
        this.weight = weight;
        return this;
    }

    public final SettingItem withAndroidPermissions(@NonNull String[] permissions) {
        this.androidPermissions = permissions;
        return this;
    }
    /**
     * This is a linear scan of the declared permissions. StringUtils.equals is null-safe, and the
     * method returns false when no permissions were set.
     */
    public final boolean hasPermission(String permission) {
        if (androidPermissions != null) {
            for (String p : androidPermissions) {
                if (StringUtils.equals(p, permission)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean hasWeight() {
        return weight != 0;
    }

    @Override
    public int getType() {
        return typeId;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.kw_setting_item;
    }

    @NonNull
    public final String getKey() {
        return key;
    }

    @Override
    public final void bindView(ViewHolder viewHolder, List payloads) {
        super.bindView(viewHolder, payloads);
        viewHolder.setIcon(icon);
        viewHolder.setTitle(title);
        // The checkbox is hidden by default; subclasses that show one override onBindCheckBox.
        onBindCheckBox(viewHolder.mCheckBox);

        Context context = viewHolder.itemView.getContext();
        // The summary is the prefix followed by the display value. For example, a summary text of
        // "Source" and a display value of "Yahoo" give "Source Yahoo". With no summary text, only
        // the value is shown.
        viewHolder.setSummary(getSummary(context, getSummaryPrefix(context)));
    }

    @Override
    public final int compareTo(@NonNull SettingItem other) {
        // Items sort in ascending order of weight. For example, weights 10 and -5 put the -5 item
        // first, and equal weights compare as 0.
        return Integer.compare(this.weight, other.weight);
    }

    protected void onBindCheckBox(@Nullable CheckBox view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }


    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public final boolean onClick(View v, IAdapter<SettingItem> adapter, SettingItem item1, int position1) {
        boolean confirmedAllPermissions = true;
        Context context = v.getContext();
        // If there are permissions attached to this item, handle them
        if (androidPermissions != null && androidPermissions.length > 0) {
            for (String p : androidPermissions) {
                if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                    confirmedAllPermissions = false;
                    break;
                }
            }
            // A permission request is made only when the host context is a SettingsActivity. In
            // any other context the click continues to onClick(Context) even though a permission
            // is missing.
            if (!confirmedAllPermissions && context instanceof SettingsActivity) {
                // The result comes back under SettingsActivity.PERMISSION_REQUEST_ID. Returning
                // true consumes the click without running the item's action.
                ActivityCompat.requestPermissions((Activity) context, androidPermissions, SettingsActivity.PERMISSION_REQUEST_ID);

                return true;
            }
        }
        // Otherwise, continue
        return onClick(context);
    }

    /**
     * The default action does nothing and returns false, so the click is not consumed.
     */
    public boolean onClick(@NonNull Context context) {
        return false;
    }

    /**
     * This hook does nothing by default. Subclasses override it to handle the results of
     * activities they started.
     */
    public void onActivityResult(@NonNull Context context, int requestCode, int resultCode, Intent data) {
    }

    @Nullable
    protected final StringHolder getTitle() {
        return title;
    }

    @Nullable
    protected final String getValue(@NonNull Context context) {
        // The value is read by key and falls back to getDefaultValue, which is null in this base
        // class.
        return LocalConfigProvider.Companion.getConfigString(context, key, getDefaultValue(context));
    }

    @Nullable
    protected String getDefaultValue(Context context) {
        return null;
    }

    @Nullable
    protected String getDisplayValue(@NonNull Context context, @Nullable String value) {
        return value;
    }

    protected final void setValue(@NonNull Context context, @NonNull String value) {
        LocalConfigProvider.Companion.setConfigString(context, key, value);
    }

    protected final String getSummary(@NonNull Context context, @NonNull String prefix) {
        return prefix + getDisplayValue(context, getValue(context));
    }

    private String getSummaryPrefix(@NonNull Context context) {
        // A space is appended only when summary text exists, so a row without one gets no leading
        // space.
        return summary != null ? summary.getText(context) + " " : "";
    }

    public final int getWeight() {
        return weight;
    }

    /**
     * Each view is looked up by id and may be null if the layout lacks it, which is why the
     * setters check for null.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        protected IconicsImageView mIcon;
        protected TextView mTitle;
        protected TextView mSummary;
        protected CheckBox mCheckBox;

        public ViewHolder(View view) {
            super(view);
            mIcon = (IconicsImageView) view.findViewById(R.id.icon);
            mTitle = (TextView) view.findViewById(R.id.title);
            mSummary = (TextView) view.findViewById(R.id.summary);
            mCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
        }

        public void setIcon(@Nullable IIcon icon) {
            // Nothing is set when either the view or the icon is null. Otherwise the icon is
            // tinted with the theme's kustomIcons colour.
            if (mIcon != null && icon != null) {
                IconicsDrawable iconDrawable = new IconicsDrawable(itemView.getContext(), icon);
                iconDrawable.color(ThemeUtils.getThemeColor(itemView.getContext(), R.attr.kustomIcons));
                mIcon.setIcon(iconDrawable);
            }
        }

        public void setTitle(@Nullable StringHolder title) {
            StringHolder.applyTo(title, mTitle);
        }

        public void setSummary(@Nullable String summary) {
            if (mSummary != null) {
                // A null summary is shown as empty text.
                mSummary.setText(summary != null ? summary : "");
            }
        }
    }

}
