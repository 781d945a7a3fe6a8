/*
 * Base for editor settings screens that show a tabbed ViewPager, with the adapter supplied by each
 * subclass. The pager is built once the view exists and the render module can be resolved. It is
 * refreshed in place whenever a preset-loaded event arrives on the editor bus, which the fragment
 * listens to only between onResume and onPause. The options menu adds save and revert actions,
 * both forwarded to the editor activity.
 */
package org.lansaza.lib.editor;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.greenrobot.eventbus.Subscribe;
import org.lansaza.lib.KEditorBus;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.events.PresetLoadedEvent;
import org.lansaza.lib.utils.MenuBuilder;

/**
 * Abstract Fragment classes for settings, using a {@link android.support.v4.view.ViewPager}
 * layout with tabs
 */
public abstract class BaseSettingsFragment extends BaseModuleFragment {

    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container no view is returned, so getView stays null and setupPager does
        // nothing.
        return container != null ? inflater.inflate(R.layout.kw_fragment_editor_settings, null) : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        KEditorBus.get().register(this);
    }

    @Override
    public void onPause() {
        KEditorBus.get().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onPresetLoaded(PresetLoadedEvent event) {
        setupPager();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPager();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These are cleared along with the view so that the next setupPager looks them up again in
        // the new layout.
        tabLayout = null;
        viewPager = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuBuilder builder = new MenuBuilder(getEditorActivity(), menu);
        builder.add(R.id.action_save, R.string.action_save, CommunityMaterial.Icon.cmd_content_save);
        builder.add(R.id.action_revert, R.string.action_restore, CommunityMaterial.Icon.cmd_restore);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int itemId = item.getItemId();
        if (itemId == R.id.action_revert) {
            getEditorActivity().showRevertDialog();
        } else if (itemId == R.id.action_save) {
            getEditorActivity().save();
        } else {
            // Unknown items fall back to the superclass, and its answer is returned unchanged.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    protected abstract PagerAdapter getAdapter();

    /**
     * Init the ViewPager logic
     */
    private void setupPager() {
        // Both checks must pass: the view holds the tab and pager widgets, and without a module
        // the adapter has nothing to show.
        if (getView() != null && getRenderModule() != null) {
            tabLayout = (TabLayout) getView().findViewById(R.id.tabs);
            viewPager = (ViewPager) getView().findViewById(R.id.pager);

            // Later calls, such as after a preset loads, keep the existing adapter and only ask it
            // to refresh, so the tabs are not linked to the pager twice.
            if (viewPager.getAdapter() != null) {
                viewPager.getAdapter().notifyDataSetChanged();
            } else {
                viewPager.setAdapter(getAdapter());
                tabLayout.setupWithViewPager(viewPager);
            }

        }
    }
}
