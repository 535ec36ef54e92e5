/*
 * Callbacks the controller fires after a conditional-download track is stored or removed.
 */
package com.belmenix.muzodajnia.local.database;

public interface ConditionalDownloadListener {
    void onTrackAdded(ConditionalDownloadLocalTrack conditionalDownloadLocalTrack);

    void onTrackRemoved(long trackId);
}
