/*
 * Shows an artist's tracks from the server in a recycler list with a header that summarises
 * albums, tracks and media and offers play-all. The ArtistRoot arrives serialized from
 * getInstance. Its own tracks fill the list when present; otherwise the adapter fetches them by
 * artist id. The album count comes later from a separate request. Header taps act on the enclosing
 * FragmentArtistNetwork, found by its class-name tag, either collapsing its toolbar after
 * scrolling to the tracks or switching its pager to the second tab. The adapter listens to the
 * player from view creation until onDestroyView to keep the current track highlighted.
 */
package com.belmenix.muzodajnia.artist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.audio.PlayerController;
import com.belmenix.audio.custominterfaces.AudioInterface;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.adapter.DataRequestInterface;
import com.belmenix.muzodajnia.adapter.EndlessRecyclerAdapter;
import com.belmenix.muzodajnia.adapter.TrackHolder;
import com.belmenix.muzodajnia.js2p.ArtistRoot;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.network.NetworkTrackMenuHelper;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.streaming.StreamingHelper;
import com.belmenix.muzodajnia.track.TrackWrapper;
import com.belmenix.muzodajnia.util.Utils;
import com.belmenix.ripple.RippleUtils;

import java.util.List;

/**
 * UI for artist page from network. Loads the tracks from internet.
 *
 * It is used to show artist pages from network.
 */
public class FragmentArtistTracksNetwork extends Fragment {

    /**
     * Bundle key for the serialized ArtistRoot written by getInstance.
     */
    private final static String ARTIST = "artist";

    private Unbinder mUnbinder;

    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;

    private TracksAdapter mAdapter;

    public static FragmentArtistTracksNetwork getInstance(ArtistRoot artistRoot) {
        FragmentArtistTracksNetwork fragment = new FragmentArtistTracksNetwork();

        Bundle b = new Bundle();
        b.putSerializable(ARTIST, artistRoot);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_no_inset, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // Missing arguments and a null artist both end in IllegalArgumentException.
        Bundle args = getArguments();

        if (args != null) {
            ArtistRoot artist = (ArtistRoot) args.getSerializable(ARTIST);

            if (artist == null) {
                throw new IllegalArgumentException("Artist object cannot be null!");
            }

            // Inflated with the container only for layout parameters and not attached; the adapter
            // shows it as its header.
            View artistStatsView = inflater.inflate(R.layout.artist_stats, container, false);
            int tracksCount = artist.tracks.size();
            // Example: 3 gallery items and 2 movies give 5, used both as the shown number and to
            // choose the plural form.
            int mediaCount  = artist.gallery.size() + artist.movies.size();

            final TextView albumCountTV = (TextView) artistStatsView.findViewById(R.id.albums_count);
            final TextView albumDescTV = (TextView) artistStatsView.findViewById(R.id.albums_count_desc);
            TextView playAllTV = (TextView) artistStatsView.findViewById(R.id.arist_play_all);

            TextView tracksCountTV = (TextView) artistStatsView.findViewById(R.id.tracks_count);
            tracksCountTV.setText(String.valueOf(tracksCount));

            TextView tracksCountDescTV = (TextView) artistStatsView.findViewById(R.id.tracks_count_desc);
            // getQuantityString picks the plural form by tracksCount and also formats the number
            // into the text.
            tracksCountDescTV.setText(getResources().getQuantityString(R.plurals.top_tracks, tracksCount, tracksCount));

            TextView mediaCountTV = (TextView) artistStatsView.findViewById(R.id.media_count);
            mediaCountTV.setText(String.valueOf(mediaCount));

            TextView mediaCountDescTV = (TextView) artistStatsView.findViewById(R.id.media_count_desc);
            mediaCountDescTV.setText(getResources().getQuantityString(R.plurals.media, mediaCount, mediaCount));

            // Play-all is shown only while StreamingHelper reports streaming.
            if (StreamingHelper.getInst().isStreaming()) {
                playAllTV.setVisibility(View.VISIBLE);
            } else {
                playAllTV.setVisibility(View.GONE);
            }

            RippleUtils.setRippleDrawable(artistStatsView.getContext(),
                    artistStatsView.findViewById(R.id.album_section),
                    R.drawable.ripple_button_rect);
            RippleUtils.setRippleDrawable(artistStatsView.getContext(),
                    artistStatsView.findViewById(R.id.tracks_section),
                    R.drawable.ripple_button_rect);
            RippleUtils.setRippleDrawable(artistStatsView.getContext(),
                    artistStatsView.findViewById(R.id.arist_play_all),
                    R.drawable.ripple_button_rect);
            // The media section gets touch feedback only when there is media, matching its click
            // listener, which ignores taps at zero.
            if (mediaCount > 0) {
                RippleUtils.setRippleDrawable(artistStatsView.getContext(),
                        artistStatsView.findViewById(R.id.media_section),
                        R.drawable.ripple_button_rect);
            }

            // Opens the albums screen through the drawer activity, passing the same artist.
            artistStatsView.findViewById(R.id.album_section).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AbsActivityDrawer) getActivity())
                            .loadFragment(FragmentArtistAlbumsNetwork.getInstance(artist),
                                    FragmentArtistAlbumsNetwork.class.getName());
                }
            });
            artistStatsView.findViewById(R.id.tracks_section).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the stats header added to the adapter, scrolling to position 1 with no
                    // offset brings the first row after the header to the top.
                    if (mRecyclerView.getAdapter().getItemCount() > 0) {
                        LinearLayoutManager llm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                        llm.scrollToPositionWithOffset(1, 0);

                        String tag = FragmentArtistNetwork.class.getName();
                        // The parent is looked up in the activity's fragment manager by
                        // FragmentArtistNetwork's class name; if no fragment has that tag, the app
                        // bar stays as it is.
                        FragmentArtistNetwork network = (FragmentArtistNetwork) getActivity().getSupportFragmentManager().findFragmentByTag(tag);
                        if (network != null) {
                            network.collapseToolbar();
                        }
                    }
                }
            });
            artistStatsView.findViewById(R.id.media_section).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaCount > 0) {
                        String tag = FragmentArtistNetwork.class.getName();
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            FragmentArtistNetwork network = (FragmentArtistNetwork) activity.getSupportFragmentManager().findFragmentByTag(tag);
                            if (network != null) {
                                // Page 1 of the parent pager is its info tab.
                                network.changePageTo(1);
                            }
                        }
                    }
                }
            });
            // mAdapter is read at tap time, not when the listener is made.
            playAllTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plays the rows loaded in the list: the tracks carried in the artist object,
                    // or those fetched from the server when it carries none.
                    PlayerController.getInst().playAll(Utils.toTrackInterfaces(mAdapter.getList(), true));
                }
            });

            // Example: an empty tracks list gives an adapter driven by
            // GetTracksForArtist(artist.id); three carried tracks give an adapter pre-filled with
            // those three and no request.
            if (artist.tracks == null || artist.tracks.size() == 0) {
                mAdapter = new TracksAdapter(mRecyclerView, getActivity(), new RemoteQueries.GetTracksForArtist(artist.id));
            } else {
                mAdapter = new TracksAdapter(mRecyclerView, getActivity(), artist.tracks);
            }
            // The header is set before the adapter is attached to the list.
            mAdapter.withHeaderView(artistStatsView);

            mRecyclerView.setAdapter(mAdapter);

            // Paired with removeAudioListener in onDestroyView.
            PlayerController.getInst().addAudioListener(mAdapter);

            // The album count loads separately; on failure the album fields keep their layout
            // text.
            new RemoteCaller<>(new RemoteQueries.GetArtistAlbumsCount(artist.id))
                    .withOnCallCompleted(new RemoteCaller.OnCallCompleted<Long>() {
                        @Override
                        public void onCallSuccess(Long albums) {
                            albumCountTV.setText(String.valueOf(albums));
                            // The Long count is narrowed to int for the plural lookup and the
                            // formatted number.
                            albumDescTV.setText(albumDescTV.getResources().getQuantityString(R.plurals.albums, albums.intValue(), albums.intValue()));
                        }

                        @Override
                        public void onCallFailed(Throwable t) {}
                    }).query();

            return view;
        }

        // Reached only when the fragment has no arguments.
        throw new IllegalArgumentException("Artist object cannot be null!");
    }

    @Override
    public void onDestroyView() {
        // Must run before mAdapter is set to null below, or the registered adapter would stay
        // attached to the player.
        PlayerController.getInst().removeAudioListener(mAdapter);

        super.onDestroyView();
        mUnbinder.unbind();

        mAdapter = null;
    }

    /**
     * Static, holding no fragment reference, and itself the player listener, so it refreshes its
     * own highlight.
     */
    private static class TracksAdapter extends EndlessRecyclerAdapter<Track, TrackHolder> implements AudioInterface {
        private TrackInterface mCurrentTrack = Utils.getCurrentPlayingTrack();

        public TracksAdapter(RecyclerView recyclerView, Context context, DataRequestInterface<Track> drq) {
            super(recyclerView, context, drq);
        }

        /**
         * Passes no data request and fills the list from the given tracks when it is built.
         */
        public TracksAdapter(RecyclerView recyclerView, Context context, List<Track> tracks) {
            super(recyclerView, context, null);
            addAll(tracks);
        }

        @Override
        public TrackHolder onCreateViewHolderObject(ViewGroup parent, int viewType) {
            return new TrackHolder(parent);
        }

        @Override
        public void onBindViewHolderData(TrackHolder holder, final Track track, final int position) {
            holder.bind(new TrackWrapper(track), mCurrentTrack, position);
            // Each bind sets up the row's popup menu for the track now shown in it.
            new NetworkTrackMenuHelper(mContext)
                .setupPopupMenu(track, holder.menu);
        }

        @Override
        public void onPlaybackStateChanged(State newState) {
            // Takes the current track from the new state, then rebinds all rows so the highlight
            // moves.
            mCurrentTrack = Utils.getCurrentPlayingTrack(newState);
            notifyDataSetChanged();
        }

        @Override
        public void onPlaybackProgressChanged(int progress, int duration, boolean isPlaying) {
            // nothing to do here
        }
    }
}
