/*
 * Shows one animator keyframe as a FastAdapter list row. The row text gives the property label,
 * the value and the ease label. A percent position header is shown only when showIndex is set.
 * Items compare by keyframe position, which lets a list of them be sorted into timeline order.
 */
package org.lansaza.lib.editor.animations;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.animator.AnimatorKeyframe;
import org.lansaza.lib.utils.IdGenerator;

public class AnimatorActionItem extends AbstractItem<AnimatorActionItem, AnimatorActionItem.ViewHolder> implements Comparable<AnimatorActionItem> {
    /**
     * The id is taken once when the class loads and shared by every instance, so all these rows
     * report the same view type.
     */
    private static final int typeId = IdGenerator.nextId();
    private final AnimatorKeyframe animator;
    /**
     * Set by the owner so that only the first row of a run with equal positions shows the position
     * header.
     */
    private boolean showIndex = false;

    protected AnimatorActionItem(AnimatorKeyframe animator) {
        this.animator = animator;
    }

    public AnimatorActionItem setShowIndex(boolean flag) {
        showIndex = flag;
        return this;
    }

    @Override
    public int getType() {
        return typeId;
    }

    @Override
    public int getLayoutRes() {
        return AppResources.LayoutIds.kw_dialog_animator_entry;
    }

    @Override
    public void bindView(AnimatorActionItem.ViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        Context context = holder.itemView.getContext();
        holder.text.setText(String.format(
                "%s -> %s [%s]",
                animator.getProperty().label(context),
                animator.getValue(),
                animator.getEase().label(context)));
        if (showIndex) {
            holder.setPositionVisuals(animator.getPosition());
        } else {
            // Passing -1 tells setPositionVisuals to hide the spacer and divider for rows that
            // continue a position group.
            holder.setPositionVisuals(-1);
        }
    }

    @Override
    public int compareTo(@NonNull AnimatorActionItem o) {
        // Only positions are compared, so keyframes at the same position compare equal, and a
        // stable sort such as Collections.sort keeps their relative order.
        return Integer.compare(animator.getPosition(), o.animator.getPosition());
    }

    public AnimatorKeyframe getAnimator() {
        return animator;
    }

    @Override
    public AnimatorActionItem.ViewHolder getViewHolder(View v) {
        return new AnimatorActionItem.ViewHolder(v);
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            this.text = itemView.findViewById(AppResources.IdRes.text);
        }

        /**
         * Any negative percent hides the spacer and divider; the position text is set in every
         * case, for example 30 gives "30%".
         */
        private void setPositionVisuals(int percent) {
            itemView.findViewById(AppResources.IdRes.spacer).setVisibility(percent < 0 ? View.GONE : View.VISIBLE);
            itemView.findViewById(AppResources.IdRes.divider).setVisibility(percent < 0 ? View.GONE : View.VISIBLE);
            ((TextView)itemView.findViewById(AppResources.IdRes.position)).setText(String.format("%s%%", percent));
        }

    }
}
