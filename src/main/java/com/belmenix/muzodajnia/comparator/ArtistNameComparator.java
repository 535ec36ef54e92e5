/*
 * Orders artists alphabetically by name, ignoring letter case, so "Queen" and "queen" compare
 * equal.
 */
package com.belmenix.muzodajnia.comparator;

import com.belmenix.muzodajnia.js2p.Artist;

import java.util.Comparator;

public class ArtistNameComparator implements Comparator<Artist> {

	@Override
	public int compare(Artist a1, Artist a2) {
		return a1.name.compareToIgnoreCase(a2.name);
	}

}
