/*
 * Supplies the favourite-albums screen of FragmentFullList with a list, reusing
 * FragmentArtistAlbumsNetwork's AlbumsAdapter over a favourite-albums query.
 */
package com.belmenix.muzodajnia.favorites;

import androidx.recyclerview.widget.RecyclerView;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.artist.FragmentArtistAlbumsNetwork;
import com.belmenix.muzodajnia.network.RemoteQueries;

/**
 * Full list of favourite albums, paged from the server. Only ALBUM changes reload it.
 */
public class FragmentFavoriteAlbums extends FragmentFullList {

    public FragmentFavoriteAlbums() {
        super(R.string.albums, FavoritesChangeManager.Type.ALBUM);
    }

    public static FragmentFavoriteAlbums getInstance() {
        return new FragmentFavoriteAlbums();
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(RecyclerView list) {
        // Each call builds a new GetFavoriteAlbums request, so the rebuilt adapter shares no
        // paging state with the one it replaces.
        return new FragmentArtistAlbumsNetwork.AlbumsAdapter(list, getActivity(), new RemoteQueries.GetFavoriteAlbums());
    }
}
