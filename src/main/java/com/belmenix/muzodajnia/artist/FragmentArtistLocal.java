/*
 * Shows a local artist screen with a toolbar, a round icon, a backdrop image and two tabs.
 * onCreateView reads the artist from the arguments and attaches an ArtistPagerAdapter on the child
 * fragment manager to the pager. It links the tabs to the pager, then fills the header from the
 * artist or falls back to the unknown-artist title. The adapter builds the tracks and albums
 * fragments from the same mArtist, so both tabs show the artist passed to getInstance.
 */
package com.belmenix.muzodajnia.artist;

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
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.js2p.Artist;
import com.belmenix.muzodajnia.util.FormatUtils;
import com.belmenix.muzodajnia.util.Utils;
import com.belmenix.muzodajnia.views.AutoCircleImageView;
import com.belmenix.muzodajnia.views.AutoImageView;

public class FragmentArtistLocal extends Fragment {

    private static final String ARTIST = "ARTIST";
    @BindView(android.R.id.tabs)
    TabLayout mTabLayout;
    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(android.R.id.icon)
    AutoCircleImageView mArtistIcon;
    @BindView(R.id.header)
    AutoImageView mBackdropImage;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    private ArtistPagerAdapter mPagerAdapter;
    private Unbinder mUnbinder;
    private Artist mArtist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artist_pager, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // May be null; the header then uses the fallback title, and both tab fragments receive the
        // null artist.
        mArtist = (Artist) getArguments().getSerializable(ARTIST);

        // The child fragment manager holds the tab fragments, so they belong to this fragment
        // rather than to the activity.
        mPagerAdapter = new ArtistPagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // Called after setAdapter so the tabs are created from the adapter's count and page
        // titles.
        mTabLayout.setupWithViewPager(mPager);

        if (mArtist != null) {
            mToolbar.setTitle(mArtist.name);
            // The round icon uses the LARGE size and the backdrop uses the MEDIUM size of the same
            // artist image.
            mArtistIcon.setImageURI(FormatUtils.getImage(mArtist.image, Utils.ImageSize.LARGE));
            mBackdropImage.setImageURI(FormatUtils.getImage(mArtist.image, Utils.ImageSize.MEDIUM));
        } else {
            mToolbar.setTitle(R.string.unknown_artist);
        }

        ((AbsActivityDrawer) getActivity()).onToolbarWithBackCreated(mToolbar);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
        // Drops the adapter along with the bound views; onCreateView builds a new one each time.
        mPagerAdapter = null;
    }

    public static FragmentArtistLocal getInstance(Artist artist) {
        FragmentArtistLocal fragmentArtist = new FragmentArtistLocal();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARTIST, artist);
        fragmentArtist.setArguments(bundle);
        return fragmentArtist;
    }

    public class ArtistPagerAdapter extends FragmentPagerAdapter {

        /**
         * The tab titles; their count is what getCount returns, so every index here needs a
         * matching case in getItem.
         */
        private final String[] mTabNames = {
                "Utwory",
                "Albumy",
        };

        public ArtistPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return mTabNames.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabNames[position];
        }

        /**
         * Index 0 gives the tracks fragment and index 1 the albums fragment, both for mArtist; any
         * other index throws.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = FragmentArtistTracksLocal.getInstance(mArtist);
                    break;
                case 1:
                    fragment = FragmentArtistAlbumsLocal.getInstance(mArtist);
                    break;
                default:
                    throw new RuntimeException("there is no fragment for this item!");
            }

            return fragment;
        }

    }
}
