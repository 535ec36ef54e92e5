/*
 * Read-only track metadata. The equals here overloads Object.equals rather than overriding it, so
 * it is only chosen for a statically typed TrackInterface argument.
 */
package com.belmenix.audio;

public interface TrackInterface {
    long getDurationMillis();
    long getId();
    String getAlbumTitle();
    String getArtistName();
    String getTrackTitle();
    String getGenreTitle();
    String getPath();
    long getNumber();
    String getAlbumImage();
    int getRating();
    boolean equals(TrackInterface anotherTrackObject);


}
