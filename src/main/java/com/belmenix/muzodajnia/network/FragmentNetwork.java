/*
 * Builds the catalogue home as a ViewPager with a fixed, full-width TabLayout and hands the
 * toolbar to the drawer activity. NetworkPagerAdapter maps each pager position to the PagerItem of
 * the same ordinal and creates that tab's fragment. After setupWithViewPager has created one tab
 * per page, the loop labels each tab from its PagerItem, so the pager's order and the tab labels
 * line up.
 */
package com.belmenix.muzodajnia.network;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;

/**
 * The catalogue home: one tab per PagerItem, in declaration order.
 */
public class FragmentNetwork extends Fragment {
    /**
     * These views are filled by ButterKnife.bind in onCreateView and are null before it runs.
     */
    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;
    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(android.R.id.tabs)
    TabLayout mTabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pager, container, false);
        ButterKnife.bind(this, v);

        // The child fragment manager is used because the tab pages are fragments nested inside
        // this one.
        mPager.setAdapter(new NetworkPagerAdapter(getChildFragmentManager()));
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setupWithViewPager(mPager);
        // setupWithViewPager rebuilds the tabs, so titles and icons are set afterwards.
        for (PagerItem item : PagerItem.values()) {
            // getTabAt(ordinal) finds a tab because getCount returns the number of PagerItem
            // values, so there is one tab per constant.
            mTabLayout.getTabAt(item.ordinal()).setText(item.titleResId).setIcon(item.iconResId);
        }

        ((AbsActivityDrawer) getActivity()).onToolbarCreated(mToolbar);
        return v;
    }

    private static class NetworkPagerAdapter extends FragmentPagerAdapter {

        NetworkPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position is an index into PagerItem.values(); for example position 2 is the
            // third constant, GENRES, which opens FragmentGenres.
            switch (PagerItem.values()[position]) {
                case NEWS:
                    return FragmentRecommends.getInstance();
                case PLAYLISTS:
                    return FragmentPlaylists.getInstance();
                case GENRES:
                    return FragmentGenres.getInstance();
                // Any constant not named above, ARTICLES included, lands here.
                default:
                    return FragmentArticles.getInstance();
            }
        }

        @Override
        public int getCount() {
            // The page count follows the enum, so adding a constant adds a page, which getItem
            // serves through its default branch.
            return PagerItem.values().length;
        }
    }

    public static FragmentNetwork getInstance() {
        return new FragmentNetwork();
    }
}
