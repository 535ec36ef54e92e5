/*
 * Orders albums alphabetically by title, ignoring letter case, so "abba" and "ABBA" compare equal.
 */
package com.belmenix.muzodajnia.comparator;

import com.belmenix.muzodajnia.js2p.Album;

import java.util.Comparator;

public class AlbumNameComparator implements Comparator<Album> {

	@Override
	public int compare(Album a1, Album a2) {
		return a1.title.compareToIgnoreCase(a2.title);
	}

}
