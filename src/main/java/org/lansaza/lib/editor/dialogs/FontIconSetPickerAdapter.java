/*
 * Shows font icon sets as a grid of cards in a RecyclerView and reports the tapped set to a
 * callback. setEntries replaces the list and refreshes the grid, and a null list simply yields no
 * items. Each bound card stores its FontIconSet as the view tag, and the adapter itself is the
 * click listener that reads the tag back and forwards it to the registered callbacks. ViewHolder
 * adapts a shared grid item layout by showing the icon preview and hiding the parts this list does
 * not use.
 */
package org.lansaza.lib.editor.dialogs;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.icons.FontIconSet;
import org.lansaza.lib.icons.FontIconSetView;

public class FontIconSetPickerAdapter extends RecyclerView.Adapter<FontIconSetPickerAdapter.ViewHolder>
        implements View.OnClickListener {
    private List<FontIconSet> entries;
    private static final String TAG = KLog.makeLogTag(FontIconSetPickerAdapter.class);

    protected interface FontIconSetPickerCallbacks {
        void onIconSetSelected(FontIconSet iconSet);
    }

    private FontIconSetPickerCallbacks callbacks;

    public void setCallbacks(FontIconSetPickerCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setEntries(List<FontIconSet> entries) {
        this.entries = entries;
        // The whole list is redrawn because the new list may differ in size and order from the old
        // one.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.kw_grid_list_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, int position) {
        // Binding is skipped for a null list or null entry, which would leave a recycled card
        // showing old data.
        if (entries != null) {
            FontIconSet entry = entries.get(position);
            if (entry != null) {
                // The tag is how onClick finds the set, so it must be set before the listener can
                // fire.
                vh.itemView.setTag(entry);
                vh.itemView.setOnClickListener(this);
                vh.setTitle(entry.getLabel());
                // For example an entry whose getCount() is 120 is described as "120 icons".
                vh.setDescription(String.format("%s icons", entry.getCount()));
                vh.fontIconSetView.setIconSet(entry);
                vh.fontIconSetView.setColor(Color.WHITE);
                vh.fontIconSetView.setBackgroundColor(0xEE222222);
                // The preview is drawn as white icons on a dark, mostly opaque background in eight
                // columns.
                vh.fontIconSetView.setColumns(8);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are only logged when no callbacks are set or the tag is not a FontIconSet.
        if (callbacks != null && v.getTag() != null && v.getTag() instanceof FontIconSet) {
            callbacks.onIconSetSelected((FontIconSet) v.getTag());
        } else {
            KLog.w(TAG, "Unhandled touch on view: "+v);
        }
    }

    @Override
    public int getItemCount() {
        return entries == null ? 0 : entries.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView descriptionView;
        private final FontIconSetView fontIconSetView;

        public ViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
            descriptionView = (TextView) view.findViewById(R.id.description);
            fontIconSetView = (FontIconSetView) view.findViewById(R.id.fontset);
            // The shared layout is also used for other item kinds, so the icon preview is shown
            // and the package frame, preview image, pro badge and menu button are hidden here once
            // per holder.
            fontIconSetView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.pkg_frame).setVisibility(View.GONE);
            view.findViewById(R.id.preview).setVisibility(View.GONE);
            view.findViewById(R.id.pro_only).setVisibility(View.GONE);
            view.findViewById(R.id.btn_menu).setVisibility(View.GONE);
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }

        public void setDescription(String description) {
            descriptionView.setText(description);
        }
    }

}
