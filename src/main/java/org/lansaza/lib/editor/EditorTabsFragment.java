/*
 * Abstract editor fragment that shows a tab strip bound to a view pager, with the pager adapter
 * supplied by each subclass. The tabs are wired once the view exists and again on every preset
 * state change. When the pager already has an adapter, that adapter is only told its data changed,
 * so pages refresh without a new adapter being built. The options menu adds save and revert items,
 * and both are handed to the editor activity.
 */
package org.lansaza.lib.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.lansaza.lib.R;
import org.lansaza.lib.utils.MenuBuilder;

public abstract class EditorTabsFragment extends EditorFragment {

    TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * Called only when the pager has no adapter yet, so at most once per created view; later
     * refreshes reuse the adapter it returned.
     */
    protected abstract PagerAdapter createPagerAdapter();

    private void setupTabs() {
        // Nothing happens before the view is created or while no render module is available; the
        // next preset state change runs this again.
        if (getView() == null || getRenderModule() == null) {
            return;
        }
        tabLayout = getView().findViewById(R.id.tabs);
        viewPager = getView().findViewById(R.id.pager);
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        } else {
            PagerAdapter adapter = createPagerAdapter();
            viewPager.setAdapter(adapter);
            // The tab strip is bound only together with a new adapter, so repeated refreshes do
            // not bind it a second time.
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_revert) {
            getEditorActivity().showRestoreDialog();
            return true;
        } else if (id == R.id.action_save) {
            getEditorActivity().saveState(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTabs();
    }

    @CallSuper
    @Override
    protected void onPresetStateChanged(@NonNull EditorPresetState state) {
        super.onPresetStateChanged(state);
        setupTabs();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The items are added after the superclass builds its menu, so both appear alongside any
        // items it creates.
        MenuBuilder mb = new MenuBuilder(getEditorActivity(), menu);
        mb.addIconItem(
                R.id.action_save,
                R.string.action_save,
                CommunityMaterial.Icon.cmd_content_save
        );
        mb.addIconItem(
                R.id.action_revert,
                R.string.action_restore,
                CommunityMaterial.Icon2.cmd_restore
        );
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.kw_fragment_editor_settings, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view references are dropped together with the view; setupTabs looks them up again
        // after the next onViewCreated.
        viewPager = null;
        tabLayout = null;
    }
}
