/*
 * Drives an album's clipboard toggle icon. checkIfInClipboard asks the server whether the album is
 * already in the clipboard, then calls one of the two display methods. Each display method sets
 * the matching icon and a click listener that adds or removes the album. A successful add or
 * remove flips the icon and listener to the other state and has ClipboardChangeManager notify
 * album listeners. The context and image view are fixed at construction and shared by every
 * callback.
 */
package com.belmenix.muzodajnia.clipboard;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.js2p.Album;
import com.belmenix.muzodajnia.js2p.ManageFavoritesResponse;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;

/**
 * Helper class that allows to manage albums added to clipboard. If checkIfInClipboard will retrieve clipboard state
 * and add listener that will manage changing ClipboardChangeManager state.
 * */
public class ClipboardAlbumHelper {
    private static final String TAG = ClipboardAlbumHelper.class.getCanonicalName();

    private final Context mContext;
    private final ImageView mClipboardImage;

    /**
     * The image view passed here is repainted and given new click listeners each time the state
     * changes.
     */
    public ClipboardAlbumHelper(final Context context, final ImageView clipboardImage) {
        mContext = context;
        mClipboardImage = clipboardImage;
    }

    /**
     * Adds listener and change image displayed depending on clipboard state.
     */
    public void checkIfInClipboard(final Album album) {
        // Async remote check. The icon gets its image and click action only in the success
        // callback, so until then it keeps whatever it had before.
        new RemoteCaller<>(new RemoteQueries.CheckIfAlbumInClipboard(album.id))
                .withOnCallCompleted(new RemoteCaller.OnCallCompleted<Boolean>() {
                    @Override
                    public void onCallSuccess(Boolean isInClipboard) {
                        if (isInClipboard) {
                            displayAsInClipboard(album);
                        } else {
                            displayAsNotInClipboard(album);
                        }
                        // The icon is shown only once the state is known and a matching click
                        // action is set.
                        mClipboardImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCallFailed(Throwable e) {
                        Log.e(TAG, "Failed to retrieve clipboard state for album: " + album.id, e);
                        // INVISIBLE hides the icon but keeps its layout space, so surrounding
                        // views do not shift.
                        mClipboardImage.setVisibility(View.INVISIBLE);
                    }
                })
                .query();
    }

    /**
     * Shows the empty basket; a click tries to add the album. Setting a new listener replaces the
     * previous one, so exactly one action is active at a time.
     */
    private void displayAsNotInClipboard(final Album album) {
        mClipboardImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_basket));
        mClipboardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Logged-out users get a toast and no request is sent.
                if (LoginHelper.getInstance().isLogged()) {
                    new RemoteCaller<>(new RemoteQueries.AddClipboardAlbum(album.id))
                            .withOnCallCompleted(new RemoteCaller.OnCallCompleted<ManageFavoritesResponse>() {
                                @Override
                                public void onCallSuccess(ManageFavoritesResponse data) {
                                    // A false result still means the album ends up in the
                                    // clipboard (already added), so both branches switch to the
                                    // in-clipboard display.
                                    if (data.result) {
                                        Toast.makeText(mContext, R.string.added_to_clipboard, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mContext, R.string.already_added_to_clipboard, Toast.LENGTH_SHORT).show();
                                    }
                                    displayAsInClipboard(album);
                                    // Only listeners subscribed for albums, or for all types, are
                                    // told of the change.
                                    ClipboardChangeManager.getInstance().notifyClipboardChanged(ClipboardChangeManager.Type.ALBUM);
                                }

                                @Override
                                public void onCallFailed(Throwable e) {
                                    // On failure the icon and listener stay as they are, so the
                                    // user can click again.
                                    Log.e(TAG, "Failed to add album to clipboard: " + album.id, e);
                                    Toast.makeText(mContext, R.string.error_adding_to_clipboard, Toast.LENGTH_SHORT).show();
                                }
                            })
                            .query();
                } else {
                    Toast.makeText(mContext, R.string.need_to_log_in, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Mirror of displayAsNotInClipboard: shows the filled basket, and a click tries to remove the
     * album.
     */
    private void displayAsInClipboard(final Album album) {
        mClipboardImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_basket_on));
        mClipboardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (LoginHelper.getInstance().isLogged()) {
                    new RemoteCaller<>(new RemoteQueries.DeleteClipboardAlbum(album.id))
                            .withOnCallCompleted(new RemoteCaller.OnCallCompleted<ManageFavoritesResponse>() {
                                @Override
                                public void onCallSuccess(ManageFavoritesResponse data) {
                                    // A false result means the album was not in the clipboard
                                    // anyway, so both branches switch back to the not-in-clipboard
                                    // display.
                                    if (data.result) {
                                        Toast.makeText(mContext, R.string.removed_from_clipboard, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mContext, R.string.element_not_in_clipboard, Toast.LENGTH_SHORT).show();
                                    }
                                    displayAsNotInClipboard(album);
                                    ClipboardChangeManager.getInstance().notifyClipboardChanged(ClipboardChangeManager.Type.ALBUM);
                                }

                                @Override
                                public void onCallFailed(Throwable e) {
                                    Log.e(TAG, "Failed to remove from clipboard, album id: " + album.id);
                                    Toast.makeText(mContext, R.string.error_deleting_from_clipboard, Toast.LENGTH_SHORT).show();
                                }
                            })
                            .query();
                } else {
                    // As with adding, removal requires a logged-in user.
                    Toast.makeText(mContext, R.string.need_to_log_in, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
