/*
 * Row actions reported by track holders; positions exclude the header row.
 */
package com.belmenix.muzodajnia.userplaylists.details;

public interface TrackCallbacks {

    void onDeleteTrackFromPlaylistClicked(long trackId, int position);

    void onPlayTracksFromPositionClicked(int clickedPosition);

}
