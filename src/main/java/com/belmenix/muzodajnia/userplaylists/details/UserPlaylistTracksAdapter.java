/*
 * Feeds a list in which adapter position 0 is a header and each later position shows one track, so
 * a track's adapter position is its list index plus one. The adapter also listens for playback
 * changes, refreshing every row so the playing track is marked. It keeps its own list of items,
 * and downloads replace matching entries in place.
 */
package com.belmenix.muzodajnia.userplaylists.details;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.custominterfaces.AudioInterface;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadLocalTrack;
import com.belmenix.muzodajnia.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class UserPlaylistTracksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AudioInterface {
    private final int HEADER_TYPE = 0;
    private final int TRACK_TYPE = 1;

    private List<TrackInterface> mItems = new ArrayList<>();
    private TrackCallbacks mTrackCallbacks;
    /**
     * A snapshot of the track now playing, handed to each holder on bind and refreshed only when
     * the playback state changes.
     */
    private TrackInterface mCurrentTrack;

    public UserPlaylistTracksAdapter(TrackCallbacks callbacks) {
        mTrackCallbacks = callbacks;
        mCurrentTrack = Utils.getCurrentPlayingTrack();
    }


    /**
     * Copies the given items into the adapter's own list; null leaves the list empty. Either way
     * every row is redrawn.
     */
    public void setItems(List<TrackInterface> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == HEADER_TYPE) {
            View view = inflater.inflate(R.layout.list_header, parent, false);
            return new HeaderViewHolder(view);
        }

        return new UserPlaylistTrackHolder(parent, mTrackCallbacks);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with three tracks, position 0 is the header and positions 1 to 3 are tracks.
        if (position == 0) {
            return HEADER_TYPE;
        }

        return TRACK_TYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows need no binding, since HeaderViewHolder sets its text when it is built.
        if (getItemViewType(position) == TRACK_TYPE) {
            int listItemPosition = listItemPositionFromViewPosition(position);
            final TrackInterface track = mItems.get(listItemPosition);

            ((UserPlaylistTrackHolder)holder).bind(track, mCurrentTrack, listItemPosition);
        }
    }

    public int listItemPositionFromViewPosition(int position) {
        // Example: adapter position 3 maps to list index 2; position 0, the header, would give -1,
        // so only track positions are passed in.
        return (position - 1);
    }

    public int viewPositionFromListItemPosition(int position) {
        return (position + 1);
    }

    @Override
    public int getItemCount() {
        // The extra one is the header, so an empty playlist still gives a count of 1 and the
        // header stays visible.
        return (mItems.size() + 1);
    }

    @Override
    public void onPlaybackStateChanged(State state) {
        mCurrentTrack = Utils.getCurrentPlayingTrack();
        notifyDataSetChanged();
    }

    @Override
    public void onPlaybackProgressChanged(int position, int duration, boolean isPlaying) {

    }

    public List<TrackInterface> getTracks() {
        // Returns the adapter's own list, so later calls to setItems or onTrackDownloaded show
        // through to anyone holding this reference.
        return mItems;
    }

    public void onTrackDownloaded(ConditionalDownloadLocalTrack localTrack) {
        // Replaces every entry whose id matches, not just the first one, and redraws each row at
        // view position i + 1.
        for(int i = 0; i < mItems.size(); i++) {
            TrackInterface track = mItems.get(i);
            if (track.getId() == localTrack.getId()) {
                mItems.set(i, localTrack);
                notifyItemChanged(viewPositionFromListItemPosition(i));
            }
        }
    }
}
