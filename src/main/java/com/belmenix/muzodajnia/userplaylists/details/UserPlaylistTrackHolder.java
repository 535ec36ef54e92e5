/*
 * Binds one playlist track row. It works out a status from the track's class and the streaming
 * permission, shows a matching icon, and dims rows whose subscription has expired. Row taps and
 * popup choices go to TrackCallbacks with the list index. The row of the track now playing hides
 * its status icon and stays fully opaque. The popup offers download only for streaming tracks, and
 * delete for every track.
 */
package com.belmenix.muzodajnia.userplaylists.details;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.belmenix.audio.TrackInterface;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.adapter.TrackHolder;
import com.belmenix.muzodajnia.download.SingleTrackDownloader;
import com.belmenix.muzodajnia.js2p.Permission;
import com.belmenix.muzodajnia.local.TrackStatus;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadLocalTrack;
import com.belmenix.muzodajnia.track.AudioTrack;
import com.belmenix.muzodajnia.track.StreamingTrack;
import com.belmenix.muzodajnia.util.Permissions;

public class UserPlaylistTrackHolder extends TrackHolder{
    /**
     * Set once in the constructor; it receives the play and delete actions from every bind.
     */
    private TrackCallbacks mCallbacks;

    public UserPlaylistTrackHolder(ViewGroup parent, TrackCallbacks callbacks) {
        super(parent);
        mCallbacks = callbacks;
    }

    @Override
    public void bind(final TrackInterface track, TrackInterface currentlyPlayedTrack, final int position) {
        super.bind(track, currentlyPlayedTrack, position);

        TrackStatus status = getTrackStatus(track);

        // Compares ids rather than objects, so the row still matches after a download replaces the
        // track object with a local one that has the same id.
        if ((currentlyPlayedTrack != null) && (track.getId() == currentlyPlayedTrack.getId())) {
            setViewsAlpha(1.0f);
            statusIcon.setVisibility(View.GONE);
        } else {
            statusIcon.setVisibility(View.VISIBLE);
            showIconForStatus(status);
            // Example: a ConditionalDownloadLocalTrack without ACTIVE_STREAMING gets
            // EXPIRED_SUBSCRIPTION, so its image and texts are drawn at alpha 0.4.
            setViewsAlpha(status == TrackStatus.EXPIRED_SUBSCRIPTION ? 0.4f : 1.0f);
        }

        // Listeners are set again on each bind, because a recycled holder would otherwise keep the
        // track and position captured by its earlier bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.onPlayTracksFromPositionClicked(position);
            }
        });

        setMenu(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTrackPopup(v, track, status, position);
            }
        });
    }

    private void showIconForStatus(TrackStatus status) {
        if (status.hasIcon()) {
            statusIcon.setImageResource(status.getDrawableResId());
        } else {
            // Clearing the drawable stops a recycled holder from keeping the icon of the track it
            // showed before.
            statusIcon.setImageDrawable(null);
        }
    }

    private TrackStatus getTrackStatus(TrackInterface track) {
        // Checked in this order; any class other than these two counts as an expired subscription.
        if (track instanceof StreamingTrack) {
            return TrackStatus.STREAMING;
        } else if (track instanceof ConditionalDownloadLocalTrack) {
            if (Permissions.getInst().check(Permission.ACTIVE_STREAMING)) {
                return TrackStatus.CONDITIONAL_DOWNLOAD;
            } else {
                return TrackStatus.EXPIRED_SUBSCRIPTION;
            }
        } else {
            return TrackStatus.EXPIRED_SUBSCRIPTION;
        }
    }

    private void setViewsAlpha(float alpha) {
        image.setAlpha(alpha);
        title.setAlpha(alpha);
        subtitle.setAlpha(alpha);
    }

    private void showTrackPopup(View menu, final TrackInterface track, TrackStatus status, final int position) {
        PopupMenu popup = new PopupMenu(menu.getContext(), menu);

        if (status == TrackStatus.STREAMING) {
            // The string resource id doubles as the menu item id, so the switch below can match on
            // R.string values.
            popup.getMenu().add(Menu.NONE, R.string.download, Menu.NONE, R.string.download);
        }
        popup.getMenu().add(Menu.NONE, R.string.delete, Menu.NONE, R.string.delete);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.string.download:
                        // Only AudioTrack instances can be passed to the downloader; for other
                        // classes, choosing download does nothing.
                        if (track instanceof AudioTrack) {
                            SingleTrackDownloader downloader = new SingleTrackDownloader((AudioTrack) track);
                            downloader.startDownload();
                        }
                        break;
                    case R.string.delete:
                        mCallbacks.onDeleteTrackFromPlaylistClicked(track.getId(), position);
                        break;
                }

                return false;
            }
        });

        popup.show();
    }
}
