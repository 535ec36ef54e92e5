/*
 * Delivers a track as a downloaded file: its download link is the Track's downloadUrl and its
 * playable path is the Sound's soundUrl.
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

public class DownloadTrack extends AudioTrack {

	private static final long serialVersionUID = -5852587222280519702L;

	public DownloadTrack(Track track) {
		super(track);
	}

	public DownloadTrack(AudioTrack track) {
		super(track);
	}

	public DownloadTrack(Album album, List<Artist> artists, List<DistributionUsage> distributionUsages, String downloadUrl, long duration, long id, Image image, RbtInfo rbtInfo, Sound sound, Stream stream, String title, long trackPosition, Track.Type type, long volumeNumber) {
		super(album, artists, distributionUsages, downloadUrl, duration, id, image, rbtInfo, sound, stream, title, trackPosition, type, volumeNumber);
	}

	@Override
	public String getDownloadUrl() {
		// Reads straight from the owned Track, so setDownloadUrl on the base class takes effect
		// here.
		return getTrack().downloadUrl;
	}

	@Override
	public DistributionUsage getDistributionType() {
		return DistributionUsage.DOWNLOAD;
	}

	@Override
	public String getPath() {
		// Null when the track has no Sound.
		return getSound() != null ? getSound().soundUrl : null;
	}

	public static boolean canBeCreatedFrom(Track track) {
		// True only for a non-null track whose usages list includes DOWNLOAD; the factory falls
		// back to this check when streaming is not chosen.
		return track != null && track.distributionUsages != null && track.distributionUsages.contains(DistributionUsage.DOWNLOAD);
	}

	@Override
	public String toString() {
		return DownloadTrack.class.getSimpleName() + "{" +
				super.toString() +
				"}";
	}
}
