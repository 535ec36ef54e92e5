/*
 * Shows a summary of the user's favorite artists, albums and tracks, asking the server for three
 * items of each kind in one remote query. onCreateView binds the views and points each section
 * header's show-more button at the matching full-list fragment through
 * ActivityFavorites.loadFragment. It then starts the first download and subscribes for change
 * notices, and onDestroyView unsubscribes. Every load runs downloadFavorites, then
 * displayFavorites, then one display method per section; each rebuilds its rows and reports
 * whether it showed anything. Artist rows have a popup menu for sharing or removing, and a
 * successful removal reloads the whole summary.
 */
package com.belmenix.muzodajnia.favorites;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.albums.FragmentAlbumNetwork;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.artist.FragmentArtistNetwork;
import com.belmenix.muzodajnia.js2p.Album;
import com.belmenix.muzodajnia.js2p.Artist;
import com.belmenix.muzodajnia.js2p.FavoritesResponse;
import com.belmenix.muzodajnia.js2p.ManageFavoritesResponse;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.js2p.Url;
import com.belmenix.muzodajnia.network.NetworkAlbumMenuHelper;
import com.belmenix.muzodajnia.network.NetworkMenuHelper;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.util.FormatUtils;
import com.belmenix.muzodajnia.util.Utils;
import com.belmenix.muzodajnia.util.ViewsHelper;
import com.belmenix.muzodajnia.views.AutoCircleImageView;
import com.belmenix.muzodajnia.views.AutoImageView;
import com.belmenix.ripple.RippleUtils;

public class FragmentFavorites extends Fragment implements FavoritesChangeListener {

    private static final String TAG = FragmentFavorites.class.getName();

    /**
     * Passed to GetAllFavoriteItems as the per-kind cap. The album section has exactly three fixed
     * slots (album1 to album3), so raising this shows no extra albums, while the artist and track
     * loops would show every item returned.
     */
    private static final int FAVOURITE_ITEM_LIMIT = 3;

    /**
     * All bound fields are null until ButterKnife.bind runs in onCreateView, so no method below
     * may touch them before that.
     */
    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;

    @BindView(R.id.artists_layout)
    LinearLayout mArtistsLayout;

    @BindView(R.id.albums_layout)
    LinearLayout mAlbumsLayout;
    /**
     * Three fixed containers, each holding at most one album view, filled in order from list
     * indexes 0, 1 and 2.
     */
    @BindView(R.id.album1)
    LinearLayout mAlbum1Layout;
    @BindView(R.id.album2)
    LinearLayout mAlbum2Layout;
    @BindView(R.id.album3)
    LinearLayout mAlbum3Layout;

    @BindView(R.id.tracks_layout)
    LinearLayout mTracksLayout;

    /**
     * Each header holds an android.R.id.title text set by setTitle and a show_more child that gets
     * a click listener.
     */
    @BindView(R.id.artists_header)
    View mArtistsHeader;
    @BindView(R.id.albums_header)
    View mAlbumsHeader;
    @BindView(R.id.tracks_header)
    View mTracksHeader;

    /**
     * Bound to error_view but used as the empty-state view; its empty_text child gets the
     * favorites-specific message.
     */
    @BindView(R.id.error_view)
    View mEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_favorites, container, false);
        // Binding has to come first, because every line below and the download callbacks use the
        // bound fields.
        ButterKnife.bind(this, view);
        ((AbsActivityDrawer) getActivity()).onToolbarWithBackCreated(mToolbar);

        setTitle(R.string.artists2, mArtistsHeader);
        View artistsMoreView = mArtistsHeader.findViewById(R.id.show_more);
        artistsMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment's class name serves as its tag, and the same pattern is used for
                // every screen opened from here.
                String tag = FragmentFavoriteArtists.class.getName();
                ((ActivityFavorites) getActivity()).loadFragment(FragmentFavoriteArtists.getInstance(), tag);
            }
        });
        RippleUtils.setRippleDrawable(view.getContext(), artistsMoreView, R.drawable.ripple_button_rect);

        setTitle(R.string.albums, mAlbumsHeader);
        View albumsMoreView = mAlbumsHeader.findViewById(R.id.show_more);
        albumsMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = FragmentFavoriteAlbums.class.getName();
                ((ActivityFavorites) getActivity()).loadFragment(FragmentFavoriteAlbums.getInstance(), tag);
            }
        });
        RippleUtils.setRippleDrawable(view.getContext(), albumsMoreView, R.drawable.ripple_button_rect);

        setTitle(R.string.tracks, mTracksHeader);
        View tracksMoreView = mTracksHeader.findViewById(R.id.show_more);
        tracksMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = FragmentFavoriteTracks.class.getName();
                ((ActivityFavorites) getActivity()).loadFragment(FragmentFavoriteTracks.getInstance(), tag);
            }
        });

        RippleUtils.setRippleDrawable(view.getContext(), tracksMoreView, R.drawable.ripple_button_rect);

        TextView emptyView = mEmptyView.findViewById(R.id.empty_text);
        emptyView.setText(R.string.empty_subtitle_favs);
        mToolbar.setTitle(R.string.favorites);
        // Starts the first load with this inflater; the views fill in later, when the query's
        // success callback runs.
        downloadFavorites(inflater);
        // Paired with the unsubscribe in onDestroyView, so change notices only trigger reloads
        // while this view exists.
        FavoritesChangeManager.getInstance().subscribeForAllFavoritesChangeInfo(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FavoritesChangeManager.getInstance().unsubscribeFromFavoritesChangeInfo(this);
    }

    @Override
    public void onFavoritesChanged() {
        // Any change reloads all three sections, not just the kind that changed.
        downloadFavorites(LayoutInflater.from(getContext()));
    }

    public static FragmentFavorites newInstance() {
        return new FragmentFavorites();
    }

    /**
     * Each call starts a new, independent query and nothing cancels an earlier one, so with
     * overlapping loads whichever response arrives last sets what is shown.
     */
    private void downloadFavorites(final LayoutInflater inflater) {
        new RemoteCaller<>(new RemoteQueries.GetAllFavoriteItems(FAVOURITE_ITEM_LIMIT))
                .withOnCallCompleted(new RemoteCaller.OnCallCompleted<FavoritesResponse>() {
                    @Override
                    public void onCallSuccess(FavoritesResponse data) {
                        // A null context means the fragment is no longer attached, so the response
                        // is dropped rather than written into views.
                        if (getContext() != null) {
                            displayFavorites(data, inflater);
                        }
                    }

                    @Override
                    public void onCallFailed(Throwable e) {
                        // On failure the current display is left unchanged; the application
                        // context lets the toast show even if the fragment has been detached.
                        Log.e(TAG, e.toString());
                        Toast.makeText(MuzodajniaApp.getContext(), R.string.download_failure, Toast.LENGTH_SHORT).show();
                    }
                }).query();
    }

    /**
     * A null response counts as having no favorites and shows the empty view. Each display method
     * is called unconditionally and separately, so every section is shown or hidden on each load.
     */
    private void displayFavorites(FavoritesResponse data, LayoutInflater inflater) {
        boolean anyArtists = false;
        boolean anyAlbums = false;
        boolean anyTracks = false;

        if (data != null) {
            anyArtists = displayArtists(data, inflater);
            anyAlbums = displayAlbums(data, inflater);
            anyTracks = displayTracks(data, inflater);
        }

        // Example: zero artists, two albums and zero tracks gives false, true, false; the OR is
        // true, so the empty view is hidden and only the album section shows.
        if(!(anyArtists || anyAlbums || anyTracks)) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
        else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the albums, every track in the response gets a row here; the only limit is the cap
     * sent with the query.
     */
    private boolean displayTracks(FavoritesResponse data, LayoutInflater inflater) {
        if (hasAnyTrack(data)) {
            mTracksHeader.setVisibility(View.VISIBLE);
            mTracksLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps a reload from appending a second copy of the rows.
            mTracksLayout.removeAllViews();
            for (Track track : data.tracks.part) {
                View trackView = ViewsHelper.createTrackView(track, inflater, mTracksLayout);
                mTracksLayout.addView(trackView);
            }
            return true;
        }
        else {
            // Hiding leaves the old rows inside the layout; they are cleared the next time tracks
            // are shown.
            mTracksHeader.setVisibility(View.GONE);
            mTracksLayout.setVisibility(View.GONE);
            return false;
        }
    }

    private boolean displayAlbums(FavoritesResponse data, LayoutInflater inflater) {
        if (hasAnyAlbum(data)) {
            mAlbumsHeader.setVisibility(View.VISIBLE);
            mAlbumsLayout.setVisibility(View.VISIBLE);
            // All three slots are cleared before filling, so a list that shrinks from three albums
            // to one leaves no old album in slots two and three.
            mAlbum1Layout.removeAllViews();
            mAlbum2Layout.removeAllViews();
            mAlbum3Layout.removeAllViews();
            // Index 0 is present because hasAnyAlbum has just confirmed the list is non-empty.
            // With two albums, slots one and two are filled and slot three stays empty; albums
            // past the third are ignored.
            mAlbum1Layout.addView(createAlbumView(data.albums.part.get(0), inflater, mAlbum1Layout));
            if (data.albums.part.size() > 1) {
                mAlbum2Layout.addView(createAlbumView(data.albums.part.get(1), inflater, mAlbum2Layout));
                if (data.albums.part.size() > 2) {
                    mAlbum3Layout.addView(createAlbumView(data.albums.part.get(2), inflater, mAlbum3Layout));
                }
            }
            return true;
        }
        else {
            mAlbumsHeader.setVisibility(View.GONE);
            mAlbumsLayout.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Same pattern as the tracks: header and layout are shown or hidden together, and old rows are
     * removed before the new ones are added.
     */
    private boolean displayArtists(FavoritesResponse data, LayoutInflater inflater) {
        if (hasAnyArtist(data)) {
            mArtistsHeader.setVisibility(View.VISIBLE);
            mArtistsLayout.setVisibility(View.VISIBLE);
            mArtistsLayout.removeAllViews();
            for (Artist artist : data.artists.part) {
                View artistView = createArtistView(artist, inflater, mArtistsLayout);
                mArtistsLayout.addView(artistView);
            }
            return true;
        }
        else {
            mArtistsHeader.setVisibility(View.GONE);
            mArtistsLayout.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * These checks guard the section and its list against null but not data itself, which
     * displayFavorites checks before calling.
     */
    private boolean hasAnyArtist(FavoritesResponse data) {
        return data.artists != null && data.artists.part != null && !data.artists.part.isEmpty();
    }

    private boolean hasAnyTrack(FavoritesResponse data) {
        return data.tracks != null && data.tracks.part != null && !data.tracks.part.isEmpty();
    }

    private boolean hasAnyAlbum(FavoritesResponse data) {
        return data.albums != null && data.albums.part != null && !data.albums.part.isEmpty();
    }

    /**
     * The view is inflated with attachToRoot false and returned, so the caller adds it to its
     * slot. Only the first listed artist's name is shown; with no artists, the artist text keeps
     * its layout default.
     */
    private View createAlbumView(final Album album, LayoutInflater inflater, ViewGroup parent) {
        View albumView = inflater.inflate(R.layout.favorite_album_item, parent, false);
        RippleUtils.setRippleDrawable(getContext(), albumView, R.drawable.ripple_button_rect);

        AutoImageView artworkMiniature = albumView.findViewById(android.R.id.icon);
        artworkMiniature.setImageURI(FormatUtils.getImage(album.image, Utils.ImageSize.SMALL));

        TextView albumTitle = albumView.findViewById(android.R.id.title);
        albumTitle.setText(album.title);

        if (album.artists != null && album.artists.size() > 0) {
            TextView artistName = albumView.findViewById(R.id.artist);
            artistName.setText(album.artists.get(0).name);
        }

        ImageButton menu = (ImageButton) albumView.findViewById(R.id.menu);
        // The album menu is handled entirely by NetworkAlbumMenuHelper, while the artist menu is
        // built locally in setupPopup.
        new NetworkAlbumMenuHelper(getContext()).setupPopupMenu(album, menu);

        // Passes the whole Album object to the album screen, whereas the artist click passes only
        // the id.
        albumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = FragmentAlbumNetwork.class.getName();
                ((ActivityFavorites)getActivity()).loadFragment(FragmentAlbumNetwork.getInstance(album), tag);
            }
        });

        return albumView;
    }

    private View createArtistView(final Artist artist, LayoutInflater inflater, ViewGroup parent) {
        View artistView = inflater.inflate(R.layout.favorite_artist_item, parent, false);
        RippleUtils.setRippleDrawable(artistView.getContext(), artistView, R.drawable.ripple_button_rect);

        AutoCircleImageView artworkMiniature = artistView.findViewById(android.R.id.icon);
        artworkMiniature.setImageURI(FormatUtils.getImage(artist.image, Utils.ImageSize.SMALL));

        TextView artistName = artistView.findViewById(android.R.id.title);
        artistName.setText(artist.name);

        // The menu view is found by id and handed to setupPopup, which gives it its click
        // handling.
        setupPopup(artist, artistView.findViewById(R.id.menu));

        artistView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = FragmentArtistNetwork.class.getName();
                ((ActivityFavorites)getActivity()).loadFragment(FragmentArtistNetwork.getInstance(artist.id), tag);
            }
        });

        return artistView;
    }

    /**
     * Builds the menu with the favorites option enabled. Remove goes through removeFromFavorites;
     * share has to fetch a link from the server before the chooser can open.
     */
    private void setupPopup(final Artist artist, View menu) {
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkMenuHelper.onMenuClicked(v, new NetworkMenuHelper.Options().withFavoritesOption(true),
                        new NetworkMenuHelper.OnOptionChosenListener() {
                            @Override
                            public void onRemoveFromFavoritesChosen() {
                                removeFromFavorites(artist);
                            }

                            @Override
                            protected void shareChosen() {
                                // The intent is created right away, but its text is added only
                                // once the share path arrives.
                                final Intent share = new Intent(Intent.ACTION_SEND);
                                share.setType("text/plain");

                                // Asks for the artist's share link, identified by the kind
                                // "artist" and the artist's id.
                                new RemoteCaller<>(new RemoteQueries.GetSharePath("artist", artist.id))
                                        .withOnCallCompleted(new RemoteCaller.OnCallCompleted<Url>() {
                                            @Override
                                            public void onCallSuccess(Url data) {
                                                share.putExtra(Intent.EXTRA_TEXT, data.url);
                                                // Once the screen is closed (before the link came) there is nothing to share from.
                                                if (getActivity() != null) startActivity(Intent.createChooser(share, "Share with"));
                                            }

                                            @Override
                                            public void onCallFailed(Throwable e) {
                                                // If the link can't be fetched, no chooser opens and
                                                // only a network error toast appears.
                                                Toast.makeText(MuzodajniaApp.getContext(), R.string.error_network, Toast.LENGTH_LONG).show();
                                            }
                                        }).query();
                            }
                        });
            }
        });
    }

    private void removeFromFavorites(Artist artist) {
        // The id is copied into a final local so the failure callback can log it.
        final long artistId = artist.id;
        new RemoteCaller<>(new RemoteQueries.DeleteFavoriteArtist(artistId))
                .withOnCallCompleted(new RemoteCaller.OnCallCompleted<ManageFavoritesResponse>() {
                    @Override
                    public void onCallSuccess(ManageFavoritesResponse data) {
                        // A false result means the server reports the artist was not a favorite;
                        // both outcomes still lead to the reload below.
                        if (data.result) {
                            Toast.makeText(MuzodajniaApp.getContext(), R.string.removed_from_favorites, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MuzodajniaApp.getContext(), R.string.element_not_favorite, Toast.LENGTH_SHORT).show();
                        }
                        // Reloads so the removed artist disappears, unless the screen is gone. A
                        // failed call below does not reload.
                        if (getContext() != null) downloadFavorites(LayoutInflater.from(getContext()));
                    }

                    @Override
                    public void onCallFailed(Throwable e) {
                        // The exception is passed to Log.e, so the stack trace is logged along
                        // with the artist id.
                        Log.e(TAG, "Failed to delete from favorites, artist id: " + artistId, e);
                        Toast.makeText(MuzodajniaApp.getContext(), R.string.error_deleting_from_favorites, Toast.LENGTH_SHORT).show();
                    }
                }).query();
    }

    /**
     * Sets a string resource as the text of the header's android.R.id.title child.
     */
    private void setTitle(int title, View view) {
        TextView header = view.findViewById(android.R.id.title);
        header.setText(title);
    }
}
