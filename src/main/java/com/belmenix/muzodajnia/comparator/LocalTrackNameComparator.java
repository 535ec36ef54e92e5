/*
 * Orders local tracks alphabetically by track title, ignoring letter case, so "Intro" and "intro"
 * tie.
 */
package com.belmenix.muzodajnia.comparator;

import com.belmenix.muzodajnia.track.LocalTrack;

import java.util.Comparator;

public class LocalTrackNameComparator implements Comparator<LocalTrack> {

	@Override
	public int compare(LocalTrack t1, LocalTrack t2) {
		return t1.getTrackTitle().compareToIgnoreCase(t2.getTrackTitle());
	}

}
