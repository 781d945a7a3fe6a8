/*
 * Builds a tabbed pager of preset-list pages. onCreateView fills a ViewPagerAdapter with an
 * optional featured page, the installed and exported search pages, and an optional autosaved page,
 * then binds a TabLayout to the ViewPager. Selecting a tab moves the pager and reports the tab
 * title to analytics. Selecting a page stores its index so the next opening starts there.
 * Span-count and list-change notifications from the base class are passed on to the child
 * fragments held by the child fragment manager, and the pager reference lives only from
 * onCreateView until onDestroyView.
 */
package org.lansaza.lib.loader;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.KEditorConfig;
import org.lansaza.lib.KEnv;
import org.lansaza.lib.R;
import org.lansaza.lib.utils.AnalyticsHelper;

public class PresetListPagerFragment extends PresetListBaseFragment implements TabLayout.OnTabSelectedListener,
        ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private String featuredUri;

    /**
     * The featured name and the extension are stored as arguments so they survive re-creation of
     * the fragment; onCreate reads featured_uri back, and onCreateView reads extension.
     */
    public static PresetListPagerFragment newInstance(String featuredConfigName, String ext)
    {
        PresetListPagerFragment fragment = new PresetListPagerFragment();
        Bundle args = new Bundle();
        args.putString("featured_uri", featuredConfigName);
        args.putString("extension", ext);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            featuredUri = getArguments().getString("featured_uri");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.viewPager = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a container nothing is inflated and viewPager stays null, so the tab and page
        // callbacks below have no pager to act on.
        if (container == null) {
            return null;
        }

        View v = inflater.inflate(R.layout.kw_fragment_pager, container, false);

        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        // When the featured page is present it takes index 0 and shifts every later page by one;
        // for example, installed is page 1 with featured and page 0 without it.
        if (featuredUri != null && KEnv.getFlavour().hasFeatured()) {
            adapter.addFragment(PresetListFeaturedFragment.newInstance(featuredUri),
                    getString(R.string.load_preset_featured));
        }
        adapter.addFragment(PresetListSearchFragment.newInstance(2),
                getString(R.string.load_preset_installed));
        adapter.addFragment(PresetListSearchFragment.newInstance(1),
                getString(R.string.load_preset_exported));
        // The autosaved page is added only when the environment supports autosave and the
        // requested extension, read with an empty-string default, equals the environment's
        // extension.
        if (KEnv.getEnvType().hasAutoSave() && getArguments().getString("extension", "").equals(KEnv.getEnvType().getExtension())) {
            adapter.addFragment(PresetListAutosavedFragment.newInstance(),
                    getString(R.string.load_preset_autosaved));
        }

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        TabLayout tabLayout = (TabLayout) v.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);

        KEditorConfig kec = KEditorConfig.getInstance(getListActivity());
        // The stored index falls back to 1 when nothing has been saved yet, and it is applied
        // after setAdapter so the pager has pages to select.
        int defaultTab = kec.getLastLoadPresetTab(1);
        viewPager.setCurrentItem(defaultTab);

        return v;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int pos = tab.getPosition();
        viewPager.setCurrentItem(pos);
        // Analytics receives the page's displayed title string, not its index.
        AnalyticsHelper.getInstance(getListActivity()).onLoadTabSelected(viewPager.getAdapter().getPageTitle(pos).toString());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Nothing to do
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Nothing to do
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Index 0 is never stored, so moving back to the first page keeps the earlier choice; for
        // example, going from page 2 to page 0 leaves 2 saved.
        if (position > 0) {
            KEditorConfig.getInstance(getListActivity()).setLastLoadPresetTab(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void updateSpanCount() {
        // Each child that is a PresetListBaseFragment is updated; the child manager holds only the
        // pages the state pager adapter currently keeps alive.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof PresetListBaseFragment) {
                ((PresetListBaseFragment) f).updateSpanCount();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPresetListChanged() {
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                // Only visible children refresh here, while hidden search pages refresh themselves
                // through setUserVisibleHint when they are shown.
                if (f instanceof PresetListBaseFragment && f.isVisible()) {
                    ((PresetListBaseFragment) f).onPresetListChanged();
                }
            }
        }
    }

    /**
     * Fragments and titles sit in two parallel lists that addFragment always appends to together,
     * so position i yields both the fragment and the tab title of page i. All pages must be added
     * before setAdapter, because getCount reads the list size.
     */
    static class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

}
