package com.belmenix.muzodajnia.favorites;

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
import com.belmenix.muzodajnia.artist.FragmentArtistAlbumsNetwork;
import com.belmenix.muzodajnia.network.RemoteQueries;

/**
 * Full list of favourite albums, paged from the server. Only ALBUM changes reload it.
 */
public class FragmentFavoriteAlbums extends Fragment implements FavoritesChangeListener {
    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    public static FragmentFavoriteAlbums getInstance() {
        return new FragmentFavoriteAlbums();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_recycler_with_nice_empty, container, false);
        ButterKnife.bind(this, contentView);
        recreateAdapter();
        mToolbar.setTitle(R.string.albums);
        ((AbsActivityDrawer) getActivity()).onToolbarWithBackCreated(mToolbar);
        FavoritesChangeManager.getInstance().subscribeForFavoritesChangeInfo(this, FavoritesChangeManager.Type.ALBUM);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FavoritesChangeManager.getInstance().unsubscribeFromFavoritesChangeInfo(this);
    }

    /**
     * A fresh adapter and query, so after each change the list loads again from the start.
     */
    public void recreateAdapter() {
        mRecyclerView.setAdapter(new FragmentArtistAlbumsNetwork.AlbumsAdapter(mRecyclerView, getActivity(),
                new RemoteQueries.GetFavoriteAlbums()));
    }

    @Override
    public void onFavoritesChanged() {
        recreateAdapter();
    }
}
