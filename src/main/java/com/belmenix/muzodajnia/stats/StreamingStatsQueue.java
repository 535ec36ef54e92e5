/*
 * Ordered list of pending stats, each given a queue-local id when added; the sender reads from the
 * head and removes by id, and value equality over the list lets the manager detect changes by
 * hash.
 */
package com.belmenix.muzodajnia.stats;

import com.belmenix.muzodajnia.js2p.StreamingStatInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.lang.StringUtils;

/**
 * Collection of stats. Each stat is wrapped by container that has id assigned for the purpose of tracking.
 */
public class StreamingStatsQueue {

  private final List<StreamingStatInfoWrapper> mStats = new ArrayList<>();

  public StreamingStatsQueue() { }

  public StreamingStatsQueue(StreamingStatsQueue other) {
    // Copies the list but not the wrappers, so later adds or removes on the original do not affect
    // this copy.
    mStats.addAll(other.mStats);
  }

  public void addStatInfo(StreamingStatInfo statInfo) {
    StreamingStatInfoWrapper wrapper = new StreamingStatInfoWrapper(getNewStatInfoId(), statInfo);
    mStats.add(wrapper);
  }

  public StreamingStatInfoWrapper getFirstStatInfo() {
    if (mStats.isEmpty()) {
      return null;
    }
    // Oldest stat first; null when empty, which the sender treats as nothing left to send.
    return mStats.get(0);
  }

  public void removeStatInfo(long statId) {
    ListIterator<StreamingStatInfoWrapper> iterator = mStats.listIterator();
    while (iterator.hasNext()) {
      if (iterator.next().getId() == statId) {
        iterator.remove();
      }
    }
  }

  public void clear() {
    mStats.clear();
  }

  /**
   * Next id is the largest present plus one: ids 3 and 7 give 8, and an empty queue gives 1, so
   * the id of a removed largest stat can be given out again.
   */
  private long getNewStatInfoId() {
    long id = 0;
    for (StreamingStatInfoWrapper wrapper : mStats) {
      if (wrapper.getId() > id) {
        id = wrapper.getId();
      }
    }
    id++;
    return id;
  }

  @Override
  public String toString() {
    return "StreamingStatsQueue{" +
        "mStats=" + StringUtils.join(mStats, "\n") +
        '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    StreamingStatsQueue that = (StreamingStatsQueue) o;

    return mStats != null ? mStats.equals(that.mStats) : that.mStats == null;
  }

  @Override
  public int hashCode() {
    return mStats != null ? mStats.hashCode() : 0;
  }
}
