/*
 * RecyclerView adapter that shows the DownloadKeeper queue as a header row at position 0 (with a
 * clear-queue button), followed by one row per queued track. Adapter position p maps to queue
 * index p - 1. The item count is read live from DownloadKeeper. mDataList holds the list from
 * getQueue and is used for download-state lookups and row clicks. The OnQueueChanged callbacks and
 * refresh() keep mDataList in step with the queue. An empty queue yields no rows at all, not even
 * the header.
 */
package com.belmenix.muzodajnia.download.ui;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.audio.audio.PlayerController;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.adapter.NumberedTrackHolder;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.download.DownloadKeeper;
import com.belmenix.muzodajnia.download.DownloadState;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.streaming.StreamingHelper;
import com.belmenix.muzodajnia.track.AudioTrack;
import com.belmenix.muzodajnia.track.DownloadTrack;
import com.belmenix.muzodajnia.track.StreamingTrack;
import com.belmenix.muzodajnia.util.FormatUtils;
import com.belmenix.muzodajnia.util.Utils;
import com.belmenix.ripple.RippleUtils;

import java.util.List;

public class DownloadQueueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements DownloadKeeper.OnQueueChanged {
    /**
     * Only position 0 uses TYPE_HEADER; every other position is a track row.
     */
    private static final int TYPE_HEADER = 4;
    private static final int TYPE_CONTENT = 5;
    /**
     * Read once when the adapter is created; refresh() replaces it with a fresh getQueue result.
     */
    private List<AudioTrack> mDataList = DownloadKeeper.getInstance().getQueue();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.download_queue_header, parent, false);
            return new HeaderHolder(view);
        } else {
            return new TrackHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header binds the clear dialog; a track row at adapter position p binds queue entry p
        // - 1, so position 1 shows the first queued track.
        if (getItemViewType(position) == TYPE_HEADER) {
            ((HeaderHolder) holder).clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(v.getContext(), R.style.AlertDialogStyle)
                            .setTitle(R.string.clear_download_queue)
                            .setMessage(R.string.clear_download_queue_check)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DownloadKeeper.getInstance().clear();
                                    // Redraws after clearing so getItemCount is read again; it now
                                    // returns 0 and the header row disappears too.
                                    DownloadQueueAdapter.this.notifyDataSetChanged();
                                }
                            }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();

                }
            });
        } else {
            ((TrackHolder) holder).bind(position, DownloadKeeper.getInstance().getTrack(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // The header is added only when the queue has tracks: 3 queued tracks give 4 items, while
        // 0 tracks give 0 items.
        int size = DownloadKeeper.getInstance().getSize();
        if (size == 0) {
            return size;
        }
        return ++size; // plus 1 for header
    }

    @Override
    public void onTrackRemoved(int index) {
        // Out-of-range indexes are ignored; for example, index 5 on a 5-element list returns
        // without changes.
        if (index >= mDataList.size()) {
            return;
        }
        // Only the local list changes here; the adapter is not notified.
        mDataList.remove(index);

    }

    @Override
    public void onAllTracksRemoved() {
        // Empties the local list to match a fully cleared queue; no redraw is triggered.
        mDataList.clear();


    }

    public void refresh() {
        // Use after the DownloadKeeper queue has been replaced, so state lookups and clicks see
        // the current list.
        mDataList = DownloadKeeper.getInstance().getQueue();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_CONTENT;
    }

    /**
     * Track row for the queue; bind receives the adapter position, so the number shown is that
     * position (the first track shows 1).
     */
    private class TrackHolder extends NumberedTrackHolder {
        public TrackHolder(ViewGroup parent) {
            super(parent);
        }

        protected void bind(final int position, AudioTrack track) {
            trackNumber.setText(String.valueOf(position));
            title.setText(FormatUtils.getTrackTitle(track));
            subtitle.setText(FormatUtils.getArtistTitle(track));

            Track trackData = track.getTrack();
            // An active streaming session takes priority: the row shows the streaming button when
            // the track can be streamed, and otherwise the download button when a DownloadTrack
            // can be built.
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

            // The state styling runs only when mDataList has an entry at position - 1; for
            // example, position 3 needs a list of at least 3 items.
            if (mDataList.size() > position - 1) {
                DownloadState.State state = DownloadKeeper.getInstance().getState(mDataList.get(position - 1));
                // A failed track gets a red title and no new click listener in this branch.
                if (state == DownloadState.State.FAILED) {
                    title.setTextColor(MuzodajniaApp.getContext().getResources().getColor(R.color.muzodajnia_red));
                } else if (state == DownloadState.State.FINISHED) {
                    // Finished tracks open through the shared row-click handling; the list entry
                    // is read at click time, not at bind time.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Utils.handleTrackRowClick(mDataList.get(position - 1));
                        }
                    });
                    title.setTextColor(MuzodajniaApp.getContext().getResources().getColor(R.color.grey));
                } else {
                    // Any other state makes a row click toggle playback of that queued track.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PlayerController.getInst().playPause(mDataList.get(position - 1));
                        }
                    });
                    title.setTextColor(MuzodajniaApp.getContext().getResources().getColor(R.color.grey2));
                }
            }
            // The overflow menu is always hidden in queue rows.
            menu.setVisibility(View.GONE);
        }
    }
    /**
     * Header row whose clear field is filled by ButterKnife.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {

        @BindView(android.R.id.button1)
        TextView clear;

        public HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Runs after ButterKnife.bind because clear is still null until the binding has run.
            RippleUtils.setRippleDrawable(itemView.getContext(), clear, R.drawable.ripple_button_rect);
        }
    }

}
