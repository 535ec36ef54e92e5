/*
 * Drives the favorite toggle icon for one album. checkIfFavorite asks the server for the album's
 * state, then one of the two display methods sets the icon and installs a click listener that
 * performs the opposite remote action. On success that action switches to the other display method
 * and notifies FavoritesChangeManager listeners for ALBUM, so the ImageView's drawable and
 * listener together hold the current state. Taps while not logged in only show a toast.
 */
package com.belmenix.muzodajnia.favorites;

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

public class FavoriteAlbumHelper {

    private static final String TAG = FavoriteAlbumHelper.class.getName();
    private final ImageView mFavoriteImage;
    private final Context mContext;

    /**
     * The context is used for drawables and toasts; the ImageView is changed in place by every
     * callback.
     */
    public FavoriteAlbumHelper(Context mContext, ImageView mFavoriteImage) {
        this.mContext = mContext;
        this.mFavoriteImage = mFavoriteImage;
    }

    public void checkIfFavorite(final Album album) {
        new RemoteCaller<>(new RemoteQueries.CheckIfAlbumFavorite(album.id)).
                withOnCallCompleted(new RemoteCaller.OnCallCompleted<Boolean>() {
                    @Override
                    public void onCallSuccess(Boolean isFavorite) {
                        // The icon becomes visible only after the matching display method has
                        // installed its click action.
                        if(isFavorite){
                            displayAsFavorite(album);
                        } else {
                            displayAsNotFavorite(album);
                        }
                        mFavoriteImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCallFailed(Throwable error) {
                        Log.e(TAG, "Failed to retrieve favorite/no-favorite info for album: " + album.id, error);
                        // INVISIBLE rather than GONE keeps the icon's space in the layout, and no
                        // display method runs here, so no new toggle listener is set.
                        mFavoriteImage.setVisibility(View.INVISIBLE);
                    }
                }).query();
    }


    private void displayAsNotFavorite(final Album album) {
        mFavoriteImage.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.ic_like_off));
        // setOnClickListener replaces the listener from displayAsFavorite, so only one action is
        // live at a time.
        mFavoriteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LoginHelper.getInstance().isLogged()) {
                    new RemoteCaller<>(new RemoteQueries.AddFavoriteAlbum(album)).
                            withOnCallCompleted(new RemoteCaller.OnCallCompleted<ManageFavoritesResponse>() {

                                @Override
                                public void onCallSuccess(ManageFavoritesResponse data) {
                                    // A false result is reported as already added; the icon
                                    // switches and ALBUM listeners are notified in both cases.
                                    if (data.result) {
                                        Toast.makeText(mContext, R.string.added_to_favorites, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mContext, R.string.already_added_to_favorites, Toast.LENGTH_SHORT).show();
                                    }
                                    displayAsFavorite(album);
                                    FavoritesChangeManager.getInstance().notifyFavoritesChanged(FavoritesChangeManager.Type.ALBUM);
                                }

                                @Override
                                public void onCallFailed(Throwable error) {
                                    // The icon and its listener stay as they were, so the user can
                                    // tap again to retry.
                                    Toast.makeText(mContext, R.string.error_adding_to_favorites, Toast.LENGTH_SHORT).show();
                                }
                            }).query();
                } else {
                    Toast.makeText(mContext, R.string.need_to_log_in, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void displayAsFavorite(final Album album){
        mFavoriteImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_like_on));
        mFavoriteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LoginHelper.getInstance().isLogged()) {
                    new RemoteCaller<>(new RemoteQueries.DeleteFavoriteAlbum(album)).
                            withOnCallCompleted(new RemoteCaller.OnCallCompleted<ManageFavoritesResponse>() {
                                @Override
                                public void onCallSuccess(ManageFavoritesResponse data) {
                                    // A false result is reported as not being a favorite; the icon
                                    // still switches back and ALBUM listeners are notified either
                                    // way.
                                    if (data.result) {
                                        Toast.makeText(mContext, R.string.removed_from_favorites, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mContext, R.string.element_not_favorite, Toast.LENGTH_SHORT).show();
                                    }
                                    displayAsNotFavorite(album);
                                    FavoritesChangeManager.getInstance().notifyFavoritesChanged(FavoritesChangeManager.Type.ALBUM);
                                }

                                @Override
                                public void onCallFailed(Throwable error) {
                                    Log.e(TAG, "Failed to delete from favorites, album id: " + album.id);
                                    // On failure the favorite icon and its delete listener are
                                    // kept.
                                    Toast.makeText(mContext, R.string.error_deleting_from_favorites, Toast.LENGTH_SHORT).show();
                                }
                            }).query();
                } else {
                    Toast.makeText(mContext, R.string.need_to_log_in, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
