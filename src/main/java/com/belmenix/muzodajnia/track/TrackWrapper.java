/*
 * Presents a Track record through TrackInterface for display, reading its fields on each call
 * rather than copying them, with album images at a chosen size that defaults to medium. It is not
 * playable, since getPath throws.
 */
package com.belmenix.muzodajnia.track;

import com.belmenix.audio.TrackInterface;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.util.Utils;

import java.util.concurrent.TimeUnit;

public class TrackWrapper implements TrackInterface {

	private final Track mTrack;
	private final Utils.ImageSize mImageSize;

	public TrackWrapper(Track track) {
		this(track, Utils.ImageSize.MEDIUM);
	}

	public TrackWrapper(Track track, Utils.ImageSize imageSize) {
		mTrack = track;
		mImageSize = imageSize;
	}

	@Override
	public long getId() {
		return mTrack.id;
	}

	@Override
	public long getDurationMillis() {
		// track duration is given in seconds
		return TimeUnit.SECONDS.toMillis(mTrack.duration);
	}

	@Override
	public long getNumber() {
		return mTrack.trackPosition;
	}

	@Override
	public String getTrackTitle() {
		return mTrack.title;
	}

	@Override
	public String getArtistName() {
		// Name of the first artist; null for a missing or empty list.
		return mTrack.artists == null || mTrack.artists.isEmpty() ? null : mTrack.artists.get(0).name;
	}

	@Override
	public String getAlbumTitle() {
		return mTrack.album == null ? null : mTrack.album.title;
	}

	@Override
	public String getAlbumImage() {
		// Null when the album or its image is missing; otherwise the URL for the configured size.
		if (mTrack.album == null || mTrack.album.image == null) {
			return null;
		}
		switch (mImageSize) {
			case SMALL:
				return mTrack.album.image.smallUrl;
			case MEDIUM:
				return mTrack.album.image.mediumUrl;
			case LARGE:
				return mTrack.album.image.largeUrl;
			default:
				return null;
		}
	}

	@Override
	public boolean equals(TrackInterface otherTrack) {
		// Never equal to any track through this overload, not even to itself.
		return false;
	}

	@Override
	public int getRating() {
		return 0;
	}

	@Override
	public String getGenreTitle() {
		return null;
	}

	@Override
	public String getPath() {
		throw new UnsupportedOperationException("Instances of TrackWrapper are not playable");
	}

	public Utils.ImageSize getImageSize() {
		return mImageSize;
	}

	public Track getTrack() {
		return mTrack;
	}
}
