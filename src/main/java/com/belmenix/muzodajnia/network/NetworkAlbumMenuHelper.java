/*
 * Drives the overflow menu for an album. A click on its menu button gathers which options apply
 * and then shows the menu, and the chosen option is carried out here through a remote request or a
 * screen launch. Download and add-to-playlist are offered only with the streaming permission. The
 * favorite and clipboard options depend on two remote checks started together, and the menu opens
 * once both have answered, whether they succeed or fail. The handlers act on mAlbum, report the
 * outcome with a toast and, for favorites and clipboard, notify the matching change manager.
 */
package com.belmenix.muzodajnia.network;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.adapter.DownloadTracksDataRequestAdapter;
import com.belmenix.muzodajnia.clipboard.ClipboardChangeManager;
import com.belmenix.muzodajnia.download.MultipleTracksDownloader;
import com.belmenix.muzodajnia.favorites.FavoritesChangeManager;
import com.belmenix.muzodajnia.js2p.Album;
import com.belmenix.muzodajnia.js2p.ManageFavoritesResponse;
import com.belmenix.muzodajnia.js2p.Permission;
import com.belmenix.muzodajnia.js2p.Url;
import com.belmenix.muzodajnia.userplaylists.ActivityAddToUserPlaylist;
import com.belmenix.muzodajnia.util.Permissions;

public class NetworkAlbumMenuHelper extends NetworkMenuHelper.OnOptionChosenListener {

    private static final String TAG = NetworkAlbumMenuHelper.class.getName();
    private final Context mContext;

    /**
     * Set by setupPopupMenu and read by every handler, so one helper serves one album at a time; a
     * later setup call changes the target of all handlers.
     */
    private Album mAlbum;

    public NetworkAlbumMenuHelper( Context context ) {

        mContext = context;
    }

    /**
     * Per-click record of which of the two remote checks has finished, used to open the menu when
     * the second reply arrives.
     */
    private class ItemInfo {

        private boolean checkedFavoriteState;
        private boolean checkedClipboardState;
    }

    public void setupPopupMenu( final Album album, final ImageButton menuButton ) {

        mAlbum = album;

        menuButton.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View view ) {

                // Fresh state for every click, so a new tap starts both checks again and sees no
                // flags from an earlier tap.
                final ItemInfo itemInfo = new ItemInfo();
                final NetworkMenuHelper.Options options = new NetworkMenuHelper.Options();

                // Without this permission the menu lacks the download and add-to-playlist entries.
                if (Permissions.getInst().check(Permission.ACTIVE_STREAMING)) {
                    options.withDownloadMp3Option().withAddToPlaylistOption();
                }

                // The favorite check reads mAlbum while the clipboard check below uses the album
                // argument; they name the same album unless setup was called again in between.
                new RemoteCaller<>(new RemoteQueries.CheckIfAlbumFavorite(mAlbum.id)).withOnCallCompleted( new RemoteCaller.OnCallCompleted<Boolean>() {

                    @Override public void onCallSuccess( Boolean data ) {

                        // Adds the favorite entry using the server's answer. Whichever check
                        // finishes second opens the menu: if the clipboard reply came first, its
                        // flag is already set here and the menu opens now.
                        options.withFavoritesOption( data );
                        itemInfo.checkedFavoriteState = true;
                        if( itemInfo.checkedClipboardState ) {

                            NetworkMenuHelper.onMenuClicked( menuButton, options, NetworkAlbumMenuHelper.this );
                        }
                    }

                    @Override public void onCallFailed( Throwable throwable ) {

                        Log.e( TAG, "Failed to check if album with id: " + album.id + " is favorite" );
                        // A failed check still counts as finished, so the menu is not held back;
                        // it just opens without the favorite entry.
                        itemInfo.checkedFavoriteState = true;
                        if( itemInfo.checkedClipboardState ) {

                            NetworkMenuHelper.onMenuClicked( menuButton, options, NetworkAlbumMenuHelper.this );
                        }
                    }
                } ).query();

                new RemoteCaller<>(new RemoteQueries.CheckIfAlbumInClipboard(album.id)).withOnCallCompleted( new RemoteCaller.OnCallCompleted<Boolean>() {

                    @Override public void onCallSuccess( Boolean data ) {

                        options.withClipboardOption( data );
                        itemInfo.checkedClipboardState = true;
                        if( itemInfo.checkedFavoriteState ) {

                            NetworkMenuHelper.onMenuClicked( menuButton, options, NetworkAlbumMenuHelper.this );
                        }
                    }

                    @Override public void onCallFailed( Throwable throwable ) {

                        Log.e( TAG, "Failed to check if album with id: " + album.id + " is in clipboard" );
                        // As with the favorite check, a failure marks this check done and the menu
                        // opens without the clipboard entry.
                        itemInfo.checkedClipboardState = true;
                        if( itemInfo.checkedFavoriteState ) {

                            NetworkMenuHelper.onMenuClicked( menuButton, options, NetworkAlbumMenuHelper.this );
                        }
                    }
                } ).query();
            }
        } );
    }

    @Override protected void onAddToPlaylistChosen() {

        // Hands the album to the add-to-user-playlist screen; no request is made from here.
        ActivityAddToUserPlaylist.start( mContext, mAlbum );
    }

    @Override protected void onAddToFavoritesChosen() {

        new RemoteCaller<>(new RemoteQueries.AddFavoriteAlbum(mAlbum)).withOnCallCompleted(new RemoteCaller.OnCallCompleted<ManageFavoritesResponse>() {

            @Override
            public void onCallSuccess(ManageFavoritesResponse data) {

                // A false result is reported as already added rather than as an error; only
                // onCallFailed shows an error toast.
                if (data.result) {
                    Toast.makeText(mContext, R.string.added_to_favorites, Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(mContext, R.string.already_added_to_favorites, Toast.LENGTH_SHORT).show();
                }

                // Notified after either answer, since the server replied in both cases; a failed
                // call sends no notice.
                FavoritesChangeManager.getInstance().notifyFavoritesChanged( FavoritesChangeManager.Type.ALBUM );
            }

            @Override
            public void onCallFailed(Throwable throwable) {

                Log.e( TAG, "Failed to add to favorites, album id: " + mAlbum.id );
                Toast.makeText(mContext, R.string.error_adding_to_favorites, Toast.LENGTH_SHORT).show();
            }
        }).query();
    }

    @Override protected void onRemoveFromFavoritesChosen() {

        new RemoteCaller<>(new RemoteQueries.DeleteFavoriteAlbum(mAlbum)).withOnCallCompleted(new RemoteCaller.OnCallCompleted<ManageFavoritesResponse>() {

            @Override
            public void onCallSuccess(ManageFavoritesResponse data) {

                // False means the album was not a favorite, and the change notice below is still
                // sent.
                if (data.result) {

                    Toast.makeText(mContext, R.string.removed_from_favorites, Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(mContext, R.string.element_not_favorite, Toast.LENGTH_SHORT).show();
                }

                FavoritesChangeManager.getInstance().notifyFavoritesChanged( FavoritesChangeManager.Type.ALBUM );
            }

            @Override
            public void onCallFailed(Throwable throwable) {

                Log.e( TAG, "Failed to remove from favorites, album id: " + mAlbum.id );
                Toast.makeText(mContext, R.string.error_deleting_from_favorites, Toast.LENGTH_SHORT).show();
            }
        }).query();
    }

    @Override protected void onAddToClipboardChosen() {

        new RemoteCaller<>(new RemoteQueries.AddClipboardAlbum(mAlbum.id)).withOnCallCompleted( new RemoteCaller.OnCallCompleted<ManageFavoritesResponse>() {

            @Override
            public void onCallSuccess( ManageFavoritesResponse data ) {

                // Same pattern as favorites: false means the album was already in the clipboard.
                if( data.result ) {
                    Toast.makeText( mContext, R.string.added_to_clipboard, Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText( mContext, R.string.already_added_to_clipboard, Toast.LENGTH_SHORT).show();
                }

                // The album clipboard change is announced for both answers, but not on failure.
                ClipboardChangeManager.getInstance().notifyClipboardChanged( ClipboardChangeManager.Type.ALBUM );
            }

            @Override
            public void onCallFailed( Throwable throwable ) {

                Log.e( TAG, "Failed to add album to clipboard: " + mAlbum.id, throwable );
                Toast.makeText( mContext, R.string.error_adding_to_clipboard, Toast.LENGTH_SHORT).show();
            }
        }).query();
    }

    @Override protected void onRemoveFromClipboardChosen() {

        new RemoteCaller<>(new RemoteQueries.DeleteClipboardAlbum(mAlbum.id)).withOnCallCompleted( new RemoteCaller.OnCallCompleted<ManageFavoritesResponse>() {

            @Override
            public void onCallSuccess( ManageFavoritesResponse data ) {

                // False means the album was not in the clipboard; the change notice below is still
                // sent.
                if( data.result ) {

                    Toast.makeText( mContext, R.string.removed_from_clipboard, Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText( mContext, R.string.element_not_in_clipboard, Toast.LENGTH_SHORT).show();
                }

                ClipboardChangeManager.getInstance().notifyClipboardChanged( ClipboardChangeManager.Type.ALBUM );
            }

            @Override
            public void onCallFailed( Throwable throwable ) {

                Log.e( TAG, "Failed to remove album from clipboard: " + mAlbum.id, throwable );
                Toast.makeText( mContext, R.string.error_deleting_from_clipboard, Toast.LENGTH_SHORT).show();
            }
        }).query();
    }

    @Override protected void shareChosen() {

        // The intent is built before the request but sent only once the share URL arrives; on
        // failure no chooser is shown.
        final Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");

        new RemoteCaller<>(new RemoteQueries.GetSharePath("album", mAlbum.id )).withOnCallCompleted( new RemoteCaller.OnCallCompleted<Url>() {

            @Override
            public void onCallSuccess( Url data ) {

                share.putExtra( Intent.EXTRA_TEXT, data.url );
                mContext.startActivity( Intent.createChooser( share, "Share with" ) );
            }

            @Override
            public void onCallFailed( Throwable throwable ) {

                Log.e( TAG, "Failed to get share link for album: " + mAlbum.id, throwable );
                Toast.makeText( mContext, R.string.error_network, Toast.LENGTH_LONG ).show();
            }
        }).query();
    }

    @Override protected void onDownloadMp3Chosen() {

        // Queues every track returned by the album's track query for MultipleTracksDownloader,
        // which starts with the helper's context.
        DownloadTracksDataRequestAdapter adapter = new DownloadTracksDataRequestAdapter( new RemoteQueries.GetAlbumTracks().withAlbumId( mAlbum.id ) );
        new MultipleTracksDownloader( adapter ).startDownload( mContext );
    }
}
