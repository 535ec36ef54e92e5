/*
 * Shows a single remote playlist. The fragment takes the playlist id from its arguments or saved
 * state and fills an endless, paged track list with it. A separate request fetches the title and
 * image for the toolbar and header. The floating button either streams every track or downloads
 * them all, depending on the streaming mode at view creation. The adapter listens to the player so
 * that the playing row can be marked, and the share item asks the server for a link before opening
 * a chooser.
 */
package com.belmenix.muzodajnia.playlists;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.audio.PlayerController;
import com.belmenix.audio.custominterfaces.AudioInterface;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.adapter.AudioTracksDataRequestAdapter;
import com.belmenix.muzodajnia.adapter.EndlessRecyclerAdapter;
import com.belmenix.muzodajnia.adapter.NumberedTrackHolder;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.download.click.DownloadAllClickListener;
import com.belmenix.muzodajnia.js2p.Playlist;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.js2p.Url;
import com.belmenix.muzodajnia.network.NetworkTrackMenuHelper;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.player.click.PlayAllNetworkClickListener;
import com.belmenix.muzodajnia.streaming.StreamingHelper;
import com.belmenix.muzodajnia.track.TrackWrapper;
import com.belmenix.muzodajnia.util.CrashlyticsLog;
import com.belmenix.muzodajnia.util.FormatUtils;
import com.belmenix.muzodajnia.util.Utils;
import com.belmenix.muzodajnia.views.AutoImageView;

import java.util.List;

public class FragmentSinglePlaylist extends Fragment implements
        RemoteCaller.OnCallCompleted<Playlist>,
        EndlessRecyclerAdapter.OnDataChunkLoadedListener<Track> {
    public static final String PLAYLIST_ID = "com.belmenix.muzodajnia.albums.FragmentSinglePlaylist.PLAYLIST_ID";
    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.fab)
    FloatingActionButton mFab;
    @BindView(R.id.header)
    AutoImageView mHeaderImage;
    @BindView(R.id.subtitle)
    TextView mSubtitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    private PlaylistAdapter mAdapter;
    /**
     * The value -1 means the id is unknown. Arguments are read first, and saved state is used only
     * when they give no id.
     */
    private long mPlaylistId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if(args != null) {
            mPlaylistId = args.getLong(PLAYLIST_ID, -1);
            CrashlyticsLog.log("Playlist id from arguments: " + mPlaylistId);
        }
        if(mPlaylistId == -1) {
            mPlaylistId = savedInstanceState.getLong(PLAYLIST_ID, -1);
            CrashlyticsLog.log("Playlist id from bundle: " + mPlaylistId);
        }

        View rootView = inflater.inflate(R.layout.fragment_single_playlist, container, false);

        ButterKnife.bind(this, rootView);

        View header = inflater.inflate(R.layout.list_header, container, false);

        ((TextView) header.findViewById(android.R.id.title)).setText(R.string.tracks);
        // The adapter loads the playlist's tracks in chunks through this request and calls
        // onDataChunkLoaded after each chunk.
        mAdapter = new PlaylistAdapter(mRecyclerView, getActivity(), new RemoteQueries.GetPlaylistDetails().withPlaylistId(mPlaylistId));
        mAdapter.withHeaderView(header);
        mAdapter.setOnDataChunkLoadedListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // Title and image come from a separate request, and its result arrives in onCallSuccess or
        // onCallFailed below.
        new RemoteCaller<>(new RemoteQueries.GetPlaylistInfo().withId(mPlaylistId))
                .withOnCallCompleted(this)
                .query();

        // The streaming mode is read once per view creation. Each branch builds its own fresh
        // request object, separate from the adapter's.
        if(StreamingHelper.getInst().isStreaming()) {
            mFab.setImageResource(R.drawable.fab_play_all);
            mFab.setOnClickListener(new PlayAllNetworkClickListener(
                    new RemoteQueries.GetPlaylistDetails().withPlaylistId(mPlaylistId)));
        } else {
            mFab.setOnClickListener(new DownloadAllClickListener(
                    new AudioTracksDataRequestAdapter(new RemoteQueries.GetPlaylistDetails().withPlaylistId(mPlaylistId))));
        }

        // This registration is paired with the removal in onDestroyView, so the player stops
        // calling an adapter whose view is gone.
        PlayerController.getInst().addAudioListener(mAdapter);

        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        PlayerController.getInst().removeAudioListener(mAdapter);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener stops chunk callbacks reaching a detached fragment, where
        // getResources in onDataChunkLoaded would throw.
        if (mAdapter != null)
            mAdapter.setOnDataChunkLoadedListener(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Any items already in the menu are dropped before the main and share menus are inflated.
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
        inflater.inflate(R.menu.menu_share, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            final Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // The link is fetched asynchronously. The intent is built now, and its text is filled
            // in only when the URL arrives.
            new RemoteCaller<>(new RemoteQueries.GetSharePath("playlist", mPlaylistId)).
                    withOnCallCompleted(new RemoteCaller.OnCallCompleted<Url>() {
                        @Override
                        public void onCallSuccess(Url data) {
                            share.putExtra(Intent.EXTRA_TEXT, data.url);
                            // Once the screen is closed (before the link came) there is nothing to share from.
                            if (getActivity() != null) startActivity(Intent.createChooser(share, "Share with"));
                        }

                        @Override
                        public void onCallFailed(Throwable exception) {
                            Toast.makeText(MuzodajniaApp.getContext(), R.string.error_network, Toast.LENGTH_LONG).show();
                        }
                    }).query();
        }
        // Every item is reported as handled, including those that are not share.
        return true;
    }

    public static class PlaylistAdapter extends EndlessRecyclerAdapter<Track, PlaylistTrackHolder>
            implements AudioInterface {

        /**
         * This starts as the track playing when the adapter is built and is replaced on each
         * playback state change.
         */
        protected TrackInterface mCurrentAudioTrack = Utils.getCurrentPlayingTrack();

        public PlaylistAdapter(RecyclerView rv, Context ctx, RemoteQueries.GetPlaylistDetails dataRequest) {
            super(rv, ctx, dataRequest);
        }

        @Override
        public PlaylistTrackHolder onCreateViewHolderObject(ViewGroup parent, int viewType) {
            return new PlaylistTrackHolder(parent);
        }

        @Override
        public void onBindViewHolderData(PlaylistTrackHolder holder, final Track track, int position) {
            holder.bind(mCurrentAudioTrack, track, position);
        }

        public int getTotalCount() {
            // The constructor accepts only a GetPlaylistDetails request, and this cast relies on
            // that. The total comes from the request and is narrowed to int.
            return (int) ((RemoteQueries.GetPlaylistDetails) mDataRequest).getTotalTracks();
        }

        @Override
        public void onPlaybackStateChanged(State newState) {
            mCurrentAudioTrack = Utils.getCurrentPlayingTrack(newState);
            // Every row is rebound so that the playing-track mark moves to the new track.
            notifyDataSetChanged();
        }

        @Override
        public void onPlaybackProgressChanged(int progress, int duration, boolean fromUser) {}
    }


    public static class PlaylistTrackHolder extends NumberedTrackHolder {

        public PlaylistTrackHolder(ViewGroup parent) {
            super(parent);
        }

        public void bind(TrackInterface currentAudioTrack, Track track, int position) {
            super.bind(new TrackWrapper(track), currentAudioTrack, position);
            // Positions are zero-based, so the first row shows 1.
            trackNumber.setText(String.valueOf(position + 1));

            // A new helper is built on each bind to attach this track's popup menu to the recycled
            // row.
            new NetworkTrackMenuHelper(itemView.getContext()).setupPopupMenu(track, menu);
        }
    }


    @Override
    public void onCallSuccess(Playlist data) {
        // The info request may finish after the view or activity is gone, and then there is
        // nothing to update.
        if (getActivity() == null || getView() == null)
            return;
        String title = data.title;
        mToolbar.setTitle(title);
        if (data.image != null)
            mHeaderImage.loadFrom(FormatUtils.getImage(data.image, Utils.ImageSize.LARGE));
        ((AbsActivityDrawer) getActivity()).onToolbarWithBackCreated(mToolbar);
    }

    @Override
    public void onCallFailed(Throwable exception) {

    }

    @Override
    public void onDataChunkLoaded(List<? extends Track> chunk) {
        // The plural form is chosen by the playlist's total count, not by the chunk size. A total
        // of 1 selects the singular form, while 12 selects the plural one for most locales.
        final String subtitle = getResources().getQuantityString(R.plurals.tracks_format, mAdapter.getTotalCount(), mAdapter.getTotalCount());

        mSubtitle.setText(subtitle);
    }

    /**
     * The id is stored in the arguments, where onCreateView reads it first.
     */
    public static FragmentSinglePlaylist getInstance(long playlistId) {
        FragmentSinglePlaylist fragment = new FragmentSinglePlaylist();
        Bundle args = new Bundle();
        args.putLong(PLAYLIST_ID, playlistId);
        fragment.setArguments(args);
        return fragment;
    }
}
