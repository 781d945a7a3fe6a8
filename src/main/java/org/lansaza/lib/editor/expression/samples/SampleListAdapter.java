/*
 * Lists function samples; each row shows an expression, its description and the listener's parsed
 * rendering of that expression. Taps, long presses and the delete button reach the adapter through
 * its ViewHolder, which turns them into listener calls. A tap opens the sample with edit false and
 * a long press opens it with edit true. Delete rebuilds the array without that row and reports the
 * new array with the adapter's URI. The delete button is shown only when the URI passes
 * Sample.isFavesUri.
 */
package org.lansaza.lib.editor.expression.samples;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.LinkedList;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.utils.IconUtils;

/**
 * Adapter for the list of functions samples
 */
class SampleListAdapter extends RecyclerView.Adapter<SampleListAdapter.ViewHolder> {

    private Sample[] samples = new Sample[0];
    private Listener listener;
    private final Context context;
    private final Uri uri;
    /**
     * Fixed at construction; every ViewHolder checks it to decide whether its delete button is
     * shown.
     */
    private final boolean supported;
    private Drawable deleteIcon;

    public SampleListAdapter(Context context, Uri uri) {
        this.uri = uri;
        this.context = context;
        this.supported = Sample.isFavesUri(uri);
    }

    /**
     * Created on first use and then shared by every row's delete button, so the icon is built once
     * per adapter.
     */
    private Drawable getDeleteIcon() {
        if (deleteIcon == null) {
            deleteIcon = IconUtils.INSTANCE.getIcon(CommunityMaterial.Icon.cmd_delete, context);
        }
        return deleteIcon;
    }

    public Sample[] getSamples() {
        return samples;
    }

    /**
     * Copies every sample except the one at position into a new array: for [a, b, c] and position
     * 1 the result is [a, c]. setSamples runs first, so the listener receives the new array now
     * held in samples.
     */
    private void removeSample(int position) {
        LinkedList<Sample> samplesList = new LinkedList<>();
        for (int i = 0; i < samples.length; i++) {
            if (i != position) {
                samplesList.add(samples[i]);
            }
        }
        setSamples(samplesList.toArray(new Sample[0]));
        if (listener != null) {
            listener.onSamplesChanged(uri, samples);
        }
    }

    private void notifySampleClick(int position, boolean edit ) {
        if (listener != null) {
            listener.onSampleClick(samples[position], edit);
        }
    }

    private boolean isSupportedValue() {
        return supported;
    }

    public int getItemLayoutId() {
        return AppResources.layout.kw_grid_list_item_function_sample;
    }

    @Override
    public void onBindViewHolder(
            ViewHolder holder,
            int position) {

        holder.format.setText(samples[position].getExpression());
        holder.description.setText(samples[position].getDescription());
        holder.parsedText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Without a listener the parsed field is blanked, so a recycled row never keeps text from
        // an earlier sample.
        if (listener == null) {
            holder.parsedText.setText("");
        } else {
            holder.parsedText.setText(listener.parseExpression(samples[position].getExpression()));
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                getItemLayoutId(), parent, false);
        return new ViewHolder(itemView, this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the array reference and rebinds all rows; removeSample also goes through here.
     */
    public void setSamples(Sample[] samples) {
        this.samples = samples;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return samples.length;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    interface Listener {
        void onSampleClick(Sample sample, boolean edit);
        void onSamplesChanged(Uri uri, Sample[] samples);
        CharSequence parseExpression(String expression);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public final TextView description;
        public final TextView format;
        public final TextView parsedText;
        public final ImageView deleteButton;
        private final SampleListAdapter adapter;

        public ViewHolder(View view, SampleListAdapter adapter) {
            super(view);
            description = (TextView) view.findViewById(AppResources.id.description);
            format = (TextView) view.findViewById(AppResources.id.format);
            parsedText = (TextView) view.findViewById(AppResources.id.parsed);
            deleteButton = (ImageView) view.findViewById(AppResources.id.action_delete);

            // Uses the constructor argument because the adapter field is assigned further down.
            deleteButton.setImageDrawable(adapter.getDeleteIcon());
            if (!adapter.isSupportedValue()) {
                deleteButton.setVisibility(View.GONE);
            }

            this.adapter = adapter;

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            deleteButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Ignores events while the row has no adapter position, for example during its
            // removal.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // The delete button and the row share this handler, so the clicked view's id decides
            // between removing the sample and opening it.
            if (v.getId() == AppResources.id.action_delete) {
                adapter.removeSample(getAdapterPosition());
            } else {
                adapter.notifySampleClick(getAdapterPosition(), false);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true even without a position, so the long press is consumed and the view
            // does not also report a click.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                adapter.notifySampleClick(getAdapterPosition(), true);
            }
            return true;
        }
    }
}
