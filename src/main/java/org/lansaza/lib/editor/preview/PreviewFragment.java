/*
 * Editor pane that shows a live preview of the current render module, with an options bar and a
 * navigation bar beside it. onResume binds the three views from the inflated layout, seeds them
 * from EditorPrefs, then re-applies the kept module. onPause detaches the preview and drops its
 * callbacks, and onDestroyView clears the view references so the next resume binds fresh ones. The
 * module is tracked both as an object and as its id, so it can be looked up again in the shared
 * EditorContext after a view rebuild, a saved-state restore or a preset change. The options bar
 * reports back through PreviewOptionsCallbacks, which save each choice to EditorPrefs and apply it
 * to the preview, while the preview reports touches through handleTouch.
 */
package org.lansaza.lib.editor.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.snackbar.Snackbar;

import java.net.URISyntaxException;
import java.util.Objects;

import org.lansaza.lib.AppSettings;
import org.lansaza.lib.EditorPrefs;
import org.lansaza.lib.IntentHelper;
import org.lansaza.lib.KContext;
import org.lansaza.lib.R;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.editor.EditorActivity2;
import org.lansaza.lib.editor.EditorFragment;
import org.lansaza.lib.editor.EditorContext;
import org.lansaza.lib.editor.EditorPresetState;
import org.lansaza.lib.editor.dialogs.ActivityPickerDialog;
import org.lansaza.lib.editor.dialogs.AppPickerDialog;
import org.lansaza.lib.editor.dialogs.ShortcutPickerDialog;
import org.lansaza.lib.options.PreviewBg;
import org.lansaza.lib.options.TouchAction;
import org.lansaza.lib.render.FlowsContext;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.TouchEvent;
import org.lansaza.lib.render.flows.RenderFlow;
import org.lansaza.lib.utils.DialogHelper;

public class PreviewFragment extends EditorFragment implements PreviewViewCallbacks, PreviewOptionsCallbacks {

    /**
     * Bundle key under which the selected module's id is saved; onViewStateRestored reads it back.
     */
    private static final String MODULE_ID_KEY = "org.lansaza.args.preview.MODULE_ID";

    private PreviewView mPreviewView;
    private PreviewOptionsBar mOptionsBar;
    private PreviewNavigationBar mNavigationBar;
    private RenderModule mRenderModule;
    /**
     * Kept through onDestroyView, unlike mRenderModule, so the module can be found again by id in
     * the context.
     */
    private String mModuleId = null;

    /**
     * False while onResume seeds the views, so a toggle reported in that window is saved and
     * applied without a snackbar.
     */
    private boolean mReady = false;

    /**
     * Runs from the snackbar's Edit action for intent touches; the clicked view is not used.
     */
    private void onEditTouchAction(TouchEvent event, View view) {
        launchTouchAction(event);
    }

    /**
     * Opens the picker dialog for the intent of the given touch event
     *
     * @param event TouchEvent
     */
    private void launchTouchAction(@NonNull TouchEvent event) {
        EditorActivity2 editorActivity = getEditorActivity();
        TouchAction action = event.getAction();
        RenderModule module = event.getModule();

        // Shortcut and activity actions get their own pickers, and every other action falls to the
        // app picker. Each dialog gets the event's index and the pref key "intent", which name the
        // touch entry of the module to edit.
        if (action == TouchAction.LAUNCH_SHORTCUT) {
            editorActivity.openModuleEditor(ShortcutPickerDialog.class, module)
                    .putInt("org.lansaza.args.editor.EVENT_INDEX", event.getIndex())
                    .putString("org.lansaza.args.editor.PREF_KEY", "intent")
                    .show();
        } else if (action == TouchAction.LAUNCH_ACTIVITY) {
            editorActivity.openModuleEditor(ActivityPickerDialog.class, module)
                    .putInt("org.lansaza.args.editor.EVENT_INDEX", event.getIndex())
                    .putString("org.lansaza.args.editor.PREF_KEY", "intent")
                    .show();
        } else {
            editorActivity.openModuleEditor(AppPickerDialog.class, module)
                    .putInt("org.lansaza.args.editor.EVENT_INDEX", event.getIndex())
                    .putString("org.lansaza.args.editor.PREF_KEY", "intent")
                    .show();
        }
    }

    private KContext getKContext() {
        return EditorContext.getInstance(getEditorActivity());
    }

    private KContext.RenderInfo getContextState() {
        return getKContext().getRenderInfo();
    }

    /**
     * Initializes the navigation bar
     */
    private void initNavigationBar() {
        // Binds only once per view; onDestroyView nulls the field so a new view gets a fresh
        // binding and listener.
        if (mNavigationBar != null) return;
        mNavigationBar = getView().findViewById(R.id.navigation);
        // Tapping an item pops editor entries back to that position through popEntries.
        mNavigationBar.addOnItemTouchListener(new PreviewNavigationBar.ItemTouchListener(getEditorActivity(), this::popEntries));
    }

    /**
     * Initializes the options bar
     */
    private void initOptionsBar() {
        View fragmentView = getView();
        Objects.requireNonNull(fragmentView);

        mOptionsBar = fragmentView.findViewById(R.id.preview_options);
        // Callbacks are cleared while the saved states are written into the bar, so anything it
        // reports during seeding does not reach onOptionToggled. They are set again after the
        // counts are filled in.
        mOptionsBar.setOptionsCallbacks(null);
        EditorPrefs prefs = getEditorConfig();
        mOptionsBar.updateBackgroundOption(prefs.getPreviewBg(), prefs.isTransparentBgEnabled());
        mOptionsBar.setToggleChecked("toggle_lock", prefs.isPreviewToggleLock());
        mOptionsBar.setToggleChecked("toggle_zoom", prefs.isPreviewToggleAutoZoom());
        mOptionsBar.setToggleChecked("toggle_hide", prefs.isPreviewToggleHideUnselected());
        mOptionsBar.setToggleChecked("toggle_circle_mask", prefs.isPreviewToggleCircleMask());
        mOptionsBar.setToggleChecked("toggle_ambient", prefs.isPreviewToggleAmbient());
        mOptionsBar.setToggleChecked("toggle_rotate", prefs.isPreviewToggleRotate());
        mOptionsBar.setToggleChecked("toggle_gyro", prefs.isPreviewToggleGyro());
        mOptionsBar.setToggleChecked("toggle_visualizer", prefs.isPreviewToggleVisualizer());

        updateOptionsCounts();
        mOptionsBar.setOptionsCallbacks(this);

    }

    /**
     * Initializes the preview view
     */
    private void initPreviewView() {
        View fragmentView = getView();
        Objects.requireNonNull(fragmentView);

        mPreviewView = fragmentView.findViewById(R.id.preview_image);
        mPreviewView.setPreviewViewCallbacks(this);

        EditorPrefs prefs = getEditorConfig();
        mPreviewView.setPreviewBg(prefs.getPreviewBg());
        mPreviewView.setLockPreview(prefs.isPreviewToggleLock());
        mPreviewView.setAutoZoom(prefs.isPreviewToggleAutoZoom());
        mPreviewView.setHideUnselected(prefs.isPreviewToggleHideUnselected());
        // The rotate toggle disables animations here, matching onOptionToggled, which also
        // switches the context to mock time.
        mPreviewView.setDisableAnimations(prefs.isPreviewToggleRotate());

        // Sensor and visualizer settings exist only on this subclass; other preview views skip
        // them.
        if (mPreviewView instanceof PreviewSensorVisualizerView) {
            ((PreviewSensorVisualizerView) mPreviewView).setSensorsEnabled(prefs.isPreviewToggleGyro());
            ((PreviewSensorVisualizerView) mPreviewView).setVisualizerEnabled(prefs.isPreviewToggleVisualizer());
        }
    }

    /**
     * Updates the info related to the current options of {@link PreviewOptionsBar}
     */
    private void updateOptionsCounts() {
        if (mOptionsBar != null) {
            KContext.RenderInfo renderInfo = getContextState();
            // Each position and count is passed plus one. For example, pageX 0 and screenCountX 2
            // show as 1 and 3; setPreviewOffset subtracts the one again.
            mOptionsBar.updateScreenOptions((renderInfo.getPageX() + 1),
                    (renderInfo.getHalfScreenCountX() + 1),
                    (renderInfo.getScreenCountX() + 1),
                    (renderInfo.getPageY() + 1),
                    (renderInfo.getHalfScreenCountY() + 1),
                    (renderInfo.getScreenCountY() + 1));
        }
    }

    /**
     * Pops the editor entries above the clicked navigation position
     */
    private void popEntries(View view, int position) {
        // Number of entries above the tapped one. For example, 4 items with a tap at position 1
        // pops 2 entries, and a tap on the last item pops none.
        int count = mNavigationBar.getAdapter().getItemCount() - position - 1;
        for (int i = 0; i < count; i++) {
            getEditorActivity().popToFragment(null);
        }
    }

    /**
     * Makes a module current and shows it as the preview selection and in the navigation bar. A
     * null argument falls back to the context's default module; if that is null too, the current
     * module and id stay as they were. Views not yet bound are skipped and catch up when onResume
     * calls this again.
     */
    public void setRenderModule(@Nullable RenderModule renderModule) {
        // Fall back to the default module
        if (renderModule == null) {
            renderModule = getKContext().getModule(null);
        }

        if (renderModule != null) {
            this.mRenderModule = renderModule;
            // The id is kept on its own so it can serve as a lookup key after onDestroyView and on
            // preset changes.
            this.mModuleId = renderModule.getId();

            if (mPreviewView != null) {
                mPreviewView.setSelection(mRenderModule);
            }
            if (mNavigationBar != null) {
                mNavigationBar.setRenderModule(mRenderModule);
            }
        }
    }

    /**
     * Selects several modules in the preview without changing the current module or its id.
     */
    public void setSelectedModules(RenderModule[] renderModules) {
        if (mPreviewView != null) {
            mPreviewView.setSelection(renderModules);
        }
    }

    @Override
    public void onPause() {
        if (mPreviewView != null) {
            // Detaching and dropping the callbacks stops the preview reporting touches while
            // paused; onResume reverses both.
            mPreviewView.setDetached(true);
            mPreviewView.setPreviewViewCallbacks(null);
        }
        super.onPause();
    }

    ///////////////////////////////////
    // PreviewOptionsCallbacks
    ///////////////////////////////////

    @Override
    public void setScreenSize(int width, int height) {
        // Stored in app settings for later sessions and in the live render info for this one.
        AppSettings.getInstance(getEditorActivity()).setScreenCounts(width, height);
        getContextState().setScreenCounts(width, height);
    }

    @Override
    public void setBackground(@NonNull String value) {
        getEditorConfig().setPreviewBg(value);
        // The wallpaper background shows a warning whose dismiss mode, keyed by widget_realbg,
        // limits it to one showing.
        if (getEditorConfig().getPreviewBg() == PreviewBg.WP) {
            DialogHelper.create(requireContext())
                    .setTitleRes(R.string.dialog_warning_title)
                    .setMessageRes(R.string.dialog_widget_bg_warning)
                    .setDismissMode(DialogHelper.DismissMode.SHOW_ONCE, "widget_realbg")
                    .show();
        }
        // Applies the value read back from prefs, not the raw string passed in.
        mPreviewView.setPreviewBg(getEditorConfig().getPreviewBg());
    }

    @Override
    public void onResume() {
        super.onResume();

        // mReady brackets the init calls so toggle snackbars stay off while the views are seeded.
        mReady = false;
        initPreviewView();
        initOptionsBar();
        initNavigationBar();
        mReady = true;
        if (mPreviewView != null) {
            mPreviewView.setDetached(false);
            mPreviewView.setPreviewViewCallbacks(this);
        }
        // Re-applies the kept module to the newly bound views. A null module is looked up by its
        // kept id, falling back to the default.
        setRenderModule(mRenderModule != null ? mRenderModule : getKContext().getModule(mModuleId));
        // Sends a settings update to the preview through onUpdateFlags after everything is bound.
        onUpdateFlags(new UpdateFlags().addFlags(UpdateFlags.FLAG_SETTINGS));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mRenderModule != null) {
            // Only the id is saved; the module itself is looked up again on restore.
            outState.putString(MODULE_ID_KEY, mRenderModule.getId());
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(MODULE_ID_KEY)) {
            mModuleId = savedInstanceState.getString(MODULE_ID_KEY);
            // Looks the module up by the saved id; if nothing is found, setRenderModule uses the
            // default module.
            setRenderModule(getKContext().getModule(mModuleId));
        }
    }

    /**
     * Returns true only for switch-global, trigger-flow, disabled and none actions, and reports
     * every other action as unhandled. The snackbar below only describes the touch and never
     * changes the result.
     */
    @Override
    public boolean handleTouch(@NonNull TouchEvent event) {
        // Actions that the preview handles directly
        boolean directTouchAction = event.getAction() == TouchAction.SWITCH_GLOBAL
                || event.getAction() == TouchAction.TRIGGER_FLOW
                || event.getAction() == TouchAction.DISABLED
                || event.getAction() == TouchAction.NONE;

        // Without a view or a snackbar anchor the touch is still classified, just not described.
        if (getView() == null) {
            return directTouchAction;
        }
        View simpleSnackBarLayout = getView().findViewById(R.id.snackbar);
        if (simpleSnackBarLayout == null) {
            return directTouchAction;
        }
        TouchAction action = event.getAction();
        String valueStr = null;
        String actionStr = event.getAction().label(requireContext());
        // Intent actions read a label extra from the parsed intent. A URI that fails to parse
        // leaves the value null, so no snackbar appears.
        if (action.isIntent()) {
            try {
                valueStr = event.parseIntent()
                        .getStringExtra("org.lansaza.intent.label");
            } catch (URISyntaxException ignored) {
            }
        } else if (action == TouchAction.MUSIC) {
            valueStr = event.getMusicAction().label(requireContext());
        } else if (action == TouchAction.KUSTOM_ACTION) {
            valueStr = event.getKustomAction().label(requireContext());
        } else if (action == TouchAction.OPEN_LINK) {
            valueStr = event.getUrl();
        } else if (action == TouchAction.CHANGE_VOLUME) {
            valueStr = event.getVolumeAction().label(requireContext())
                    + " " + event.getVolumeStream().label(requireContext());
        } else if (action == TouchAction.TRIGGER_FLOW) {
            // A flow shows its title when the globals context can resolve the id, and otherwise
            // the raw flow id.
            String flowId = event.getFlowId();
            if (getKContext().getGlobalsContext() instanceof FlowsContext) {
                RenderFlow renderFlow = ((FlowsContext) getKContext().getGlobalsContext()).getFlow(flowId);
                if (renderFlow != null) {
                    valueStr = renderFlow.getTitle();
                }
            }
            if (valueStr == null) {
                valueStr = event.getFlowId();
            }
        }

        // Actions not matched above leave the value null, so they produce no snackbar.
        if (valueStr != null) {
            // The text reads as action label, colon, value; for example, a link action's label
            // followed by its URL.
            Snackbar snackbar = Snackbar.make(simpleSnackBarLayout,
                    String.format("%s: %s", actionStr, valueStr),
                    Snackbar.LENGTH_LONG)
                    .setActionTextColor(getResources().getColor(R.color.kustom_snackbar_action));

            if (action.isIntent()) {
                // Only intent actions offer Edit, which opens the matching picker dialog through
                // launchTouchAction.
                snackbar.setAction(R.string.action_edit, v -> onEditTouchAction(event, v));
            }

            snackbar.show();
        }
        return directTouchAction;
    }

    @Override
    public void refreshPreview() {
        // The context reloads first so the refreshed preview draws from the reloaded data.
        getEditorActivity().reloadContext();
        if (mPreviewView != null) {
            mPreviewView.requestRefresh();
        }
    }


    @Override
    @CallSuper
    protected void onPresetStateChanged(@NonNull EditorPresetState currentState) {
        super.onPresetStateChanged(currentState);
        // Keeps the same module if the new preset still has its id. Otherwise it falls back to the
        // default module and refreshes the screen counts.
        if (getKContext().getModule(mModuleId) != null) {
            setRenderModule(getKContext().getModule(mModuleId));
        } else {
            setRenderModule(getKContext().getModule(null));
            updateOptionsCounts();
        }
    }

    @Override
    @CallSuper
    protected void onUpdateFlags(@NonNull UpdateFlags flags) {
        super.onUpdateFlags(flags);
        if (mPreviewView != null) {
            // Flags are forwarded only while the preview is bound.
            mPreviewView.onActionResult(flags);
        }
    }

    @Override
    public void setPreviewOffset(int x, int y) {
        if (mPreviewView != null) {
            // Converts the bar's one-based page numbers back; for example, page 1,1 pans to 0,0.
            mPreviewView.panTo(x - 1, y - 1);
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When there is no container, no view is created.
        if (container == null) return null;

        return inflater.inflate(R.layout.kw_fragment_editor_preview, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these makes the init methods bind the next view. mModuleId is kept for the
        // lookup in onResume.
        mPreviewView = null;
        mNavigationBar = null;
        mOptionsBar = null;
        mRenderModule = null;
    }

    @Override
    public void onContentChanged() {
        // Keeps the page and screen numbers in the options bar in step with the content.
        updateOptionsCounts();
    }

    @Override
    public void onOptionToggled(String optionId, boolean status, String title) {
        // The toggle's title is shown only after onResume has finished seeding.
        if (mReady) {
            IntentHelper.showSnackbarText(getEditorActivity(), title);
        }

        // Each known toggle is saved to prefs and, where the view is bound, applied to it; unknown
        // ids are ignored.
        EditorPrefs pres = getEditorConfig();
        if ("toggle_lock".equals(optionId)) {
            pres.setPreviewToggleLock(status);
            if (mPreviewView != null) {
                mPreviewView.setLockPreview(status);
            }
        } else if ("toggle_zoom".equals(optionId)) {
            pres.setPreviewToggleAutoZoom(status);
            if (mPreviewView != null) {
                mPreviewView.setAutoZoom(status);
            }
        } else if ("toggle_circle_mask".equals(optionId)) {
            pres.setPreviewToggleCircleMask(status);
            if (mPreviewView != null) {
                mPreviewView.setCircleMask(status);
            }
        } else if ("toggle_ambient".equals(optionId)) {
            pres.setPreviewToggleAmbient(status);
            // Ambient mode sets the interactive render flag to the inverse of the toggle, and the
            // preview is then sent the visibility flags.
            EditorContext.getInstance(getEditorActivity()).getRenderInfo().setFlag(KContext.RenderFlag.INTERACTIVE, !status);
            if (mPreviewView != null) {
                mPreviewView.onActionResult(UpdateFlags.VISIBILITY_FLAGS);
            }
        } else if ("toggle_hide".equals(optionId)) {
            pres.setPreviewToggleHideUnselected(status);
            if (mPreviewView != null) {
                mPreviewView.setHideUnselected(status);
            }
        } else if ("toggle_rotate".equals(optionId)) {
            EditorContext context = EditorContext.getInstance(getEditorActivity());
            // Besides disabling animations, rotate switches the shared context to mock time.
            context.setMockTime(status);
            pres.setPreviewToggleRotate(status);
            if (mPreviewView != null) {
                mPreviewView.setDisableAnimations(status);
            }
        } else if ("toggle_gyro".equals(optionId)) {
            pres.setPreviewToggleGyro(status);
            // Only a sensor/visualizer preview applies these settings; the pref is saved either
            // way.
            if (mPreviewView instanceof PreviewSensorVisualizerView) {
                ((PreviewSensorVisualizerView) mPreviewView).setSensorsEnabled(status);
            }
        } else if ("toggle_visualizer".equals(optionId)) {
            pres.setPreviewToggleVisualizer(status);
            if (mPreviewView instanceof PreviewSensorVisualizerView) {
                ((PreviewSensorVisualizerView) mPreviewView).setVisualizerEnabled(status);
            }
        }
    }
}
