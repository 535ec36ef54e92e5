/*
 * Supplies the track-specific actions for the shared popup menu and decides which entries a
 * track's menu offers. setupPopupMenu stores the track and installs a click listener on the menu
 * button. On each tap the listener builds Options from login state, the streaming permission and
 * two remote checks, then hands them to NetworkMenuHelper with this object as listener. Each
 * chosen action then runs against the stored track, mostly as a RemoteCaller request whose result
 * arrives on the main thread and is reported with a toast.
 */
package com.belmenix.muzodajnia.network;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.clipboard.ClipboardChangeManager;
import com.belmenix.muzodajnia.download.SingleTrackDownloader;
import com.belmenix.muzodajnia.favorites.FavoritesChangeManager;
import com.belmenix.muzodajnia.js2p.ManageFavoritesResponse;
import com.belmenix.muzodajnia.js2p.Permission;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.js2p.Url;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.track.DownloadTrack;
import com.belmenix.muzodajnia.track.StreamingTrack;
import com.belmenix.muzodajnia.track.TrackWrapper;
import com.belmenix.muzodajnia.userplaylists.ActivityAddToUserPlaylist;
import com.belmenix.muzodajnia.util.Permissions;

public class NetworkTrackMenuHelper extends NetworkMenuHelper.OnOptionChosenListener {

    private static final String TAG = NetworkTrackMenuHelper.class.getName();
    private final Context mContext;
    /**
     * Set by setupPopupMenu and read by every action handler, so setupPopupMenu must run before
     * any action; it holds whatever track the most recent setupPopupMenu call passed in.
     */
    private Track mTrack;

    public NetworkTrackMenuHelper(final Context context) {
        mContext = context;
    }

    @Override
    protected void shareChosen() {
        final Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        new RemoteCaller<>(
                new RemoteQueries.GetSharePath("track", mTrack.id, mTrack.album.id)
        ).withOnCallCompleted(new RemoteCaller.OnCallCompleted<Url>() {
            @Override
            public void onCallSuccess(Url data) {
                share.putExtra(android.content.Intent.EXTRA_TEXT, data.url);
                mContext.startActivity(Intent.createChooser(share, "Share with"));
            }

            @Override
            public void onCallFailed(Throwable error) {
                Log.e(TAG, "Failed to get share path, track id: " + mTrack.id, error);
                Toast.makeText(mContext, R.string.error_network, Toast.LENGTH_LONG).show();
            }
        }).query();
    }

    @Override
    protected void onAddToFavoritesChosen() {
        new RemoteCaller<>(
                new RemoteQueries.AddFavoriteTrack(mTrack)
        ).withOnCallCompleted(
                new RemoteCaller.OnCallCompleted<ManageFavoritesResponse>() {
                    @Override
                    public void onCallSuccess(ManageFavoritesResponse data) {
                        if (data.result) {
                            Toast.makeText(mContext, R.string.added_to_favorites, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.already_added_to_favorites, Toast.LENGTH_SHORT).show();
                        }
                        FavoritesChangeManager.getInstance().notifyFavoritesChanged(FavoritesChangeManager.Type.TRACK);
                    }

                    @Override
                    public void onCallFailed(Throwable error) {
                        Log.e(TAG, "Failed to add to favorites, track id: " + mTrack.id);
                        Toast.makeText(mContext, R.string.error_adding_to_favorites, Toast.LENGTH_SHORT).show();
                    }
                }
        ).query();
    }

    @Override
    protected void onRemoveFromFavoritesChosen() {
        new RemoteCaller<>(
                new RemoteQueries.DeleteFavoriteTrack(mTrack)
        ).withOnCallCompleted(
                new RemoteCaller.OnCallCompleted<ManageFavoritesResponse>() {
                    @Override
                    public void onCallSuccess(ManageFavoritesResponse data) {
                        if (data.result) {
                            Toast.makeText(mContext, R.string.removed_from_favorites, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.element_not_favorite, Toast.LENGTH_SHORT).show();
                        }
                        FavoritesChangeManager.getInstance().notifyFavoritesChanged(FavoritesChangeManager.Type.TRACK);
                    }

                    @Override
                    public void onCallFailed(Throwable error) {
                        Log.e(TAG, "Failed to remove from favorites, track id: " + mTrack.id);
                        Toast.makeText(mContext, R.string.error_deleting_from_favorites, Toast.LENGTH_SHORT).show();
                    }
                }
        ).query();
    }

    @Override
    protected void onAddToClipboardChosen() {
        new RemoteCaller<>(
                new RemoteQueries.AddClipboardTrack(mTrack.id)
        ).withOnCallCompleted(
                new RemoteCaller.OnCallCompleted<ManageFavoritesResponse>() {
                    @Override
                    public void onCallSuccess(ManageFavoritesResponse data) {
                        if (data.result) {
                            Toast.makeText(mContext, R.string.added_to_clipboard, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.already_added_to_clipboard, Toast.LENGTH_SHORT).show();
                        }
                        ClipboardChangeManager.getInstance().notifyClipboardChanged(ClipboardChangeManager.Type.TRACK);
                    }

                    @Override
                    public void onCallFailed(Throwable error) {
                        Log.e(TAG, "Failed to add track to clipboard: " + mTrack.id, error);
                        Toast.makeText(mContext, R.string.error_adding_to_clipboard, Toast.LENGTH_SHORT).show();
                    }
                }).query();
    }

    @Override
    protected void onRemoveFromClipboardChosen() {
        new RemoteCaller<>(
                new RemoteQueries.DeleteClipboardTrack(mTrack.id)
        ).withOnCallCompleted(
                new RemoteCaller.OnCallCompleted<ManageFavoritesResponse>() {
                    @Override
                    public void onCallSuccess(ManageFavoritesResponse data) {
                        if (data.result) {
                            Toast.makeText(mContext, R.string.removed_from_clipboard, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.element_not_in_clipboard, Toast.LENGTH_SHORT).show();
                        }
                        ClipboardChangeManager.getInstance().notifyClipboardChanged(ClipboardChangeManager.Type.TRACK);
                    }

                    @Override
                    public void onCallFailed(Throwable error) {
                        Log.e(TAG, "Failed to remove track from clipboard: " + mTrack.id, error);
                        Toast.makeText(mContext, R.string.error_deleting_from_clipboard, Toast.LENGTH_SHORT).show();
                    }
                }).query();
    }

    @Override
    protected void onAddToPlaylistChosen() {
        ActivityAddToUserPlaylist.start(mContext, mTrack);
    }

    @Override
    protected void onDownloadMp3Chosen() {
        if(DownloadTrack.canBeCreatedFrom(mTrack)) {
            new SingleTrackDownloader(new DownloadTrack(mTrack)).startDownload();
        }
    }

    public void setupPopupMenu(final TrackWrapper track, final ImageButton menuButton) {
        setupPopupMenu(track.getTrack(), menuButton);
    }

    /**
     * Only the listener is installed here. Permission and remote checks run on every tap, so the
     * menu reflects state at that moment. A logged-in user with ACTIVE_STREAMING may also get
     * download and add-to-playlist, depending on whether the track can become a DownloadTrack or a
     * StreamingTrack.
     */
    public void setupPopupMenu(final Track track, final ImageButton menuButton) {
        mTrack = track;
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A fresh ItemInfo and Options per tap keep the results of an earlier tap out of
                // this menu.
                final ItemInfo itemInfo = new ItemInfo();
                final NetworkMenuHelper.Options options = new NetworkMenuHelper.Options();

                if (LoginHelper.getInstance().isLogged()) {
                    if(Permissions.getInst().check(Permission.ACTIVE_STREAMING)) {
                        if(DownloadTrack.canBeCreatedFrom(mTrack)) {
                            options.withDownloadMp3Option();
                        }

                        if(StreamingTrack.canBeCreatedFrom(mTrack)) {
                            options.withAddToPlaylistOption();
                        }
                    }

                    // The favorites and clipboard checks run in parallel. Each callback marks its
                    // own check done and shows the menu only if the other is done too. Both are
                    // delivered on the main thread, so the second to arrive opens the menu once. A
                    // failed check still counts as done but adds no entry. Example: favorites
                    // fails and clipboard returns true, so the menu holds remove-from-clipboard,
                    // any streaming entries and share, with no favorites entry.
                    new RemoteCaller<>(
                            new RemoteQueries.CheckIfTrackFavorite(track.id)
                    ).withOnCallCompleted(
                            new RemoteCaller.OnCallCompleted<Boolean>() {
                                @Override
                                public void onCallSuccess(final Boolean isFavorite) {
                                    options.withFavoritesOption(isFavorite);
                                    itemInfo.checkedFavoriteState = true;
                                    if(itemInfo.checkedClipboardState) {
                                        NetworkMenuHelper.onMenuClicked(menuButton, options, NetworkTrackMenuHelper.this);
                                    }
                                }

                                @Override
                                public void onCallFailed(final Throwable error) {
                                    Log.e(TAG, "Failed to check if track with id: " + track.id + " is favorite");
                                    itemInfo.checkedFavoriteState = true;
                                    if(itemInfo.checkedClipboardState) {
                                        NetworkMenuHelper.onMenuClicked(menuButton, options, NetworkTrackMenuHelper.this);
                                    }
                                }
                            }
                    ).query();

                    new RemoteCaller<>(
                            new RemoteQueries.CheckIfTrackInClipboard(track.id)
                    ).withOnCallCompleted(
                            new RemoteCaller.OnCallCompleted<Boolean>() {
                                @Override
                                public void onCallSuccess(final Boolean isInClipboard) {
                                    options.withClipboardOption(isInClipboard);
                                    itemInfo.checkedClipboardState = true;
                                    if(itemInfo.checkedFavoriteState) {
                                        NetworkMenuHelper.onMenuClicked(menuButton, options, NetworkTrackMenuHelper.this);
                                    }
                                }

                                @Override
                                public void onCallFailed(final Throwable error) {
                                    Log.e(TAG, "Failed to check if track with id: " + track.id + " is in clipboard");
                                    itemInfo.checkedClipboardState = true;
                                    if(itemInfo.checkedFavoriteState) {
                                        NetworkMenuHelper.onMenuClicked(menuButton, options, NetworkTrackMenuHelper.this);
                                    }
                                }
                            }
                    ).query();


                } else {
                    // Logged out: no remote checks are made, and the menu opens at once with share
                    // as its only entry.
                    NetworkMenuHelper.onMenuClicked(menuButton, options, NetworkTrackMenuHelper.this);
                }
            }
        });
    }

    /**
     * Per-tap completion flags for the two remote checks; both start false and are set only from
     * main-thread callbacks.
     */
    private class ItemInfo {
        private boolean checkedFavoriteState;
        private boolean checkedClipboardState;
    }
}
