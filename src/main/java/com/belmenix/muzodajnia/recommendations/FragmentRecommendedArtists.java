/*
 * Lists recommended artists as a single unpaged page; the constructor gives FragmentFullList the
 * title and the ARTIST favourites type, and createAdapter supplies the adapter.
 */
package com.belmenix.muzodajnia.recommendations;

import androidx.recyclerview.widget.RecyclerView;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.favorites.FavoritesChangeManager;
import com.belmenix.muzodajnia.favorites.FragmentFavoriteArtists;
import com.belmenix.muzodajnia.favorites.FragmentFullList;
import com.belmenix.muzodajnia.network.RemoteQueries;

/**
 * Full list of recommended artists; reloads on every ARTIST favourites change.
 */
public class FragmentRecommendedArtists extends FragmentFullList {

    public FragmentRecommendedArtists() {
        super(R.string.artists2, FavoritesChangeManager.Type.ARTIST);
    }

    public static FragmentRecommendedArtists getInstance() {
        return new FragmentRecommendedArtists();
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(RecyclerView list) {
        // Reuses the artist rows of FragmentFavoriteArtists; onePage ignores offset and limit, so
        // the whole GetRecommendedArtists answer arrives as one page.
        return new FragmentFavoriteArtists.ArtistsAdapter(list, getActivity(),
                FragmentRecommendedTracks.onePage(new RemoteQueries.GetRecommendedArtists()));
    }
}
