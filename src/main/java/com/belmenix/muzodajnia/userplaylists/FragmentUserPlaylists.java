/*
 * Shows the user playlists returned by UserPlaylistInfoProvider in a RecyclerView, with actions
 * for each row. The list is fetched again on every onResume and after a successful delete, and
 * each result replaces the adapter's contents. Tapping a row opens the playlist details fragment.
 * The row's menu offers options that depend on the ACTIVE_STREAMING permission: play, queue and
 * download first fetch the playlist's tracks remotely, and share fetches a URL. Remote callbacks
 * can arrive after the view is gone, so they check mAdapter or the context before touching the UI.
 */
package com.belmenix.muzodajnia.userplaylists;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.audio.PlayerController;
import com.belmenix.audio.queue.Queue;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.download.SingleTrackDownloader;
import com.belmenix.muzodajnia.js2p.Permission;
import com.belmenix.muzodajnia.js2p.Url;
import com.belmenix.muzodajnia.js2p.UserPlaylist;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.track.StreamingTrack;
import com.belmenix.muzodajnia.userplaylists.details.FragmentUserPlaylistDetails;
import com.belmenix.muzodajnia.userplaylists.info.UserPlaylistInfoProvider;
import com.belmenix.muzodajnia.util.Permissions;
import com.belmenix.muzodajnia.views.AutoImageView;
import com.belmenix.muzodajnia.views.SeparatorDecoration;
import com.belmenix.ripple.RippleUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentUserPlaylists extends Fragment {
    private static final String TAG = "FragmentUserPlaylists";

    /**
     * Created in initRecycler and nulled in onDestroyView, so it exists only while the view does.
     */
    private PlaylistsAdapter mAdapter;
    private Unbinder mUnbinder;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;

    @BindView(R.id.error_view)
    View mEmptyView;

    /**
     * One helper instance is reused for every delete; the helper holds no fields.
     */
    private DeleteUserPlaylistHelper mDeleteUserPlaylistHelper = new DeleteUserPlaylistHelper();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_user_playlists, container, false);
        // Binding has to happen before the toolbar and the empty view are used below, and the
        // returned Unbinder is kept for onDestroyView.
        mUnbinder = ButterKnife.bind(this, view);
        mToolbar.setTitle(R.string.user_playlists);
        ((AbsActivityDrawer) getActivity()).onToolbarWithBackCreated(mToolbar);
        ((TextView) mEmptyView.findViewById(R.id.empty_text)).setText(R.string.empty_user_playlists_text);
        initRecycler();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removing the adapter lets the RecyclerView drop its attached holders before the fields
        // are unbound.
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }
        super.onDestroyView();
        // Unbinding also nulls mRecyclerView, but that was already done above by hand.
        mUnbinder.unbind();
        // The refresh callback checks for this null, so a playlist response that arrives after the
        // view is destroyed is dropped instead of updating a dead adapter.
        mAdapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume means that coming back from another activity, such as the add
        // screen, shows the server's current list.
        refreshPlaylists();
    }

    private void initRecycler() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With these settings a separator is drawn above the first row but not below the last.
        final SeparatorDecoration decoration = new SeparatorDecoration(getContext(), R.drawable.recycler_separator)
                .setShowForFirstItem(true)
                .setShowForLastItem(false);

        mRecyclerView.addItemDecoration(decoration);
        mAdapter = new PlaylistsAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    private void refreshPlaylists() {
        UserPlaylistInfoProvider.getInstance()
                .getAllUserPlaylists(new RemoteCaller.OnCallCompleted<List<UserPlaylist>>() {
                    @Override
                    public void onCallSuccess(final List<UserPlaylist> data) {
                        // This success callback can run after onDestroyView; the null check skips
                        // it then, while the failure path relies on showToastIfPossible.
                        if (mAdapter != null) {
                            mAdapter.setItems(data);
                        }
                    }

                    @Override
                    public void onCallFailed(Throwable e) {
                        showToastIfPossible(R.string.failed_to_download_playlists);
                    }
                });
    }

    private void showToastIfPossible(final int resId) {
        // getContext returns null once the fragment is detached, so late callbacks skip the toast
        // instead of failing.
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    private void showDeletePlaylistDialog(UserPlaylist playlist) {
        // After a successful delete the whole list is fetched again, so the removed row
        // disappears; a failure shows a toast and leaves the list as it is.
        mDeleteUserPlaylistHelper.showDeletePlaylistConfirmationDialog(getContext(), playlist, new RemoteCaller.OnCallCompleted<Void>() {
            @Override
            public void onCallSuccess(Void data) {
                showToastIfPossible(R.string.playlist_has_been_deleted);
                refreshPlaylists();
            }

            @Override
            public void onCallFailed(Throwable e) {
                showToastIfPossible(R.string.failed_to_delete_playlist);
            }
        });
    }

    /**
     * The adapter keeps its own list and never holds the caller's list object.
     */
    public class PlaylistsAdapter extends RecyclerView.Adapter<PlaylistHolder> {
        private List<UserPlaylist> mItems = new ArrayList<>();

        public void setItems(List<UserPlaylist> items) {
            // The contents are replaced, not merged. A null list from the provider clears it: for
            // example, null leads to an empty list and zero rows after the notify.
            mItems.clear();
            if (items != null) {
                mItems.addAll(items);
            }
            // A full data-set change is reported, so rows are rebound without per-item change
            // animations.
            notifyDataSetChanged();
        }

        @Override
        public PlaylistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View view = inflater.inflate(R.layout.your_music_item, parent, false);
            return new PlaylistHolder(view);
        }

        @Override
        public void onBindViewHolder(PlaylistHolder holder, int position) {
            // bind is called again for every position a recycled holder takes, so it must reset
            // all row state and listeners.
            holder.bind(mItems.get(position));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    /**
     * A non-static inner class, so its listeners can call the fragment's methods and getActivity
     * directly.
     */
    public class PlaylistHolder extends RecyclerView.ViewHolder {
        @BindView(android.R.id.icon)
        AutoImageView mImage;

        @BindView(android.R.id.title)
        TextView mName;

        @BindView(R.id.secondary_text)
        TextView mLength;

        @BindView(R.id.menu)
        ImageButton mMenu;

        public PlaylistHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final UserPlaylist playlist) {
            // Playlist rows never show an image; the view is hidden on each bind because the row
            // may be reused.
            mImage.setVisibility(View.GONE);
            mName.setText(playlist.name);

            showNumberOfTracks(playlist);

            // The ripple background is set again on every bind.
            RippleUtils.setRippleDrawable(itemView.getContext(), itemView, R.drawable.ripple_button_rect);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this row's playlist; getActivity is read only when the
                    // click happens.
                    FragmentUserPlaylistDetails details = FragmentUserPlaylistDetails.newInstance(playlist);
                    // The details fragment's class name is passed along with the fragment to
                    // loadFragment.
                    String name = FragmentUserPlaylistDetails.class.getName();
                    ((AbsActivityDrawer) getActivity()).loadFragment(details, name);
                }
            });

            setupMenu(playlist);
        }

        private void setupMenu(final UserPlaylist playlist) {
            mMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The menu is rebuilt on each tap, so the permission check in createPopupMenu
                    // reflects the state at that moment.
                    PopupMenu menu = createPopupMenu(v);
                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                // Item ids are the string resource ids themselves, because
                                // addOption uses one resId as both id and title; the cases
                                // therefore match on R.string values.
                                case R.string.delete:
                                    showDeletePlaylistDialog(playlist);
                                    break;
                                case R.string.download:
                                    downloadAllTracks(playlist, v);
                                    break;
                                case R.string.play:
                                    playAllTracks(playlist);
                                    break;
                                case R.string.play_at_the_end:
                                    playAllAtTheEnd(playlist);
                                    break;
                                case R.string.share:
                                    sharePlaylist(playlist);
                                    break;
                            }
                            return false;
                        }
                    });
                    menu.show();
                }
            });
        }

        private PopupMenu createPopupMenu(View v) {
            PopupMenu menu = new PopupMenu(v.getContext(), v);
            // With streaming active the menu shows five options; without it only delete and share
            // appear.
            if (hasActiveStreaming()) {
                addOption(menu, R.string.play);
                addOption(menu, R.string.delete);
                addOption(menu, R.string.play_at_the_end);
                addOption(menu, R.string.share);
                addOption(menu, R.string.download);
            } else {
                addOption(menu, R.string.delete);
                addOption(menu, R.string.share);
            }
            return menu;
        }

        private MenuItem addOption(PopupMenu popup, int resId) {
            // Passing Menu.NONE as the order gives every item the same order value, so items
            // appear in the order they are added.
            return popup.getMenu().add(Menu.NONE, resId, Menu.NONE, resId);
        }

        private void downloadAllTracks(UserPlaylist playlist, final View v) {
            // The permission is checked again when the option runs; if it is missing, a toast is
            // shown and no request is made.
            if (hasActiveStreaming()) {
                UserPlaylistInfoProvider.getInstance()
                    .getUserPlaylistTracks(
                            playlist.id,
                            new RemoteCaller.OnCallCompleted<List<TrackInterface>>() {
                                @Override
                                public void onCallSuccess(List<TrackInterface> data) {
                                    // A null track list does nothing. Each StreamingTrack gets its
                                    // own downloader, started at once, and any other track type is
                                    // only logged and skipped.
                                    if (data != null) {
                                        for (TrackInterface ti : data) {
                                            if (ti instanceof StreamingTrack) {
                                                new SingleTrackDownloader((StreamingTrack) ti).startDownload();
                                            } else {
                                                Log.d(TAG, "Skipping track that is not StreamingTrack: " + ti.getId());
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onCallFailed(Throwable e) {
                                    showToastIfPossible(R.string.failed_to_download_playlist_details);
                                }
                            }
                    );
            } else {
                showToastIfPossible(R.string.streaming_not_active);
            }
        }

        private boolean hasActiveStreaming() {
            return Permissions.getInst().check(Permission.ACTIVE_STREAMING);
        }

        private void playAllAtTheEnd(UserPlaylist playlist) {
            if (hasActiveStreaming()) {
                UserPlaylistInfoProvider.getInstance()
                        .getUserPlaylistTracks(
                                playlist.id,
                                new RemoteCaller.OnCallCompleted<List<TrackInterface>>() {
                                    @Override
                                    public void onCallSuccess(List<TrackInterface> data) {
                                        // The fetched list goes to the queue unchanged; no null
                                        // check happens here.
                                        Queue.getInst().addTracks(data);
                                    }

                                    @Override
                                    public void onCallFailed(Throwable e) {
                                        showToastIfPossible(R.string.failed_to_download_playlist_details);
                                    }
                                }
                        );
            } else {
                showToastIfPossible(R.string.streaming_not_active);
            }
        }

        private void playAllTracks(UserPlaylist playlist) {
            if (hasActiveStreaming()) {
                UserPlaylistInfoProvider.getInstance()
                        .getUserPlaylistTracks(
                                playlist.id,
                                new RemoteCaller.OnCallCompleted<List<TrackInterface>>() {
                                    @Override
                                    public void onCallSuccess(List<TrackInterface> data) {
                                        // The whole fetched list is passed in one call.
                                        PlayerController.getInst().playAll(data);
                                    }

                                    @Override
                                    public void onCallFailed(Throwable e) {
                                        showToastIfPossible(R.string.failed_to_download_playlist_details);
                                    }
                                }
                        );
            } else {
                showToastIfPossible(R.string.streaming_not_active);
            }
        }

        private void showNumberOfTracks(UserPlaylist playlist) {
            final Resources resources = itemView.getContext().getResources();
            // The same count both selects the locale's plural form and fills the placeholder, so 1
            // and 5 can use different wording.
            mLength.setText(
                    resources.getQuantityString(R.plurals.tracks_format, (int) playlist.tracksCount, (int) playlist.tracksCount)
            );
        }

        private void sharePlaylist(UserPlaylist playlist) {
            // A new query and caller are built per share, asking the server for a URL for this
            // playlist id.
            new RemoteCaller<>(new RemoteQueries.GetUrlForUserPlaylist(playlist.id))
                    .withOnCallCompleted(new RemoteCaller.OnCallCompleted<Url>() {
                        @Override
                        public void onCallSuccess(Url data) {
                            // A missing body or URL is reported with the same toast as a failed
                            // call.
                            if (data == null || data.url == null) {
                                showToastIfPossible(R.string.failed_to_share_playlist);
                            } else {
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, data.url);
                                // The application context supplies the title because the
                                // fragment's own context may already be null when the response
                                // arrives.
                                String title = MuzodajniaApp.getContext().getString(R.string.share_chooser_title);
                                // The chooser lets the user pick the target app on every share. Once the
                                // screen is closed (before the link came) there is nothing to share from.
                                if (getActivity() != null) startActivity(Intent.createChooser(sendIntent, title));
                            }
                        }

                        @Override
                        public void onCallFailed(Throwable e) {
                            showToastIfPossible(R.string.failed_to_share_playlist);
                        }
                    })
                    .query();
        }
    }
}
