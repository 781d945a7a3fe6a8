/*
 * Base for module editors that show their settings as tabs in a ViewPager. The settings layout is
 * inflated, then setupPager runs after onViewCreated and again on each preset state change. On the
 * first run, setupPager installs the subclass's adapter from createPagerAdapter and links the
 * tabs. On later runs it refreshes the existing adapter. The fragment also adds save and restore
 * menu items and handles them in E1.
 */
package org.lansaza.lib.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.utils.MenuBuilder;

public abstract class BaseEditorFragment2 extends ModuleEditorFragment {

    TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * Returns early when P0() or the module is null, so no view lookup or adapter creation happens
     * without both.
     */
    private void setupPager() {
        if (P0() == null || getModule() == null) {
            return;
        }
        tabLayout = P0().findViewById(AppResources.IdRes.tabs);
        viewPager = P0().findViewById(AppResources.IdRes.pager);
        // Reusing the existing adapter keeps createPagerAdapter to a single call per pager;
        // notifyDataSetChanged makes the pager re-query its pages after a state change.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        } else {
            viewPager.setAdapter(createPagerAdapter());
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    /**
     * Save calls savePreset(true) and revert opens the restore dialog; any other item id falls
     * through to the superclass.
     */
    @Override
    public boolean E1(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == AppResources.IdRes.action_revert) {
            getEditorActivity().showRestoreDialog();
            return true;
        } else if (itemId == AppResources.IdRes.action_save) {
            getEditorActivity().savePreset(true);
            return true;
        } else {
            return super.E1(menuItem);
        }
    }

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupPager();
    }

    @Override
    @androidx.annotation.i_2
    protected void onPresetStateChanged(@androidx.annotation.NonNull EditorPresetState editorPresetState) {
        super.onPresetStateChanged(editorPresetState);
        setupPager();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        MenuBuilder menuBuilder = new MenuBuilder(getEditorActivity(), menu);
        menuBuilder.addIconItem(
                AppResources.IdRes.action_save,
                AppResources.StringIds.action_save,
                CommunityMaterial.a_2.cmd_content_save
        );
        menuBuilder.addIconItem(
                AppResources.IdRes.action_revert,
                AppResources.StringIds.action_restore,
                CommunityMaterial.a_2.cmd_restore
        );
    }

    @Override
        public View onCreateView(@androidx.annotation.NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            // With no parent viewGroup no view is created, and Android then skips onViewCreated,
            // so setupPager does not run. Otherwise the layout is inflated without attaching it to
            // a root.
            return viewGroup == null ? null :
                    layoutInflater.inflate(AppResources.LayoutIds.kw_fragment_editor_settings, null);
        }

    /**
     * Drops the tab and pager references after super.x1(); setupPager looks them up again the next
     * time it runs.
     */
    @Override
    public void x1() {
        super.x1();
        tabLayout = null;
        viewPager = null;
    }

    /**
     * Called only when the pager has no adapter yet; the returned adapter then stays in place and
     * is only refreshed.
     */
    protected abstract androidx.viewpager.widget.PagerAdapter createPagerAdapter();
}
