/*
 * Draws a row for a track stored on the device, reusing the artwork row binding from TrackHolder
 * and adding a status icon and dimming. bind first lets the parent fill the text, image and
 * buttons. It then works out a status from the track's type and the streaming permission. The
 * playing track gets full opacity and no icon; any other row shows the icon for its status. Last,
 * it sets a menu click handler that is told whether the subscription has expired.
 */
package com.belmenix.muzodajnia.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.belmenix.audio.TrackInterface;
import com.belmenix.muzodajnia.js2p.Permission;
import com.belmenix.muzodajnia.local.LocalMenuHelper;
import com.belmenix.muzodajnia.local.TrackStatus;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadLocalTrack;
import com.belmenix.muzodajnia.util.Permissions;
import com.belmenix.muzodajnia.util.Utils;

public class LocalTrackViewHolder extends TrackHolder {

    public LocalTrackViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public void bind(final TrackInterface track, TrackInterface currentAudioTrack, int position) {
        super.bind(track, currentAudioTrack, position);
        // The status is worked out once and captured by the menu listener below, so a click
        // reports the permission as it was at bind time.
        final TrackStatus status = getTrackStatus(track);

        // The playing row is never dimmed and has no status icon, even when its status would be
        // EXPIRED_SUBSCRIPTION.
        if (currentAudioTrack != null && Utils.equals(track, currentAudioTrack)) {
            setViewsAlpha(1.0F);
            statusIcon.setVisibility(View.GONE);
        } else {
            statusIcon.setVisibility(View.VISIBLE);
            showIconForStatus(status);
            // Only expired rows fade, to 0.4 alpha; every other status is reset to 1.0 so a
            // recycled row does not stay faded.
            setViewsAlpha(status == TrackStatus.EXPIRED_SUBSCRIPTION ? 0.4F : 1.0F);
        }

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalMenuHelper.onMenuClicked(v, track, status == TrackStatus.EXPIRED_SUBSCRIPTION);
            }
        });
    }

    private void showIconForStatus(TrackStatus status) {
        if (status.hasIcon()) {
            statusIcon.setImageResource(status.getDrawableResId());
        } else {
            // Clearing the drawable stops a recycled row from keeping the icon of the track it
            // showed before.
            statusIcon.setImageDrawable(null);
        }
    }

    private void setViewsAlpha(float alpha) {
        image.setAlpha(alpha);
        title.setAlpha(alpha);
        subtitle.setAlpha(alpha);
    }

    /**
     * Only ConditionalDownloadLocalTrack instances depend on the permission: ACTIVE_STREAMING
     * gives CONDITIONAL_DOWNLOAD, no permission gives EXPIRED_SUBSCRIPTION, and any other track is
     * LOCAL.
     */
    private TrackStatus getTrackStatus(TrackInterface track) {
        if (track instanceof ConditionalDownloadLocalTrack) {
            Permissions permissions = Permissions.getInst();
            if (permissions.check(Permission.ACTIVE_STREAMING)) {
                return TrackStatus.CONDITIONAL_DOWNLOAD;
            } else {
                return TrackStatus.EXPIRED_SUBSCRIPTION;
            }
        } else {
            return TrackStatus.LOCAL;
        }
    }
}
