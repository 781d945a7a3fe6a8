/*
 * Represents one keyframe as a FastAdapter row that prints its property, value and ease and can
 * show a position header above itself. The editor fragment sets the header flag after sorting.
 * bindView then passes either the keyframe position or -1 to the view holder, which shows or hides
 * the header views accordingly.
 */
package org.lansaza.lib.editor.animations;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import org.lansaza.lib.R;
import org.lansaza.lib.animator.AnimatorKeyframe;
import org.lansaza.lib.utils.IdGenerator;

/**
 * One list row for an AnimatorKeyframe. Ordering uses only the action's position.
 */
public class AnimatorEntry extends AbstractItem<AnimatorEntry, AnimatorEntry.ViewHolder>
        implements Comparable<AnimatorEntry>
{

    /**
     * Generated once for the class, so every row shares one view type and one layout.
     */
    private final static int viewType = IdGenerator.nextId();

    private final AnimatorKeyframe action;
    /**
     * Set by the editor fragment after sorting; a new entry shows no header until then.
     */
    private boolean showPositionHeader = false;

    protected AnimatorEntry(AnimatorKeyframe action) {
        this.action = action;
    }

    public AnimatorKeyframe getAction() {
        return action;
    }

    public AnimatorEntry setShouldShowPositionHeader(boolean enabled) {
        this.showPositionHeader = enabled;
        return this;
    }

    @Override
    public int getType() {
        return viewType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.kw_dialog_animator_entry;
    }

    @Override
    public int compareTo(@NonNull AnimatorEntry another) {
        return Integer.compare(action.getPosition(), another.action.getPosition());
    }

    @Override
    public void bindView(ViewHolder viewHolder, List<Object> payloads) {
        super.bindView(viewHolder, payloads);
        final Context ctx = viewHolder.itemView.getContext();

        // Shows the property label, the value, then the ease label in brackets; a value of 0.5
        // appears as "-> 0.5" between the two labels.
        viewHolder.text.setText(String.format("%s -> %s [%s]",
                action.getProperty().label(ctx),
                action.getValue(),
                action.getEase().label(ctx)));

        viewHolder.bindPosition(showPositionHeader ?  action.getPosition() : -1);
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView text;

        public ViewHolder(View view) {
            super(view);
            this.text = (TextView) view.findViewById(R.id.text);
        }

        /**
         * A negative position hides the spacer and divider, and 0 or more shows them. The position
         * text is always set, so 25 reads "25%".
         */
        private void bindPosition(int position) {
            itemView.findViewById(R.id.spacer).setVisibility((position < 0) ? View.GONE : View.VISIBLE);
            itemView.findViewById(R.id.divider).setVisibility((position >= 0) ? View.VISIBLE : View.GONE);

            TextView positionText = (TextView) itemView.findViewById(R.id.position);
            positionText.setText(String.format("%s%%", position));
        }
    }
}
