/*
 * Lists the albums on the clipboard through the shared AlbumsAdapter fed by a GetClipboardAlbums
 * query, and sets the FAB to fetch the tracks of those albums. onCreateView binds the views,
 * builds the first adapter and subscribes to clipboard changes. Each change notice calls
 * recreateAdapter, which swaps in a fresh adapter and a fresh click listener. The subscription
 * lasts from onCreateView to onDestroyView, so no change notice reaches a fragment without a view.
 */
package com.belmenix.muzodajnia.clipboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.adapter.AudioTracksDataRequestAdapter;
import com.belmenix.muzodajnia.adapter.DataRequestInterface;
import com.belmenix.muzodajnia.artist.FragmentArtistAlbumsNetwork;
import com.belmenix.muzodajnia.download.click.DownloadAllClickListener;
import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.streaming.StreamingHelper;

import java.io.IOException;
import java.util.List;

/**
 * Full list of clipboard albums, paged through EndlessRecyclerAdapter. Only ALBUM changes trigger
 * a reload. The FAB downloads (or streams) the tracks of every clipboard album.
 */
public class FragmentClipboardAlbums extends Fragment implements ClipboardChangeManager.ClipboardChangeListener {

  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  @BindView(android.R.id.list)
  RecyclerView mRecyclerView;
  @BindView(R.id.fab)
  FloatingActionButton mFabDownloadAll;

  public static FragmentClipboardAlbums getInstance() {
    return new FragmentClipboardAlbums();
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_recycler_clipboard_details, container, false);
    // The views are bound here before recreateAdapter uses them.
    ButterKnife.bind(this, view);
    // Must follow the bind above, because recreateAdapter uses mRecyclerView and mFabDownloadAll.
    recreateAdapter();

    mToolbar.setTitle(R.string.albums);
    ((ActivityClipboard) getActivity()).onToolbarWithBackCreated(mToolbar);
    // Paired with the unsubscribe in onDestroyView.
    ClipboardChangeManager.getInstance().subscribeForClipboardChangeInfo(this, ClipboardChangeManager.Type.ALBUM);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Stops change notices, which would otherwise call recreateAdapter on views that are no longer
    // shown.
    ClipboardChangeManager.getInstance().unsubscribeFromClipboardChangeInfo(this);
  }

  @Override
  public void onClipboardChanged() {
    recreateAdapter();
  }

  /**
   * A new adapter on a new query, so the list loads again from the start after each change. The
   * FAB asks the server for the whole clipboard when clicked, apart from what the list has loaded.
   */
  public void recreateAdapter() {
    // A new query object each time, so the list starts again from the first page.
    mRecyclerView.setAdapter(new FragmentArtistAlbumsNetwork.AlbumsAdapter(mRecyclerView, getActivity(),
            new RemoteQueries.GetClipboardAlbums()));
    // The streaming icon is chosen only at the time this method runs.
    if (StreamingHelper.getInst().isStreaming()) {
      mFabDownloadAll.setImageResource(R.drawable.fab_stream_all);
    }
    DataRequestInterface<Track> albumTracks = new DataRequestInterface<Track>() {
      @Override
      public List<Track> getData(final int offset, final int limit) throws IOException, MuzodajniaServerException {
        // Each call fetches the whole clipboard again, reads the album part and asks for the
        // tracks of those albums over the given offset and limit.
        return new RemoteQueries.GetTracksFromAlbums(new RemoteQueries.GetAllClipboardItemsUnlimited().getData().albums.part)
                .getData(offset, limit);
      }

      @Override
      public boolean isPaginable() {
        // Reports that this source is not paged.
        return false;
      }
    };
    // The listener works on tracks, so the album-based source is wrapped in
    // AudioTracksDataRequestAdapter.
    mFabDownloadAll.setOnClickListener(new DownloadAllClickListener(new AudioTracksDataRequestAdapter(albumTracks)));
  }
}
