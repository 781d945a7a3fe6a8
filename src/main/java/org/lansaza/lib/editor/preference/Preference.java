/*
 * Base view for one editor setting row, bound to a key whose value is read and written through the
 * owning BasePrefFragment. The constructor inflates a shared frame, places the subclass's
 * getContentView inside it and wires click handling. Subclasses supply onClick(int) for their own
 * buttons and getDisplayValue for the summary text. invalidate is the single refresh point: it
 * asks the fragment which toggles (locked, formula, global) are on for the key and switches
 * between the editable content and a read-only summary row. Clicks are ignored while locked;
 * otherwise they go to the global picker, then the formula editor, then the subclass, in that
 * order of precedence.
 */
package org.lansaza.lib.editor.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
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

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.EnumSet;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.BaseFragmentBuilder;
import org.lansaza.lib.editor.BaseModuleFragment;
import org.lansaza.lib.editor.expression.EditorFragment;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.render.GlobalVar;
import org.lansaza.lib.utils.ThemeUtils;

/**
 * T must be the concrete subclass itself, because every fluent setter casts this to T;
 * ProgressPreference, for example, declares Preference<ProgressPreference>.
 */
public abstract class Preference<T> extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Values for prefContext, passed to builder fragments under ARGS_PREF_CONTEXT; onFormulaClick
     * maps global to global_formula and any other context to formula.
     */
    public static final String PREF_CONTEXT_NORMAL = "normal";
    public static final String PREF_CONTEXT_FORMULA = "formula";
    public static final String PREF_CONTEXT_GLOBAL = "global";
    public static final String PREF_CONTEXT_GLOBAL_FORMULA = "global_formula";
    /**
     * Argument names that getFragmentBuilder and onFormulaClick put on fragment builders.
     */
    public static final String ARGS_PREF_KEY = "org.lansaza.args.editor.PREF_KEY";
    public static final String ARGS_PREF_CONTEXT = "org.lansaza.args.editor.PREF_CONTEXT";
    public static final String ARGS_FORMULA_TIP = "org.lansaza.args.editor.PREF_CLASS";
    private static final String logTag = KLog.makeLogTag(Preference.class);
    private final BasePrefFragment fragment;
    private PreferenceStateListener stateListener;
    private String key;
    private String title = "";
    private ImageView dragView;
    private ImageView iconView;
    private ImageView lockedView;
    private ImageView globalView;
    private TextView globalNameView;
    private ImageView formulaView;
    private TextView titleView;
    private TextView textView;
    private CheckBox checkBox;
    private boolean dragEnabled = false;
    private String prefContext = PREF_CONTEXT_NORMAL;
    /**
     * Cached toggle states from the last invalidate; visibility work is redone only when the
     * fragment's answer differs from these.
     */
    private boolean lockEnabled = false;
    private boolean formulaEnabled = false;
    private boolean globalEnabled = false;
    /**
     * When true, the check box is hidden, and neither check changes nor long clicks select the
     * row.
     */
    private boolean selectDisabled = false;
    /**
     * Explicit tip set through setFormulaTip; when it is empty, getFormulaTip supplies a
     * class-specific default.
     */
    private String formulaTip;
    /**
     * A single shared instance, so setChecked and invalidate can detach and reattach the same
     * listener. A user check change notifies the state listener, then refreshes the row.
     */
    private final CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (stateListener != null) {
                stateListener.onPreferenceCheckStateChanged(Preference.this, isChecked);
            }
            invalidate();
        }
    };

    /**
     * getContentView and getValueGravity are called from this constructor, so subclass overrides
     * run before the subclass's own fields are assigned and must not rely on them.
     */
    protected Preference(@NonNull BasePrefFragment fragment, @NonNull String key) {
        super(fragment.getEditorActivity());
        this.fragment = fragment;
        this.key = key;

        // attachToRoot is true, so the shared layout's children become children of this
        // FrameLayout and the findViewById calls below resolve them.
        LayoutInflater.from(getContext()).inflate(R.layout.kw_preference, this, true);

        FrameLayout content = ((FrameLayout) findViewById(R.id.content));
        content.addView(getContentView(getContext()));

        dragView = (ImageView) findViewById(R.id.drag);
        iconView = (ImageView) findViewById(R.id.icon);
        lockedView = (ImageView) findViewById(R.id.locked);
        globalView = (ImageView) findViewById(R.id.global);
        globalNameView = (TextView) findViewById(R.id.globalname);
        formulaView = (ImageView) findViewById(R.id.formula);
        titleView = (TextView) findViewById(R.id.title);
        textView = (TextView) findViewById(R.id.text);
        checkBox = (CheckBox) findViewById(R.id.checkbox);

        formulaView.setImageDrawable(ThemeUtils.getIconDrawable(CommunityMaterial.Icon.cmd_calculator, getContext()));
        globalView.setImageDrawable(ThemeUtils.getIconDrawable(CommunityMaterial.Icon.cmd_earth, getContext()));
        lockedView.setImageDrawable(ThemeUtils.getIconDrawable(CommunityMaterial.Icon.cmd_lock, getContext()));
        dragView.setImageDrawable(ThemeUtils.getIconDrawable(CommunityMaterial.Icon.cmd_drag_vertical, getContext()));

        // The summary row and the value view both route to onClick(View), so both go through one
        // dispatch.
        findViewById(R.id.summary).setOnClickListener(this);

        View valueView = findViewById(R.id.value);
        if (valueView != null) {
            valueView.setOnClickListener(this);

            // Apply the preferred gravity to the value view
            ViewGroup.LayoutParams lp = valueView.getLayoutParams();
            // LayoutParams here is FrameLayout.LayoutParams, the type that carries gravity; params
            // of any other type are left untouched.
            if (lp instanceof LayoutParams && ((LayoutParams) lp).gravity != getValueGravity()) {
                ((LayoutParams) lp).gravity = getValueGravity();
                valueView.setLayoutParams(lp);
                valueView.forceLayout();
            }
        }
    }

    /**
     * Rebinding the key refreshes the row, so the toggles and the display value follow the new
     * key.
     */
    public final T setKey(@NonNull String key) {
        this.key = key;
        invalidate();
        return (T) this;
    }

    public final T setStateListener(PreferenceStateListener callbacks) {
        this.stateListener = callbacks;
        return (T) this;
    }

    public final T setIcon(IIcon icon) {
        iconView.setImageDrawable(ThemeUtils.getIconDrawable(icon, getContext()));
        return (T) this;
    }

    public final T setTitle(@StringRes int title) {
        this.title = getResources().getString(title);
        this.titleView.setText(this.title);
        return (T) this;
    }

    public final T setTitle(String title) {
        this.title = title;
        this.titleView.setText(this.title);
        return (T) this;
    }

    /**
     * A null or empty description hides the view (GONE) instead of leaving blank space.
     */
    public final T setDescription(@Nullable String description) {
        findViewById(R.id.description).setVisibility(
                StringUtils.isEmpty(description) ? GONE : VISIBLE
        );
        ((TextView) findViewById(R.id.description)).setText(description);
        return (T) this;
    }

    /**
     * The value accessors fall back when the key is null: an empty string, the given default, 0,
     * or null for enums.
     */
    protected final String getStringValue() {
        return key != null ? fragment.getString(key) : "";
    }

    /**
     * Writes through the fragment and refreshes only when the fragment returns true; with a null
     * key this does nothing.
     */
    protected final void setValue(Object value) {
        if (key != null) {
            if (fragment.setValue(key, value)) {
                invalidate();
            }
        }
    }

    /**
     * A positive width fixes the title column's width; zero or a negative value hides the title
     * entirely.
     */
    public final T setTitleWidth(int width) {
        if (width > 0) {
            ViewGroup.LayoutParams lp = titleView.getLayoutParams();
            if (lp != null) {
                lp.width = width;
                titleView.setLayoutParams(lp);
            }
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        return (T) this;
    }

    protected String getTitle() {
        return title;
    }

    protected GlobalVar[] getGlobals(GlobalType type) {
        return fragment.getGlobals(type);
    }

    protected int getColorValue(int defaultValue) {
        return key != null ? fragment.getColor(key, defaultValue) : defaultValue;
    }

    protected float getFloatValue() {
        return key != null ? fragment.getFloat(key) : 0;
    }

    protected <V extends Enum<V>> V getEnum(Class<V> enumClass) {
        return key != null ? fragment.getEnum(enumClass, key) : null;
    }

    protected <V extends Enum<V>> EnumSet<V> getEnumSet(Class<V> enumClass) {
        return key != null ? fragment.getEnumSet(enumClass, key) : null;
    }

    /**
     * Returns null when the key is null. Otherwise the builder already carries the key, the
     * current prefContext and, if set, the explicit formula tip.
     */
    protected BaseFragmentBuilder getFragmentBuilder(Class<? extends BaseModuleFragment> pluginClass) {
        BaseFragmentBuilder builder = null;
        if (key != null) {
            builder = fragment.getFragmentBuilder(pluginClass)
                    .setStringArgument(ARGS_PREF_KEY, key)
                    .setStringArgument(ARGS_PREF_CONTEXT, prefContext);
            if (!TextUtils.isEmpty(formulaTip)) {
                builder.setStringArgument(ARGS_FORMULA_TIP, formulaTip);
            }
        }
        return builder;
    }

    /**
     * The listener is detached while the box is set, so programmatic changes never reach the state
     * listener; only user changes do.
     */
    public final T setChecked(boolean value) {
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(value);
            checkBox.setOnCheckedChangeListener(checkChangeListener);
            invalidate();
        }
        return (T) this;
    }

    public final T setFormulaTip(int tip) {
        formulaTip = getResources().getString(tip);
        return (T) this;
    }

    public final T setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
        invalidate();
        return (T) this;
    }

    public final T setSelectDisabled(boolean value) {
        selectDisabled = value;
        invalidate();
        return (T) this;
    }

    public final View getDragView() {
        return dragView;
    }

    /**
     * Does not refresh; the context is read only when a fragment builder is created.
     */
    public final void setPrefContext(String prefContext) {
        this.prefContext = prefContext;
    }

    public final boolean isChecked() {
        return checkBox != null && checkBox.isChecked();
    }

    public final KContext getKContext() {
        return fragment.getKContext();
    }

    public final String getKey() {
        return key;
    }

    protected final boolean onRoot() {
        return fragment.onRoot();
    }

    /**
     * Both support flags default to false; subclasses override them to opt in.
     */
    protected boolean supportsGlobals() {
        return false;
    }

    protected boolean supportsFormulas() {
        return false;
    }

    /**
     * Default value layout. It is called from the constructor, so overrides must not rely on
     * subclass fields.
     */
    protected View getContentView(Context context) {
        return View.inflate(context, R.layout.kw_preference_value, null);
    }

    @Override
    public void invalidate() {
        dragView.setVisibility(dragEnabled ? VISIBLE : GONE);

        // Toggle flags: 1 = locked, 10 = formula, 100 = global
        boolean locked = fragment.isToggleEnabled(key, 1);
        boolean formula = fragment.isToggleEnabled(key, 10);
        boolean global = fragment.isToggleEnabled(key, 100);
        // Any active toggle replaces the editable content with the summary row, which shows
        // getDisplayValue.
        boolean summary = locked || formula || global;

        // Visibility is touched only on a change. Because the cached flags start false, a row with
        // no toggles on keeps the layout's initial visibility for summary and content.
        if (lockEnabled != locked || formulaEnabled != formula || globalEnabled != global) {
            findViewById(R.id.summary).setVisibility(summary ? VISIBLE : GONE);
            findViewById(R.id.content).setVisibility(summary ? GONE : VISIBLE);
            lockedView.setVisibility(locked ? VISIBLE : GONE);
            formulaView.setVisibility(formula ? VISIBLE : GONE);
            globalView.setVisibility(global ? VISIBLE : GONE);
            globalNameView.setVisibility(global ? VISIBLE : GONE);
            lockEnabled = locked;
            formulaEnabled = formula;
            globalEnabled = global;
        }

        if (summary && textView != null) {
            textView.setText(getDisplayValue());
        }

        if (global) {
            globalNameView.setText(fragment.getGlobalName(key));
        }

        // Long click selects only while the box is enabled and unchecked. A long click toggles the
        // box to checked, the listener fires, and this method runs again and removes the
        // long-click handler.
        if (!selectDisabled) {
            checkBox.setOnCheckedChangeListener(checkChangeListener);
            setOnLongClickListener(checkBox != null && checkBox.isEnabled() && !checkBox.isChecked() ? this : null);
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setOnCheckedChangeListener(null);
            setOnLongClickListener(null);
            checkBox.setVisibility(View.INVISIBLE);
        }

        // The View redraw is requested last, after all children are updated.
        super.invalidate();
    }

    @Override
    public final boolean onLongClick(View v) {
        if (checkBox != null) {
            checkBox.toggle();
        }
        return true;
    }

    @Override
    public final void onClick(View v) {
        // A locked row swallows clicks entirely, including the listener notification. Otherwise
        // the listener is told first; then global wins over formula, which wins over the subclass
        // handler given the clicked view's id.
        if (!lockEnabled) {
            KLog.d(logTag, "On Click: %s", v.toString());
            if (stateListener != null) {
                stateListener.onPreferenceClick(this);
            }
            if (globalEnabled) {
                onGlobalClick();
            } else if (formulaEnabled) {
                onFormulaClick();
            } else {
                onClick(v.getId());
            }
        }
    }

    protected final void setButtonEnabled(@IdRes int buttonId, boolean enabled) {
        View button = findViewById(buttonId);
        if (button != null) {
            button.setEnabled(enabled);
            // Disabled buttons are also dimmed to 30% opacity.
            button.setAlpha(enabled ? 1f : 0.3f);
        }
    }

    protected final void setButtonIcon(@IdRes int buttonId, CommunityMaterial.Icon icon) {
        View button = findViewById(buttonId);
        if (button instanceof ImageView) {
            ((ImageView) button).setImageDrawable(ThemeUtils.getIconDrawable(icon, getContext()));
        }
    }

    /**
     * Opens the expression editor full screen. The context argument here overrides the one
     * getFragmentBuilder set: a global context becomes global_formula, and any other becomes
     * formula.
     */
    protected void onFormulaClick() {
        getFragmentBuilder(EditorFragment.class)
                .setFullScreen()
                .setStringArgument(ARGS_PREF_CONTEXT, PREF_CONTEXT_GLOBAL.equals(prefContext) ? PREF_CONTEXT_GLOBAL_FORMULA : PREF_CONTEXT_FORMULA)
                .setStringArgument(ARGS_FORMULA_TIP, TextUtils.isEmpty(formulaTip) ? getFormulaTip() : formulaTip)
                .addToStack();
    }

    /**
     * The default tip is the localized formula-return label followed by the concrete class's
     * simple name, e.g. "<label>: ProgressPreference".
     */
    protected String getFormulaTip() {
        return String.format("%s: %s", getContext().getResources().getString(R.string.editor_text_formula_return), getClass().getSimpleName());
    }

    /**
     * Does nothing by default; ProgressPreference overrides it to open the number-global picker.
     */
    protected void onGlobalClick() {
    }

    /**
     * Dialog item positions follow the order of the globals array, so the chosen index maps
     * straight back to the GlobalVar whose key is stored for this preference before the row
     * refreshes.
     */
    protected void showGlobalPickerDialog(GlobalType globalType) {
        final GlobalVar[] globals = getGlobals(globalType);
        final String[] globalStrs = new String[globals.length];
        for (int i = 0; i < globals.length; i++) {
            globalStrs[i] = globals[i].getTitle();
        }
        new AlertDialog.Builder(getContext()).setTitle(getTitle()).setItems(globalStrs, (dialog, which) -> {
                    fragment.setGlobal(key, globals[which].getKey());
                    invalidate();
                }
        ).show();
    }

    /**
     * Read during construction to position the value view; ProgressPreference returns CENTER.
     */
    protected int getValueGravity() {
        return Gravity.CENTER_VERTICAL;
    }

    /**
     * Handles clicks when no toggle is active; receives the id of the clicked view.
     */
    protected abstract void onClick(int resId);

    /**
     * Text shown in the summary row while a toggle is active.
     */
    protected abstract CharSequence getDisplayValue();

}
