/*
 * List item for one icon of a font icon set, shown in a small grid cell. The shared layout is
 * adapted in the holder, with the title and preview hidden and the font set view shown. Binding
 * fills the label, the icon set and the icon, and tints it with the theme's primary text color.
 * Entries sort by their icons.
 */
package org.lansaza.lib.editor.fonticons;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import org.lansaza.lib.R;
import org.lansaza.lib.icons.FontIcon;
import org.lansaza.lib.icons.FontIconSet;
import org.lansaza.lib.icons.FontIconSetView;
import org.lansaza.lib.utils.ThemeUtils;
import org.lansaza.lib.utils.IdGenerator;

public class FontIconEntry extends AbstractItem<FontIconEntry, FontIconEntry.ViewHolder> implements Comparable<FontIconEntry> {

    /**
     * Taken once for the class, so all entries share one view type and can reuse each other's
     * holders.
     */
    private static final int typeId = IdGenerator.nextId();

    private final FontIconSet iconSet;
    private final FontIcon icon;

    protected FontIconEntry(@NonNull FontIconSet iconSet, @NonNull FontIcon icon) {
        this.iconSet = iconSet;
        this.icon = icon;
    }

    @Override
    public int getType() {
        return typeId;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.kw_grid_list_item_small;
    }

    /**
     * Ordering is wholly delegated to FontIcon.compareTo.
     */
    @Override
    public int compareTo(@NonNull FontIconEntry another) {
        return icon.compareTo(another.icon);
    }

    /**
     * Also sets the color and a single column on every bind, because a recycled holder may carry
     * another entry's state.
     */
    @Override
    public void bindView(ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        Context ctx = holder.itemView.getContext();
        holder.setLabel(icon.getLabel());
        holder.iconSetView.setIconSet(iconSet);
        holder.iconSetView.setIcon(icon);
        int color = ThemeUtils.getThemeColor(ctx, android.R.attr.textColorPrimary);
        holder.iconSetView.setColor(color);
        holder.iconSetView.setColumns(1);
    }

    public FontIcon getFontIcon() {
        return icon;
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView labelView;
        private final FontIconSetView iconSetView;

        /**
         * Hides the title and preview views and shows the font set view. The description view
         * becomes the label, at text size 8 in the sp units TextView uses by default.
         */
        public ViewHolder(View view) {
            super(view);
            view.findViewById(R.id.title).setVisibility(View.GONE);
            labelView = (TextView)view.findViewById(R.id.desc);
            labelView.setTextSize(8);
            iconSetView = (FontIconSetView)view.findViewById(R.id.fontset);
            iconSetView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.preview).setVisibility(View.GONE);
        }

        public void setLabel(String label) {
            labelView.setText(label);
        }
    }
}
