/*
 * Shows one album's local tracks in a list under a header, with the album title, the first artist
 * as a subtitle and a play-all button. onCreateView reads the Album from the arguments and builds
 * an AlbumAdapter that merges media-store tracks and conditional-download tracks for that album,
 * ordered by track number. It then registers the fragment with the player, the
 * conditional-download controller and the login helper, and onDestroyView removes each of these
 * registrations. A playback change refreshes which row is marked as playing, while a removed
 * download or a logout rebuilds the adapter.
 */
package com.belmenix.muzodajnia.albums;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import com.belmenix.muzodajnia.adapter.DataRequestInterface;
import com.belmenix.muzodajnia.adapter.EndlessRecyclerAdapter;
import com.belmenix.muzodajnia.adapter.LocalNumberedTrackHolder;
import com.belmenix.muzodajnia.adapter.MergedDataRequestInterface;
import com.belmenix.muzodajnia.adapter.SortedDataRequest;
import com.belmenix.muzodajnia.artist.FragmentArtistLocal;
import com.belmenix.muzodajnia.comparator.LocalTrackNumberComparator;
import com.belmenix.muzodajnia.js2p.Album;
import com.belmenix.muzodajnia.js2p.Artist;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadController;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadDatabase;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadListener;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadLocalTrack;
import com.belmenix.muzodajnia.local.database.LocalQueries;
import com.belmenix.muzodajnia.local.database.MediaStoreDatabase;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.login.UserStatusListener;
import com.belmenix.muzodajnia.player.click.PlayAllClickListener;
import com.belmenix.muzodajnia.track.LocalTrack;
import com.belmenix.muzodajnia.util.FormatUtils;
import com.belmenix.muzodajnia.util.ThreadingUtility;
import com.belmenix.muzodajnia.util.Utils;
import com.belmenix.muzodajnia.views.AutoImageView;
import com.belmenix.ripple.RippleUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentAlbumLocal extends Fragment implements AudioInterface, ConditionalDownloadListener {

    /**
     * Key under which getInstance stores the Album in the arguments Bundle; onCreateView reads it
     * back, so the fragment needs this argument set before its view is created.
     */
    public static final String ALBUM = "ALBUM";

    private Album mAlbum;
    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;
    private AlbumAdapter mAdapter;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.subtitle)
    TextView mSubtitle;
    @BindView(R.id.header)
    AutoImageView mBackdropImage;
    @BindView(android.R.id.icon)
    AutoImageView mHeaderImage;
    @BindView(R.id.fab)
    FloatingActionButton mFabPlayAll;
    /**
     * Inflated once per view and attached to every adapter recreateAdapter builds; because it
     * occupies position 0, notifyTrackRemoved shifts list indexes by one.
     */
    private View mHeader;
    private Unbinder mUnbinder;
    /**
     * Held in a field so the same instance registered in onCreateView can be unregistered in
     * onDestroyView.
     */
    private UserStatusListener mUserStatusListener = new UserStatusListenerAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album, container, false);
        // Binding has to come before recreateAdapter and the toolbar setup, which read the bound
        // views.
        mUnbinder = ButterKnife.bind(this, view);

        mAlbum = (Album) getArguments().getSerializable(ALBUM);

        mHeader = inflater.inflate(R.layout.list_header, container, false);
        ((TextView) mHeader.findViewById(android.R.id.title)).setText(R.string.tracks);

        // Needs mAlbum and mHeader to be set already, since the queries filter by the album and
        // the header is attached to the new adapter.
        recreateAdapter();

        mToolbar.setTitle(mAlbum.title);
        // Only the first artist is shown. With no artists the subtitle is hidden but still takes
        // its layout space, because INVISIBLE is used rather than GONE.
        if (mAlbum.artists != null && mAlbum.artists.size() > 0) {
            mSubtitle.setText(mAlbum.artists.get(0).name);
            mSubtitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToArtistWindow(mAlbum);
                }
            });
            RippleUtils.setRippleDrawable(getContext(), mSubtitle, R.drawable.ripple_button_circle_cut);
        } else {
            mSubtitle.setVisibility(View.INVISIBLE);
        }

        // The same large album image feeds both the header icon and the backdrop.
        mHeaderImage.setImageURI(FormatUtils.getImage(mAlbum.image, Utils.ImageSize.LARGE));
        mBackdropImage.setImageURI(FormatUtils.getImage(mAlbum.image, Utils.ImageSize.LARGE));

        mFabPlayAll.setImageResource(R.drawable.fab_play_all);
        mFabPlayAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mAdapter stays null if no activity was attached when recreateAdapter ran.
                if (mAdapter != null) {
                    // The track list is copied at click time, so it holds whatever rows the
                    // endless adapter has loaded at that moment.
                    PlayAllClickListener playAllClickListener = new PlayAllClickListener(toTrackInterfaces(mAdapter.getList()));
                    playAllClickListener.onClick(v);
                }
            }
        });

        PlayerController.getInst().addAudioListener(this);
        LoginHelper.getInstance().registerUserStatusListener(mUserStatusListener);

        ((AbsActivityDrawer) getActivity()).onToolbarWithBackCreated(mToolbar);

        ConditionalDownloadController.getInstance().addListener(this);
        return view;
    }

    /**
     * Keeps, in their original order, only the elements that implement TrackInterface and drops
     * the rest; an empty input gives an empty list.
     */
    private List<TrackInterface> toTrackInterfaces(List<? super LocalTrack> list) {
        List<TrackInterface> listTrackInterface = new ArrayList<>();
        for (Object track : list) {
            if (track instanceof TrackInterface) {
                listTrackInterface.add((TrackInterface) track);
            }
        }
        return listTrackInterface;
    }

    @Override
    public void onPlaybackStateChanged(State state) {
        // Rereads the playing track and rebinds every row, so the old and the new playing row both
        // update.
        if (mAdapter != null) mAdapter.updateCurrentPlayingTrack();
    }

    @Override
    public void onPlaybackProgressChanged(int seconds, int duration, boolean isPreview) { }

    @Override
    public void onTrackAdded(ConditionalDownloadLocalTrack track) {

    }

    @Override
    public void onTrackRemoved(long id) {
        mAdapter.notifyTrackRemoved(id);
    }



    /**
     * Each call builds a fresh adapter instead of editing the old one. Two album-filtered queries,
     * each sorted by number, are merged, and LocalTrackNumberComparator then orders the combined
     * list so tracks from both sources interleave by number. Nothing happens while the fragment
     * has no activity.
     */
    private void recreateAdapter() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            mAdapter = new AlbumAdapter(
                    mRecyclerView,
                    activity,
                    new SortedDataRequest<LocalTrack>(
                            new MergedDataRequestInterface<>(
                                    new MediaStoreDatabase.QueryAllTracks().withQuery(mAlbum, LocalQueries.TrackQueryMode.ALBUM).withSort(LocalQueries.QueryAllTracks.SortType.NUMBER),
                                    new ConditionalDownloadDatabase.QueryAllTracks()
                                            .withQuery(mAlbum, LocalQueries.TrackQueryMode.ALBUM)
                                            .withSort(LocalQueries.QueryAllTracks.SortType.NUMBER)
                            ),
                            new LocalTrackNumberComparator()
                    ));

            mAdapter.withHeaderView(mHeader);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Adapter, simple subclass of EndlessRecyclerAdapter
     */
    public class AlbumAdapter extends EndlessRecyclerAdapter<LocalTrack, LocalNumberedTrackHolder> {

        /**
         * Captured when the adapter is created and refreshed by updateCurrentPlayingTrack; each
         * row is bound against it to show whether it is the playing track.
         */
        protected TrackInterface mCurrentAudioTrack = Utils.getCurrentPlayingTrack();

        public AlbumAdapter(RecyclerView recyclerView, Context context, DataRequestInterface<LocalTrack> dataRequest) {
            super(recyclerView, context, dataRequest);
        }

        @Override
        public LocalNumberedTrackHolder onCreateViewHolderObject(ViewGroup parent, int viewType) {
            return new LocalNumberedTrackHolder(parent);
        }

        @Override
        public void onBindViewHolderData(LocalNumberedTrackHolder viewHolder, final LocalTrack track, int position) {
            viewHolder.bind(track, mCurrentAudioTrack, position);
            viewHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A conditional-download track plays only while
                    // Utils.canStreamOrPlayConditionalDownloadTracks allows it; otherwise a toast
                    // is shown and the player is not called.
                    if (track instanceof ConditionalDownloadLocalTrack) {
                        if (!Utils.canStreamOrPlayConditionalDownloadTracks()) {
                            Toast.makeText(mContext, R.string.streaming_not_active, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    PlayerController.getInst().playPause(track);
                }
            });
        }

        public void updateCurrentPlayingTrack() {
            mCurrentAudioTrack = Utils.getCurrentPlayingTrack();
            notifyDataSetChanged();
        }

        @Override
        public List<LocalTrack> getList() {
            return super.getList();
        }

        /**
         * Finds the first row with a matching id. For example, list index 2 maps to adapter
         * position 3 because the header sits at 0. After that removal notice the whole adapter is
         * rebuilt, so both sources are queried again. An unknown id changes nothing.
         */
        public void notifyTrackRemoved(long trackId) {
            List<LocalTrack> list = getList();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == trackId) {
                    notifyItemRemoved(i + 1);
                    recreateAdapter();
                    return;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Each registration from onCreateView is removed here so these shared objects stop calling
        // back into a fragment whose views are gone.
        PlayerController.getInst().removeAudioListener(this);
        ConditionalDownloadController.getInstance().removeListener(this);
        LoginHelper.getInstance().unregisterUserStatusListener(mUserStatusListener);
        if (mRecyclerView != null) {
            // The adapter is detached before the view reference is dropped.
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }

        super.onDestroyView();
        // unbind clears the bound fields and throws if called a second time, so it must run
        // exactly once for each bind made in onCreateView.
        mUnbinder.unbind();
        mAdapter = null;
    }

    public static FragmentAlbumLocal getInstance(Album album) {
        FragmentAlbumLocal fragment = new FragmentAlbumLocal();
        Bundle args = new Bundle();
        args.putSerializable(ALBUM, album);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the first artist without a size check. It is reached only from the subtitle click,
     * which onCreateView attaches only when the artist list is non-empty.
     */
    private void goToArtistWindow(Album album) {
        Artist artist = album.artists.get(0);
        String fragmentTag = FragmentArtistLocal.class.getName();
        ((AbsActivityDrawer) getActivity()).loadFragment(FragmentArtistLocal.getInstance(artist), fragmentTag);
    }


    private class UserStatusListenerAdapter implements UserStatusListener {

        @Override
        public void onLoggedIn(String accountId) {
        }

        @Override
        public void onLoggedOut(String accountId) {
            // The rebuild touches views, so it is posted to the main thread. A null mRecyclerView
            // means onDestroyView has already run, and the rebuild is skipped.
            ThreadingUtility.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerView != null) recreateAdapter();
                }
            });
        }
    }
}
