package com.belmenix.muzodajnia.recommendations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.favorites.FavoritesChangeListener;
import com.belmenix.muzodajnia.favorites.FavoritesChangeManager;
import com.belmenix.muzodajnia.favorites.FragmentFavoriteArtists;
import com.belmenix.muzodajnia.network.RemoteQueries;

/**
 * Full list of recommended artists; reloads on every ARTIST favourites change.
 */
public class FragmentRecommendedArtists extends Fragment implements FavoritesChangeListener {
    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    public static FragmentRecommendedArtists getInstance() {
        return new FragmentRecommendedArtists();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_recycler_with_nice_empty, container, false);
        ButterKnife.bind(this, contentView);
        recreateAdapter();
        mToolbar.setTitle(R.string.artists2);
        ((AbsActivityDrawer) getActivity()).onToolbarWithBackCreated(mToolbar);
        FavoritesChangeManager.getInstance().subscribeForFavoritesChangeInfo(this, FavoritesChangeManager.Type.ARTIST);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FavoritesChangeManager.getInstance().unsubscribeFromFavoritesChangeInfo(this);
    }

    public void recreateAdapter() {
        mRecyclerView.setAdapter(new FragmentFavoriteArtists.ArtistsAdapter(mRecyclerView, getActivity(),
                FragmentRecommendedTracks.onePage(new RemoteQueries.GetRecommendedArtists())));
    }

    @Override
    public void onFavoritesChanged() {
        recreateAdapter();
    }
}
