/*
 * Lists the user's download history, fetched through RemoteQueries.GetDownloadHistory, in an
 * endless-loading RecyclerView with a header row and an empty view. onCreateView binds the views,
 * builds the adapter, and sets the header title. It wires the header button to download all
 * history tracks, using a second GetDownloadHistory request, then installs the header on the
 * adapter. The adapter switches between the empty view and the header whenever its item count is
 * read, and redraws all rows when playback state changes.
 */
package com.belmenix.muzodajnia.download.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.custominterfaces.AudioInterface;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.adapter.AudioTracksDataRequestAdapter;
import com.belmenix.muzodajnia.adapter.DataRequestInterface;
import com.belmenix.muzodajnia.adapter.EndlessRecyclerAdapter;
import com.belmenix.muzodajnia.adapter.NumberedTrackHolder;
import com.belmenix.muzodajnia.download.click.DownloadAllClickListener;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.streaming.StreamingHelper;
import com.belmenix.muzodajnia.track.DownloadTrack;
import com.belmenix.muzodajnia.track.StreamingTrack;
import com.belmenix.muzodajnia.track.TrackWrapper;
import com.belmenix.muzodajnia.util.FormatUtils;
import com.belmenix.muzodajnia.util.Utils;
import com.belmenix.ripple.RippleUtils;

public class FragmentDownloadHistory extends Fragment {

    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;

    @BindView(R.id.error_view)
    View mEmptyView;

    private View mHeader;
    private DownloadHistoryAdapter mAdapter;

    private TextView mDownloadAllBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recycler, container, false);
        // Must run before mRecyclerView and mEmptyView are used below, since they stay null until
        // bound.
        ButterKnife.bind(this, v);

        // The header is inflated unattached and only enters the list when it is passed to
        // withHeaderView.
        mHeader = inflater.inflate(R.layout.download_queue_header, container, false);

        // The adapter pages the history with its own GetDownloadHistory instance.
        mAdapter = new DownloadHistoryAdapter(mRecyclerView, getActivity(), new RemoteQueries.GetDownloadHistory());
        ((TextView)mEmptyView.findViewById(R.id.empty_text)).setText(R.string.empty_subtitle_history);

        (((TextView)mHeader.findViewById(android.R.id.title))).setText(getString(R.string.downloaded));

        // The queue header layout is reused here: its button1, which is the clear button in the
        // download queue, becomes the download-all button.
        mDownloadAllBtn = (TextView)mHeader.findViewById(android.R.id.button1);
        mDownloadAllBtn.setText(getString(R.string.download_all));

        StreamingHelper.getInst().isStreaming();

        // A separate request object for download-all, so it does not share paging state with the
        // adapter's request.
        RemoteQueries.GetDownloadHistory historyTracks = new RemoteQueries.GetDownloadHistory();

        mDownloadAllBtn.setOnClickListener(new DownloadAllClickListener(new AudioTracksDataRequestAdapter(historyTracks)));
        RippleUtils.setRippleDrawable(v.getContext(), mDownloadAllBtn, R.drawable.ripple_button_rect);

        // The header is attached before setAdapter; the cast expects withHeaderView to return this
        // same adapter type.
        mAdapter = (DownloadHistoryAdapter) mAdapter.withHeaderView(mHeader);
        mRecyclerView.setAdapter(mAdapter);

        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clears any items already in the menu before the superclass runs.
        menu.clear();
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Creates a new fragment on every call; no instance is cached.
     */
    public static FragmentDownloadHistory getInstance() {
        return new FragmentDownloadHistory();
    }

    /**
     * Endless-loading adapter for history tracks that also listens for playback changes.
     */
    private class DownloadHistoryAdapter extends EndlessRecyclerAdapter<Track, TrackHolder> implements AudioInterface {

        private TrackInterface mCurrentAudioTrack;

        public DownloadHistoryAdapter(RecyclerView recyclerView, Context context, DataRequestInterface<Track> dataRequestInterface) {
            super(recyclerView, context, dataRequestInterface);
            // Takes a snapshot of the playing track at construction; it is updated only by
            // onPlaybackStateChanged.
            mCurrentAudioTrack = Utils.getCurrentPlayingTrack();
        }

        @Override
        public int getItemCount() {
            int size = super.getItemCount();
            // A count of exactly 1 is treated as empty: the empty view is shown and the header
            // hidden. Any other count, including 0, shows the header and hides the empty view.
            // These visibility changes happen every time the count is read.
            if (super.getItemCount() == 1) {
                mEmptyView.setVisibility(View.VISIBLE);
                mHeader.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.GONE);
                mHeader.setVisibility(View.VISIBLE);
            }
            return size;
        }

        @Override
        public TrackHolder onCreateViewHolderObject(ViewGroup viewGroup, int i) {
            return new TrackHolder(viewGroup);
        }

        @Override
        public void onBindViewHolderData(TrackHolder trackHolder, final Track track, int i) {
            // Each Track is wrapped in a TrackWrapper because TrackHolder.bind casts its argument
            // back to that type.
            trackHolder.bind(new TrackWrapper(track), mCurrentAudioTrack, i);
        }

        @Override
        public void onPlaybackStateChanged(State state) {
            // Updates the current track from the new state and redraws every row.
            mCurrentAudioTrack = Utils.getCurrentPlayingTrack(state);
            notifyDataSetChanged();
        }

        /**
         * Progress updates are ignored by this list.
         */
        @Override
        public void onPlaybackProgressChanged(int progress, int totalSize, boolean isPrepared) {
        }
    }

    /**
     * History row; unlike the queue, each row always opens through the shared row-click handling.
     */
    private class TrackHolder extends NumberedTrackHolder {
        public TrackHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void bind(final TrackInterface track, TrackInterface currentAudioTrack, int position) {
            // position is zero-based here, so the first row shows 1.
            trackNumber.setText(String.valueOf(position + 1));
            title.setText(FormatUtils.getTrackTitle(track));
            subtitle.setText(FormatUtils.getArtistTitle(track));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.handleTrackRowClick(track);
                }
            });

            // This cast fails for any TrackInterface that is not a TrackWrapper.
            Track trackData = ((TrackWrapper) track).getTrack();
            // Uses the same rule as the queue rows: the streaming button when streaming is active
            // and the track qualifies, otherwise the download button when a DownloadTrack can be
            // built.
            if (StreamingHelper.getInst().isStreaming() && StreamingTrack.canBeCreatedFrom(trackData)) {
                streamingBtn.setVisibility(View.VISIBLE);
                streamingBtn.setData(new StreamingTrack(trackData));
                downloadBtn.setData(null);
                downloadBtn.setVisibility(View.GONE);
            } else if (DownloadTrack.canBeCreatedFrom(trackData)) {
                downloadBtn.setVisibility(View.VISIBLE);
                downloadBtn.setData(new DownloadTrack(trackData));
                streamingBtn.setData(null);
                streamingBtn.setVisibility(View.GONE);
            }
            menu.setVisibility(View.GONE);
        }
    }
}
