/*
 * Shows one artist fetched from the server. It reads the artist id from the arguments, or from
 * saved state, and requests the artist with RemoteQueries.GetArtistInfo. On success it fills the
 * header images and toolbar title and builds a tabbed pager from the loaded ArtistRoot kept in
 * mArtist. The pager holds a tracks tab, plus an info tab when FragmentArtistInfoNetwork reports
 * something to show. Child pages call back through changePageTo, collapseToolbar and getPageCount,
 * which need bound views; getPageCount also needs the adapter made by setArtistData. The share
 * item asks the server for a link before it opens a chooser.
 */
package com.belmenix.muzodajnia.artist;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.favorites.FavoriteArtistHelper;
import com.belmenix.muzodajnia.js2p.ArtistRoot;
import com.belmenix.muzodajnia.js2p.Url;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.util.CrashlyticsLog;
import com.belmenix.muzodajnia.util.FormatUtils;
import com.belmenix.muzodajnia.util.Utils;
import com.belmenix.muzodajnia.views.AutoCircleImageView;
import com.belmenix.muzodajnia.views.AutoImageView;

/**
 * Shows pager with artist from network. Loads the data from internet.
 * It is used to show artist pages from network.
 */
public class FragmentArtistNetwork extends Fragment {

    /**
     * Bundle key under which getInstance stores the artist id; onCreateView also looks it up in
     * the saved-state bundle.
     */
    public static final String ARTIST_ID = "com.belmenix.muzodajnia.artist.ARTIST_ID";
    private static final String TAG = FragmentArtistNetwork.class.getName();

    /**
     * -1 means no id yet; onCreateView fills it from the arguments first and from saved state only
     * while it is still -1.
     */
    private long mArtistId = -1;
    /**
     * Set only after a successful, non-null artist load; the pager pages are built from it, so
     * getItem depends on setArtistData having run.
     */
    private ArtistRoot mArtist;
    private Unbinder mUnbinder;

    @BindView(R.id.appbar)
    AppBarLayout mAppBarLayout;
    @BindView(android.R.id.tabs)
    TabLayout mTabLayout;
    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(android.R.id.icon)
    AutoCircleImageView mImage;
    @BindView(R.id.header)
    AutoImageView mBackdropImage;
    @BindView(R.id.favorite)
    ImageView mFavoriteImage;

    /**
     * Null until setArtistData builds it, and null again after onDestroyView.
     */
    private ArtistPagerAdapter mPagerAdapter;

    public static FragmentArtistNetwork getInstance(long artistId) {
        FragmentArtistNetwork fragment = new FragmentArtistNetwork();
        Bundle b = new Bundle();
        b.putLong(ARTIST_ID, artistId);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_artist_pager, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        Bundle args = getArguments();
        if (args != null) {
            mArtistId = args.getLong(ARTIST_ID, -1);
            CrashlyticsLog.log("Artist id from arguments: " + mArtistId);
        }
        // Saved state is only a fallback: an id other than -1 from the arguments wins.
        if (mArtistId == -1 && savedInstanceState != null) {
            mArtistId = savedInstanceState.getLong(ARTIST_ID, -1);
            CrashlyticsLog.log("Artist id from bundle: " + mArtistId);
        }

        // query for artist info
        new RemoteCaller<>(new RemoteQueries.GetArtistInfo().withId(mArtistId))
                .withOnCallCompleted(new RemoteCaller.OnCallCompleted<ArtistRoot>() {
                    @Override
                    public void onCallSuccess(ArtistRoot data) {
                        // The request can finish after onDestroyView, when unbinding has cleared
                        // the bound view fields; a null mImage means the view is gone, so the
                        // update is skipped.
                        if (mImage != null) {
                            setArtistData(data);
                        }
                    }

                    @Override
                    public void onCallFailed(Throwable t) {
                        // A failure only logs and shows a toast, so the header and pager stay
                        // empty.
                        Log.e(TAG, "Failed to download artist info", t);
                        Toast.makeText(MuzodajniaApp.getContext(), R.string.internet_problem, Toast.LENGTH_SHORT).show();
                    }
                }).query();

        ((AbsActivityDrawer) getActivity()).onToolbarWithBackCreated(mToolbar);

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops items added earlier by the activity or other fragments, so only the main and share
        // menus remain.
        menu.clear();
        // inflating default menu
        inflater.inflate(R.menu.menu_main, menu);
        // and add the share menu
        inflater.inflate(R.menu.menu_share, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();

        // The adapter belongs to the destroyed pager; a new one is made only when a recreated view
        // loads the artist again.
        mPagerAdapter = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The intent is created before the request and completed in the callback with the url that
        // GetSharePath returns for "artist" and mArtistId.
        if (item.getItemId() == R.id.share) {
            final Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/plain");

            new RemoteCaller<>(new RemoteQueries.GetSharePath("artist", mArtistId))
                    .withOnCallCompleted(new RemoteCaller.OnCallCompleted<Url>() {
                        @Override
                        public void onCallSuccess(Url data) {
                            share.putExtra(Intent.EXTRA_TEXT, data.url);
                            // Once the screen is closed (before the link came) there is nothing to share from.
                            if (getActivity() != null) startActivity(Intent.createChooser(share, "Share with"));
                        }

                        @Override
                        public void onCallFailed(Throwable t) {
                            Toast.makeText(MuzodajniaApp.getContext(), R.string.error_network, Toast.LENGTH_LONG).show();
                        }
                    }).query();
        }
        // Returns true for every item, share or not, so each selection counts as handled here.
        return true;
    }

    /**
     * change fragment on current viewPager
     * @param position position of fragment
     */
    public void changePageTo(int position) {
        // Animates to the page; position 1 is the info tab, which exists only when the adapter was
        // built with two tabs.
        mPager.setCurrentItem(position, true);
    }

    /**
     * collapse appbar
     */
    public void collapseToolbar() {
        // Collapses the app bar with animation; child pages call this after scrolling to their
        // content.
        mAppBarLayout.setExpanded(false, true);
    }

    /**
     * get amount of fragment on current viewPager
     * @return pager pages count
     */
    public int getPageCount() {
        // Needs setArtistData to have run, because mPagerAdapter is null before the artist arrives
        // and after onDestroyView.
        return mPagerAdapter.getCount();
    }

    // sets right artist data
    private void setArtistData(ArtistRoot artistRoot) {
        // A null result still arrives as success; only the title changes, and mArtist and
        // mPagerAdapter stay unset, so no pager appears.
        if (artistRoot == null) {
            mToolbar.setTitle(R.string.unknown_artist);
            return;
        }

        // The same image at two sizes: large for the round avatar, medium for the backdrop.
        mImage.setImageURI(FormatUtils.getImage(artistRoot.image, Utils.ImageSize.LARGE));
        mBackdropImage.setImageURI(FormatUtils.getImage(artistRoot.image, Utils.ImageSize.MEDIUM));
        mToolbar.setTitle(artistRoot.name);

        // Must be set before the adapter is attached, since getItem reads mArtist when the pager
        // asks for its pages.
        mArtist = artistRoot;

        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        mPagerAdapter = new ArtistPagerAdapter(getChildFragmentManager(),
                FragmentArtistInfoNetwork.anythingToDisplay(mArtist));
        mPager.setAdapter(mPagerAdapter);
        // The tabs take their labels from getPageTitle.
        mTabLayout.setupWithViewPager(mPager);

        // Favorite state is only checked for a logged-in user; otherwise the favorite icon keeps
        // its layout state.
        if (LoginHelper.getInstance().isLogged()) {
            new FavoriteArtistHelper(getContext(), mFavoriteImage)
                    .checkIfFavorite(mArtist.id);
        }
    }

    /**
     * A non-static inner class, so getItem can read the enclosing fragment's mArtist.
     */
    public class ArtistPagerAdapter extends FragmentPagerAdapter {

        private final String[] mTabNames;

        public ArtistPagerAdapter(FragmentManager fm, boolean haveInfoTabs) {
            super(fm);
            // Example: true gives a count of 2, with page 0 for tracks and page 1 for info; false
            // gives a count of 1, so only position 0 is ever asked for.
            if (haveInfoTabs) {
                mTabNames = new String[]{"Muzyka", "Informacje"};
            } else {
                mTabNames = new String[]{"Muzyka"};
            }
        }

        @Override
        public int getCount() {
            return mTabNames.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabNames[position];
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return FragmentArtistTracksNetwork.getInstance(mArtist);
                case 1:
                    return FragmentArtistInfoNetwork.getInstance(mArtist);
                default:
                    // Any position past the tab list has no page.
                    throw new RuntimeException("there is no fragment for this item!");
            }
        }
    }
}
