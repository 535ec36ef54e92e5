/*
 * Turns Track records and existing AudioTracks into DownloadTrack or StreamingTrack instances,
 * choosing streaming only when the permissions allow it and the track lists it.
 */
package com.belmenix.muzodajnia.track;

import com.belmenix.muzodajnia.js2p.DistributionUsage;
import com.belmenix.muzodajnia.js2p.Permission;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.util.Permissions;

import java.util.ArrayList;
import java.util.List;

public final class AudioTrackFactory {

	private AudioTrackFactory() {}

	public static AudioTrack create(AudioTrack audioTrack) {
		final DistributionUsage distributionUsage = audioTrack.getDistributionType();
		// Re-creates the track as its own subclass, chosen by its distribution type; a null type
		// makes the switch throw NullPointerException.
		switch (distributionUsage) {
			case DOWNLOAD:
				return new DownloadTrack(audioTrack);
			case STREAMING:
				return new StreamingTrack(audioTrack);
			default:
				throw new UnsupportedOperationException("Unknown distribution type " + distributionUsage);
		}
	}

	public static AudioTrack create(Track track) {
		return createForOffer(track, Permissions.getInst());
	}

	public static List<AudioTrack> create(List<Track> trackList) {
		return createForOffer(trackList, Permissions.getInst());
	}

	public static AudioTrack createForOffer(Track track, Permissions permissions) {
		// Streaming wins when ACTIVE_STREAMING is granted and the track lists STREAMING; otherwise
		// a track listing DOWNLOAD becomes a DownloadTrack, and anything else gives null.
		if (permissions.check(Permission.ACTIVE_STREAMING) && StreamingTrack.canBeCreatedFrom(track)) {
			return new StreamingTrack(track);
		} else if (DownloadTrack.canBeCreatedFrom(track)) {
			return new DownloadTrack(track);
		}
		return null;
	}

	public static List<AudioTrack> createForOffer(List<Track> trackList, Permissions permissions) {
		ArrayList<AudioTrack> audioTrackList = new ArrayList<AudioTrack>(trackList.size());
		for (Track track : trackList) {
			// Null results are kept, so the output matches the input in size and order.
			audioTrackList.add(createForOffer(track, permissions));
		}
		return audioTrackList;
	}

	public static AudioTrack getAudioTrackForDistribution(Track track, DistributionUsage distributionUsage) {
		// Does not check the track's own usages; a null argument throws from the switch.
		switch (distributionUsage) {
			case DOWNLOAD:
				return new DownloadTrack(track);
			case STREAMING:
				return new StreamingTrack(track);
			default:
				return null;
		}
	}
}
