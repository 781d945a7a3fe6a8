/*
 * Wraps a preference view as a list item for a BaseRListPrefFragment. Subclasses supply the
 * concrete view through createView() and their own view type, while this class keeps the shared
 * display state, set through chained setters that return T. The adapter builds a full-width row
 * with createView(Context, ViewGroup), wraps it in a SettingHolder via getViewHolder, and then
 * calls bindView and unbindView, which route to bindHolder and recycleHolder. Binding detaches the
 * fragment's listener while it pushes state into the view and reattaches it at the end. A
 * VALUE_CHANGED payload skips the full bind and only invalidates the view.
 */
package org.lansaza.lib.editor.settings.fields;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter_extensions.drag.IExtendedDraggable;
import com.mikepenz.fastadapter_extensions.utilities.DragDropUtil;

import java.util.List;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.preference.BasePreference;
import org.lansaza.lib.editor.preference.PreferenceFactory;
import org.lansaza.lib.editor.preference.SettingItemFilter;
import org.lansaza.lib.editor.settings.BaseRListPrefFragment;

/**
 * Wrapper to allow a Preference to be shown as a list item of a {@link BaseRListPrefFragment}
 */
public abstract class BasePref<T extends BasePref, X extends BasePreference> extends AbstractItem
        implements IExtendedDraggable {

    /**
     * Payload marker: when bindView receives it, bindHolder only invalidates the existing view
     * instead of reapplying every field.
     */
    public static final String VALUE_CHANGED = "value_changed";

    private final String key;
    private final BaseRListPrefFragment fragment;

    /**
     * Set by the drag extension through withTouchHelper and handed back by getTouchHelper.
     */
    private ItemTouchHelper adapter;
    /**
     * Null means the item is always visible; otherwise isVisible asks this filter about this item.
     */
    private SettingItemFilter condition = null;
    private String summary;
    @StringRes private int summaryRes = 0;
    private d.e.c.i.b icon = null;
    /**
     * A single flag drives three things: isDraggable, whether bindHolder binds a drag handle, and
     * the setIconVisible value on the view.
     */
    private boolean enabled = false;
    private boolean dividerHidden = false;
    /**
     * Once set by makeReadonly it cannot be cleared; bindHolder then disables the check and forces
     * it unchecked.
     */
    private boolean readonly = false;
    private String title;
    /**
     * The title and titleRes setters clear each other, so at most one of the two is applied on
     * bind.
     */
    @StringRes private int titleRes = 0;

    private boolean selectable = false;
    private boolean clickable = false;

    /**
     * The holder's itemView is the preference view itself, so getPreferenceView casts it back; any
     * view bound here must be a BasePreference.
     */
    protected static class SettingHolder extends RecyclerView.ViewHolder {

        public SettingHolder(View itemView) {
            super(itemView);
        }

        protected BasePreference getPreferenceView() {
            return (BasePreference) itemView;
        }

    }

    public BasePref(@NonNull BaseRListPrefFragment fragment, @NonNull String key) {
        this.key = key;
        this.fragment = fragment;
    }

    public abstract @NonNull X createView();

    public boolean isDividerHidden() {
        return dividerHidden;
    }

    public boolean isSelectableItem() {
        return selectable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public final T setVisibilityCondition(SettingItemFilter condition){
        this.condition = condition;
        return (T)this;
    }

    @Override
    public final T withIsDraggable(boolean enabled) {
        this.enabled = enabled;
        return (T)this;
    }

    public final T makeReadonly() {
        this.readonly = true;
        return (T)this;
    }

    public final T setSummary(String summary) {
        this.summary = summary;
        return (T)this;
    }

    public final T setSummaryRes(@StringRes int res) {
        this.summaryRes = res;
        return (T)this;
    }

    public final T setTitle(String title) {
        this.titleRes = 0;
        this.title = title;
        return (T)this;
    }

    public final T setTitleRes(int res) {
        this.title = null;
        this.titleRes = res;
        return (T)this;
    }

    public final T setIcon(d.e.c.i.b icon) {
        this.icon = icon;
        return (T)this;
    }

    public final T hideDivider() {
        this.dividerHidden = true;
        return (T)this;
    }

    /**
     * Subclass hook for extra view settings. It runs only on full binds, after the base fields are
     * applied and before the listener is reattached.
     */
    protected void bindExtras(SettingHolder holder, List<Object> payloads) {
    }

    protected final Context getContext() {
        return fragment.Y();
    }

    public final String getKey() {
        return key;
    }

    public final T setSelectable(boolean selectable) {
        this.selectable = selectable;
        return (T)this;
    }

    public final T setClickable(boolean clickable) {
        this.clickable = clickable;
        return (T)this;
    }

    @Override
    public final View getDragView(RecyclerView.ViewHolder viewHolder) {
        return viewHolder instanceof SettingHolder
                ? ((SettingHolder)viewHolder).getPreferenceView().getDragHandle()
                : null;
    }

    @Override
    public final T withTouchHelper(ItemTouchHelper adapter) {
        this.adapter = adapter;
        return (T)this;
    }

    @Override
    public View createView(Context ctx, @Nullable ViewGroup parent) {
        final View view = createView();
        view.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(@NonNull View itemView) {
        return createHolder(itemView);
    }

    /**
     * Each call makes a new factory bound to the fragment, with null as its second argument.
     */
    protected final @NonNull PreferenceFactory createFactory() {
        return new PreferenceFactory(fragment, null);
    }

    public final SettingHolder createHolder(@NonNull View itemView) {
        return new SettingHolder(itemView);
    }

    public final boolean hasIcon() {
        return icon != null;
    }

    public final boolean hasTitle() {
        // A zero resource id counts as no title resource.
        return titleRes != 0 || title != null;
    }

    public final boolean isVisible() {
        return condition == null || condition.accepts(this);
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.kw_preference_value;
    }

    @Override
    public void unbindView(@NonNull RecyclerView.ViewHolder viewHolder) {
        recycleHolder((SettingHolder) viewHolder);
    }

    public void recycleHolder(@NonNull SettingHolder holder) {
        BasePreference preference = holder.getPreferenceView();
        // The listener is cleared only when the view is present, before the base unbind.
        if (preference != null) {
            preference.setListener(null);
        }
        super.unbindView(holder);
    }

    @Override
    public void bindView(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull List payloads) {
        bindHolder((SettingHolder) viewHolder, payloads);
    }

    public final void bindHolder(@NonNull SettingHolder holder, @NonNull List<Object> payloads) {
        // The listener is cleared first, so the setters called below run while no fragment
        // listener is attached.
        BasePreference preference = holder.getPreferenceView();
        preference.setListener(null);
        super.bindView(holder, payloads);
        // Partial refresh: the view re-reads its own state, and none of the fields below are
        // reapplied.
        if (payloads.contains(VALUE_CHANGED)) {
            preference.invalidate();
        } else {
            preference.setCheckDisabled(readonly);
            // Example: with readonly true, the check is disabled and unchecked whatever h()
            // returns, and h() is not even called.
            preference.setChecked(!readonly && h());
            preference.setKey(key);
            // summary is passed even when it is null, while summaryRes is applied separately, and
            // only when it is non-zero.
            preference.setDescription(summary);
            if (titleRes != 0) {
                preference.setTitleRes(titleRes);
            }
            if (title != null) {
                preference.setTitle2(title);
            }
            if (icon != null) {
                preference.setIcon(icon);
            }
            if (summaryRes != 0) {
                preference.setClassLabel(summaryRes);
            }
            preference.setIconVisible(enabled);

            // The drag handle is bound only for draggable items; non-draggable views skip
            // DragDropUtil entirely.
            if (enabled) {
                DragDropUtil.bindDragHandle(holder, this);
            }

            bindExtras(holder, payloads);
        }
        // The listener is reattached on both the partial and the full path.
        preference.setListener(fragment);
    }

    @Override
    public final ItemTouchHelper getTouchHelper() {
        return adapter;
    }

    @Override
    public final boolean isDraggable() {
        return this.enabled;
    }
}
