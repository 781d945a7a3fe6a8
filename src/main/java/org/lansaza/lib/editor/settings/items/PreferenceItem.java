/*
 * Base list item that ties one preference key to a Preference view shown in a RecyclerView
 * adapter. Subclasses supply generatePreference, which createView calls to build each row view,
 * and they may extend onBindView. The fluent with* setters only store options, and bindView later
 * pushes them onto the view. Binding detaches the fragment as state listener first and reattaches
 * it last, so values set during binding are not reported back. The self type T lets every setter
 * return the concrete subclass, so calls can be chained.
 */
package org.lansaza.lib.editor.settings.items;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter_extensions.drag.IExtendedDraggable;
import com.mikepenz.fastadapter_extensions.utilities.DragDropUtil;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.List;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.preference.Preference;
import org.lansaza.lib.editor.preference.PreferenceFactory;
import org.lansaza.lib.editor.preference.PreferenceItemFilter;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;

public abstract class PreferenceItem<T extends PreferenceItem, X extends Preference> extends AbstractItem<PreferenceItem, PreferenceItem.ViewHolder> implements IExtendedDraggable {

    /**
     * Payload marker for bindView: when the payload list contains it, the view is only invalidated
     * and every other display setting stays as it was last bound.
     */
    public static final String PAYLOAD_VALUE_CHANGED = "value_changed";

    /**
     * Host fragment. It supplies the Context, is passed to every PreferenceFactory this item
     * creates, and is attached as state listener to every bound view.
     */
    private final BaseRListPrefFragment fragment;
    private final String key;

    private boolean supportsGlobals = false;
    private boolean supportsFormulas = false;
    private boolean draggable = false;
    /**
     * Optional visibility filter read by isVisible; null means the item is always visible.
     */
    private PreferenceItemFilter filter = null;
    /**
     * Set only through withInvalidateAdapterFilterOnChange and read only through
     * doesInvalidateAdapterFilterOnChange; this class does not act on it itself.
     */
    private boolean invalidateFilterOnChange = false;
    private boolean selectDisabled = false;

    /**
     * Only one of titleRes and title is set at a time, because each withTitle overload clears the
     * other; 0 and null mean unset.
     */
    @StringRes
    private int titleRes = 0;
    private String title = null;
    private String description = null;
    @StringRes
    private int formulaTipRes = 0;

    private IIcon icon = null;
    /**
     * Held for the drag extension: withTouchHelper stores it and getTouchHelper returns it.
     */
    private ItemTouchHelper touchHelper;

    @Override
    public final int getLayoutRes() {
        return R.layout.kw_preference_value;
    }

    @Override
    public View createView(Context ctx, @Nullable ViewGroup parent) {
        Preference preference = generatePreference();
        preference.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return preference;
    }

    /**
     * Wraps the generated preference view in a ViewHolder.
     *
     * @param view the view for this ViewHolder
     * @return the viewHolder for this Item
     */
    @Override
    public final ViewHolder getViewHolder(@NonNull View view) {
        return new ViewHolder(view);
    }

    @Override
    public final void bindView(@NonNull ViewHolder viewHolder, @NonNull List<Object> payloads) {

        Preference preference = viewHolder.getPreference();

        // Avoid feedback loop due value will change during binding
        preference.setStateListener(null);

        // The adapter's base binding runs before any preference state is applied.
        super.bindView(viewHolder, payloads);
        // A value-change payload only refreshes the view. Any other bind, such as a view recycled
        // for another item, takes the full branch and reapplies every setting.
        if (payloads.contains(PAYLOAD_VALUE_CHANGED)) {
            preference.invalidate();
        } else {
            preference.setSelectDisabled(selectDisabled);
            // Checked state follows adapter selection, but a select-disabled item is never shown
            // checked; for example, selected plus selectDisabled gives setChecked(false).
            preference.setChecked(!selectDisabled && isSelected());
            preference.setKey(key);
            preference.setDescription(description);

            // A zero resource id, a null title, a null icon and a zero tip are skipped, so nothing
            // is set on the view for them.
            if (this.titleRes != 0) {
                preference.setTitle(titleRes);
            }
            if (title != null) {
                preference.setTitle(title);
            }
            if (icon != null) {
                preference.setIcon(icon);
            }
            if (formulaTipRes != 0) {
                preference.setFormulaTip(formulaTipRes);
            }

            preference.setDragEnabled(draggable);
            // The drag handle is bound through DragDropUtil only for draggable items, while
            // setDragEnabled above runs for every item.
            if (draggable) {
                DragDropUtil.bindDragHandle(viewHolder, this);
            }

            // The subclass hook runs last and only in the full branch, so value-change payloads
            // never reach it.
            onBindView(viewHolder, payloads);
        }

        // Re-attach listener
        preference.setStateListener(fragment);
    }

    /**
     * called to bind the view (hook for Subclasses)
     *
     * @param holder   The ViewHolder for the item
     * @param payloads the payloads we got from the bindView
     */
    protected void onBindView(ViewHolder holder, List<Object> payloads) {
    }


    @Override
    public void unbindView(@NonNull ViewHolder holder) {
        Preference preference = holder.getPreference();
        if (preference != null) {
            preference.setStateListener(null);
        }
        super.unbindView(holder);
    }

    public PreferenceItem(@NonNull BaseRListPrefFragment fragment, @NonNull String key) {
        this.fragment = fragment;
        this.key = key;
    }


    /**
     * Called by createView for every row view the adapter builds; the result becomes the
     * ViewHolder's itemView.
     */
    @NonNull
    abstract public X generatePreference();

    protected final Context getContext() {
        return fragment.getContext();
    }

    @NonNull
    protected final PreferenceFactory getFactory() {
        return new PreferenceFactory(fragment, null);
    }

    @Override
    public final T withTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
        return (T)this;
    }

    @Override
    public final ItemTouchHelper getTouchHelper() {
        return this.touchHelper;
    }


    @Override
    public final View getDragView(RecyclerView.ViewHolder viewHolder) {
        // Returns null for any holder that is not this class's ViewHolder.
        if (viewHolder instanceof ViewHolder) {
            return ((ViewHolder) viewHolder).getPreference().getDragView();
        }
        return null;
    }

    @Override
    public final boolean isDraggable() {
        return draggable;
    }

    @Override
    public final T withIsDraggable(boolean draggable) {
        this.draggable = draggable;
        return (T)this;
    }

    /**
     * Sets the title resource
     *
     * @param resource the resource for the text
     * @return this
     */
    public final T withTitle(@StringRes int resource) {
        this.title = null;
        this.titleRes = resource;
        return (T)this;
    }

    /**
     * Text title; it clears any resource title, so bindView applies only this one.
     */
    public final T withTitle(String title) {
        this.titleRes = 0;
        this.title = title;
        return (T)this;
    }

    /**
     * Sets the description text
     *
     * @return this
     */
    public final T withDescription(String description) {
        this.description = description;
        return (T)this;
    }

    /**
     * Disable click on this preference
     *
     * @return this
     */
    public final T withSelectDisabled() {
        // One-way: no setter turns it back off.
        this.selectDisabled = true;
        return (T)this;
    }

    /**
     * Gets whether a title resource has been set
     *
     * @return True if it has
     */
    public final boolean hasTitle() {
        return titleRes != 0 || this.title != null;
    }

    /**
     * Sets the icon
     *
     * @param icon the icon
     * @return this
     */
    public final T withIcon(IIcon icon) {
        this.icon = icon;
        return (T)this;
    }

    /**
     * Gets whether an icon has been set
     *
     * @return True if it has
     */
    public final boolean hasIcon() {
        return this.icon != null;
    }

    /**
     * Sets a custom tip text from string resource
     *
     * @param stringRes the string resource
     * @return this
     */
    public final T withFormulaTip(@StringRes int stringRes) {
        this.formulaTipRes = stringRes;
        return (T)this;
    }

    /**
     * Sets a custom item filter
     *
     * @param filter the filter
     * @return this
     */
    public final T withFilter(PreferenceItemFilter filter) {
        this.filter = filter;
        return (T)this;
    }

    public final boolean isVisible() {
        // Visible when no filter is set; otherwise the filter's match on this item decides.
        return filter == null || filter.match(this);
    }

    public final T withSupportsGlobals(boolean supportsGlobals) {
        this.supportsGlobals = supportsGlobals;
        return (T)this;
    }

    public boolean supportsGlobals() {
        return supportsGlobals;
    }

    public final T withSupportsFormulas(boolean supportsFormulas) {
        this.supportsFormulas = supportsFormulas;
        return (T)this;
    }

    public boolean supportsFormulas() {
        return supportsFormulas;
    }

    public boolean doesInvalidateAdapterFilterOnChange() {
        return invalidateFilterOnChange;
    }

    public final T withInvalidateAdapterFilterOnChange() {
        this.invalidateFilterOnChange = true;
        return (T)this;
    }



    public final String getKey() {
        return key;
    }

    /**
     * Our ViewHolder
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * itemView is the Preference built in createView, which is why getPreference can cast it.
         */
        public ViewHolder(View view) {
            super(view);
        }

        protected Preference getPreference() {
            return (Preference) itemView;
        }

    }
}
