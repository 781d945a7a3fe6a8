/*
 * Settings screen for a single render module, with one pager page per preference section the
 * module reports. Each page is a BasePrefFragment created by reflection from the section's class.
 * It is given the module id, plus the section title as its pref key. For KomponentModule instances
 * the options menu adds export and a lock toggle. Toggling changes the module, invalidates its
 * sections and pushes a fresh ModuleSettingsFragment, because the pager adapter reads the section
 * list only once, when it is constructed.
 */
package org.lansaza.lib.editor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.lansaza.lib.KEnv;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.KLog;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.dialogs.ExportDialog;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.render.KomponentModule;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.RootLayerModule;
import org.lansaza.lib.utils.DialogHelper;
import org.lansaza.lib.utils.MenuBuilder;

public class ModuleSettingsFragment extends BaseSettingsFragment {

    private static final String LOG_TAG = KLog.makeLogTag(ModuleSettingsFragment.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected PagerAdapter getAdapter() {
        return new AdvancedPrefPagerAdapter(getChildFragmentManager(), getRenderModule());
    }

    private BasePrefFragment createPrefFragment(RenderModule renderModule, RenderModule.Section section) {
        BasePrefFragment fragment = null;
        try {
            // The section supplies the fragment class and declares ClassNotFoundException; any
            // caught failure is logged and null is returned.
            fragment = (BasePrefFragment)section.getPrefFragmentClass().newInstance();
            Bundle args = new Bundle();
            args.putString("org.lansaza.args.editor.MODULE_ID", renderModule.getId());
            args.putString("org.lansaza.args.editor.PREF_KEY", section.getTitle());
            fragment.setArguments(args);
        } catch (Fragment.InstantiationException | ClassNotFoundException | IllegalAccessException | java.lang.InstantiationException e) {
            KLog.e(LOG_TAG, "Unable to create Pref Fragment", e);
        }
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (getRenderModule() instanceof KomponentModule) {
            MenuBuilder builder = new MenuBuilder(getEditorActivity(), menu);
            boolean isLocked = ((KomponentModule)getRenderModule()).isLocked();
            boolean isReadonly = ((KomponentModule)getRenderModule()).isReadonly();
            // Export appears only for a module that is neither locked nor readonly.
            if (!isLocked && !isReadonly) {
                builder.add(R.id.action_export, R.string.action_export, CommunityMaterial.Icon.cmd_archive);
            }
            // Exactly one of lock or unlock is shown: the lock item while locked, the unlock item
            // otherwise, so the icon shows the current state.
            if (isLocked) {
                builder.add(R.id.action_lock, R.string.action_lock, CommunityMaterial.Icon.cmd_lock);
            } else {
                builder.add(R.id.action_unlock, R.string.action_unlock, CommunityMaterial.Icon.cmd_lock_open);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (getRenderModule() instanceof KomponentModule) {
            if (id == R.id.action_export) {
                ExportDialog.Builder builder = new ExportDialog.Builder(getEditorActivity(), getRenderModule());
                // The dialog uses the komponent file extension and folder and the module's own
                // preset info.
                builder.setExtension(KEnvType.KOMPONENT.getExtension())
                        .setFolder(KEnvType.KOMPONENT.getFolder())
                        .setPresetInfo(((KomponentModule)getRenderModule()).getPresetInfo())
                        .build().show();
            } else if (id == R.id.action_lock || id == R.id.action_unlock) {
                KomponentModule module = (KomponentModule)getRenderModule();
                // A readonly module cannot change lock state, so the user gets an explanation
                // dialog instead.
                if (module.isReadonly()) {
                    DialogHelper.create(getEditorActivity())
                            .setTitle(R.string.dialog_komponent_readonly_title)
                            .setMessage(R.string.dialog_komponent_readonly_desc)
                            .show();
                } else {
                    // Toggles the lock: tapping unlock (shown when unlocked) locks the module, and
                    // tapping lock (shown when locked) unlocks it.
                    module.setLocked(id == R.id.action_unlock);
                    // Sections are invalidated, then a new fragment for the same module is added
                    // with setPopBackStack(1), since this adapter still holds the old section
                    // array.
                    getRenderModule().invalidateSections();
                    getEditorActivity().getFragmentBuilder(ModuleSettingsFragment.class, getRenderModule())
                            .setPopBackStack(1)
                            .addToStack();
                }
            }
        }
        // The superclass still sees every item, including ones handled above, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }


    private class AdvancedPrefPagerAdapter extends FragmentStatePagerAdapter {

        private final RenderModule renderModule;
        private final RenderModule.Section[] sections;

        public AdvancedPrefPagerAdapter(FragmentManager fm, RenderModule renderModule) {
            super(fm);
            this.renderModule = renderModule;
            // Sections are fetched once, so later changes need a new adapter.
            this.sections = renderModule.getPreferenceSections();
        }

        @Override
        public int getCount() {
            return sections.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String pageTitle = sections[position].getTitle();
            // For a root layer with an OpenGL backend, page 0's title shows textured modules
            // against the environment maximum, e.g. title X with 3 of 10 becomes X (3/10).
            if (position == 0 && KEnv.getEnvType().hasOpenGLBackend() && renderModule instanceof RootLayerModule) {
                pageTitle = String.format("%s (%s/%s)", pageTitle,
                        ((RootLayerModule)renderModule).getTexturedModuleCount(),
                        KEnv.getEnvType().maxRootModules());
            }
            return pageTitle;
        }

        @Override
        public Fragment getItem(int position) {
            // May return null when createPrefFragment fails.
            return createPrefFragment(renderModule, sections[position]);
        }
    }

}
