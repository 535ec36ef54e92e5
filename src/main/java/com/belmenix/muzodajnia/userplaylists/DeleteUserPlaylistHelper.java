/*
 * Asks the user to confirm deleting a user playlist and sends the remote delete request only when
 * the user taps Yes. The dialog message embeds the playlist name, and No closes the dialog without
 * calling the callback. The caller's OnCallCompleted is handed straight to RemoteCaller, so
 * success or failure reaches the caller only through it.
 */
package com.belmenix.muzodajnia.userplaylists;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.js2p.UserPlaylist;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;

public class DeleteUserPlaylistHelper {
    public void showDeletePlaylistConfirmationDialog(final Context context,
                                                     final UserPlaylist playlist,
                                                     final RemoteCaller.OnCallCompleted<Void> onCallCompleted) {
        // With a null context, such as from a detached fragment, no dialog appears and the
        // callback is never called.
        if (context != null) {
            new AlertDialog.Builder(context, R.style.AlertDialogStyle)
                    .setTitle(R.string.deleting_playlist)
                    .setMessage(context.getString(R.string.confirm_deleting_playlist, playlist.name))
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The request starts from the Yes handler, so nothing is sent if the
                            // dialog is dismissed any other way.
                            deletePlaylist(playlist, onCallCompleted);
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .create()
                    .show();
        }
    }

    private void deletePlaylist(UserPlaylist playlist, RemoteCaller.OnCallCompleted<Void> onCallCompleted) {
        // Only the playlist id goes into the query, and a new query and caller are built for each
        // confirmation.
        final RemoteQueries.DeleteUserPlaylist deletePlaylist = new RemoteQueries.DeleteUserPlaylist(playlist.id);
        new RemoteCaller<>(deletePlaylist)
                .withOnCallCompleted(onCallCompleted)
                .query();
    }
}
