/*
 * A list row that wraps one PresetCheck and binds its icon, content text and title into the
 * kw_list_item layout through the nested view holder. Every instance shares one view type id,
 * taken from IdGenerator when the class loads.
 */
package org.lansaza.lib.editor.validate;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import org.lansaza.lib.R;
import org.lansaza.lib.utils.IdGenerator;

public class ValidationItem extends AbstractItem<ValidationItem, ValidationItem.ViewHolder> {

    /**
     * One id for all rows lets the adapter recycle any holder for any validation item.
     */
    private static final int typeId = IdGenerator.nextId();
    private final PresetCheck presetCheck;

    public ValidationItem(@NonNull PresetCheck presetCheck) {
        this.presetCheck = presetCheck;
    }

    @NonNull
    public PresetCheck getPresetCheck() {
        return presetCheck;
    }

    @Override
    public int getType() {
        return typeId;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.kw_list_item;
    }

    @Override
    public void bindView(@NonNull ViewHolder viewHolder, @NonNull List<Object> payloads) {
        // The base binding runs first, so the check's own values are applied on top of it.
        super.bindView(viewHolder, payloads);
        viewHolder.setIcon(presetCheck.getIcon());
        viewHolder.setDescription(presetCheck.getContent());
        viewHolder.setTitle(presetCheck.getTitle());
    }

    @Override
    public ValidationItem.ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;
        private final TextView description;
        private final TextView title;

        public ViewHolder(View view) {
            super(view);

            // The background is cleared once per inflated view, not on each bind.
            view.setBackgroundColor(Color.TRANSPARENT);
            // The layout must hold views with ids icon, desc and title of these widget types, or
            // the casts fail.
            this.icon = (ImageView) view.findViewById(R.id.icon);
            this.description = (TextView) view.findViewById(R.id.desc);
            this.title = (TextView) view.findViewById(R.id.title);
        }

        private void setIcon(@Nullable Drawable icon) {
            // A null icon hides the image entirely with GONE, so a recycled row does not keep a
            // drawable left over from another check.
            this.icon.setVisibility(icon == null ? View.GONE : View.VISIBLE);
            if (icon != null) {
                this.icon.setImageDrawable(icon);
            }
        }

        private void setDescription(@NonNull String desc) {
            description.setText(desc);
        }

        private void setTitle(@NonNull String title) {
            this.title.setText(title);
        }
    }
}
