/*
 * Orders local tracks newest first: subtracting t1's date added from t2's puts the later-added
 * track earlier.
 */
package com.belmenix.muzodajnia.comparator;

import com.belmenix.muzodajnia.track.LocalTrack;

import java.util.Comparator;

public class LocalTrackDateAddedComparator implements Comparator<LocalTrack> {

	@Override
	public int compare(LocalTrack t1, LocalTrack t2) {
		return (int) (t2.getDateAdded() - t1.getDateAdded());
	}

}
