/*
 * Track row holder for local tracks that adds a status icon, dims the text of expired rows and
 * chooses menu behaviour by status. The status is worked out at each bind. A conditional-download
 * track is CONDITIONAL_DOWNLOAD while the ACTIVE_STREAMING permission holds and
 * EXPIRED_SUBSCRIPTION otherwise; every other track is LOCAL.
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

public class LocalNumberedTrackHolder extends NumberedTrackHolder {

	public LocalNumberedTrackHolder(ViewGroup parent) {
		super(parent);
	}

	@Override
	public void bind(final TrackInterface track, TrackInterface currentAudioTrack, int position) {
		super.bind(track, currentAudioTrack, position);

		final TrackStatus status = getTrackStatus(track);
		statusIcon.setVisibility(View.VISIBLE);
		showIconForStatus(status);
		// Expired tracks are drawn at 40% opacity and all others are reset to full, because
		// holders are reused for other rows.
		setViewsAlpha(status == TrackStatus.EXPIRED_SUBSCRIPTION ? 0.4f : 1f);
		setMenu(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The menu uses the status captured at bind time, so a permission change shows up
				// only after the row is bound again.
				LocalMenuHelper.onMenuClicked(view, track, status == TrackStatus.EXPIRED_SUBSCRIPTION);
			}
		});
	}

	public void setOnClickListener(View.OnClickListener clickListener) {
		itemView.setOnClickListener(clickListener);
	}

	private void showIconForStatus(TrackStatus status) {
		if (status.hasIcon()) {
			statusIcon.setImageResource(status.getDrawableResId());
		} else {
			// Clearing the drawable keeps a reused holder from showing a previous row's icon.
			statusIcon.setImageDrawable(null);
		}
	}

	private void setViewsAlpha(float alpha) {
		title.setAlpha(alpha);
		subtitle.setAlpha(alpha);
	}

	private TrackStatus getTrackStatus(TrackInterface track) {
		if (track instanceof ConditionalDownloadLocalTrack) {
			if (Permissions.getInst().check(Permission.ACTIVE_STREAMING)) {
				return TrackStatus.CONDITIONAL_DOWNLOAD;
			} else {
				return TrackStatus.EXPIRED_SUBSCRIPTION;
			}
		} else {
			return TrackStatus.LOCAL;
		}
	}

}
