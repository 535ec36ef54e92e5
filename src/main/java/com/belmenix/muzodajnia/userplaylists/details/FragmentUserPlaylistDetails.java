/*
 * Shows the tracks of one user playlist handed in through the fragment arguments, loading them
 * remotely into a list with a header row. onCreateView reads the playlist, binds the views, builds
 * the adapter, registers the adapter with the player, and registers the fragment for login changes
 * and conditional downloads; onDestroyView removes each of those registrations and drops the
 * adapter. Network and listener callbacks can arrive after the view is gone, so they check the
 * adapter, recycler or context before touching the UI. Listener callbacks are posted to the main
 * thread first. Deleting a track reloads the whole list, and deleting the playlist goes back.
 */
package com.belmenix.muzodajnia.userplaylists.details;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.audio.PlayerController;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.js2p.UserPlaylist;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadController;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadListener;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadLocalTrack;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.login.UserStatusListener;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.userplaylists.DeleteUserPlaylistHelper;
import com.belmenix.muzodajnia.userplaylists.info.UserPlaylistInfoProvider;
import com.belmenix.muzodajnia.util.ThreadingUtility;
import com.belmenix.muzodajnia.util.Utils;
import com.belmenix.muzodajnia.views.RecyclerViewEmptySupport;
import com.belmenix.muzodajnia.views.SeparatorDecoration;

import java.util.List;

public class FragmentUserPlaylistDetails extends Fragment implements ConditionalDownloadListener, TrackCallbacks {
    private static final String TAG = FragmentUserPlaylistDetails.class.getSimpleName();
    /**
     * newInstance stores the playlist under this key and onCreateView reads it back, so both sides
     * must keep using the same key.
     */
    private static final String USER_PLAYLIST_KEY = "playlist";

    /**
     * ButterKnife.bind in onCreateView fills these three views, and unbind in onDestroyView
     * releases the binding.
     */
    @BindView(android.R.id.list)
    RecyclerViewEmptySupport mRecyclerView;
    @BindView(R.id.empty_view)
    View mEmptyView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Created anew for each view in initRecycler and set to null in onDestroyView; asynchronous
     * callbacks treat null as the sign that the view no longer exists.
     */
    private UserPlaylistTracksAdapter mTracksAdapter;

    private UserPlaylist mPlaylist;
    private DeleteUserPlaylistHelper mDeleteUserPlaylistHelper = new DeleteUserPlaylistHelper();
    /**
     * Held in a field because the same instance must be passed to both register and unregister.
     */
    private UserStatusListener mUserStatusListener = new UserStatusListenerAdapter();
    private Unbinder mUnbinder;

    /**
     * The playlist travels as a Serializable argument rather than a field, so it is still there
     * when the framework recreates the fragment from its arguments.
     */
    public static FragmentUserPlaylistDetails newInstance(UserPlaylist playlist) {
        Bundle args = new Bundle();
        args.putSerializable(USER_PLAYLIST_KEY, playlist);

        FragmentUserPlaylistDetails fragment = new FragmentUserPlaylistDetails();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the delete action never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read on every view creation; a missing argument gives null, which leads to the empty
        // view and no fetch.
        mPlaylist = (UserPlaylist) getArguments().getSerializable(USER_PLAYLIST_KEY);

        View view = inflater.inflate(R.layout.fragment_user_playlist_details, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        // Must run before addAudioListener, because it creates the adapter that is registered
        // there.
        initRecycler();
        PlayerController.getInst().addAudioListener(mTracksAdapter);

        ((TextView) mEmptyView.findViewById(R.id.empty_text)).setText(R.string.empty_user_playlist);

        if (mPlaylist != null) {
            mToolbar.setTitle(mPlaylist.name);
            fetchUserPlaylistDetails();
        } else {
            mRecyclerView.showEmptyView();
            Log.e(TAG, "Playlist is null!");
        }

        // Each registration here is paired with a removal in onDestroyView, so the listeners stay
        // attached only while the view exists.
        LoginHelper.getInstance().registerUserStatusListener(mUserStatusListener);
        ConditionalDownloadController.getInstance().addListener(this);

        // The hosting activity must be an AbsActivityDrawer, or this cast throws
        // ClassCastException.
        AbsActivityDrawer activity = (AbsActivityDrawer) getActivity();
        activity.onToolbarCreated(mToolbar);

        return view;
    }

    @Override
    public void onDestroyView() {
        PlayerController.getInst().removeAudioListener(mTracksAdapter);
        LoginHelper.getInstance().unregisterUserStatusListener(mUserStatusListener);
        ConditionalDownloadController.getInstance().removeListener(this);

        // Detaching the adapter stops the recycler from holding it after the view is destroyed.
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }

        super.onDestroyView();
        // Clearing the adapter reference after unbinding is what makes pending callbacks skip
        // their UI work.
        mUnbinder.unbind();
        mTracksAdapter = null;
    }

    @Override
    public void onTrackAdded(final ConditionalDownloadLocalTrack track) {
        ThreadingUtility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(mTracksAdapter != null) {
                    mTracksAdapter.onTrackDownloaded(track);
                }
            }
        });

    }

    @Override
    public void onTrackRemoved(long id) {
        ThreadingUtility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mTracksAdapter != null) {
                    mTracksAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onDeleteTrackFromPlaylistClicked(long trackId, int trackPosition) {
        deleteTrackFromPlaylist(trackId, trackPosition);
    }

    @Override
    public void onPlayTracksFromPositionClicked(int position) {
        if (Utils.canStreamOrPlayConditionalDownloadTracks()) {
            List<TrackInterface> allTracks = mTracksAdapter.getTracks();
            PlayerController.getInst().playAll(allTracks, position);
        } else {
            showToastIfPossible(R.string.streaming_not_active);
        }
    }

    private void fetchUserPlaylistDetails() {
        // Both outcomes can arrive after onDestroyView, which is why success returns early when
        // the adapter is null and failure only uses the guarded helpers.
        UserPlaylistInfoProvider.getInstance().getUserPlaylistTracks(mPlaylist.id,
                new RemoteCaller.OnCallCompleted<List<TrackInterface>>() {

                    @Override
                    public void onCallSuccess(List<TrackInterface> items) {
                        if (mTracksAdapter == null) {
                            return;
                        }

                        // Both branches replace the items; an empty result also shows the empty
                        // view, for example after the last track is deleted and the list is
                        // reloaded.
                        if (items.isEmpty()) {
                            mTracksAdapter.setItems(items);
                            showEmptyViewIfPossible();
                        } else {
                            mTracksAdapter.setItems(items);
                        }
                    }

                    @Override
                    public void onCallFailed(Throwable e) {
                        // A failure leaves any tracks already loaded in the adapter and only shows
                        // the empty view.
                        showEmptyViewIfPossible();
                        showToastIfPossible(R.string.failed_to_download_playlist_details);
                    }
                });
    }

    private void showEmptyViewIfPossible() {
        if (mRecyclerView != null) {
            mRecyclerView.showEmptyView();
        }
    }

    private void initRecycler() {
        mTracksAdapter = new UserPlaylistTracksAdapter(this);
        mRecyclerView.setAdapter(mTracksAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The separator is hidden for the first item, which is the header row, and for the last
        // item.
        SeparatorDecoration decoration = new SeparatorDecoration(getContext(), R.drawable.recycler_separator)
                .setShowForFirstItem(false)
                .setShowForLastItem(false);
        mRecyclerView.addItemDecoration(decoration);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_playlist_details, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The confirmation dialog performs the remote delete; on success the user is sent back,
        // because this screen would show a playlist that no longer exists.
        if ((item.getItemId() == R.id.action_delete) && (mPlaylist != null)) {
            mDeleteUserPlaylistHelper.showDeletePlaylistConfirmationDialog(getContext(), mPlaylist, new RemoteCaller.OnCallCompleted<Void>() {

                @Override
                public void onCallSuccess(Void data) {
                    showToastIfPossible(R.string.playlist_has_been_deleted);
                    goBackIfPossible();
                }

                @Override
                public void onCallFailed(Throwable e) {
                    showToastIfPossible(R.string.failed_to_delete_playlist);
                }
            });
        }

        return super.onOptionsItemSelected(item);
    }

    private void goBackIfPossible() {
        // getActivity returns null once the fragment is detached, so a late callback does nothing.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    private void showToastIfPossible(int stringId) {
        // getContext is null after detach, so toasts from late network callbacks are dropped
        // silently.
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show();
        }
    }

    private void deleteTrackFromPlaylist(long id, int position) {
        if (mPlaylist != null) {
            // The position sent with the request is the list index from the holder, so it excludes
            // the header row.
            RemoteQueries.DeleteTrackFromUserPlaylist remoteQueries = new RemoteQueries.DeleteTrackFromUserPlaylist(mPlaylist.id, id, position);
            new RemoteCaller<>(remoteQueries)
                    .withOnCallCompleted(new RemoteCaller.OnCallCompleted<Void>() {
                        @Override
                        public void onCallSuccess(Void data) {
                            showToastIfPossible(R.string.removed_track_from_playlist);
                            // Reloads from the server instead of removing the row locally, so the
                            // list matches the server's state after the delete.
                            fetchUserPlaylistDetails();
                        }

                        @Override
                        public void onCallFailed(Throwable e) {
                            showToastIfPossible(R.string.failed_to_remove_track_from_playlist);
                        }
                    })
                    .query();
        }
    }

    @OnClick(R.id.fab)
    void onFabClicked() {
        if (mTracksAdapter != null) {
            if (Utils.canStreamOrPlayConditionalDownloadTracks()) {
                PlayerController.getInst().playAll(mTracksAdapter.getTracks());
            } else {
                showToastIfPossible(R.string.streaming_not_active);
            }
        } else {
            showToastIfPossible(R.string.empty);
        }
    }

    /**
     * Only logout is acted on: it reloads the tracks on the main thread, skipping the load when no
     * playlist was given, as onCreateView does.
     */
    private class UserStatusListenerAdapter implements UserStatusListener {

        @Override
        public void onLoggedIn(String userName) {

        }

        @Override
        public void onLoggedOut(String userName) {
            ThreadingUtility.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mPlaylist != null) {
                        fetchUserPlaylistDetails();
                    }
                }
            });
        }
    }
}
