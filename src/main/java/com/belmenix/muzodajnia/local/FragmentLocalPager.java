/*
 * Tabbed local-library screen. It inflates a toolbar, a view pager and a tab strip, fills the
 * pager with three child fragments (artists, albums and songs) and hands the toolbar to the host
 * activity, which must be an AbsActivityDrawer because the code casts to it. The adapter's
 * tab-title array sets both the page count and the tab labels, so the two stay in step.
 */
package com.belmenix.muzodajnia.local;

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

public class FragmentLocalPager extends Fragment {
    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;
    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(android.R.id.tabs)
    TabLayout mTabLayout;

    private LocalPagerAdapter mPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pager, container, false);
        ButterKnife.bind(this, v);

        // Using the child fragment manager ties the page fragments to this fragment's lifecycle
        // rather than the activity's.
        mPagerAdapter = new LocalPagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // setupWithViewPager rebuilds the tabs from the adapter, and the adapter supplies no page
        // titles, so the labels must be set after this call.
        mTabLayout.setupWithViewPager(mPager);
        for (int i = 0; i < mPagerAdapter.getCount(); i++)
            mTabLayout.getTabAt(i).setText(mPagerAdapter.mTabItems[i]);

        ((AbsActivityDrawer) getActivity()).onToolbarWithBackCreated(mToolbar);
        return v;
    }

    private class LocalPagerAdapter extends FragmentPagerAdapter {

        /**
         * The order here must match the cases in getItem: index 0 is artists, 1 is albums and 2 is
         * songs.
         */
        int[] mTabItems = new int[]{ R.string.tab_artists, R.string.tab_albums, R.string.songs };

        public LocalPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return new FragmentArtists();
                case 1:
                    return new FragmentAlbums();
                case 2:
                    return new FragmentTracks();
                default:
                    // Not reached while getCount returns the array length of three; adding a title
                    // without a matching case would reach it.
                    throw new RuntimeException("There is no fragment for this item: " + position);
            }
        }

        @Override
        public int getCount() {
            return mTabItems.length;
        }
    }
}
