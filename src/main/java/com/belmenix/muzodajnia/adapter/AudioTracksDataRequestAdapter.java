/*
 * Wraps a paged source of raw Track records and turns each page into AudioTrack objects for the
 * offer, built against the current Permissions instance. Whether more pages exist is answered by
 * the wrapped source.
 */
package com.belmenix.muzodajnia.adapter;

import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.track.AudioTrack;
import com.belmenix.muzodajnia.track.AudioTrackFactory;
import com.belmenix.muzodajnia.util.Permissions;

import java.io.IOException;
import java.util.List;

public class AudioTracksDataRequestAdapter implements DataRequestInterface<AudioTrack> {
	private final DataRequestInterface<Track> mTrackDataRequestInterface;

	public AudioTracksDataRequestAdapter(DataRequestInterface<Track> trackDataRequestInterface) {
		this.mTrackDataRequestInterface = trackDataRequestInterface;
	}

	@Override
	public List<AudioTrack> getData(int offset, int limit) throws IOException, MuzodajniaServerException {
		List<Track> tracks = mTrackDataRequestInterface.getData(offset, limit);
		// A null page from the wrapped source stays null and does not become an empty list. The
		// endless adapters then skip it instead of appending nothing.
		return tracks == null ? null : AudioTrackFactory.createForOffer(tracks, Permissions.getInst());
	}

	@Override
	public boolean isPaginable() {
		return mTrackDataRequestInterface.isPaginable();
	}

}
