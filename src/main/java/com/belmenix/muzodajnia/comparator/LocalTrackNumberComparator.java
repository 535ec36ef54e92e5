/*
 * Orders local tracks by ascending track number using Long.compare, so track 2 sorts before track
 * 10.
 */
package com.belmenix.muzodajnia.comparator;

import com.belmenix.muzodajnia.track.LocalTrack;

import java.util.Comparator;

public class LocalTrackNumberComparator implements Comparator<LocalTrack> {

	@Override
	public int compare(LocalTrack t1, LocalTrack t2) {
		return Long.compare(t1.getNumber(), t2.getNumber());
	}

}
