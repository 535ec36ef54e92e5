/*
 * Lists an artist's tracks stored on the device, merging MediaStore tracks with
 * conditional-download tracks, sorted by name, in an endless recycler list. When the view is
 * created, the fragment registers itself with the player and registers a user-status listener with
 * LoginHelper; onDestroyView removes both. Playback changes refresh the highlighted current track,
 * and a logout rebuilds the adapter on the main thread so its queries run again. Tapping a row
 * plays or pauses it, unless it is a conditional-download track that Utils says cannot be streamed
 * or played right now.
 */
package com.belmenix.muzodajnia.artist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.audio.PlayerController;
import com.belmenix.audio.custominterfaces.AudioInterface;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.adapter.DataRequestInterface;
import com.belmenix.muzodajnia.adapter.EndlessRecyclerAdapter;
import com.belmenix.muzodajnia.adapter.LocalTrackViewHolder;
import com.belmenix.muzodajnia.adapter.MergedDataRequestInterface;
import com.belmenix.muzodajnia.adapter.SortedDataRequest;
import com.belmenix.muzodajnia.comparator.LocalTrackNameComparator;
import com.belmenix.muzodajnia.js2p.Artist;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadDatabase;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadLocalTrack;
import com.belmenix.muzodajnia.local.database.MediaStoreDatabase;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.login.UserStatusListener;
import com.belmenix.muzodajnia.track.LocalTrack;
import com.belmenix.muzodajnia.util.ThreadingUtility;
import com.belmenix.muzodajnia.util.Utils;

/**
 * UI for artist page from local tracks. Loads the tracks from local databases.
 *
 * It is used to show artist pages from local tracks.
 */
public class FragmentArtistTracksLocal extends Fragment implements AudioInterface {

    /**
     * Bundle key for the serialized Artist written by getInstance and read in onCreateView.
     */
    private final static String ARTIST = "ARTIST";

    private Unbinder mUnbinder;
    private Artist mArtist;
    /**
     * Kept in a field so the same instance can be unregistered in onDestroyView.
     */
    private UserStatusListener mUserStatusListener = new UserStatusListenerAdapter();

    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;

    private TracksAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_no_inset, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // Expects the fragment to come from getInstance, which sets the arguments read here.
        mArtist = (Artist) getArguments().getSerializable(ARTIST);
        recreateAdapter();

        // Paired with the removal calls in onDestroyView, so both registrations last exactly as
        // long as the view.
        PlayerController.getInst().addAudioListener(this);

        LoginHelper.getInstance().registerUserStatusListener(mUserStatusListener);

        return view;
    }

    @Override
    public void onPlaybackStateChanged(State newState) {
        // Playback callbacks can arrive before the adapter exists or after onDestroyView has set
        // it to null.
        if (mAdapter != null) {
            mAdapter.updateCurrentPlayingTrack();
        }
    }

    @Override
    public void onPlaybackProgressChanged(int progress, int duration, boolean isPlaying) {
        // nothing to do here
    }

    private void recreateAdapter() {
        // Without an attached activity no adapter is made, and the list keeps whatever adapter it
        // already had.
        if (getActivity() != null) {
            // media store and conditional download tracks merged, sorted by name
            mAdapter = new TracksAdapter(mRecyclerView, getActivity(), new SortedDataRequest<>(
                    new MergedDataRequestInterface<>(
                            new MediaStoreDatabase.QueryTracksForArtist().withQuery(mArtist),
                            new ConditionalDownloadDatabase.QueryTracksForArtist().withQuery(mArtist)),
                    new LocalTrackNameComparator()));

            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before the view is torn down, so no playback or logout callback
        // reaches unbound views.
        PlayerController.getInst().removeAudioListener(this);
        LoginHelper.getInstance().unregisterUserStatusListener(mUserStatusListener);

        super.onDestroyView();
        mUnbinder.unbind();

        mAdapter = null;
    }

    public static FragmentArtistTracksLocal getInstance(Artist artist) {
        FragmentArtistTracksLocal fragment = new FragmentArtistTracksLocal();

        Bundle b = new Bundle();
        b.putSerializable(ARTIST, artist);
        fragment.setArguments(b);

        return fragment;
    }

    /**
     * Static, so it holds no reference to the fragment; it gets its context from the base class as
     * mContext.
     */
    private static class TracksAdapter extends EndlessRecyclerAdapter<LocalTrack, LocalTrackViewHolder> {

        /**
         * Snapshot of the playing track, used to highlight rows; only updateCurrentPlayingTrack
         * refreshes it.
         */
        private TrackInterface mCurrentTrack = Utils.getCurrentPlayingTrack();

        public TracksAdapter(RecyclerView recyclerView, Context context, DataRequestInterface<LocalTrack> drq) {
            super(recyclerView, context, drq);
        }

        @Override
        public LocalTrackViewHolder onCreateViewHolderObject(ViewGroup parent, int viewType) {
            return new LocalTrackViewHolder(parent);
        }

        @Override
        public void onBindViewHolderData(LocalTrackViewHolder holder, final LocalTrack track, final int position) {
            holder.bind(track, mCurrentTrack, position);
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A conditional-download track plays only when Utils allows it; otherwise a
                    // toast explains and nothing plays.
                    if (track instanceof ConditionalDownloadLocalTrack &&
                            !Utils.canStreamOrPlayConditionalDownloadTracks()) {
                        Toast.makeText(mContext, R.string.streaming_not_active, Toast.LENGTH_SHORT).show();
                    } else {
                        PlayerController.getInst().playPause(track);
                    }
                }
            });
        }

        public void updateCurrentPlayingTrack() {
            mCurrentTrack = Utils.getCurrentPlayingTrack();
            // Rebinds every row, because both the old and the new current rows may change.
            notifyDataSetChanged();
        }
    }

    private class UserStatusListenerAdapter implements UserStatusListener {

        @Override
        public void onLoggedOut(String user) {
            // Adapter and view work must run on the main thread, so the logout reaction is posted
            // there.
            ThreadingUtility.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // mRecyclerView is null once the view is unbound, so a logout after
                    // onDestroyView does nothing.
                    if (mRecyclerView != null) recreateAdapter();
                }
            });
        }

        @Override
        public void onLoggedIn(String userName) {
            // nothing to do here
        }
    }
}
