/*
 * Shows an array of SampleItem objects as cards in a RecyclerView and reports taps through one
 * Listener. setItems swaps the whole array and redraws every row. onCreateViewHolder inflates one
 * fixed layout, and onBindViewHolder fills the title, subtitle and icon from the item at the bound
 * position. Each ViewHolder handles clicks on its own row and calls back into the adapter, which
 * looks up the item and passes it to the listener if one is set.
 */
package org.lansaza.lib.editor.expression.samples;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.utils.IconUtils;
import org.lansaza.lib.utils.ThemeUtils;

/**
 * The adapter for Horizontal view.
 */
class HorizontalSampleAdapter extends RecyclerView.Adapter<HorizontalSampleAdapter.ViewHolder> {

    /**
     * Starts as an empty array, so getItemCount returns 0 before setItems is called.
     */
    private SampleItem[] items = new SampleItem[0];
    private final Context context;
    private Listener listener;

    public HorizontalSampleAdapter(Context context) {
        this.context = context;
    }

    /**
     * Taps are dropped while no listener is set; position must be a valid index into the current
     * items array.
     */
    private void dispatchItemClick(int position) {
        if (listener != null) {
            listener.onItemClick(items[position]);
        }
    }

    /**
     * viewType is ignored, which matches getItemViewType returning 0 for every row.
     */
    public int getItemLayoutId(int viewType) {
        return AppResources.layout.kw_grid_list_item_horizontal;
    }

    @Override
    public void onBindViewHolder(
            ViewHolder holder,
            int position) {

        // The card colour is read from the theme attribute on every bind, using the row's own
        // context so it follows that view's theme.
        Context ctx = holder.itemView.getContext();
        ((CardView)holder.itemView).setCardBackgroundColor(
                ThemeUtils.getThemeColor(ctx, AppResources.attr.kustomSampleCardBackground));
        holder.title.setText(items[position].getTitle());
        holder.desc.setText(items[position].getSubtitle());
        // The icon is loaded with the adapter's context, not the row's.
        holder.icon.setImageDrawable(items[position].loadIcon(context));

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                getItemLayoutId(viewType), parent, false);
        return new ViewHolder(itemView, this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the array reference, then notifyDataSetChanged makes every visible row rebind
     * against it.
     */
    public void setItems(SampleItem[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    interface Listener {
        void onItemClick(SampleItem item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView title;
        public final TextView desc;
        public final ImageView icon;
        private final HorizontalSampleAdapter adapter;

        public ViewHolder(View view, HorizontalSampleAdapter adapter) {
            super(view);
            title = (TextView) view.findViewById(AppResources.id.title);
            desc = (TextView) view.findViewById(AppResources.id.desc);
            icon = (ImageView) view.findViewById(AppResources.id.icon);
            this.adapter = adapter;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is NO_POSITION while the row is being removed or a data change is
            // waiting for layout; such taps are ignored, so items is never indexed with -1.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                adapter.dispatchItemClick(position);
            }
        }
    }
}
