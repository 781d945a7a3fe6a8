/*
 * Base for rows of a RecyclerView settings list built on FastAdapter, where each row's view is the
 * preference widget itself. Subclasses supply that widget through createPreference, which
 * createView calls for each new row, and a type id through getType. Fluent setters store display
 * and behaviour flags and return the subclass type T, so calls can be chained. bindView copies the
 * stored state into the widget, runs the subclass hook bindPreference, then attaches the owning
 * fragment as change listener; unbindView detaches it again.
 */
package org.lansaza.lib.editor.settings.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.editor.preference.BasePreference;
import org.lansaza.lib.editor.preference.PreferenceFactory;
import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;

/**
 * T is the concrete subclass, so the (T)this casts in the setters hold only while each subclass
 * names itself there, as BasicPrefItem and its siblings do; X is the widget type its
 * createPreference returns.
 */
public abstract class BasePrefItem<T extends BasePrefItem, X extends BasePreference>
        extends com.mikepenz.fastadapter.items.AbstractItem<BasePrefItem, BasePrefItem.ViewHolder>
        implements com.mikepenz.fastadapter_extensions.drag.IExtendedDraggable<T, BasePrefItem.ViewHolder, BasePrefItem> {

    /**
     * There is no lookup of child views: the row's itemView is the preference built by createView,
     * so getPreference simply casts it to P.
     */
    protected static class ViewHolder<P extends BasePreference> extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        protected P getPreference() {
            return (P) itemView;
        }
    }


    /**
     * Payload for a value-only update: when bindView receives it, the widget is just invalidated
     * and the other properties are not bound again.
     */
    public final static String PAYLOAD_VALUE_CHANGED = "value_changed";
    private final BaseRListPrefFragment fragment;
    private androidx.recyclerview.widget.ItemTouchHelper touchHelper;
    private final String key;
    private boolean clickable = false;
    private boolean dividerVisible = false;
    private boolean draggable = false;
    /**
     * Null means the row is always visible; see isVisible.
     */
    private SettingItemFilter visibilityRule = null;
    private boolean sticky  = false;
    private boolean readOnly  = false;
    private boolean swipeable = false;
    private boolean allowGlobal = true;
    private boolean allowFormula = true;
    private boolean refreshOnChange = false;
    /**
     * 0 means no resource title; only setTitle sets it, and setTitleText resets it to 0.
     */
    @StringRes
    private int titleRes = 0;
    private String titleText = null;
    private String summaryText = null;
    /**
     * 0 means none; bindView passes a nonzero value to the widget's setPrefClass.
     */
    @StringRes
    private int summaryRes = 0;
    private com.mikepenz.iconics.typeface.IIcon iconTypeface = null;

    public BasePrefItem(@NonNull BaseRListPrefFragment fragment, @NonNull String key) {
        this.fragment = fragment;
        this.key = key;
    }

    /**
     * Each call creates a new factory bound to the owning fragment; subclasses use it inside
     * createPreference.
     */
    @NonNull
    protected final PreferenceFactory createPreferenceBuilder() {
        return new PreferenceFactory(fragment, null);
    }

    @Override
    public final androidx.recyclerview.widget.ItemTouchHelper getTouchHelper() {
        return touchHelper;
    }

    public final String getKey() {
        return key;
    }

    @Override
    public final ViewHolder getViewHolder(@NonNull View v) {
        return new ViewHolder(v);
    }

    public final boolean hasIcon() {
        return iconTypeface != null;
    }

    public final boolean hasTitle() {
        // setTitle and setTitleText clear each other, so at most one of the two is set.
        return titleRes != 0 || titleText != null;
    }

    /**
     * With a rule set, visibility is worked out again on every call by passing this item to the
     * filter.
     */
    public final boolean isVisible() {
        return visibilityRule == null || visibilityRule.accept(this);
    }

    protected void bindPreference(final ViewHolder<X> holder, List<Object> payloads) {
        // Override for customization
    }

    public boolean isDividerVisible() {
        return dividerVisible;
    }

    public boolean isClickable() {
        return clickable;
    }

    @Override
    public void unbindView(@NonNull ViewHolder holder) {
        // Detaching the listener means a recycled widget stops reporting changes to the fragment
        // once it no longer shows this item.
        BasePreference pref = holder.getPreference();
        if (pref != null) {
            pref.setChangeListener(null);
        }
        super.unbindView(holder);
    }

    public final T setSummaryText(String text) {
        summaryText = text;
        return (T)this;
    }

    public final T setVisibleIf(SettingItemFilter filter) {
        visibilityRule = filter;
        return (T)this;
    }

    public final T setSummaryRes(@StringRes int summaryRes) {
        this.summaryRes = summaryRes;
        return (T)this;
    }

    public final T setIcon(com.mikepenz.iconics.typeface.IIcon iconTypeface) {
        this.iconTypeface = iconTypeface;
        return (T)this;
    }

    public final T setSticky() {
        this.sticky = true;
        return (T)this;
    }

    @Override
    public final T withIsDraggable(boolean enable) {
        draggable = enable;
        return (T)this;
    }

    public final T setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
        return (T)this;
    }

    public boolean isSwipeable() {
        return swipeable;
    }

    public final T setAllowGlobal(boolean allow) {
        this.allowGlobal = allow;
        return (T)this;
    }

    public final T setAllowFormula(boolean allow) {
        this.allowFormula = allow;
        return (T)this;
    }

    /**
     * The row is rebuilt (not only its value redrawn) when its value changes.
     */
    public final T setRefreshOnChange() {
        this.refreshOnChange = true;
        return (T)this;
    }

    public boolean isRefreshRequired() {
        return refreshOnChange;
    }

    public boolean supportsGlobals() {
        return allowGlobal;
    }

    public boolean supportsFormulas() {
        return allowFormula;
    }

    public final T setReadOnly() {
        this.readOnly = true;
        return (T)this;
    }

    public final T setDividerVisible(boolean visible) {
        dividerVisible = visible;
        return (T)this;
    }

    public final T setClickable(boolean clickable) {
        this.clickable = clickable;
        return (T)this;
    }

    /**
     * Resource and plain-text titles are exclusive: each setter clears the other, so bindView
     * applies at most one of them.
     */
    public final T setTitle(int titleRes) {
        this.titleText = null;
        this.titleRes = titleRes;
        return (T)this;
    }

    public final T setTitleText(String titleText) {
        this.titleRes = 0;
        this.titleText = titleText;
        return (T)this;
    }

    @Override
    public final T withTouchHelper(androidx.recyclerview.widget.ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
        return (T)this;
    }

    @Override
    public final boolean isDraggable() {
        return draggable;
    }

    @Override
    public final int getLayoutRes() {
        return AppResources.LayoutIds.kw_preference_value;
    }

    /**
     * The row is built in code from createPreference, not inflated; it spans the list width and
     * wraps its content height.
     */
    @Override
    public View createView(Context ctx, @Nullable ViewGroup parent) {
        View view = createPreference();
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public final void bindView(@NonNull ViewHolder holder, @NonNull List<Object> payloads) {
        BasePreference pref = holder.getPreference();
        // The fragment listener is removed before any value is pushed and is restored only at the
        // end, so it never listens while the widget is partly bound.
        pref.setChangeListener(null);
        super.bindView(holder, payloads);
        // On a value-only update the widget just redraws; the label, icon and flags stay as they
        // were last bound.
        if (payloads.contains(PAYLOAD_VALUE_CHANGED)) {
            pref.invalidate();
        } else {
            // Read-only rows hide the checkbox and are never shown checked; otherwise the checkbox
            // mirrors the adapter selection.
            pref.setCheckboxHidden(readOnly);
            pref.setChecked(!readOnly && isSelected());
            pref.setKey(getKey());
            pref.setDescription(summaryText);
            // Title, icon and summary fields that are unset (0 or null) are skipped rather than
            // pushed.
            if (titleRes != 0) {
                pref.setTitle(titleRes);
            }
            if (titleText != null) {
                pref.setTitle(titleText);
            }
            if (iconTypeface != null) {
                pref.setIcon(iconTypeface);
            }
            if (summaryRes != 0) {
                pref.setPrefClass(summaryRes);
            }
            // Drag is switched on or off on every full bind, and the handle is hooked to this item
            // only while draggable.
            pref.setDragEnabled(draggable);
            if (draggable) {
                // Hook the drag handle of this row to the item
                com.mikepenz.fastadapter_extensions.utilities.DragDropUtil.bindDragHandle(holder, this);
            }
            // The subclass hook runs after the common properties, so it can add widget state or
            // replace what was set above.
            bindPreference(holder, payloads);
        }
        // Reached on both paths, so the fragment hears this row's later changes either way.
        pref.setChangeListener(fragment);
    }

    public boolean isSticky() {
        return sticky;
    }

    @Override
    public final View getDragView(ViewHolder holder) {
        if (holder instanceof ViewHolder) {
            return ((ViewHolder)holder).getPreference().getDragView();
        }
        return null;
    }

    protected final Context getContext() {
        return fragment.getContext();
    }

    /**
     * Called by createView once for each created row; it must return a new widget every time,
     * because the widget becomes that row's view.
     */
    @NonNull
    abstract public X createPreference();

}
