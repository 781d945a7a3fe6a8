/*
 * Base row view for one editor preference. The constructor inflates a shared frame holding the
 * drag handle, icon, title, the lock, formula and global markers, the checkbox and a summary, then
 * inserts the subclass's value view from createView. Values are read and written through the
 * hosting BasePrefFragment by key. invalidate re-reads the fragment's lock, formula and global
 * toggles to choose between the value view and a summary text. Taps go through the final onClick,
 * which ignores locked rows and otherwise routes to the global picker, the formula editor or the
 * subclass's onValueClick.
 */
package org.lansaza.lib.editor.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.EnumSet;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.EditorFragment;
import org.lansaza.lib.editor.FragmentLauncher;
import org.lansaza.lib.editor.PreferenceEditorActivity;
import org.lansaza.lib.editor.ModuleEditorFragment;
import org.lansaza.lib.editor.expression.ExpressionEditorDialog;
import org.lansaza.lib.editor.settings.AnimationPrefFragment;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.editor.settings.GlobalRListPrefFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.render.FlowsContext;
import org.lansaza.lib.render.GlobalVar;
import org.lansaza.lib.render.flows.RenderFlow;
import org.lansaza.lib.render.spec.model.ModulePrefContext;
import org.lansaza.lib.utils.IconUtils;

/**
 * T is the subclass type returned by the chained setters; the casts are unchecked, so each
 * subclass must pass itself as T.
 */
public abstract class BasePreference<T> extends FrameLayout implements View.OnClickListener,
        View.OnLongClickListener {

    /**
     * Argument keys that newEditorArgs and showFormulaEditor put on editor launchers.
     */
    public static final String EXTRA_PREF_KEY     = "org.lansaza.args.editor.PREF_KEY";
    public static final String EXTRA_PREF_CLASS   = "org.lansaza.args.editor.PREF_CLASS";
    public static final String EXTRA_PREF_CONTEXT = "org.lansaza.args.editor.PREF_CONTEXT";

    /**
     * Values for prefContext and EXTRA_PREF_CONTEXT; CONTEXT_GLOBAL also makes
     * getModuleSectionType return ModulePrefContext.GLOBAL.
     */
    public static final String CONTEXT_GLOBAL         = "global";
    public static final String CONTEXT_FORMULA        = "formula";
    public static final String CONTEXT_GLOBAL_FORMULA = "global_formula";
    public static final String CONTEXT_NORMAL         = "normal";

    private static final String                                  TAG            = KLog.tagFor(
            BasePreference.class);
    private final        BasePrefFragment                        fragment;
    private              String                                  key;
    private              ImageView                               dragIcon;
    private              ImageView                               icon;
    private              ImageView                               lockedIcon;
    private              ImageView                               globalIcon;
    private              TextView                                globalNameView;
    private              ImageView                               formulaIcon;
    private              TextView                                titleView;
    private              TextView                                textView;
    private              CheckBox                                checkBox;
    private              String                                  title          = "";
    private              ChangeListener                          changeListener;
    private              boolean                                 dragEnabled    = false;
    private              String                                  prefClass;
    private              String                                  prefContext    = CONTEXT_NORMAL;
    /**
     * Cached toggle states from the last invalidate; onClick reads them, and invalidate redoes
     * visibility only when the fragment's flags differ from them.
     */
    private              boolean                                 locked         = false;
    private              boolean                                 formulaEnabled = false;
    private              boolean                                 globalEnabled  = false;
    /**
     * When true, invalidate hides the checkbox and removes both the check listener and the
     * long-click listener.
     */
    private boolean checkboxHidden = false;
    /**
     * Shared check listener that reports the new state to changeListener and redraws; setChecked
     * detaches it so programmatic changes are not reported.
     */
    private final CompoundButton.OnCheckedChangeListener checkedListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (changeListener != null) {
                        changeListener.onPreferenceChecked(BasePreference.this, isChecked);
                    }
                    invalidate();
                }
            };

    /**
     * Inflates the common preference layout and adds the view returned by createView() to its
     * content area.
     *
     * @param fragment the fragment that hosts this preference
     * @param key      the key of this preference
     */
    protected BasePreference(@NonNull final BasePrefFragment fragment,
                             @NonNull String key) {
        // The fragment's editor activity becomes this view's context.
        super(fragment.getEditorActivity());
        this.fragment = fragment;
        this.key = key;

        // Inflated with attachToRoot true, so every findViewById below searches the shared layout.
        LayoutInflater.from(getContext()).inflate(R.layout.kw_preference, this, true);
        FrameLayout content = findViewById(R.id.content);
        // createView runs inside this constructor, before subclass field initializers and
        // constructor bodies, so overrides must not rely on subclass fields.
        content.addView(createView(getContext()));

        dragIcon = findViewById(R.id.drag);
        icon = findViewById(R.id.icon);
        lockedIcon = findViewById(R.id.locked);
        globalIcon = findViewById(R.id.global);
        globalNameView = findViewById(R.id.globalname);
        formulaIcon = findViewById(R.id.formula);
        titleView = findViewById(R.id.title);
        textView = findViewById(R.id.text);
        checkBox = findViewById(R.id.checkbox);

        IconUtils iconUtils = IconUtils.INSTANCE;

        formulaIcon.setImageDrawable(iconUtils.getIcon(CommunityMaterial.Icon.cmd_calculator, getContext()));
        globalIcon.setImageDrawable(iconUtils.getIcon(CommunityMaterial.Icon.cmd_earth, getContext()));
        lockedIcon.setImageDrawable(iconUtils.getIcon(CommunityMaterial.Icon2.cmd_lock, getContext()));
        dragIcon.setImageDrawable(iconUtils.getIcon(CommunityMaterial.Icon.cmd_drag_vertical, getContext()));

        // The summary and the value view both send taps to onClick; the value view may be absent
        // from a subclass's createView layout.
        findViewById(R.id.summary).setOnClickListener(this);
        View searchValueView = findViewById(R.id.value);
        if (searchValueView != null) {
            searchValueView.setOnClickListener(this);
            ViewGroup.LayoutParams layoutParams = searchValueView.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams flp = (LayoutParams) layoutParams;
                // getValueGravity is also called during construction; the layout params are
                // rewritten only when the gravity differs.
                if (flp.gravity != getValueGravity()) {
                    flp.gravity = getValueGravity();
                    searchValueView.setLayoutParams(layoutParams);
                    searchValueView.forceLayout();
                }
            }
        }
    }

    /**
     * globals is the same array the picker was built from, so position indexes the entry whose
     * title was shown; the fragment stores the global's name for this key.
     */
    private void applyGlobal(final GlobalVar[] globals, DialogInterface dialogInterface, int position) {
        fragment.setGlobal(key, globals[position].getName());
        invalidate();
    }

    public final T setIcon(IIcon icon) {
        this.icon.setImageDrawable(IconUtils.INSTANCE.getIcon(icon, getContext()));
        //noinspection unchecked
        return (T) this;
    }

    public final T setKey(@NonNull String key) {
        this.key = key;
        invalidate();
        //noinspection unchecked
        return (T) this;
    }

    public final T setCheckboxHidden(boolean hidden) {
        this.checkboxHidden = hidden;
        invalidate();
        return (T) this;
    }

    public final T setChangeListener(ChangeListener variableChangedListener) {
        this.changeListener = variableChangedListener;
        //noinspection unchecked
        return (T) this;
    }

    public final T setTitle(@StringRes int title) {
        this.title = getResources().getString(title);
        titleView.setText(this.title);
        //noinspection unchecked
        return (T) this;
    }

    public final T setTitle(String title) {
        this.title = title;
        titleView.setText(this.title);
        //noinspection unchecked
        return (T) this;
    }

    /**
     * A positive width fixes the title column width; zero or a negative value hides the title
     * entirely, which ModulePreference does with 0.
     */
    public final T setTitleWidth(int width) {
        if (width > 0) {
            ViewGroup.LayoutParams params = titleView.getLayoutParams();
            if (params != null) {
                params.width = width;
                titleView.setLayoutParams(params);
            }
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        //noinspection unchecked
        return (T) this;
    }

    /**
     * Lists the fragment's globals of the given type by title; picking one binds this key to that
     * global through applyGlobal. Subclasses call it from onGlobalClick.
     */
    protected void showGlobalPicker(GlobalType type) {
        final GlobalVar[] globals = getGlobals(type);
        String[] items = new String[globals.length];
        for (int i = 0; i < globals.length; i++) {
            items[i] = globals[i].getTitle();
        }

        (new AlertDialog.Builder(getContext())).setTitle(getTitle())
                .setItems(items, (dialog, which) -> applyGlobal(globals, dialog, which))
                .show();
    }

    /**
     * Opens the editor for this preference in the hosting editor activity.
     */
    protected void openEditor(@NonNull String tag, @Nullable Bundle args) {
        ModulePrefContext sectionType = getModuleSectionType();
        if (fragment instanceof AnimationPrefFragment) {
            int index = ((AnimationPrefFragment) fragment).getAnimationIndex();
            // A negative index adds nothing, and a Bundle is created only when one is needed to
            // carry the index.
            if (index >= 0) {
                if (args == null) {
                    args = new Bundle();
                }
                args.putInt("org.lansaza.args.editor.ANIMATION_INDEX", index);
            }
        }
        // The cast requires the hosting activity to be a PreferenceEditorActivity.
        PreferenceEditorActivity editorActivity = (PreferenceEditorActivity) fragment.getActivity();
        editorActivity.showPreference(this, fragment.getRenderModule(), getKey(), sectionType, tag, args);

    }

    /**
     * Defaults for subclasses; NumberPreference overrides both this and isClearable to return
     * true.
     */
    protected boolean isValueEditable() {
        return false;
    }

    protected boolean isClearable() {
        return false;
    }

    /**
     * Reads through the fragment's getColorValue, returning defaultVal when the key is null.
     */
    protected int getIntValue(int defaultVal) {
        return (key != null) ? fragment.getColorValue(key, defaultVal) : defaultVal;
    }

    /**
     * Default value view; subclasses override it to supply their own controls.
     */
    protected View createView(Context context) {
        return View.inflate(context, R.layout.kw_preference_value, null);
    }

    /**
     * This and the other value getters return a neutral result (null, 0 or an empty string) when
     * key is null instead of querying the fragment.
     */
    protected <V extends Enum<V>> V getEnumValue(Class<V> classOfV) {
        return (key != null) ? fragment.getEnum(classOfV, key) : null;
    }

    public final View getDragView() {
        return dragIcon;
    }

    protected float getFloatValue() {
        return (key != null) ? fragment.getFloat(key) : 0;
    }

    /**
     * Used as EXTRA_PREF_CLASS for the formula editor when no prefClass is set: the formula return
     * label followed by the runtime class's simple name.
     */
    protected String getFormulaTip() {
        Resources res = getContext().getResources();
        return String.format("%s: %s", res.getString(R.string.editor_text_formula_return), getClass().getSimpleName());
    }

    public final KContext getKContext() {
        return this.fragment.getRenderModule().getKContext();
    }

    public final String getKey() {
        return key;
    }

    /**
     * The global context is checked before the fragment type, so a global preference inside an
     * AnimationPrefFragment still yields GLOBAL.
     */
    protected ModulePrefContext getModuleSectionType() {
        if (CONTEXT_GLOBAL.equals(prefContext)) {
            return ModulePrefContext.GLOBAL;
        } else if (fragment instanceof AnimationPrefFragment) {
            return ModulePrefContext.ANIMATION;
        }
        return ModulePrefContext.CORE;
    }

    public final BasePrefFragment getPrefFragment() {
        return this.fragment;
    }

    @Nullable
    protected String getRenderModuleId() {
        return (fragment != null) ? fragment.getModuleId() : null;
    }


    /**
     * Returns the value of this variable
     *
     * @return value of this variable
     */
    protected final String getStringValue() {
        return (key != null) ? fragment.getString(key) : "";
    }

    /**
     * Get preference title
     *
     * @return preference title
     */
    protected String getTitle() {
        return this.title;
    }

    protected int getValueGravity() {
        return Gravity.CENTER_VERTICAL;
    }

    /**
     * Text placed in the summary while any toggle is on; see invalidate.
     */
    protected abstract CharSequence getDisplayValue();

    protected <V extends Enum<V>> EnumSet<V> getEnumSetValue(Class<V> classOfV) {
        return (key != null) ? fragment.getEnumSet(classOfV, key) : null;
    }

    /**
     * Returns null when the render module does not implement FlowsContext.
     */
    @Nullable
    protected RenderFlow getFlow(String id) {
        if (fragment.getRenderModule() instanceof FlowsContext) {
            return ((FlowsContext) fragment.getRenderModule()).getFlow(id);
        }
        return null;
    }

    /**
     * Receives the id of the tapped view, either the value view or a subclass's own buttons, when
     * neither the global nor the formula toggle is active.
     */
    protected abstract void onValueClick(int viewId);

    @Override
    public void invalidate() {
        dragIcon.setVisibility(dragEnabled ? VISIBLE : GONE);

        // Toggle flags: 1 = locked, 10 = formula, 100 = global
        boolean isLocked = fragment.isToggleEnabled(key, 1);
        boolean isFormula = fragment.isToggleEnabled(key, 10);
        boolean isGlobal = fragment.isToggleEnabled(key, 100);

        // When any toggle is on, the summary replaces the content view and shows getDisplayValue.
        boolean refresh = isLocked || isFormula || isGlobal;
        // Visibility changes only when a flag differs from the cache; if all flags stay false from
        // the start, the layout's default visibility stands.
        if (locked != isLocked || formulaEnabled != isFormula || globalEnabled != isGlobal) {
            findViewById(R.id.summary).setVisibility(refresh ? VISIBLE : GONE);
            findViewById(R.id.content).setVisibility(refresh ? GONE : VISIBLE);
            lockedIcon.setVisibility(isLocked ? View.VISIBLE : View.GONE);
            formulaIcon.setVisibility(isFormula ? View.VISIBLE : View.GONE);
            globalIcon.setVisibility(isGlobal ? View.VISIBLE : View.GONE);
            globalNameView.setVisibility(isGlobal ? View.VISIBLE : View.GONE);
            locked = isLocked;
            formulaEnabled = isFormula;
            globalEnabled = isGlobal;
        }

        if (refresh && textView != null) {
            textView.setText(getDisplayValue());
        }
        if (isGlobal) {
            // Shows the name of the global this key is bound to.
            globalNameView.setText(fragment.getGlobal(key));
        }
        if (!checkboxHidden) {
            checkBox.setOnCheckedChangeListener(checkedListener);
            // Long click is armed only while the checkbox is enabled and unchecked: a long press
            // checks it, checkedListener calls invalidate, and the listener is then removed, so a
            // long press never unchecks.
            setOnLongClickListener((checkBox != null && checkBox.isEnabled() && !checkBox.isChecked()) ? this : null);
            checkBox.setVisibility(VISIBLE);
        } else {
            checkBox.setOnCheckedChangeListener(null);
            setOnLongClickListener(null);
            // INVISIBLE rather than GONE, so the checkbox still takes up its space.
            checkBox.setVisibility(INVISIBLE);
        }
        super.invalidate();
    }

    /**
     * Builds a launcher for fragmentClass carrying this key and prefContext, adding prefClass only
     * when it is non-empty; returns null if key is null.
     */
    protected FragmentLauncher newEditorArgs(Class<? extends EditorFragment> fragmentClass) {
        if (key != null) {
            FragmentLauncher bw = fragment.findSettingsItem(fragmentClass)
                    .putString(EXTRA_PREF_KEY, key)
                    .putString(EXTRA_PREF_CONTEXT, prefContext);
            if (!TextUtils.isEmpty(prefClass)) {
                bw.putString(EXTRA_PREF_CLASS, prefClass);
            }
            return bw;
        }
        return null;
    }

    protected GlobalVar[] getGlobals(GlobalType type) {
        return fragment.getGlobalVars(type);
    }

    /**
     * Looks up source itself as a key in the fragment, and yields an empty string for null.
     */
    protected final String resolveString(String source) {
        if (source != null) {
            return fragment.getString(source);
        }
        return "";
    }

    public final boolean isChecked() {
        return (this.checkBox != null) && this.checkBox.isChecked();
    }

    @Override
    public final void onClick(View view) {
        // Locked rows ignore every tap, including the changeListener notification.
        if (locked) {
            return;
        }
        view.toString();
        if (changeListener != null) {
            changeListener.onPreferenceClicked(this);
        }
        // Global binding takes precedence over formula, and both take precedence over direct value
        // editing.
        if (globalEnabled) {
            onGlobalClick();
        } else if (formulaEnabled) {
            showFormulaEditor();
        } else {
            onValueClick(view.getId());
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        if (this.checkBox != null) {
            this.checkBox.toggle();
        }
        return true;
    }

    /**
     * Precondition: key is non-null, because newEditorArgs returns null otherwise. The context is
     * re-put as CONTEXT_GLOBAL_FORMULA for a global preference or CONTEXT_FORMULA otherwise, and
     * the class falls back to getFormulaTip.
     */
    protected void showFormulaEditor() {
        newEditorArgs(ExpressionEditorDialog.class)
                .putString(EXTRA_PREF_CONTEXT,
                        CONTEXT_GLOBAL.equals(prefContext) ? CONTEXT_GLOBAL_FORMULA : CONTEXT_FORMULA)
                .putString(EXTRA_PREF_CLASS, TextUtils.isEmpty(prefClass) ? getFormulaTip() : prefClass)
                .show();
    }

    /**
     * No-op by default; subclasses that accept globals override it, for example to call
     * showGlobalPicker.
     */
    protected void onGlobalClick() {
    }

    protected final boolean canEditGlobals() {
        return fragment.allowsGlobals();
    }

    /**
     * Only a GlobalRListPrefFragment reacts, by passing the name to its changeFolder.
     */
    protected void notifyGlobalChanged(String globalName) {
        if (fragment instanceof GlobalRListPrefFragment) {
            ((GlobalRListPrefFragment) fragment).changeFolder(globalName);
        }
    }

    /**
     * Does not redraw; newEditorArgs reads this value when an editor is launched.
     */
    public final void setPrefContext(String context) {
        this.prefContext = context;
    }

    /**
     * Redraws only when the fragment reports that it accepted the value; with a null key nothing
     * is stored.
     */
    protected final void setValue(Object val) {
        if (key != null && fragment.setPrefValue(key, val)) {
            invalidate();
        }
    }

    protected final void setViewEnabled(@IdRes int viewId, boolean enabled) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setEnabled(enabled);
            // Disabled views are dimmed to 30% opacity.
            view.setAlpha(enabled ? 1.0f : 0.3f);
        }
    }

    /**
     * Ignores ids that are missing or that do not belong to an ImageView.
     */
    protected final void setViewIcon(@IdRes int viewId, IIcon icon) {
        View view = findViewById(viewId);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(IconUtils.INSTANCE.getIcon(icon, getContext()));
        }
    }

    /**
     * The listener is detached around setChecked so programmatic changes do not reach
     * changeListener, then re-attached before redrawing.
     */
    public final T setChecked(boolean checked) {
        if (this.checkBox != null) {
            this.checkBox.setOnCheckedChangeListener(null);
            this.checkBox.setChecked(checked);
            this.checkBox.setOnCheckedChangeListener(checkedListener);
            invalidate();
        }
        //noinspection unchecked
        return (T) this;
    }

    public T setDescription(@Nullable String text) {
        // Visibility follows StringUtils.isEmpty(text); the text is set either way.
        findViewById(R.id.description).setVisibility(StringUtils.isEmpty(text) ? GONE : VISIBLE);
        ((TextView) findViewById(R.id.description)).setText(text);
        //noinspection unchecked
        return (T) this;
    }

    public final T setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
        invalidate();
        //noinspection unchecked
        return (T) this;
    }

    /**
     * Takes a string resource id; the resolved text becomes EXTRA_PREF_CLASS in editor launches.
     */
    public final T setPrefClass(int prefClass) {
        this.prefClass = getResources().getString(prefClass);
        //noinspection unchecked
        return (T) this;
    }

    public final T setIconRes(@DrawableRes int resId) {
        this.icon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getContext(), resId));
        //noinspection unchecked
        return (T) this;
    }
}
