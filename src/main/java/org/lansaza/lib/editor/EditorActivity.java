/*
 * Abstract editor screen that hosts a root settings fragment and a preview fragment and reacts to
 * preset load, save and export states published by EditorPresetManager. onResume chooses which
 * load to queue, from the intent's preset URI or the stored preset, then subscribes to the
 * manager's state stream. handleEditorState turns each state into progress dialogs, error display
 * or the onPresetLoaded and onPresetExported follow-ups, and onPause disposes that subscription.
 * After a load or export, startPresetLoad gathers validation requirements on a background
 * scheduler, and showValidationResult either sends them at once or offers them in a snackbar. Back
 * presses and back-stack changes keep the toolbar subtitle and the preview's module in step with
 * the topmost editor fragment.
 */
package org.lansaza.lib.editor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.l1_2;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;

import dagger.hilt.android.AndroidEntryPoint;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;
import org.lansaza.config.EnvConfig;
import org.lansaza.lib.ContentManager;
import org.lansaza.lib.EditorPrefs;
import org.lansaza.lib.IntentHelper;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KLog;
import org.lansaza.lib.KustomAppUtils;
import org.lansaza.lib.R;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.caching.KFileCache;
import org.lansaza.lib.editor.preview.PreviewFragment;
import org.lansaza.lib.preset.validation.RequirementSetBuilder;
import org.lansaza.lib.preset.validation.ValidationRequirementSet;
import org.lansaza.lib.preset.validation.ValidationResult;
import org.lansaza.lib.remoteconfig.RemoteConfigSnapshot;
import org.lansaza.lib.render.ClipManager;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.AnalyticsTracker;
import org.lansaza.lib.utils.DialogHelper;
import org.lansaza.lib.utils.PackageUtils;

@AndroidEntryPoint(PreferenceEditorActivity.class)
public abstract class EditorActivity extends InjectableEditorActivity implements FragmentManager.OnBackStackChangedListener, uc.b_2, ContentRefreshListener {
    public static final String EXTRA_RESTORE_ARCHIVE = "org.lansaza.extra.RESTORE_ARCHIVE";
    public static final String EXTRA_PRESET_LOADED = "org.lansaza.extra.PRESET_LOADED";
    public static final String FRAGMENT_PREVIEW = "fragment_preview";
    public static final String FRAGMENT_ROOT_SETTINGS = "fragment_root_settings";
    private static final String TAG = KLog.tagFor(EditorActivity.class);
    /**
     * Set by EditorActivity_MembersInjector and dereferenced in onResume to check whether a
     * source's authority label is blocked, so it must be set before the first resume.
     */
    @y9.a_2
    RemoteConfigSnapshot remoteConfig;
    /**
     * Kept after dismissal rather than nulled, so showProgressDialog checks isShowing as well as
     * null.
     */
    private MaterialDialog progressDialog;
    /**
     * Created in onResume only when null or disposed, and disposed in onPause, so at most one
     * state subscription is live.
     */
    private Disposable loadingDisposable = null;
    /**
     * Registered in onResume and unregistered in onPause.
     */
    private final EditorRefreshReceiver lifecycleHelper = new EditorRefreshReceiver(this);

    /**
     * Save choice of the back-press dialog; exit=true is passed on to the queued save.
     */
    private void onSaveConfirmed(MaterialDialog dialog, DialogAction which) {
        savePreset(true);
    }

    /**
     * Discard choice: finishes without queueing any save.
     */
    private void onDiscardConfirmed(MaterialDialog dialog, DialogAction which) {
        getEditorController().getGlobals();
        finish();
    }

    /**
     * Index 0 is the restore-default entry that showRestoreDialog adds first; every later index is
     * shifted down by one to address a backup, e.g. which=2 loads archive 1.
     */
    private void onRestoreOptionSelected(MaterialDialog dialog, View view, int which, CharSequence text) {
        if (which == 0) {
            getEditorController().queueLoadPreset(true);
        } else {
            getEditorController().queueArchiveLoad(which - 1);
        }
    }

    /**
     * Errors from queueSave are caught so the dialog callback doesn't throw; the user gets a toast
     * and the failure is logged.
     */
    private void onSaveClicked(MaterialDialog dialog, DialogAction which) {
        try {
            getEditorController().queueSave(true, true, false, null);
        } catch (Exception e) {
            KustomAppUtils.postErrorToast(this, e);
            KLog.warnWithError(TAG, "Unable to save state", e);
        }
    }

    /**
     * Runs off the main thread through startPresetLoad; the three keys must match the ones
     * showValidationResult reads back. The requirement set is built twice, once stored whole and
     * once asked for what is pending in this context, and lastResult may be null.
     */
    private HashMap<String, Object> buildValidationState() throws Exception {
        HashMap<String, Object> validationData = new LinkedHashMap<>();
        RequirementSetBuilder fixRequirementsMap = new RequirementSetBuilder();
        fixRequirementsMap.add(getRenderPreset().getRequirements());
        validationData.put("allRequirements", fixRequirementsMap.build());
        validationData.put("lastResult", getEditorPrefs().getLastValidationResult());
        validationData.put("pendingRequirements", fixRequirementsMap.build().pending(this));
        return validationData;
    }

    private void onFixRequirementsClicked(ValidationRequirementSet requirements, View view) {
        sendValidationRequirements(requirements);
    }

    /**
     * Nothing happens unless both sets are present and something is pending. isValid turns false
     * only when an earlier result exists and fails the full set. Without forceShow, an initial
     * valid check or a required pending set sends all requirements at once; every other case,
     * including any call with forceShow, shows the snackbar instead. Example:
     * startPresetLoad(true, false) after an export with no last result sends at once, while
     * startPresetLoad(true, true) after a new load always shows the snackbar.
     */
    private void showValidationResult(boolean isInitial, boolean forceShow, HashMap<String, Object> requirementsData) throws Throwable {
        ValidationResult lastResult = (ValidationResult) requirementsData.get("lastResult");
        ValidationRequirementSet allRequirements = (ValidationRequirementSet) requirementsData.get("allRequirements");
        ValidationRequirementSet pendingRequirements = (ValidationRequirementSet) requirementsData.get("pendingRequirements");
        if (!(allRequirements == null || pendingRequirements == null)) {
            boolean isValid = true;
            if (lastResult != null && !lastResult.isSatisfied(this, allRequirements)) {
                isValid = false;
            }
            if (pendingRequirements.hasRequirements()) {
                if (((isInitial && isValid) || pendingRequirements.isRequired()) && !forceShow) {
                    sendValidationRequirements(allRequirements);
                    return;
                }
                // Otherwise offer the fix through an indefinite snackbar
                String message = String.format("%s: %s", getString(R.string.dialog_requirements_title), pendingRequirements.describe(this));
                // The snackbar action fixes against the full requirement set, not only the pending
                // part.
                Snackbar.make(findViewById(R.id.snackbar), message, -2).setAction(R.string.action_fix_now, view -> onFixRequirementsClicked(allRequirements, view)).l0();
            }
        }
    }

    /**
     * Always dismisses any progress dialog first and always ends with the onEditorStateChanged
     * hook, whatever the state.
     */
    private void handleEditorState(@NonNull EditorPresetState state) {
        dismissProgressDialog();
        // Dispatches on the ordinal of the current state
        switch (state.getState().ordinal()) {
            // Ordinals 4 and 5 hand off to onPresetLoaded and onPresetExported, 1 and 2 show
            // loading or saving progress, and 7 shows the state's error; other ordinals only get
            // the dismissal above. Reordering the state enum silently changes this mapping.
            case 5:
                EditorPresetManager.getInstance(this).getRenderInfo();
                onPresetExported();
                break;
            case 4:
                EditorPresetManager.getInstance(this).getRenderInfo();
                // isDirty() becomes onPresetLoaded's newPresetLoad flag, which decides whether the
                // fragments are rebuilt.
                onPresetLoaded(state.getPreset(), state.isDirty());
                break;
            case 1:
                showProgressDialog(R.string.editor_dialog_loading);
                break;
            case 2:
                showProgressDialog(R.string.editor_dialog_saving);
                break;
            case 7:
                IntentHelper.showError(this, state.getError());
                break;
            default:
                break;
        }
        onEditorStateChanged(state);
    }

    /**
     * Builds and shows a new dialog only when none exists or the current one isn't showing; a
     * showing dialog is kept and handed the new text id through P.
     */
    private void showProgressDialog(int text) {
        if (this.progressDialog == null || !this.progressDialog.isShowing()) {
            dismissProgressDialog();
            this.progressDialog = new MaterialDialog.Builder(this).Y0(true, 0).z(text).m();
            this.progressDialog.show();
            return;
        }
        this.progressDialog.P(text);
    }

    /**
     * Exceptions from dismiss are ignored, so the state handler and onPause carry on regardless.
     */
    private void dismissProgressDialog() {
        if (this.progressDialog != null) {
            try {
                this.progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    private EditorPresetManager getEditorController() {
        return EditorPresetManager.getInstance(this);
    }

    /**
     * May return null when no fragment carries the preview tag, which is why callers check it.
     */
    protected PreviewFragment getPreviewFragment() {
        return (PreviewFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_PREVIEW);
    }

    @Override
    @NotNull
    public String getScreenName() {
        return "editor";
    }

    /**
     * Subclass hook called after every state is handled; empty here.
     */
    protected void onEditorStateChanged(@NonNull EditorPresetState state) {
    }

    @l1_2
    public void onPresetLoaded(@Nullable KFile preset, boolean newPresetLoad) {
        if (newPresetLoad) {
            FragmentManager fm = getSupportFragmentManager();
            fm.x1(null, 1);
            fm.r0();
            ModuleEditorFragment rootFragment = newFragmentBuilder(RootSettingsFragment.class, null).newFragment();
            fm.beginTransaction().z(R.id.settings, rootFragment, FRAGMENT_ROOT_SETTINGS).n();
        }
        BrokerManager.getInstance(this).setActive(true);
        if (getRenderPreset().getPreset() != null) {
            getRenderPreset().getPreset().invalidate();
        }
        invalidateOptionsMenu();
        int loadedMessage = R.string.load_preset_loaded;
        IntentHelper.showSnackbarRes(this, loadedMessage);
        if (newPresetLoad) {
            DialogHelper.of(this).setTitle(loadedMessage).setDismissMode(DialogHelper.DismissMode.SHOW_ONCE, "preset_save_reminder").setMessage(R.string.load_preset_save_reminder).setPositiveButton(android.R.string.ok).show();
        }
        if (PackageUtils.isPackageInstalled(this, "tw.fatminmin.xposed.minminguard")) {
            DialogHelper.of(this).setDismissMode(DialogHelper.DismissMode.SHOW_ONCE, "widget_minminguard").setTitle(R.string.dialog_warning_title).setMessage(R.string.dialog_minminguard).show();
        }
        DialogHelper.of(this).setTitle(R.string.dialog_welcome_title).setMessage(R.string.dialog_welcome_desc).setDismissMode(DialogHelper.DismissMode.SHOW_ONCE, "welcome").show();
        if (newPresetLoad) {
            startPresetLoad(true, true);
        }
        ContentManager.getInstance().updateContent(UpdateFlags.PRESET_LOAD_FLAGS);
        logPresetEvent(newPresetLoad ? "load" : "restore", null);
    }

    /**
     * Checks requirements without forceShow, so a required or initially valid pending set is sent
     * straight away.
     */
    public void onPresetExported() {
        startPresetLoad(true, false);
        IntentHelper.showSnackbarRes(this, R.string.export_dialog_saved);
    }

    /**
     * Subclass hook that receives render info each time refreshEditorContext runs.
     */
    protected void onContextUpdated(KContext.RenderInfo renderInfo) {
    }

    public void popToFragment(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        if (tag == null || (fm.getBackStackEntryCount() > 0 && fm.getBackStackEntryAt(0) == null)) {
            fm.v1();
        } else {
            fm.x1(tag, 0);
        }
    }

    /**
     * configureDisplay runs first so onContextUpdated receives render info for the current
     * display; onCreate calls this before the layout is set.
     */
    public void refreshEditorContext() {
        EditorContext.getInstance(this).configureDisplay();
        onContextUpdated(getEditorContext().getRenderInfo());
        if (!(getRenderPreset() == null || getRenderPreset().getPreset() == null)) {
            getRenderPreset().getPreset().invalidate();
        }
    }

    public void savePreset(boolean exit) {
        savePresetWithName(exit, null);
    }

    /**
     * altFilename may be null; it and exit pass to the controller unchanged, with the first two
     * queueSave flags false, unlike the dialog's queueSave(true, true, ...).
     */
    public void savePresetWithName(boolean exit, @Nullable String altFilename) {
        getEditorController().queueSave(false, false, exit, altFilename);
    }

    /**
     * No-op while the preview fragment is absent.
     */
    public void updatePreviewModules(RenderModule[] modules) {
        if (getPreviewFragment() != null) {
            getPreviewFragment().setSelectedModules(modules);
        }
    }

    /**
     * Entry 0 is always the restore-default item, followed by one label per backup, which keeps
     * onRestoreOptionSelected's which - 1 mapping valid.
     */
    public void showRestoreDialog() {
        ArrayList<CharSequence> items = new ArrayList<>();
        items.add(getString(R.string.editor_dialog_restore_default));
        Collections.addAll(items, EditorBackups.getBackupLabels(this, getEditorContext().getRenderInfo()));
        new MaterialDialog.Builder(this).i1(R.string.action_restore).E0(R.string.action_cancel).W0(R.string.editor_dialog_restore_create).e0((CharSequence[]) items.toArray(new CharSequence[0])).f0(this::onRestoreOptionSelected).Q0(this::onSaveClicked).d1();
    }

    @Override
    public void refreshContent() {
        KFileCache.clear();
        EditorContext.getInstance(this).invalidate();
    }

    @SuppressLint({"CheckResult"})
    public void startPresetLoad(boolean reloadSources, boolean rebuildSources) {
        io.reactivex.rxjava3.core.r0_2.D0(this::buildValidationState).P1(org.lansaza.lib.Schedulers.computationScheduler()).i1(AndroidSchedulers.mainThread()).M1(requirementsData -> showValidationResult(reloadSources, rebuildSources, requirementsData), error -> KLog.warnWithError(TAG, "Unable to collect validation requirements", error));
    }

    @Override
    public int h0() {
        return 1003;
    }

    @Override
    @SuppressLint({"RestrictedApi"})
    public void onBackPressed() {
        boolean canClose = true;
        if (closeDrawerIfOpen()) {
            canClose = false;
        } else if (getSupportActionBar() != null) {
            canClose = !getSupportActionBar().l();
        }
        if (canClose && getSupportFragmentManager().getBackStackEntryCount() != 0) {
            // Entry names are used as fragment tags, so an entry must be named with its fragment's
            // tag for interception to work.
            String name = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(name);
            if (fragment instanceof BackInterceptor) {
                canClose = !((BackInterceptor) fragment).interceptBackPress();
            }
        }
        if (canClose) {
            if (getSupportFragmentManager().getBackStackEntryCount() != 0 || !getEditorController().needsReload()) {
                super.onBackPressed();
            } else {
                new MaterialDialog.Builder(this).i1(R.string.editor_dialog_title).z(R.string.editor_dialog_save).E0(R.string.editor_action_discard).L0(android.R.string.cancel).W0(R.string.action_save).Q0(this::onSaveConfirmed).O0(this::onDiscardConfirmed).d1();
            }
        }
    }

    @Override
    public void onBackStackChanged() {
        // Falls back to the root settings fragment when the stack is empty or the top entry's
        // fragment isn't a ModuleEditorFragment.
        ModuleEditorFragment fragment = (ModuleEditorFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_ROOT_SETTINGS);
        int index = getSupportFragmentManager().getBackStackEntryCount() - 1;
        if (index >= 0) {
            FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(index);
            Fragment topFragment = getSupportFragmentManager().findFragmentByTag(entry.getName());
            if (topFragment instanceof ModuleEditorFragment) {
                fragment = (ModuleEditorFragment) topFragment;
            }
        }
        if (fragment != null) {
            setSubtitle(fragment.getSubtitle(this));
        }
        // Syncing the preview module needs both fragments; a missing one is logged, not thrown.
        if (getPreviewFragment() == null || fragment == null) {
            KLog.errorWithTrace(TAG, "Either preview or current fragment are null!");
        } else {
            getPreviewFragment().setRenderModule(fragment.getModule());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Context is configured before the layout is inflated, so onContextUpdated runs here
        // before any views exist.
        refreshEditorContext();
        setContentView(R.layout.kw_activity_editor);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().X(true);
            getSupportActionBar().l0(true);
            setSubtitle(null);
        }
        // Only on a fresh start; after recreation the FragmentManager restores both tagged
        // fragments itself, and adding them again would duplicate them.
        if (savedInstanceState == null) {
            ModuleEditorFragment rootFragment = newFragmentBuilder(RootSettingsFragment.class, null).newFragment();
            getSupportFragmentManager().beginTransaction().z(R.id.settings, rootFragment, FRAGMENT_ROOT_SETTINGS).z(R.id.preview, new PreviewFragment(), FRAGMENT_PREVIEW).m();
        }
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KLog.info(TAG, "onDestroy");
        if (KustomAppUtils.isMultiProcessEditor()) {
            BrokerManager.reset();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.lifecycleHelper.unregister(this);
        if (KustomAppUtils.isMultiProcessEditor()) {
            BrokerManager.getInstance(this).setActive(false);
        }
        // Stops state delivery while paused; the disposed check in onResume then lets it subscribe
        // again.
        if (!(this.loadingDisposable == null || this.loadingDisposable.isDisposed())) {
            this.loadingDisposable.dispose();
        }
        dismissProgressDialog();
        refreshContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshContent();
        this.lifecycleHelper.register(this);
        // Starts true when the intent already carries a preset URI extra.
        boolean autoLoad = getIntent() != null && getIntent().hasExtra("kustom.extra.PRESET_URI");
        // A data URI is moved into the extra and cleared from the intent, so it is processed once
        // and a later resume doesn't see it again.
        if (!(getIntent() == null || getIntent().getData() == null || autoLoad)) {
            getIntent().putExtra("kustom.extra.PRESET_URI", getIntent().getData().toString());
            getIntent().setData(null);
            autoLoad = true;
        }
        if (autoLoad) {
            String uri = getIntent() != null ? getIntent().getStringExtra("kustom.extra.PRESET_URI") : null;
            // A missing or non-KFile URI falls back to an empty load.
            if (uri == null || !KFile.isKfileString(uri)) {
                getEditorController().queueEmptyLoad();
            } else {
                EnvConfig envConfig = EnvConfig.Companion.getInstance(this);
                KFile source = new KFile.Builder(uri).build();
                // A valid debug token loads the source directly, skipping the autosave and remote
                // block checks.
                if (envConfig.isDebugTokenValid()) {
                    AnalyticsTracker.getInstance(this).logEventWithParams(KustomAppUtils.getEnvType().getExtension(), source);
                    getEditorController().queueSourceLoad(source, false);
                } else {
                    String pkg = PackageUtils.getAuthorityLabel(this, source.getAuthority());
                    // An autosavable source whose authority label is unknown or not blocked shows
                    // the license warning and loads the stored preset instead of the source; a
                    // blocked or non-autosavable source is logged and loaded directly.
                    if (source.canAutosave(this) && (pkg == null || !this.remoteConfig.isBlocked(pkg))) {
                        showLicenseWarning();
                        getEditorController().queueLoadPreset(getRenderPreset().getPreset() == null);
                    } else {
                        AnalyticsTracker.getInstance(this).logEventWithParams(KustomAppUtils.getEnvType().getExtension(), source);
                        getEditorController().queueSourceLoad(source, false);
                    }
                }
            }
            // Consuming the extra and setting EXTRA_PRESET_LOADED sends the next resume down the
            // plain queueLoadPreset branch.
            if (getIntent() != null) {
                getIntent().removeExtra("kustom.extra.PRESET_URI");
                getIntent().putExtra(EXTRA_PRESET_LOADED, true);
            }
        } else {
            getEditorController().queueLoadPreset(getRenderPreset().getPreset() == null);
        }
        if (ClipManager.getInstance(this).tagKustomClip()) {
            IntentHelper.showSnackbarRes(this, R.string.action_imported);
        }
        BrokerManager.getInstance(this).setActive(true);
        ContentManager.getInstance().updateContent(UpdateFlags.VISIBILITY_FLAGS);
        // Subscribes after the load is queued; states arrive on the main thread at
        // handleEditorState.
        if (this.loadingDisposable == null || this.loadingDisposable.isDisposed()) {
            this.loadingDisposable = EditorPresetManager.getInstance(this).observeState().B4(AndroidSchedulers.mainThread()).n6(this::handleEditorState);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Queues a save each time instance state is saved, with flags (true, false) unlike the
        // dialog and savePreset saves.
        getEditorController().queueSave(true, false, false, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected EditorPrefs getEditorPrefs() {
        return EditorPrefs.getInstance(this);
    }

    /**
     * module may be null, as it is for the root settings fragment.
     */
    public EditorFragmentBuilder newFragmentBuilder(Class<? extends ModuleEditorFragment> fragmentClass, RenderModule module) {
        return new EditorFragmentBuilder(this, fragmentClass).setModule(module);
    }

    protected KContext getEditorContext() {
        return EditorContext.getInstance(this);
    }
}
