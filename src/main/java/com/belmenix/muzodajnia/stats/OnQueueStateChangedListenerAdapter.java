/*
 * Empty implementation of every callback of Queue.OnQueueStateChangedListener, so a subclass can
 * override only the queue events it needs and inherit no-op handlers for the rest.
 */
package com.belmenix.muzodajnia.stats;

import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.queue.Queue;

import java.util.LinkedList;

public abstract class OnQueueStateChangedListenerAdapter implements Queue.OnQueueStateChangedListener {

  @Override
  public void onRepeatChanged(Queue.RepeatMode repeatMode) {

  }

  @Override
  public void onShuffleChanged(Queue.ShuffleMode shuffleMode) {

  }

  @Override
  public void onQueueChanged(LinkedList<TrackInterface> tracks, boolean reloadCurrentTrack) {

  }

  @Override
  public void onCurrentTrackChanged(TrackInterface currentTrack, int position) {

  }
}
