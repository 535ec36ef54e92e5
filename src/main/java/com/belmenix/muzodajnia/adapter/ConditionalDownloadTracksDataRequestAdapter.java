/*
 * Wraps a paged Track source and keeps only the tracks that StreamingTrack accepts, each wrapped
 * as a StreamingTrack. Whether more pages exist is answered by the wrapped source.
 */
package com.belmenix.muzodajnia.adapter;

import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.js2p.Track;
import com.belmenix.muzodajnia.track.AudioTrack;
import com.belmenix.muzodajnia.track.StreamingTrack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ConditionalDownloadTracksDataRequestAdapter implements DataRequestInterface<AudioTrack> {
	private final DataRequestInterface<Track> mTrackDataRequestInterface;

	public ConditionalDownloadTracksDataRequestAdapter(DataRequestInterface<Track> trackDataRequestInterface) {
		this.mTrackDataRequestInterface = trackDataRequestInterface;
	}

	@Override
	public List<AudioTrack> getData(int offset, int limit) throws IOException, MuzodajniaServerException {
		List<Track> tracks = mTrackDataRequestInterface.getData(offset, limit);
		if (tracks == null) return null;

		// The list is sized for the whole page, but rejected tracks leave it shorter. A page in
		// which no track qualifies returns an empty list, so callers see null only when the source
		// itself returns null.
		ArrayList<AudioTrack> result = new ArrayList<>(tracks.size());
		for (Track track : tracks) {
			if (StreamingTrack.canBeCreatedFrom(track)) {
				result.add(new StreamingTrack(track));
			}
		}
		return result;
	}

	@Override
	public boolean isPaginable() {
		return mTrackDataRequestInterface.isPaginable();
	}

}
