/*
 * Delivers a track by streaming: both the download link and the playable path are the Stream's
 * mobileStream URL.
 */
package com.belmenix.muzodajnia.track;

import com.belmenix.muzodajnia.js2p.Album;
import com.belmenix.muzodajnia.js2p.Artist;
import com.belmenix.muzodajnia.js2p.DistributionUsage;
import com.belmenix.muzodajnia.js2p.Image;
import com.belmenix.muzodajnia.js2p.RbtInfo;
import com.belmenix.muzodajnia.js2p.Sound;
import com.belmenix.muzodajnia.js2p.Stream;
import com.belmenix.muzodajnia.js2p.Track;

import java.util.List;

public class StreamingTrack extends AudioTrack {
	private static final long serialVersionUID = -5080124344634907119L;

	public StreamingTrack(Album album, List<Artist> artists,
                          List<DistributionUsage> distributionUsages,
                          String downloadUrl, long duration, long id, Image image,
                          RbtInfo rbtInfo,
                          Sound sound,
                          Stream stream, String title, long trackPosition,
                          Track.Type type, long volumeNumber) {
        super(album, artists, distributionUsages, downloadUrl, duration, id, image,
                rbtInfo, sound, stream, title, trackPosition, type, volumeNumber);
    }

	public StreamingTrack(Track track) {
		super(track);
	}

	public StreamingTrack(AudioTrack track) {
		super(track);
	}

	@Override
	public String getDownloadUrl() {
		// Returns the same value as getPath; a streaming track has no separate download URL here.
		return getStreamUrl();
	}

	private String getStreamUrl() {
		// Needs the track to carry a Stream; with a null stream this throws NullPointerException.
		return getStream().mobileStream;
	}

	@Override
	public DistributionUsage getDistributionType() {
		return DistributionUsage.STREAMING;
	}

	@Override
	public String getPath() {
		return getStreamUrl();
	}

	public static boolean canBeCreatedFrom(Track track) {
		// True only for a non-null track whose usages list includes STREAMING; the factory also
		// requires the ACTIVE_STREAMING permission before using it.
		return track != null &&
				track.distributionUsages != null && track.distributionUsages.contains(DistributionUsage.STREAMING);
	}

	@Override
	public String toString() {
		return StreamingTrack.class.getSimpleName() + "{" +
				super.toString() +
				"}";
	}
}
