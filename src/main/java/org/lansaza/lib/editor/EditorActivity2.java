package org.lansaza.lib.editor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.lansaza.config.BillingConfig;
import org.lansaza.config.BuildEnv;
import org.lansaza.lib.Schedulers;
import org.lansaza.lib.ContentManager;
import org.lansaza.lib.EditorPrefs;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.R;
import org.lansaza.lib.IntentHelper;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.caching.KFileCache;
import org.lansaza.lib.editor.preview.PreviewFragment;
import org.lansaza.lib.preset.validation.ValidationRequirementSet;
import org.lansaza.lib.preset.validation.ValidationResult;
import org.lansaza.lib.remoteconfig.RemoteConfig;
import org.lansaza.lib.remoteconfig.RemoteConfigFactory;
import org.lansaza.lib.render.ClipManager;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.AnalyticsTracker;
import org.lansaza.lib.utils.DialogHelper;
import org.lansaza.lib.utils.PackageUtils;

/**
 * An activity that controls and shows a live preview of the selected Kustom preset and its settings.
 */
@AndroidEntryPoint(BaseEditorActivity.class)
public abstract class EditorActivity2 extends PreferenceEditorActivity
        implements FragmentManager.OnBackStackChangedListener,
        EditorRefreshListener {

    private static final String TAG = KLog.tagFor(EditorActivity2.class);

    @Inject
    RemoteConfig remoteConfig;

    public static final String EXTRA_PRESET_LOADED = "org.lansaza.extra.PRESET_LOADED";
    public static final String EXTRA_RESTORE_ARCHIVE = "org.lansaza.extra.RESTORE_ARCHIVE";
    public static final String FRAGMENT_ROOT_SETTINGS_TAG = "fragment_root_settings";
    public static final String FRAGMENT_PREVIEW_TAG = "fragment_preview";
    private final RefreshReceiver brokerObserver = new RefreshReceiver(this);
    private MaterialDialog progressDialog;
    private Disposable presetDisposable = null;

    /**
     * Any exception from dismiss is swallowed, so this can run from onPause or a state callback
     * whatever the dialog's state. The field keeps its reference afterwards.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    private EditorPresetManager getEditorController() {
        return EditorPresetManager.getInstance(this);
    }

    /**
     * Handles the save action from the exit confirmation dialog.
     *
     * @param dialog the dialog instance
     * @param action the clicked dialog action
     */
    private void onSaveDialogSave(MaterialDialog dialog, DialogAction action) {
        saveState(true);
    }

    /**
     * Handles the discard action from the exit confirmation dialog.
     *
     * @param dialog the dialog instance
     * @param action the clicked dialog action
     */
    private void onSaveDialogDiscard(MaterialDialog dialog, DialogAction action) {
        getEditorController().clearPreset();
        finish();
    }

    /**
     * Handles selection from the restore options dialog.
     *
     * @param dialog the dialog instance
     * @param v      the clicked view
     * @param which  the selected item index
     * @param text   the selected item label
     */
    private void onRestoreChoiceSelected(MaterialDialog dialog, View v, int which, CharSequence text) {
        // Position 0 is the default entry that showRestoreDialog adds first, and the backup labels
        // follow it. Position n therefore loads raw resource n - 1, so position 3 loads resource
        // 2.
        if (which == 0) {
            getEditorController().queueLoadPreset(true);
        } else {
            getEditorController().queueArchiveLoad(which - 1);
        }
    }

    /**
     * Handles confirmation of the default preset restore flow.
     *
     * @param dialog the dialog instance
     * @param action the clicked dialog action
     */
    private void onRestoreDefaultConfirmed(MaterialDialog dialog, DialogAction action) {
        try {
            // Runs from a dialog callback, so failures are reported and logged rather than thrown.
            getEditorController().queueSave(true, true, false, null);
        } catch (Exception e) {
            KustomAppUtils.postErrorToast(this, e);
            KLog.error(TAG, "Unable to save state", e);
        }
    }

    /**
     * Collects both the full preset requirement set and the currently pending requirements.
     *
     * @return requirement snapshots needed to decide whether the editor should prompt the user
     * @throws Exception if the requirements cannot be collected
     */
    private HashMap collectValidationRequirements() throws Exception {
        // The keys written here must match the ones applyValidationResult reads back. Both pending
        // and full sets come from the same collector run.
        HashMap result = new LinkedHashMap<String, Object>();
        ValidationRequirementSet requirements = getActivityComponentSource().getValidationRequirements();
        result.put("allRequirements", requirements);
        result.put("lastResult", getValidator().getLastValidationResult());
        result.put("pendingRequirements", requirements.pending(this));
        return result;
    }

    /**
     * Opens the requirements dialog for manual fixing.
     *
     * @param requirements the requirement set queued for attention
     * @param v            the snackbar action view
     */
    private void onFixRequirementsClicked(ValidationRequirementSet requirements, View v) {
        showRequirementsDialog(requirements);
    }

    /**
     * Applies the requirement validation result on the main thread.
     *
     * @param force        whether the requirements dialog is shown when the last result is valid
     * @param lazyCheck    if true, pending requirements are only shown in a snackbar
     * @param checkResults requirement snapshots collected from the preset and validator result
     */
    private void applyValidationResult(boolean force, boolean lazyCheck, HashMap checkResults) throws Throwable {
        // These casts rely on the value types stored by collectValidationRequirements under each
        // key.
        ValidationResult lastResult = (ValidationResult) checkResults.get("lastResult");
        ValidationRequirementSet allRequirements = (ValidationRequirementSet) checkResults.get("allRequirements");
        ValidationRequirementSet pendingRequirements = (ValidationRequirementSet) checkResults.get("pendingRequirements");

        // Without both requirement sets there is nothing to show.
        if (allRequirements == null || pendingRequirements == null) {
            return;
        }

        // A missing last result counts as valid, so force alone can still open the dialog.
        boolean isResultValid = lastResult == null || lastResult.isSatisfied(this, allRequirements);

        if (pendingRequirements.hasRequirements()) {
            // The dialog opens only on a non-lazy check, and only when forced with a valid result
            // or when a mandatory requirement is pending. Every other case falls through to the
            // snackbar, including lazy checks with mandatory items.
            if ((force && isResultValid) || pendingRequirements.isRequired()) {
                if (!lazyCheck) {
                    showRequirementsDialog(allRequirements);
                    return;
                }
            }
            // Reads as "<requirements title>: <pending description>".
            String msg = String.format("%s: %s", getString(R.string.dialog_requirements_title), pendingRequirements.describe(this));
            View bar = findViewById(R.id.snackbar);
            // An indefinite snackbar stays until it is dismissed or replaced. Its action opens the
            // dialog with the full set, not only the pending items.
            Snackbar.make(bar, msg, Snackbar.LENGTH_INDEFINITE).setAction(R.string.action_fix_now, v -> onFixRequirementsClicked(allRequirements, v)).show();
        }
    }

    private void onEditorStateChanged(@NonNull EditorPresetState state) {
        // Dismissing first means every state, including ERROR and the saved or loaded results,
        // closes the previous progress dialog. LOADING and SAVING then open a new one.
        dismissProgressDialog();
        switch (state.getState()) {
            case PRESET_SAVED:
                EditorPresetManager.getInstance(this).resetState();
                onPresetSaved();
                break;
            case PRESET_LOADED:
                EditorPresetManager.getInstance(this).resetState();
                onPresetLoaded(state.getPreset(), state.isDirty());
                break;
            case LOADING:
                showLoadingDialog(R.string.editor_dialog_loading);
                break;
            case SAVING:
                showLoadingDialog(R.string.editor_dialog_saving);
                break;
            case ERROR:
                IntentHelper.showError(this, state.getError());
                break;
        }
        // The subclass hook runs after the built-in handling, for every state.
        onPresetStateChanged(state);
    }

    /**
     * Shows or replaces the progress dialog for editor operations.
     *
     * @param titleId string resource used as the dialog content
     */
    private void showLoadingDialog(int titleId) {
        // A dialog that is still showing gets new text instead of a second dialog being stacked on
        // top of it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setContent(titleId);
            return;
        }
        dismissProgressDialog();
        // Shows an indeterminate progress spinner with no maximum.
        progressDialog = new MaterialDialog.Builder(this).progress(true, 0).content(titleId).build();
        progressDialog.show();
    }

    @NotNull
    public String getScreenName() {
        return "editor";
    }

    /**
     * Gets the config that holds the last validation result.
     *
     * @return the config for the current editor instance
     */
    protected EditorPrefs getValidator() {
        return EditorPrefs.getInstance(this);
    }

    /**
     * The editor settings of this editor (preview background, ratio...); an editor of another preset
     * style answers its own.
     */
    public EditorPrefs getEditorConfig() {
        return EditorPrefs.getInstance(this);
    }

    /**
     * Opens a module editor fragment source for the supplied module.
     *
     * @param fragmentClass editor fragment class to open
     * @param module        module to edit, or null for root settings
     * @return launcher used by the caller to perform the navigation
     */
    public FragmentLauncher openModuleEditor(Class<? extends EditorFragment> fragmentClass, RenderModule module) {
        return new FragmentLauncher(this, fragmentClass).setModule(module);
    }

    /**
     * Gets the editor-aware Kustom context used while the editor is active.
     *
     * @return active KContext implementation
     */
    protected KContext getKContext() {
        return EditorContext.getInstance(this);
    }

    /**
     * The preset being edited.
     */
    protected Preset getActivityComponentSource() {
        return EditorContext.getInstance(this).getPreset();
    }

    /**
     * Opens the requirement check screen for the given requirements.
     */
    public void showRequirementsDialog(ValidationRequirementSet requirements) {
        startActivityForResult(new Intent().setClassName(this, "org.lansaza.app.ValidationActivity")
                .putExtra("kustom.extra.VALIDATION_REQUIREMENTS", requirements.toJson()), getActivityRequestCode());
    }

    /**
     * Hook for subclasses that need to react to state changes.
     *
     * @param state latest editor state
     */
    protected void onPresetStateChanged(@NonNull EditorPresetState state) {

    }

    /**
     * Hook for subclasses that need to react after a preset finishes loading.
     *
     * @param presetRef preset reference that was loaded, or null for embedded/default presets
     * @param freshLoad true if the preset was loaded, false if it was restored
     */
    @UiThread
    public void onPresetLoaded(@Nullable KFile presetRef, boolean freshLoad) {
        // A fresh load empties the whole back stack and flushes it. This makes the new root
        // settings fragment replace the old one on an empty stack.
        if (freshLoad) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.executePendingTransactions();

            EditorFragment editorFragment = openModuleEditor(ModulePrefFragment.class, null).instantiate();
            // Tolerates a commit after state has been saved, since this callback can arrive late
            // in the lifecycle.
            fragmentManager.beginTransaction()
                    .replace(R.id.settings, editorFragment, FRAGMENT_ROOT_SETTINGS_TAG)
                    .commitAllowingStateLoss();
        }

        // Invalidating the root makes the preview redraw with the loaded preset.
        BrokerManager.getInstance(this).setActive(true);
        if (getActivityComponentSource().getRootModule() != null) {
            getActivityComponentSource().getRootModule().invalidate();
        }
        invalidateOptionsMenu();
        int statusRes = R.string.load_preset_loaded;
        IntentHelper.showSnackbarRes(this, statusRes);
        if (freshLoad) {
            // SHOW_ONCE dialogs are keyed by their string, so changing a key shows that dialog
            // again to users who already dismissed it.
            DialogHelper.create(this)
                    .setTitleRes(statusRes)
                    .setDismissMode(DialogHelper.DismissMode.SHOW_ONCE, "preset_save_reminder")
                    .setMessageRes(R.string.load_preset_save_reminder)
                    .setPositiveButton(android.R.string.ok)
                    .show();
        }
        if (PackageUtils.isPackageInstalled(this, "tw.fatminmin.xposed.minminguard")) {
            DialogHelper.create(this)
                    .setDismissMode(DialogHelper.DismissMode.SHOW_ONCE, "widget_minminguard")
                    .setTitleRes(R.string.dialog_warning_title)
                    .setMessageRes(R.string.dialog_minminguard)
                    .show();
        }
        // Shown once regardless of whether the preset was freshly loaded or restored.
        DialogHelper.create(this)
                .setTitleRes(R.string.dialog_welcome_title)
                .setMessageRes(R.string.dialog_welcome_desc)
                .setDismissMode(DialogHelper.DismissMode.SHOW_ONCE, "welcome")
                .show();

        if (freshLoad) {
            // With force and lazy both true this never opens the dialog; pending items only
            // produce the snackbar.
            checkValidationRequirements(true, true);
        }
        ContentManager.getInstance().updateContent(UpdateFlags.PRESET_LOADED);
        // Tag is "load" after a fresh load and "restore" otherwise.
        AnalyticsTracker.getInstance(this).logScreen(freshLoad ? "load" : "restore");
    }

    /**
     * Called after a successful save.
     */
    public void onPresetSaved() {
        // Non-lazy and forced: the dialog opens when a mandatory item is pending, or when anything
        // is pending and the last result is valid.
        checkValidationRequirements(true, false);

        IntentHelper.showSnackbarRes(this, R.string.export_dialog_saved);
    }

    /**
     * Callback for notifying of new KContext settings
     *
     * @param contextSettings the settings of the new KContext
     */
    protected void onKContextReady(KContext.RenderInfo contextSettings) {

    }

    /**
     * Pops editor fragments from the back stack to the requested fragment tag.
     *
     * @param fragmentTag fragment tag to stop at, or null to pop only the top entry
     */
    public void popToFragment(String fragmentTag) {
        FragmentManager fm = getSupportFragmentManager();
        // A null tag pops only the top entry. Otherwise flag 0 pops down to the named entry and
        // keeps it.
        if (fragmentTag == null || (fm.getBackStackEntryCount() > 0 && fm.getBackStackEntryAt(0) == null)) {
            fm.popBackStackImmediate();
        } else {
            fm.popBackStackImmediate(fragmentTag, 0);
        }
    }

    /**
     * Reloads editor context settings and notifies listeners.
     */
    public void reloadContext() {
        // Settings are rebuilt before listeners read them. The root is invalidated so it
        // re-renders at the new size.
        EditorContext.getInstance(this).initContextSettings();
        onKContextReady(getKContext().getRenderInfo());

        if (getActivityComponentSource() != null && getActivityComponentSource().getRootModule() != null) {
            getActivityComponentSource().getRootModule().invalidate();
        }
    }

    /**
     * Saves the currently edited preset.
     *
     * @param recreate whether to recreate the activity after saving
     */
    public void saveState(boolean recreate) {
        saveStateAs(recreate, null);
    }

    /**
     * Saves the currently edited preset with an optional explicit file name.
     *
     * @param recreate whether to recreate the activity after saving
     * @param fileName optional target file name
     */
    public void saveStateAs(boolean recreate, @Nullable String fileName) {
        getEditorController().queueSave(false, false, recreate, fileName);
    }

    /**
     * Ends an editor that another activity started for a result, answering RESULT_OK or
     * RESULT_CANCELED (saving the preset first when asked); an editor opened on its own stays open.
     *
     * @param success whether the edit succeeded
     * @param save    whether to save the preset before finishing
     */
    public void finishWithResult(boolean success, boolean save) {
        if (getCallingActivity() == null) {
            return;
        }
        if (save) {
            saveState(false);
        }
        setResult(success ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    /**
     * Gets the editor request code.
     *
     * @return the editor request code
     */
    public int getActivityRequestCode() {
        return 1003;
    }

    /**
     * Updates the preview fragment modules.
     *
     * @param modules modules to render in the preview
     */
    public void updatePreviewModules(RenderModule[] modules) {
        if (getPreviewFragment() != null) {
            getPreviewFragment().setSelectedModules(modules);
        }
    }

    /**
     * Gets the currently visible preview fragment, if it has been attached.
     *
     * @return preview fragment or null when the editor layout is not available
     */
    protected PreviewFragment getPreviewFragment() {
        return (PreviewFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_PREVIEW_TAG);
    }

    @Override
    public void onRefreshRequested() {
        // Runs on both pause and resume, so every return to the editor starts from cleared caches.
        KFileCache.clearFailures();
        EditorContext.getInstance(this).invalidate();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBackPressed() {
        // Back handling order: an overlay, then a collapsible action view, then the top fragment's
        // interceptor. After that comes the unsaved-changes prompt at the root, and finally the
        // default behaviour.
        boolean backBlocked = false;

        if (isOverlayShowing()) {
            backBlocked = true;
        } else if (getSupportActionBar() != null) {
            if (getSupportActionBar().collapseActionView()) {
                // A collapsed action view consumes the back press
                backBlocked = true;
            }
        }

        if (!backBlocked && getSupportFragmentManager().getBackStackEntryCount() != 0) {
            // The top entry's name is used as a fragment tag. Entries added under a name that
            // differs from the tag are never asked to intercept.
            String currentFragment = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(currentFragment);
            if (fragment instanceof BackPressInterceptor) {
                backBlocked = ((BackPressInterceptor) fragment).isBackBlocked();
            }
        }

        if (backBlocked) {
            return;
        }
        // Prompts only at the root with an empty back stack. Cancel leaves the press consumed,
        // Save calls saveState(true), and Discard clears the restore point and finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && getEditorController().needsReload()) {
            new MaterialDialog.Builder(this)
                    .title(R.string.editor_dialog_title)
                    .content(R.string.editor_dialog_save)
                    .negativeText(R.string.editor_action_discard)
                    .neutralText(android.R.string.cancel)
                    .positiveText(R.string.action_save)
                    .onPositive((dialog, which) -> onSaveDialogSave(dialog, which))
                    .onNegative((dialog, which) -> onSaveDialogDiscard(dialog, which))
                    .show();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onBackStackChanged() {
        // Defaults to the root settings fragment. The top back-stack fragment replaces it when
        // that fragment is an EditorFragment.
        EditorFragment currentFragment = (EditorFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_ROOT_SETTINGS_TAG);
        // Index of the top entry; -1 means the stack is empty.
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount() - 1;
        if (backStackCount >= 0) {
            FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(backStackCount);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(entry.getName());
            if (fragment instanceof EditorFragment) {
                currentFragment = (EditorFragment) fragment;
            }
        }
        if (currentFragment != null) {
            setToolBarTitle(currentFragment.getSubtitle(this));
        }
        if (getPreviewFragment() != null && currentFragment != null) {
            getPreviewFragment().setRenderModule(currentFragment.getRenderModule());
        } else {
            KLog.warn(TAG, "Either preview or current fragment are null!");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hilt does not run: the injected field gets the instance that RemoteConfigModule provides.
        remoteConfig = RemoteConfigFactory.provideRemoteConfig(getApplicationContext());
        super.onCreate(savedInstanceState);
        // Context settings are prepared before the layout and fragments that depend on them are
        // created.
        reloadContext();

        setContentView(R.layout.kw_activity_editor);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            setToolBarTitle(null);
        }
        // Create the first editor fragment
        if (savedInstanceState == null) {
            EditorFragment editorFragment = openModuleEditor(ModulePrefFragment.class, null).instantiate();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings, editorFragment, FRAGMENT_ROOT_SETTINGS_TAG)
                    .replace(R.id.preview, new PreviewFragment(), FRAGMENT_PREVIEW_TAG)
                    .commit();
        }
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KLog.debug(TAG, "onDestroy");
        // BrokerManager is released only in debug mode.
        if (KustomAppUtils.isMultiProcessEditor()) {
            BrokerManager.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered here and registered again in onResume, so the receiver is active only while
        // the editor is resumed.
        brokerObserver.unregister(this);
        if (KustomAppUtils.isMultiProcessEditor()) {
            BrokerManager.getInstance(this).setActive(false);
        }
        // No state callbacks arrive while paused; onResume subscribes again.
        if (presetDisposable != null && !presetDisposable.isDisposed()) {
            presetDisposable.dispose();
        }
        dismissProgressDialog();
        onRefreshRequested();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onRefreshRequested();
        brokerObserver.register(this);

        // Intent data is moved into the extra once and then cleared. The hasExtra check keeps an
        // existing URI from being overwritten.
        if (getIntent() != null && getIntent().getData() != null && !getIntent().hasExtra("kustom.extra.PRESET_URI")) {
            getIntent().putExtra("kustom.extra.PRESET_URI", getIntent().getData().toString());
            getIntent().setData(null);
        }

        if (getIntent() != null && getIntent().hasExtra("kustom.extra.PRESET_URI")) {
            String uri = null;
            if (getIntent() != null) {
                uri = getIntent().getStringExtra("kustom.extra.PRESET_URI");
            }
            // A missing or invalid URI starts an empty preset.
            if (uri != null && KFile.isKfileString(uri)) {
                BillingConfig configManager = BillingConfig.Companion.get(this);
                KFile presetToLoad = new KFile.Builder(uri).build();
                // Without pro, a remote preset whose provider package is unknown or unsupported
                // opens the popup and reloads the current preset instead. Any other preset is
                // logged and loaded as an archive.
                if (!configManager.isLicensed()) {
                    String remotePackage = PackageUtils.INSTANCE.getProviderPackage(this, presetToLoad.getAuthority());
                    if (presetToLoad.canAutosave(this) && (remotePackage == null || !remoteConfig.isSupported(remotePackage))) {
                        openPayWall();
                        getEditorController().queueLoadPreset(getActivityComponentSource().getRootModule() == null);
                    } else {
                        AnalyticsTracker.getInstance(this).logEventWithParams(
                                KustomAppUtils.getEnvType().getExtension(), presetToLoad);
                        getEditorController().queueSourceLoad(presetToLoad, false);
                    }

                } else {
                    AnalyticsTracker.getInstance(this).logEventWithParams(
                            KustomAppUtils.getEnvType().getExtension(), presetToLoad);
                    getEditorController().queueSourceLoad(presetToLoad, false);
                }
            } else {
                getEditorController().queueEmptyLoad();
            }
            // Removing the URI and flagging PRESET_LOADED means later resumes take the plain
            // reload branch instead of importing again.
            if (getIntent() != null) {
                getIntent().removeExtra("kustom.extra.PRESET_URI");
                getIntent().putExtra(EXTRA_PRESET_LOADED, true);
            }
        } else {
            // The argument is true only when no root module exists yet.
            getEditorController().queueLoadPreset(getActivityComponentSource().getRootModule() == null);
        }

        if (ClipManager.getInstance(this).tagKustomClip()) {
            IntentHelper.showSnackbarRes(this, R.string.action_imported);
        }

        BrokerManager.getInstance(this).setActive(true);
        ContentManager.getInstance().updateContent(UpdateFlags.EDITOR_RESUMED);

        // An existing live subscription is kept, so callbacks are never delivered twice.
        if (presetDisposable != null && !presetDisposable.isDisposed()) {
            return;
        }
        presetDisposable = EditorPresetManager.getInstance(this).observeState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onEditorStateChanged);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Every instance-state save also saves the preset.
        getEditorController().queueSave(true, false, false, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Shows the restore presets dialog
     */
    public void showRestoreDialog() {
        ArrayList<CharSequence> items = new ArrayList<>();
        // Must stay first, because onRestoreChoiceSelected treats position 0 as the default and
        // shifts every other index by one.
        items.add(getString(R.string.editor_dialog_restore_default));
        Collections.addAll(items, EditorBackups.getBackupLabels(getKContext().getAppContext(), getKContext().getRenderInfo()));

        new MaterialDialog.Builder(this)
                .title(R.string.action_restore)
                .negativeText(R.string.action_cancel)
                .positiveText(R.string.editor_dialog_restore_create)
                .items(items.toArray(new CharSequence[0]))
                .itemsCallback((dialog, itemView, position, text) -> onRestoreChoiceSelected(dialog, itemView, position, text))
                .onPositive((dialog, which) -> onRestoreDefaultConfirmed(dialog, which))
                .show();
    }

    /**
     * Collects the preset validation requirements in the background and, if any are pending,
     * prompts the user to fix them.
     *
     * @param force     if true and the last result is valid, the requirements dialog is shown instead of a snackbar
     * @param lazyCheck if true, pending requirements are only shown in a snackbar
     */
    @SuppressLint("CheckResult")
    public void checkValidationRequirements(boolean force, boolean lazyCheck) {
        // Collection runs on the io scheduler and the result is applied on the main thread. Errors
        // are only logged, and the subscription is not kept, so a pause does not cancel it.
        Single.fromCallable(this::collectValidationRequirements)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(checkResults -> applyValidationResult(force, lazyCheck, checkResults), error -> KLog.error(TAG, "Unable to collect validation requirements", error));
    }

}
