/*
 * Fetches one Tracks response from a one-shot source and turns its part list into AudioTracks for
 * the offer, using the current Permissions instance.
 */
package com.belmenix.muzodajnia.adapter;

import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.js2p.Tracks;
import com.belmenix.muzodajnia.track.AudioTrack;
import com.belmenix.muzodajnia.track.AudioTrackFactory;
import com.belmenix.muzodajnia.util.Permissions;

import java.io.IOException;
import java.util.List;

public class AudioTracksDataSingleRequestAdapter implements SingleDataRequestInterface<List<AudioTrack>> {
	private final SingleDataRequestInterface<Tracks> mTrackDataRequestInterface;

	public AudioTracksDataSingleRequestAdapter(SingleDataRequestInterface<Tracks> trackDataRequestInterface) {
		this.mTrackDataRequestInterface = trackDataRequestInterface;
	}

	@Override
	public List<AudioTrack> getData() throws IOException, MuzodajniaServerException {
		Tracks tracks = mTrackDataRequestInterface.getData();
		// A missing response and a response without a part list both give null rather than an
		// empty list.
		if (tracks == null || tracks.part == null) return null;
		return AudioTrackFactory.createForOffer(tracks.part, Permissions.getInst());
	}

}
