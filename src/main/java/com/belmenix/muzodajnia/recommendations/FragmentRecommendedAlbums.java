/*
 * Lists recommended albums as a single unpaged page; the constructor gives FragmentFullList the
 * title and the ALBUM favourites type, and createAdapter supplies the adapter.
 */
package com.belmenix.muzodajnia.recommendations;

import androidx.recyclerview.widget.RecyclerView;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.artist.FragmentArtistAlbumsNetwork;
import com.belmenix.muzodajnia.favorites.FavoritesChangeManager;
import com.belmenix.muzodajnia.favorites.FragmentFullList;
import com.belmenix.muzodajnia.network.RemoteQueries;

/**
 * Full list of recommended albums; reloads on every ALBUM favourites change.
 */
public class FragmentRecommendedAlbums extends FragmentFullList {

    public FragmentRecommendedAlbums() {
        super(R.string.albums, FavoritesChangeManager.Type.ALBUM);
    }

    public static FragmentRecommendedAlbums getInstance() {
        return new FragmentRecommendedAlbums();
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(RecyclerView list) {
        // Reuses the album rows of FragmentArtistAlbumsNetwork; onePage ignores offset and limit,
        // so the whole GetRecommendedAlbums answer arrives as one page.
        return new FragmentArtistAlbumsNetwork.AlbumsAdapter(list, getActivity(),
                FragmentRecommendedTracks.onePage(new RemoteQueries.GetRecommendedAlbums()));
    }
}
