/*
 * Shows an array of sample entries in a RecyclerView, each row holding the expression, its
 * description and a parsed preview that the callbacks supply. Row clicks, long clicks and
 * delete-button clicks go from ViewHolder back into the adapter's private methods, which pass them
 * on to Callbacks. A delete button appears only when the uri is a faves uri. Removing an entry
 * rebuilds the array without that index, refreshes the list, then reports the new array with the
 * uri. With no callbacks set, clicks and deletions go unreported and the preview stays empty.
 */
package org.lansaza.lib.editor.expression.samples;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.LinkedList;
import java.util.List;

import org.lansaza.lib.R;
import org.lansaza.lib.utils.ThemeUtils;

/**
 * Adapter to view sample entries and handle events
 */
class SampleEntryAdapter extends RecyclerView.Adapter<SampleEntryAdapter.ViewHolder> {

    private final Context context;
    private final boolean deletable;
    /**
     * Starts empty so getItemCount returns 0 before setEntries is called; any later array must be
     * non-null because its length is read directly.
     */
    private SampleEntry[] entries = new SampleEntry[0];
    private final Uri uri;
    /**
     * May stay null; every method that uses it checks first.
     */
    private Callbacks callbacks;
    /**
     * Built on the first getDeleteIcon call and then shared by every holder.
     */
    private Drawable deleteIcon;

    /**
     * Create a new adapter for grids or lists
     *
     * @param context
     *            the context
     * @param uri
     *            the samples uri
     */
    public SampleEntryAdapter(Context context, Uri uri) {
        this.uri = uri;
        this.context = context;
        // Fixed at construction; each holder reads it once, when it is created, to show or hide
        // its delete button.
        this.deletable = SampleEntry.isFavesUri(uri);
    }

    /**
     * Overwrite the list of sample entries
     *
     * @param data
     *            the sample entries
     */
    public void setEntries(SampleEntry[] data) {
        // The caller's array is kept as given, and the whole list is refreshed rather than single
        // items.
        entries = data;
        notifyDataSetChanged();
    }

    /**
     * Set the sample interactions callback
     *
     * @param callbacks
     *            the callbacks
     */
    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Create the {@link SampleEntryAdapter.ViewHolder} per sample items
     *
     * @param parent
     *            the parent
     * @param viewType
     *            the view type
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutRes(), parent, false);
        return new ViewHolder(view, this);
    }

    /**
     * Bind a sample entry to its view holder
     *
     * @param holder
     *            the view holder
     * @param position
     *            the position
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.formatView.setText(entries[position].getExpression());
        holder.descView.setText(entries[position].getText());
        holder.parsedView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Without callbacks the preview is cleared so a recycled holder does not keep the text of
        // an earlier row.
        if (callbacks != null) {
            holder.parsedView.setText(callbacks.onParseSample(entries[position].getExpression()));
        } else {
            holder.parsedView.setText("");
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return entries.length;
    }

    /**
     * Return the layout used by the view holder
     *
     * @return the layout
     */
    public int getLayoutRes() {
        return R.layout.kw_grid_list_item_function_sample;
    }

    /**
     * Copies every entry except index i, e.g. [a, b, c] with i = 1 becomes [a, c], then refreshes
     * the list and reports [a, c] with the uri. An index outside the array removes nothing but
     * still reports.
     */
    private void removeEntry(int i) {
        List<SampleEntry> newEntries = new LinkedList<>();
        for (int j = 0; j < entries.length; j++) {
            if (j != i) {
                newEntries.add(entries[j]);
            }
        }
        setEntries(newEntries.toArray(new SampleEntry[newEntries.size()]));
        if (callbacks != null) {
            callbacks.onEntriesChanged(uri, entries);
        }
    }

    private boolean isDeletable() {
        return deletable;
    }

    /**
     * force is false for a plain click and true for a long click.
     */
    private void notifyEntryClick(int i, boolean force) {
        if (callbacks != null) {
            callbacks.onSampleEntryClick(entries[i], force);
        }
    }

    private Drawable getDeleteIcon() {
        if (deleteIcon == null) {
            deleteIcon = ThemeUtils.getIconDrawable(CommunityMaterial.Icon.cmd_delete, context);
        }
        return deleteIcon;
    }

    /**
     * Implemented by the owner: clicks, the text for each preview, and the array after a deletion.
     */
    interface Callbacks {
        void onSampleEntryClick(SampleEntry entry, boolean long_click);

        CharSequence onParseSample(String expression);

        void onEntriesChanged(Uri uri, SampleEntry[] entries);

    }

    /**
     * Holds the view for the Sample Entries
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public final TextView descView;
        public final TextView formatView;
        public final TextView parsedView;
        public final ImageView deleteButton;
        private final SampleEntryAdapter adapter;

        /**
         * Create the Holder for the sample view
         *
         * @param itemView
         *            the root view
         * @param adapter
         *            the parent adapter
         */
        public ViewHolder(View itemView, SampleEntryAdapter adapter) {
            super(itemView);
            this.descView = (TextView) itemView.findViewById(R.id.description);
            this.formatView = (TextView) itemView.findViewById(R.id.format);
            this.parsedView = (TextView) itemView.findViewById(R.id.parsed);
            this.deleteButton = (ImageView) itemView.findViewById(R.id.action_delete);

            // Decided once per holder; since deletable is final, the result holds for as long as
            // the holder exists.
            if (adapter.isDeletable()) {
                deleteButton.setImageDrawable(adapter.getDeleteIcon());
            } else {
                deleteButton.setVisibility(View.GONE);
            }
            this.adapter = adapter;
            // The row and the delete button share onClick, which tells them apart by view id.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION means the holder no longer maps to an item, so indexing the array with
            // it is skipped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            if (view.getId() == R.id.action_delete) {
                adapter.removeEntry(getAdapterPosition());
            } else {
                adapter.notifyEntryClick(getAdapterPosition(), false);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                adapter.notifyEntryClick(getAdapterPosition(), true);
            }
            // Returns true even when the position is invalid, consuming the long press so no click
            // follows it.
            return true;
        }

    }
}
