/*
 * Shows the chain of render modules from the root down to the current one as a scrolling list,
 * which is vertical unless the horizontal attribute is set. setRenderModule hands the module to
 * the adapter, which walks getParent() up to the root and stores the chain root first; the bar
 * then scrolls to the last entry, the current module. Rows before the last show only an icon and a
 * dim chevron, while the last row also shows its title in the primary text color.
 * ItemTouchListener turns single taps on a row into OnItemClickListener calls that carry the row's
 * view and adapter position.
 */
package org.lansaza.lib.editor.preview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.LinkedList;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.IconUtils;
import org.lansaza.lib.utils.ThemeUtils;

public class PreviewNavigationBar extends RecyclerView {

    NavigationAdapter adapter;

    /**
     * see {@link View#View(android.content.Context)}
     */
    public PreviewNavigationBar(Context context) {
        this(context, null);
    }

    /**
     * see {@link View#View(android.content.Context, android.util.AttributeSet)}
     */
    public PreviewNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * See {@link View#View(android.content.Context, android.util.AttributeSet, int)}
     */
    public PreviewNavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Reads the horizontal flag from the PreviewNavigationBar styleable, and the finally block
        // recycles the TypedArray even if reading throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AppResources.Styleables.PreviewNavigationBar, 0,0);
        boolean horizontal = false;
        try {
            horizontal = a.getBoolean(AppResources.Styleables.PreviewNavigationBar_horizontal, false);
        } finally {
            a.recycle();
        }

        setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), horizontal ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false);
        setLayoutManager(layoutManager);
        setItemAnimator(new DefaultItemAnimator());
        adapter = new NavigationAdapter();
        setAdapter(adapter);
    }

    // Render module
    public void setRenderModule(RenderModule module) {
        adapter.setModule(module);
        // Scrolls so the current, deepest module is in view. With no module, getItemCount() is 0
        // and the position passed is -1.
        scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * Item touch listener class
     */
    public static class ItemTouchListener implements RecyclerView.OnItemTouchListener {

        GestureDetector gestureDetector;
        private PreviewNavigationBar.OnItemClickListener listener;

        public ItemTouchListener(Context context, PreviewNavigationBar.OnItemClickListener listener) {
            this.listener = listener;
            // Because onSingleTapUp returns true, gestureDetector.onTouchEvent reports true on the
            // up event of a tap, so a click fires there; downs, drags and flings report false.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            View childView = rv.findChildViewUnder(e.getX(), e.getY());
            // A click needs a row under the touch point, a listener and a completed tap; returning
            // true then claims the event for this listener.
            if(childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
                // getChildAdapterPosition gives RecyclerView.NO_POSITION (-1) for a row whose
                // adapter position is not yet known, so the listener may receive -1.
                listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
                return true;
            }
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * NavigationAdapter and {@link RecyclerView.Adapter} for navigation items
     */
    class NavigationAdapter extends RecyclerView.Adapter<NavigationViewHolder> {

        /**
         * Holds the chain root first and the current module last, so list positions follow the
         * on-screen order.
         */
        private final LinkedList<RenderModule> modules = new LinkedList<>();
        private IconicsDrawable chevronIcon;

        public NavigationAdapter() {
            // A single chevron drawable, tinted translucent white, is shared by the arrow view of
            // every row except the last.
            chevronIcon = IconUtils.IconFactory.createIcon(CommunityMaterial.Icon.cmd_chevron_double_down, getContext());
            chevronIcon.color(0x44FFFFFF);
        }

        @Override
        public void onBindViewHolder(NavigationViewHolder holder, int position) {
            RenderModule module = modules.get(position);
            IconicsDrawable icon = IconUtils.IconFactory.createIcon(module.getIcon(), getContext());
            icon.color(ThemeUtils.getThemeColor(getContext(), AppResources.AttrIds.kustomIcons));

            int textColor;

            // The last position is the current module, so it gets the primary inverted text color
            // and no arrow. Every earlier row gets the secondary color and the chevron.
            if (position == getItemCount() - 1) {
                textColor = ThemeUtils.getColor(getContext(), AppResources.ColorIds.kustom_light_primary_text_inverted);
                holder.arrowView.setVisibility(View.GONE);
            } else {
                textColor = ThemeUtils.getColor(getContext(), AppResources.ColorIds.kustom_light_secondary_text_inverted);
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.arrowView.setImageDrawable(chevronIcon);
            }

            holder.titleView.setText(module.getTitle());
            // This repeats the last-row test in another form. With 3 modules, positions 0 and 1
            // give 3-0=3 and 3-1=2, both over 1, so their titles are hidden; position 2 gives 1,
            // so only the last title shows.
            holder.titleView.setVisibility(getItemCount() - position > 1 ? View.GONE : View.VISIBLE);
            holder.titleView.setTextColor(textColor);

            // Replaces the theme tint applied above, so the icon always matches the title color.
            icon.color(textColor);
            holder.iconView.setImageDrawable(icon);
        }

        @Override
        public NavigationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflated root is cast to LinearLayout, so the item layout must have a
            // LinearLayout at its root.
            LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(AppResources.LayoutIds.kw_fragment_editor_preview_navigation_item, parent, false);
            return new NavigationViewHolder(v);
        }


        /**
         * A null module leaves the list empty. Otherwise each module is pushed to the front while
         * climbing getParent(); the loop stops at the module with no parent, which is added last
         * and so ends up first. For a chain root > page > item, setModule(item) yields [root,
         * page, item]. notifyDataSetChanged rebinds every row, since any entry may have changed.
         */
        public void setModule(RenderModule module) {
            modules.clear();
            if (module != null) {
                while (module.getParent() != null) {
                    modules.addFirst(module);
                    module = module.getParent();
                }
                modules.addFirst(module);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return modules.size();
        }

    }

    /**
     * Cache for navigation item views
     */
    static class NavigationViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView titleView;
        public ImageView arrowView;

        /**
         * Looks up the three child views once by id, so binding does not repeat the search.
         */
        public NavigationViewHolder(LinearLayout v) {
            super(v);
            this.iconView = (ImageView) v.findViewById(AppResources.IdRes.icon);
            this.titleView = (TextView) v.findViewById(AppResources.IdRes.text);
            this.arrowView = (ImageView) v.findViewById(AppResources.IdRes.arrow);
        }
    }

    /**
     * Receives the tapped row's view and its adapter position, where 0 is the chain root.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
