/*
 * Immutable record of one playback handed to the stats manager: the track, how long it played in
 * milliseconds, and its start time, which the manager formats as a date.
 */
package com.belmenix.muzodajnia.stats;

import com.belmenix.audio.TrackInterface;

public class TrackPlaybackInfo {

  private final TrackInterface mTrackInterface;
  private final long mMillisPlayed;
  private final long mStreamingStartTime;

  public TrackPlaybackInfo(
      TrackInterface trackInterface,
      long millisPlayed,
      long streamingStartTime) {
    mTrackInterface = trackInterface;
    mMillisPlayed = millisPlayed;
    mStreamingStartTime = streamingStartTime;
  }

  public TrackInterface getTrackInterface() {
    return mTrackInterface;
  }

  public long getMillisPlayed() {
    return mMillisPlayed;
  }

  public long getStreamingStartTime() {
    return mStreamingStartTime;
  }
}
