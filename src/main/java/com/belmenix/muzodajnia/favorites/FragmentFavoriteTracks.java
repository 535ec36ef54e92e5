/*
 * Shows favorite tracks in an endlessly loading list under a header. onCreateView binds the views,
 * builds the adapter and subscribes for TRACK changes, and onDestroyView unsubscribes, so the
 * subscription lasts as long as the view. Each change replaces the whole adapter with one using a
 * fresh GetFavoriteTracks query, so the list is loaded anew. The inner adapter draws each row,
 * marks the current track and attaches a popup menu.
 */
package com.belmenix.muzodajnia.favorites;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.custominterfaces.AudioInterface;
import com.belmenix.audio.queue.Queue;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.adapter.DataRequestInterface;
import com.belmenix.muzodajnia.adapter.EndlessRecyclerAdapter;
import com.belmenix.muzodajnia.adapter.TrackHolder;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.network.NetworkTrackMenuHelper;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.track.TrackWrapper;
import com.belmenix.muzodajnia.util.Utils;

public class FragmentFavoriteTracks extends Fragment implements FavoritesChangeListener {
    private View mHeader;
    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    public static FragmentFavoriteTracks getInstance() {
        return new FragmentFavoriteTracks();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_recycler_with_nice_empty, container, false);
        ButterKnife.bind(this, contentView);

        mHeader = inflater.inflate(R.layout.list_header, container, false);
        ((TextView) mHeader.findViewById(android.R.id.title)).setText(R.string.tracks);
        // Must follow ButterKnife.bind and the header inflate, since it uses mRecyclerView and
        // mHeader.
        recreateAdapter();
        ((AbsActivityDrawer) getActivity()).onToolbarWithBackCreated(mToolbar);
        FavoritesChangeManager.getInstance().subscribeForFavoritesChangeInfo(this, FavoritesChangeManager.Type.TRACK);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the subscribe in onCreateView; a newly created view subscribes again.
        FavoritesChangeManager.getInstance().unsubscribeFromFavoritesChangeInfo(this);
    }

    public void recreateAdapter() {
        TracksAdapter adapter = new TracksAdapter(mRecyclerView, getActivity(), new RemoteQueries.GetFavoriteTracks());
        adapter.withHeaderView(mHeader);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onFavoritesChanged() {
        recreateAdapter();
    }

    private class TracksAdapter extends EndlessRecyclerAdapter<Track, TrackHolder> implements AudioInterface {

        /**
         * Track shown as current in the rows; null when nothing is playing.
         */
        private TrackInterface mCurrentTrack;

        public TracksAdapter(RecyclerView rv, Context mContext, DataRequestInterface<Track> dataRequestInterface) {
            super(rv, mContext, dataRequestInterface);

            // Starts from the track playing now, so rows are marked right away before any playback
            // event.
            mCurrentTrack = Utils.getCurrentPlayingTrack();
        }

        @Override
        public TrackHolder onCreateViewHolderObject(ViewGroup parent, int viewType) {
            return new TrackHolder(parent);
        }

        @Override
        public void onBindViewHolderData(TrackHolder holder, final Track data, int position) {
            holder.bind(new TrackWrapper(data), mCurrentTrack, position);

            // A new menu helper is built for each bind, using the adapter's context.
            NetworkTrackMenuHelper menuHelper = new NetworkTrackMenuHelper(mContext);

            menuHelper.setupPopupMenu(data, holder.menu);
        }

        @Override
        public void onPlaybackStateChanged(State state) {
            // Any state other than PLAYING clears the mark; the whole list is redrawn so both the
            // old and the new current rows update.
            mCurrentTrack = state == State.PLAYING ? Queue.getInst().getCurrentTrackData() : null;
            this.notifyDataSetChanged();
        }

        @Override
        public void onPlaybackProgressChanged(int current, int total, boolean isPlaying) {

        }
    }
}
