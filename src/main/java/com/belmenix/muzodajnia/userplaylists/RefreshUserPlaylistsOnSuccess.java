/*
 * Wraps an OnCallCompleted so that a successful call first asks UserPlaylistInfoProvider to
 * refresh user playlists and then forwards the result. Failures are forwarded without a refresh. A
 * null delegate is allowed, and success still triggers the refresh.
 */
package com.belmenix.muzodajnia.userplaylists;

import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.userplaylists.info.UserPlaylistInfoProvider;

public class RefreshUserPlaylistsOnSuccess<T> implements RemoteCaller.OnCallCompleted<T> {
    private final RemoteCaller.OnCallCompleted<T> mDelegate;

    public RefreshUserPlaylistsOnSuccess(RemoteCaller.OnCallCompleted<T> delegate) {
        mDelegate = delegate;
    }

    @Override
    public void onCallSuccess(T data) {
        // The refresh is requested before the delegate runs.
        UserPlaylistInfoProvider.getInstance().refreshUserPlaylists();
        if (mDelegate != null) {
            mDelegate.onCallSuccess(data);
        }
    }

    @Override
    public void onCallFailed(Throwable e) {
        if (mDelegate != null) {
            mDelegate.onCallFailed(e);
        }
    }
}
