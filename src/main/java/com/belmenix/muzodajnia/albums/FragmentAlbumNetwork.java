/*
 * Shows one server album as a screen with a header (title, first artist, cover images), a floating
 * action button and a track list loaded through EndlessRecyclerAdapter. The album is either passed
 * in as an object or fetched by album id or by track id through RemoteCaller, whose reply reaches
 * onCallSuccess. Every path ends in setAlbumData, which needs the views bound in onCreateView.
 * setAlbumData builds an AlbumAdapter that wraps each Track in a TrackHeader row and runs the rows
 * through mAudioTrackVolume to add CD rows. The adapter also listens to PlayerController to mark
 * the playing track, and the options menu shares, downloads or adds the album to a playlist by
 * mAlbumId.
 */
package com.belmenix.muzodajnia.albums;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.audio.PlayerController;
import com.belmenix.audio.custominterfaces.AudioInterface;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.adapter.AudioTracksDataRequestAdapter;
import com.belmenix.muzodajnia.adapter.ConditionalDownloadTracksDataRequestAdapter;
import com.belmenix.muzodajnia.adapter.DataRequestInterface;
import com.belmenix.muzodajnia.adapter.DownloadTracksDataRequestAdapter;
import com.belmenix.muzodajnia.adapter.EndlessRecyclerAdapter;
import com.belmenix.muzodajnia.adapter.NumberedTrackHolder;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.artist.FragmentArtistNetwork;
import com.belmenix.muzodajnia.clipboard.ClipboardAlbumHelper;
import com.belmenix.muzodajnia.download.MultipleTracksDownloader;
import com.belmenix.muzodajnia.download.click.DownloadAllClickListener;
import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.favorites.FavoriteAlbumHelper;
import com.belmenix.muzodajnia.js2p.Album;
import com.belmenix.muzodajnia.js2p.AlbumRoot;
import com.belmenix.muzodajnia.js2p.Permission;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.js2p.Url;
import com.belmenix.muzodajnia.local.LocalTrackHolder;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.network.NetworkTrackMenuHelper;
import com.belmenix.muzodajnia.network.ObjectConverter;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.player.click.PlayAllNetworkClickListener;
import com.belmenix.muzodajnia.streaming.StreamingHelper;
import com.belmenix.muzodajnia.track.DownloadTrack;
import com.belmenix.muzodajnia.track.LocalTrack;
import com.belmenix.muzodajnia.track.TrackWrapper;
import com.belmenix.muzodajnia.userplaylists.ActivityAddToUserPlaylist;
import com.belmenix.muzodajnia.util.FormatUtils;
import com.belmenix.muzodajnia.util.Permissions;
import com.belmenix.muzodajnia.util.Utils;
import com.belmenix.muzodajnia.views.AutoImageView;
import com.belmenix.ripple.RippleUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class FragmentAlbumNetwork extends Fragment implements RemoteCaller.OnCallCompleted {

    /**
     * Argument keys read in onCreateView. At most one is set by the factory methods below, and a
     * passed Album takes priority over an album id, which takes priority over a track id.
     */
    public static final String ALBUM = "ALBUM";
    public static final String ALBUM_ID = "ALBUM_ID";
    public static final String TRACK_ID = "TRACK_ID";
    @BindView(R.id.clipboard)
    ImageView mClipboardImage;
    @BindView(R.id.favorite)
    ImageView mFavoriteImage;
    @BindView(R.id.header)
    AutoImageView mBackdropImage;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(android.R.id.icon)
    AutoImageView mHeaderImage;
    @BindView(R.id.subtitle)
    TextView mSubtitle;
    @BindView(R.id.fab)
    FloatingActionButton mFab;
    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;
    private static final String TAG = FragmentAlbumNetwork.class.getName();
    private Unbinder mUnbinder;
    /**
     * Holds -1 while the album is still being resolved from a track id. The share and
     * add-to-playlist actions skip their work while it is -1.
     */
    private long mAlbumId;
    private AlbumAdapter mAdapter;
    /**
     * The "tracks" list header. It is inflated in onCreateView before setAlbumData can run,
     * because setAlbumData hands it to each new adapter.
     */
    private View mHeader;

    // Inserts a "CD n" header item before each volume when the album spans more than one volume
    private Func1<List<TrackHeader>, List<? extends TrackHeader>> mAudioTrackVolume = new Func1<List<TrackHeader>, List<? extends TrackHeader>>() {
        @Override
        public List<TrackHeader> call(List<TrackHeader> trackHeaders) {
            // Starting at 1 means that an album whose tracks all have volume 0 or 1 is returned
            // unchanged, with no CD rows.
            int maxVolumeCount = 1;
            for (TrackHeader track : trackHeaders) {
                maxVolumeCount = Math.max(maxVolumeCount, (int) track.getTrack().volumeNumber);
            }
            if (1 == maxVolumeCount) {
                return trackHeaders;
            }
            List<TrackHeader> newTrackList = new ArrayList<>();
            long tmpVolume = -1;
            Track track;
            // A header is added only when the volume rises above the last one seen. For example,
            // volumes 1,1,2,2 give [CD 1, t1, t2, CD 2, t3, t4]. Each header reuses the track that
            // opens its volume.
            for (TrackHeader trackHeader : trackHeaders) {
                track = trackHeader.getTrack();
                if (track.volumeNumber > tmpVolume) {
                    TrackHeader albumHeader = new TrackHeader(track, (int) track.volumeNumber);
                    newTrackList.add(albumHeader);
                    tmpVolume = track.volumeNumber;
                }
                newTrackList.add(trackHeader);
            }
            return newTrackList;
        }
    };

    @Override
    public void onCallSuccess(Object o) {
        if (o instanceof AlbumRoot) {
            setAlbumData(ObjectConverter.convertAlbumRootToAlbum((AlbumRoot) o));
        } else if (o instanceof DownloadTrack) {
            setAlbumData(((DownloadTrack) o).getAlbum());
        } else if (o instanceof Track) {
            setAlbumData(((Track) o).album);
        }
    }

    @Override
    public void onCallFailed(Throwable ex) {
        // Network failures only log and show a toast, so the screen stays empty with mAlbumId
        // unchanged.
        ex.printStackTrace();
        Toast.makeText(MuzodajniaApp.getContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_album, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // When none of the three arguments is present, no data is loaded and setAlbumData never
        // runs.
        Album album = (Album) getArguments().getSerializable(ALBUM);
        long albumId = getArguments().getLong(ALBUM_ID, -1);
        long trackId = getArguments().getLong(TRACK_ID, -1);

        mHeader = inflater.inflate(R.layout.list_header, container, false);
        TextView listHeaderText = mHeader.findViewById(android.R.id.title);
        listHeaderText.setText(R.string.tracks);

        if (album != null) {
            mAlbumId = album.id;
            // Runs synchronously, so mHeader must already be inflated at this point.
            setAlbumData(album);
        } else if (albumId != -1) {
            mAlbumId = albumId;
            // The result comes back asynchronously in onCallSuccess.
            new RemoteCaller<>(new RemoteQueries.GetAlbumInfo().withId(albumId)).withOnCallCompleted(this).query();
        } else if (trackId != -1) {
            // The album id is unknown until the track info arrives. setAlbumData then sets it.
            mAlbumId = -1;
            new RemoteCaller<>(new RemoteQueries.GetTrackInfo().withTrackId(trackId)).withOnCallCompleted(this).query();
        }

        ((AbsActivityDrawer) getActivity()).onToolbarWithBackCreated(mToolbar);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "OnDestroyView");
        // Unregisters the adapter first, so that PlayerController stops calling
        // notifyDataSetChanged on an adapter whose RecyclerView is going away.
        if (mAdapter != null) {
            PlayerController.getInst().removeAudioListener(mAdapter);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
        super.onDestroyView();
        // Clears every bound view. setAlbumData then sees a null mRecyclerView and ignores replies
        // that arrive after the view is destroyed.
        mUnbinder.unbind();
        mAdapter = null;
        mHeader = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu first so that inflating here does not duplicate items already added by
        // the activity.
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
        inflater.inflate(R.menu.menu_share, menu);
        // Download and add-to-playlist actions are offered only to users with the ACTIVE_STREAMING
        // permission.
        if (Permissions.getInst().check(Permission.ACTIVE_STREAMING)) {
            inflater.inflate(R.menu.menu_download_mp3, menu);
            inflater.inflate(R.menu.menu_add_to_playlist, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ids not handled here.
        switch (item.getItemId()) {
            case R.id.conditional_download_mp3:
                downloadAlbumTracks(true);
                break;
            case R.id.download_mp3:
                downloadAlbumTracks(false);
                break;
            case R.id.share:
                if (mAlbumId == -1) {
                    break;
                }
                final Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // Fetches a share link for the album from the server. The chooser opens only when
                // the link arrives and the fragment still has an activity.
                new RemoteCaller<>(new RemoteQueries.GetSharePath("album", mAlbumId))
                        .withOnCallCompleted(new RemoteCaller.OnCallCompleted<Url>() {
                            @Override
                            public void onCallSuccess(Url object) {
                                share.putExtra(Intent.EXTRA_TEXT, object.url);
                                // Once the screen is closed (before the link came) there is nothing to share from.
                                if (getActivity() != null) startActivity(Intent.createChooser(share, "Share with"));
                            }

                            @Override
                            public void onCallFailed(Throwable ex) {
                                Toast.makeText(MuzodajniaApp.getContext(), R.string.error_network, Toast.LENGTH_LONG).show();
                            }
                        }).query();
                break;
            case R.id.add_to_playlist:
                if (mAlbumId == -1) {
                    break;
                }
                ActivityAddToUserPlaylist.start(getContext(), mAlbumId);
                break;
        }
        return true;
    }

    /**
     * Downloads the tracks currently held by the adapter. With true it uses
     * ConditionalDownloadTracksDataRequestAdapter, and with false it uses
     * DownloadTracksDataRequestAdapter.
     */
    private void downloadAlbumTracks(boolean ommitDownloaded) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        DataRequestInterface<Track> dataRequest = new DataRequestInterface<Track>() {
            @Override
            public List<Track> getData(int offset, int limit) throws IOException, MuzodajniaServerException {
                // Returns null when the screen was destroyed before the downloader asked for data.
                if (mAdapter == null) {
                    return null;
                }
                List<?> currentData = mAdapter.getList();
                if (currentData == null) {
                    return null;
                }
                ArrayList<Track> tracks = new ArrayList<>();
                for (Object object : currentData) {
                    // Rows with an album number are CD header rows, not real tracks, so they are
                    // skipped. Only tracks already loaded into the list are collected.
                    if (object instanceof TrackHeader && ((TrackHeader) object).getAlbumNumber() == null) {
                        tracks.add(((TrackHeader) object).getTrack());
                    }
                }
                return tracks;
            }

            @Override
            public boolean isPaginable() {
                // Not paginable, so the downloader receives the whole collected list from a single
                // getData call.
                return false;
            }
        };

        if (ommitDownloaded) {
            new MultipleTracksDownloader(new ConditionalDownloadTracksDataRequestAdapter(dataRequest)).startDownload(context);
        } else {
            new MultipleTracksDownloader(new DownloadTracksDataRequestAdapter(dataRequest)).startDownload(context);
        }
    }

    /**
     * Builds the fragment from a full Album, so the screen fills in immediately without a network
     * call.
     */
    public static FragmentAlbumNetwork getInstance(Album album) {
        FragmentAlbumNetwork frag = new FragmentAlbumNetwork();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ALBUM, album);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Builds the fragment from an album id only. The album is then fetched with GetAlbumInfo.
     */
    public static Fragment getInstance(long albumId) {
        FragmentAlbumNetwork frag = new FragmentAlbumNetwork();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ALBUM_ID, albumId);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Builds the fragment from a track id, for opening a track's album. mAlbumId stays -1 until
     * the track info arrives.
     */
    public static Fragment getInstanceForTrack(long trackId) {
        FragmentAlbumNetwork frag = new FragmentAlbumNetwork();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TRACK_ID, trackId);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Needs bound views, so it does nothing outside onCreateView and onDestroyView. Each call
     * builds a new adapter and registers it with PlayerController. The header view and the volume
     * mutator must be set before the adapter is attached.
     */
    protected void setAlbumData(final Album album) {
        if (mRecyclerView == null) {
            return;
        }
        // Replaces -1 when the album was resolved from a track id.
        mAlbumId = album.id;
        mAdapter = new AlbumAdapter(mRecyclerView, getActivity(), new RemoteQueries.GetAlbumTracks().withAlbumId(album.id));
        mAdapter.withHeaderView(mHeader);
        mAdapter.withItemMutator(mAudioTrackVolume);

        mRecyclerView.setAdapter(mAdapter);

        mToolbar.setTitle(album.title);

        // Only the first artist is shown. The click listener, and so goToArtistWindow, exists only
        // when the list is non-empty.
        if (album.artists != null && album.artists.size() > 0) {
            mSubtitle.setText(album.artists.get(0).name);
            mSubtitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToArtistWindow(album);
                }
            });
            RippleUtils.setRippleDrawable(getContext(), mSubtitle, R.drawable.ripple_button_circle_cut);
        } else {
            mSubtitle.setVisibility(View.INVISIBLE);
        }

        mHeaderImage.setImageURI(FormatUtils.getImage(album.image, Utils.ImageSize.LARGE));
        mBackdropImage.setImageURI(FormatUtils.getImage(album.image, Utils.ImageSize.LARGE));


        // When streaming is on, the button plays the whole album. Otherwise it keeps its layout
        // icon and downloads all album tracks.
        if (StreamingHelper.getInst().isStreaming()) {
            mFab.setImageResource(R.drawable.fab_play_all);
            mFab.setOnClickListener(new PlayAllNetworkClickListener(new RemoteQueries.GetAlbumTracks().withAlbumId(album.id)));
        } else {
            RemoteQueries.GetAlbumTracks albumTracks = new RemoteQueries.GetAlbumTracks().withAlbumId(album.id);
            mFab.setOnClickListener(new DownloadAllClickListener(new AudioTracksDataRequestAdapter(albumTracks)));
        }

        // Favorite and clipboard states are checked only for logged-in users.
        if (LoginHelper.getInstance().isLogged()) {
            new FavoriteAlbumHelper(getContext(), mFavoriteImage).checkIfFavorite(album);
            new ClipboardAlbumHelper(getContext(), mClipboardImage).checkIfInClipboard(album);
        }

        // Registered so that onPlaybackStateChanged can refresh the now-playing marks. The
        // matching removal happens in onDestroyView.
        PlayerController.getInst().addAudioListener(mAdapter);

        ((AbsActivityDrawer) getActivity()).onToolbarWithBackCreated(mToolbar);
    }

    private void goToArtistWindow(Album album) {
        // Safe to index 0 because this method is reached only from the subtitle listener set when
        // artists is non-empty.
        long artistId = album.artists.get(0).id;

        String fragmentTag = FragmentArtistNetwork.class.getName();
        ((AbsActivityDrawer) getActivity()).loadFragment(FragmentArtistNetwork.getInstance(artistId), fragmentTag);
    }

    /**
     * One list row. mAlbumNumber is null for a normal track row and holds the volume number for a
     * "CD n" header row.
     */
    public class TrackHeader implements Serializable {

        private Track mTrack;
        private Integer mAlbumNumber;

        public TrackHeader(Track track) {
            mTrack = track;
        }

        public TrackHeader(Track track, int number) {
            mTrack = track;
            mAlbumNumber = number;
        }

        public Integer getAlbumNumber() {
            return mAlbumNumber;
        }

        public Track getTrack() {
            return mTrack;
        }
    }

    private class AlbumAdapter extends EndlessRecyclerAdapter<TrackHeader, AlbumAudioTrackHolder> implements AudioInterface {

        private TrackInterface mCurrentAudioTrack;

        public AlbumAdapter(RecyclerView recyclerView, Context context, final DataRequestInterface<Track> dataRequest) {
            // Adapts the Track request to TrackHeader rows, wrapping every fetched track as a
            // normal row with no album number.
            super(recyclerView, context, new DataRequestInterface<TrackHeader>() {

                public boolean isPaginable() {
                    return dataRequest.isPaginable();
                }

                @Override
                public List<TrackHeader> getData(int offset, int limit) throws IOException, MuzodajniaServerException {
                    List<Track> data = dataRequest.getData(offset, limit);
                    ArrayList<TrackHeader> trackHeaders = new ArrayList<>(data.size());
                    for (Track d : data) {
                        trackHeaders.add(new TrackHeader(d));
                    }
                    return trackHeaders;
                }
            });
            // Captures the playing track so that rows bound before any playback change still show
            // the now-playing state.
            mCurrentAudioTrack = Utils.getCurrentPlayingTrack();
        }

        @Override
        public AlbumAudioTrackHolder onCreateViewHolderObject(ViewGroup parent, int viewType) {
            return new AlbumAudioTrackHolder(parent);
        }

        @Override
        public void onBindViewHolderData(AlbumAudioTrackHolder holder, TrackHeader trackHeader, int position) {
            // A non-null album number selects the CD-header binding. All other rows are bound as
            // tracks wrapped in TrackWrapper.
            if (trackHeader.getAlbumNumber() != null) {
                holder.bind(trackHeader);
            } else {
                Track track = trackHeader.getTrack();
                holder.bind(new TrackWrapper(track), mCurrentAudioTrack, position);
            }
        }

        @Override
        public void onPlaybackProgressChanged(int position, int bufferPosition, boolean isInBuffer) {
        }

        @Override
        public void onPlaybackStateChanged(State newState) {
            // Stores the new current track and rebinds every row, so that the overlay moves to the
            // track now playing.
            mCurrentAudioTrack = Utils.getCurrentPlayingTrack(newState);
            notifyDataSetChanged();
        }
    }

    protected static class AlbumAudioTrackHolder extends NumberedTrackHolder {
        public AlbumAudioTrackHolder(ViewGroup parent) {
            super(parent);
        }

        /**
         * Resets every field and hides the controls because recycled holders may have shown a
         * track before. The null listener makes header rows not clickable.
         */
        protected void bind(TrackHeader trackHeader) {
            RippleUtils.setRippleDrawable(itemView.getContext(), itemView, -1);
            title.setText("CD " + String.valueOf(trackHeader.mAlbumNumber));
            trackNumber.setText("");
            subtitle.setText("");
            duration.setText("");
            title.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.grey2));
            menu.setVisibility(View.GONE);
            nowPlayingOverlay.setVisibility(View.GONE);
            downloadBtn.setVisibility(View.GONE);
            streamingBtn.setVisibility(View.GONE);
            itemView.setOnClickListener(null);
        }

        @Override
        public void bind(final TrackInterface track, TrackInterface audioTrack, int position) {
            super.bind(track, audioTrack, position);
            // Shows the menu again because a previous header binding may have hidden it in this
            // recycled holder.
            menu.setVisibility(View.VISIBLE);
            // The cast holds because onBindViewHolderData always passes a TrackWrapper.
            new NetworkTrackMenuHelper(itemView.getContext()).setupPopupMenu((TrackWrapper) track, menu);
        }

        protected boolean areSameTrack(TrackInterface trackInterface, TrackInterface currentAudioTrack) {
            return super.areSameTrack(trackInterface, currentAudioTrack) || areProbablySameTrack(trackInterface, currentAudioTrack);
        }

        /**
         * Also matches when the playing track is a LocalTrack whose id equals that of the local
         * copy LocalTrackHolder finds for this track.
         */
        private boolean areProbablySameTrack(TrackInterface trackInterface, TrackInterface currentAudioTrack) {
            if (currentAudioTrack != null && currentAudioTrack instanceof LocalTrack) {
                LocalTrackHolder instance = LocalTrackHolder.getInst();
                LocalTrack lTrack = instance.getLocalTrack(trackInterface);
                if (lTrack != null && lTrack.getId() == currentAudioTrack.getId()) {
                    return true;
                }
            }
            return false;
        }
    }
}
