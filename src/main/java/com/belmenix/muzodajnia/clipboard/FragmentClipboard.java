/*
 * Shows a clipboard summary screen with up to three albums and three tracks, fetched from the
 * server and redrawn whenever the clipboard changes. onCreateView wires the section headers,
 * starts the first fetch and subscribes to change notices. Each notice starts a new fetch through
 * downloadClipboardData, whose result goes to displayClipboardData; that fills the album slots and
 * track rows and switches between the empty view and the download button. The button runs a
 * second, unlimited fetch and hands all of its albums and tracks to a multi-track downloader. The
 * host must be an ActivityClipboard, since the show-more buttons and album tiles cast to it.
 */
package com.belmenix.muzodajnia.clipboard;

import android.content.Context;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.adapter.AudioTracksDataRequestAdapter;
import com.belmenix.muzodajnia.adapter.DataRequestInterface;
import com.belmenix.muzodajnia.adapter.DataSupplier;
import com.belmenix.muzodajnia.adapter.MergedDataRequestInterface;
import com.belmenix.muzodajnia.albums.FragmentAlbumNetwork;
import com.belmenix.muzodajnia.download.MultipleTracksDownloader;
import com.belmenix.muzodajnia.js2p.Album;
import com.belmenix.muzodajnia.js2p.FavoritesResponse;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.network.NetworkAlbumMenuHelper;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.streaming.StreamingHelper;
import com.belmenix.muzodajnia.util.FormatUtils;
import com.belmenix.muzodajnia.util.Utils;
import com.belmenix.muzodajnia.util.ViewsHelper;
import com.belmenix.muzodajnia.views.AutoImageView;
import com.belmenix.ripple.RippleUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentClipboard extends Fragment implements  ClipboardChangeManager.ClipboardChangeListener {

    /**
     * Size of the preview: the limited query asks for this many items and the track list draws at
     * most this many rows. The layout's three album slots match it.
     */
    private static final int CLIPBOARD_ITEM_LIMIT = 3;
    private static final String TAG = FragmentClipboard.class.getName();

    @BindView(R.id.toolbar)
    protected Toolbar mToolbar;
    @BindView(R.id.albums_layout)
    LinearLayout mAlbumsLayout;
    @BindView(R.id.album1)
    LinearLayout mAlbum1Layout;
    @BindView(R.id.album2)
    LinearLayout mAlbum2Layout;
    @BindView(R.id.album3)
    LinearLayout mAlbum3Layout;
    @BindView(R.id.tracks_layout)
    LinearLayout mTracksLayout;
    @BindView(R.id.fab)
    FloatingActionButton mFabDownloadAll;
    @BindView(R.id.albums_header)
    View mAlbumsHeader;
    @BindView(R.id.tracks_header)
    View mTracksHeader;
    @BindView(R.id.error_view)
    View mEmptyView;

    public static FragmentClipboard getInstance() {
        return new FragmentClipboard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clipboard, container, false);
        // Binding fills the annotated view fields, so it must run before any of them is used
        // below.
        ButterKnife.bind(this, view);

        ((AbsActivityDrawer) getActivity()).onToolbarWithBackCreated(mToolbar);

        // Each section header has a title and a show-more button; the button opens that section's
        // full list in the host activity, tagged with the fragment's class name.
        setTitle(R.string.albums, mAlbumsHeader);
        final View albumsButton = mAlbumsHeader.findViewById(R.id.show_more);
        albumsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fragmentTag = FragmentClipboardAlbums.class.getName();
                ((ActivityClipboard) getActivity()).loadFragment(FragmentClipboardAlbums.getInstance(), fragmentTag);
            }
        });
        RippleUtils.setRippleDrawable(view.getContext(), albumsButton, R.drawable.ripple_button_rect);

        setTitle(R.string.tracks, mTracksHeader);
        final View tracksButton = mTracksHeader.findViewById(R.id.show_more);
        tracksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fragmentTag = FragmentClipboardTracks.class.getName();
                ((ActivityClipboard) getActivity()).loadFragment(FragmentClipboardTracks.getInstance(), fragmentTag);
            }
        });
        RippleUtils.setRippleDrawable(view.getContext(), tracksButton, R.drawable.ripple_button_rect);

        ((TextView) mEmptyView.findViewById(R.id.empty_text)).setText(R.string.empty_subtitle_clipboard);

        // The first fetch starts while the view is built, but its result arrives later through a
        // callback.
        downloadClipboardData(inflater);
        // Subscribing here and unsubscribing in onDestroyView ties change notices to the lifetime
        // of the bound views.
        ClipboardChangeManager.getInstance().subscribeForAllClipboardChangeInfo(this);
        mToolbar.setTitle(R.string.clipboard);
        return view;
    }

    @Override // fragment's lifecycle
    public void onDestroyView() {
        super.onDestroyView();
        ClipboardChangeManager.getInstance().unsubscribeFromClipboardChangeInfo(this);
    }

    @Override // pubsub
    public void onClipboardChanged() {
        // Any clipboard change refetches the whole limited preview instead of editing the shown
        // items.
        downloadClipboardData(LayoutInflater.from(getContext()));
    }

    /**
     * Asks the server for at most CLIPBOARD_ITEM_LIMIT albums and tracks. On success the response
     * is drawn with the given inflater; on failure the error is logged and a toast is shown if a
     * context is still there.
     */
    private void downloadClipboardData(final LayoutInflater inflater) {
        (new RemoteCaller<>(new RemoteQueries.GetAllClipboardItems(CLIPBOARD_ITEM_LIMIT))

                .withOnCallCompleted(new RemoteCaller.OnCallCompleted<FavoritesResponse>() {
                    @Override
                    public void onCallSuccess(final FavoritesResponse favoritesResponse) {
                        // A detached fragment has no context for the album tiles, so it skips the redraw.
                        if (getContext() != null) {
                            displayClipboardData(favoritesResponse, inflater);
                        }
                    }

                    @Override
                    public void onCallFailed(final Throwable e) {
                        Log.e(TAG, e.toString());
                        final Context context = getContext();
                        if (context != null) {
                            Toast.makeText(context, R.string.download_failure, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
        ).query();
    }

    /**
     * Draws both sections from one response and picks the screen state: a null response, or one
     * with neither albums nor tracks, shows the empty view and hides the button. Otherwise the
     * button is shown and its click handler is set again on each call.
     */
    private void displayClipboardData(final FavoritesResponse data, final LayoutInflater inflater) {
        boolean haveAlbums = false;
        boolean haveTracks = false;
        if (data != null) {
            haveAlbums = displayAlbums(data, inflater);
            haveTracks = displayTracks(data, inflater);
        }
        if (!haveAlbums && !haveTracks) {
            // show empty layout
            mEmptyView.setVisibility(View.VISIBLE);
            mFabDownloadAll.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mFabDownloadAll.setVisibility(View.VISIBLE);
            mFabDownloadAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadAllAlbumsAndTracks();
                }
            });
            // While streaming is active the button shows the stream-all icon.
            if (StreamingHelper.getInst().isStreaming()) {
                mFabDownloadAll.setImageResource(R.drawable.fab_stream_all);
            }
        }
    }

    /**
     * This query has no item limit, so the download covers the whole clipboard. The response is
     * drawn first, refreshing the preview, while displayTracks and displayAlbums still draw at
     * most three of each.
     */
    private void downloadAllAlbumsAndTracks() {
        (new RemoteCaller<>(new RemoteQueries.GetAllClipboardItemsUnlimited())

                .withOnCallCompleted(new RemoteCaller.OnCallCompleted<FavoritesResponse>() {
                    @Override
                    public void onCallSuccess(final FavoritesResponse fr) {
                        final Context context = getContext();
                        if (context != null) {
                            displayClipboardData(fr, LayoutInflater.from(context));

                            if (fr != null) {
                                // A non-null response can still be empty if the clipboard was
                                // emptied after the preview loaded; then only a toast is shown and
                                // no download starts.
                                boolean hasAnyContent = hasAnyTrack(fr) || hasAnyAlbum(fr);
                                if (hasAnyContent) {
                                    downloadAll(context, fr);
                                } else {
                                    Toast.makeText(context, R.string.clipboard_is_empty, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onCallFailed(final Throwable e) {
                        Log.e(TAG, "Failed to download all clipboard items", e);
                        final Context context = getContext();
                        if (context != null) {
                            Toast.makeText(context, R.string.download_failure, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
        ).query();
    }

    /**
     * Loose clipboard tracks are given as a ready list, while the albums go to a remote query that
     * yields their tracks; both are merged into one track source for the downloader, which gets a
     * custom confirmation dialog and a started message.
     */
    private void downloadAll(final Context context, final FavoritesResponse fr) {
        List<Track> extractedTracks = extractTracks(fr);
        List<Album> extractedAlbums = extractAlbums(fr);
        DataRequestInterface<Track> combinedSource = new MergedDataRequestInterface<>(
                new DataSupplier<>(extractedTracks),
                new RemoteQueries.GetTracksFromAlbums(extractedAlbums));
        AudioTracksDataRequestAdapter requestAdapter = new AudioTracksDataRequestAdapter(combinedSource);
        MultipleTracksDownloader downloader = new MultipleTracksDownloader(requestAdapter);
        downloader
                .withOnDownloadStartedMessage(R.string.download_started)
                .withCustomConfirmationDialog(
                        R.string.download_all_albums_and_tracks,
                        R.string.download_all_albums_and_tracks_check)
                .startDownload(context);
    }

    /**
     * Returns a new list holding the albums, or an empty list, never null, when the response has
     * none.
     */
    private List<Album> extractAlbums(final FavoritesResponse fr) {
        List<Album> combinedAlbums = new ArrayList<>();
        if (hasAnyAlbum(fr)) {
            combinedAlbums.addAll(fr.albums.part);
        }
        return combinedAlbums;
    }

    /**
     * Same as extractAlbums, for tracks.
     */
    private List<Track> extractTracks(final FavoritesResponse fr) {
        List<Track> combinedTracks = new ArrayList<>();
        if (hasAnyTrack(fr)) {
            combinedTracks.addAll(fr.tracks.part);
        }
        return combinedTracks;
    }

    /**
     * Returns whether the response has tracks. Old rows are removed first so a refresh does not
     * append to them.
     */
    private boolean displayTracks(final FavoritesResponse data, final LayoutInflater inflater) {
        boolean result;
        if (hasAnyTrack(data)) {
            result = true;
            mTracksHeader.setVisibility(View.VISIBLE);
            mTracksLayout.setVisibility(View.VISIBLE);
            mTracksLayout.removeAllViews();
            // The cap matters for the unlimited response drawn by the download button: five tracks
            // there give min(5, 3) = 3 rows.
            int downloadedTracksCount = Math.min(data.tracks.part.size(), CLIPBOARD_ITEM_LIMIT);
            for (int i = 0; i < downloadedTracksCount; ++i) {
                View trackView = ViewsHelper.createTrackView(data.tracks.part.get(i), inflater, mTracksLayout);
                mTracksLayout.addView(trackView);
            }
        } else {
            result = false;
            mTracksHeader.setVisibility(View.GONE);
            mTracksLayout.setVisibility(View.GONE);
        }
        return result;
    }

    /**
     * Fills three fixed album slots in order and returns whether any album was drawn. All slots
     * are cleared first, so with two albums the third slot stays empty instead of keeping a tile
     * from an earlier response.
     */
    private boolean displayAlbums(final FavoritesResponse data, final LayoutInflater inflater) {
        boolean result;
        if (hasAnyAlbum(data)) {
            result = true;
            mAlbumsHeader.setVisibility(View.VISIBLE);
            mAlbumsLayout.setVisibility(View.VISIBLE);
            mAlbum1Layout.removeAllViews();
            mAlbum2Layout.removeAllViews();
            mAlbum3Layout.removeAllViews();
            // hasAnyAlbum guarantees at least one element, so index 0 exists.
            View firstAlbum = createAlbumView(data.albums.part.get(0), inflater, mAlbum1Layout);
            mAlbum1Layout.addView(firstAlbum);
            if (data.albums.part.size() > 1) {
                View secondAlbum = createAlbumView(data.albums.part.get(1), inflater, mAlbum2Layout);
                mAlbum2Layout.addView(secondAlbum);
                if (data.albums.part.size() > 2) {
                    View thirdAlbum = createAlbumView(data.albums.part.get(2), inflater, mAlbum3Layout);
                    mAlbum3Layout.addView(thirdAlbum);
                }
            }
        } else {
            result = false;
            mAlbumsHeader.setVisibility(View.GONE);
            mAlbumsLayout.setVisibility(View.GONE);
        }
        return result;
    }

    /**
     * Tolerates a null tracks object or part list, but data itself must be non-null, which each
     * caller checks beforehand.
     */
    private boolean hasAnyTrack(final FavoritesResponse data) {
        return data.tracks != null && data.tracks.part != null && !data.tracks.part.isEmpty();
    }

    private boolean hasAnyAlbum(final FavoritesResponse data) {
        return data.albums != null && data.albums.part != null && !data.albums.part.isEmpty();
    }

    /**
     * Builds one album tile: small cover, title, first artist name if any, a click that opens the
     * album screen and a popup menu. It is inflated unattached; the caller adds it to the slot.
     */
    private View createAlbumView(final Album album, final LayoutInflater inflater, final ViewGroup parent) {
        View view = inflater.inflate(R.layout.favorite_album_item, parent, false);
        RippleUtils.setRippleDrawable(getContext(), view, R.drawable.ripple_button_rect);

        AutoImageView icon = (AutoImageView) view.findViewById(android.R.id.icon);
        icon.setImageURI(FormatUtils.getImage(album.image, Utils.ImageSize.SMALL));
        ((TextView) view.findViewById(android.R.id.title)).setText(album.title);
        // Without artists the artist text keeps what the layout defines.
        if (album.artists != null && album.artists.size() > 0) {
            ((TextView) view.findViewById(R.id.artist)).setText(album.artists.get(0).name);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fragmentTag = FragmentAlbumNetwork.class.getName();
                ((ActivityClipboard) getActivity()).loadFragment(FragmentAlbumNetwork.getInstance(album), fragmentTag);
            }
        });
        ImageButton menu = (ImageButton) view.findViewById(R.id.menu);
        new NetworkAlbumMenuHelper(getContext()).setupPopupMenu(album, menu);
        return view;
    }

    /**
     * The header view must contain a TextView with android.R.id.title.
     */
    private void setTitle(final int titleRes, final View view) {
        final TextView title = view.findViewById(android.R.id.title);
        title.setText(titleRes);
    }
}
