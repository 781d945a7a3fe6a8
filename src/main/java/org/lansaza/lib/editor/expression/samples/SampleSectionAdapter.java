package org.lansaza.lib.editor.expression.samples;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.lansaza.lib.R;
import org.lansaza.lib.utils.ThemeUtils;

/**
 * Adapter to view sample sections and handle events
 */
class SampleSectionAdapter extends RecyclerView.Adapter<SampleSectionAdapter.ViewHolder> {

    private final Context context;
    /**
     * Starts empty so the list shows no rows before setSections is called. Replacements must not
     * be null, because getItemCount reads their length.
     */
    private SampleSection[] sections = new SampleSection[0];
    private Callbacks callbacks;

    /**
     * Create a new adapter for grids or lists
     *
     * @param context
     *            the context
     */
    public SampleSectionAdapter(Context context) {
        // Kept for loading section icons in onBindViewHolder.
        this.context = context;
    }

    /**
     * Overwrite the list of sections
     *
     * @param data
     *            the sections
     */
    public void setSections(SampleSection[] data) {
        sections = data;
        notifyDataSetChanged();
    }

    /**
     * Set the section interactions callback
     *
     * @param callbacks
     *            the callbacks
     */
    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Create the {@link SampleSectionAdapter.ViewHolder} per section items
     *
     * @param parent
     *            the parent
     * @param viewType
     *            the view type
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is always 0 and getLayoutRes ignores it, so every section uses the same layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(viewType), parent, false);
        return new ViewHolder(view, this);
    }

    /**
     * Bind a section to its view holder
     *
     * @param holder
     *            the view holder
     * @param position
     *            the position
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The background colour is read from the holder's theme on every bind. The root of the
        // inflated layout must be a CardView, or the cast fails.
        Context ctx = holder.itemView.getContext();
        ((CardView)holder.itemView).setCardBackgroundColor(
                ThemeUtils.getThemeColor(ctx, R.attr.kustomSampleCardBackground));
        holder.titleView.setText(sections[position].getTitle());
        holder.descView.setText(sections[position].getDesc());
        // The icon uses the adapter's context, while the card colour uses the holder view's
        // context.
        holder.iconView.setImageDrawable(sections[position].getIcon(context));
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return sections.length;
    }

    /**
     * Clicks are dropped silently when no callbacks are set.
     */
    private void notifySectionClick(int i) {
        if (callbacks != null) {
            callbacks.onSampleSectionClick(sections[i]);
        }
    }

    /**
     * Return the layout used by the view holder
     *
     * @param type
     *            the view type
     * @return the layout
     */
    public int getLayoutRes(int type) {
        // The same layout is returned for every type.
        return R.layout.kw_grid_list_item_horizontal;
    }

    interface Callbacks {
        void onSampleSectionClick(SampleSection section);
    }

    /**
     * Holds the view for the Sample Sections
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView iconView;
        public final TextView titleView;
        public final TextView descView;
        private final SampleSectionAdapter adapter;

        /**
         * Create the Holder for the section view
         *
         * @param itemView
         *            the root view
         * @param adapter
         *            the parent adapter
         */
        public ViewHolder(View itemView, SampleSectionAdapter adapter) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.title);
            this.descView = (TextView) itemView.findViewById(R.id.desc);
            this.iconView = (ImageView) itemView.findViewById(R.id.icon);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                adapter.notifySectionClick(position);
            }
        }

    }
}
