/*
 * Lists all clipboard tracks under a tracks header in a recycler driven by EndlessRecyclerAdapter,
 * and rebuilds the list whenever a track change on the clipboard is announced. recreateAdapter
 * replaces the adapter with one backed by a new clipboard-tracks query and rewires the
 * download-all button. The inner adapter marks the playing track and redraws when playback state
 * changes.
 */
package com.belmenix.muzodajnia.clipboard;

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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.custominterfaces.AudioInterface;
import com.belmenix.audio.queue.Queue;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.adapter.AudioTracksDataRequestAdapter;
import com.belmenix.muzodajnia.adapter.DataRequestInterface;
import com.belmenix.muzodajnia.adapter.EndlessRecyclerAdapter;
import com.belmenix.muzodajnia.adapter.TrackHolder;
import com.belmenix.muzodajnia.download.click.DownloadAllClickListener;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.network.NetworkTrackMenuHelper;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.streaming.StreamingHelper;
import com.belmenix.muzodajnia.track.TrackWrapper;
import com.belmenix.muzodajnia.util.Utils;

public class FragmentClipboardTracks extends Fragment implements ClipboardChangeManager.ClipboardChangeListener {

  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  @BindView(android.R.id.list)
  RecyclerView mRecyclerView;
  @BindView(R.id.fab)
  FloatingActionButton mFabDownloadAll;

  /**
   * Inflated once per view and handed to each new adapter, so every rebuild reuses the same
   * header.
   */
  private View mHeader;

  public static FragmentClipboardTracks getInstance() {
    return new FragmentClipboardTracks();
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_recycler_clipboard_details, container, false);
    ButterKnife.bind(this, view);
    mHeader = inflater.inflate(R.layout.list_header, container, false);
    final TextView headerTitle = mHeader.findViewById(android.R.id.title);
    headerTitle.setText(R.string.tracks);

    recreateAdapter();

    ((ActivityClipboard) getActivity()).onToolbarWithBackCreated(mToolbar);
    // Only track changes are subscribed to, unlike the summary screen; onDestroyView drops the
    // subscription.
    ClipboardChangeManager.getInstance().subscribeForClipboardChangeInfo(this, ClipboardChangeManager.Type.TRACK);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    ClipboardChangeManager.getInstance().unsubscribeFromClipboardChangeInfo(this);
  }

  @Override
  public void onClipboardChanged() {
    recreateAdapter();
  }

  /**
   * Runs on creation and on every change notice. A new adapter with a fresh query reloads the list
   * from the start instead of patching the old one, and the button gets its own separate query
   * instance.
   */
  public void recreateAdapter() {
    TracksAdapter adapter = new TracksAdapter(mRecyclerView, getActivity(),
            new RemoteQueries.GetClipboardTracks());
    adapter.withHeaderView(mHeader);
    mRecyclerView.setAdapter(adapter);
    if (StreamingHelper.getInst().isStreaming()) {
      mFabDownloadAll.setImageResource(R.drawable.fab_stream_all);
    }
    RemoteQueries.GetClipboardTracks getClipboardTracks = new RemoteQueries.GetClipboardTracks();
    mFabDownloadAll.setOnClickListener(new DownloadAllClickListener(new AudioTracksDataRequestAdapter(getClipboardTracks)));
  }

  private class TracksAdapter extends EndlessRecyclerAdapter<Track, TrackHolder> implements AudioInterface {

    /**
     * Playing track when the adapter is built; it is passed to every row on bind to mark the
     * current one.
     */
    private TrackInterface mCurrentTrack = Utils.getCurrentPlayingTrack();

    public TracksAdapter(final RecyclerView rv, final Context ctx, final DataRequestInterface<Track> dri) {
      super(rv, ctx, dri);
    }

    @Override
    public TrackHolder onCreateViewHolderObject(final ViewGroup parentV, final int viewType) {
      return new TrackHolder(parentV);
    }

    @Override
    public void onBindViewHolderData(final TrackHolder holder, final Track data, final int pos) {
      holder.bind(new TrackWrapper(data), mCurrentTrack, pos);
      // A new menu helper is created on each bind.
      new NetworkTrackMenuHelper(FragmentClipboardTracks.this.getContext()).setupPopupMenu(data, holder.menu);
    }

    @Override
    public void onPlaybackStateChanged(final State state) {
      // Only the PLAYING state keeps a current track; any other state clears it, and
      // notifyDataSetChanged redraws all rows so the mark follows.
      mCurrentTrack = (state == State.PLAYING)
              ? Queue.getInst().getCurrentTrackData()
              : null;
      notifyDataSetChanged();
    }

    /**
     * Progress ticks leave the rows unchanged, so nothing happens here.
     */
    @Override
    public void onPlaybackProgressChanged(final int current, final int total, final boolean progressBarOnly) {
    }
  }
}
