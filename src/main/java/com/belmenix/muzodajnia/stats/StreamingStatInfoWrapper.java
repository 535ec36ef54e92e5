/*
 * Pairs a stat record with a numeric id so the sender can delete exactly the entry it sent;
 * equality and hashing cover both parts, which lets the manager notice queue changes by hash.
 */
package com.belmenix.muzodajnia.stats;

import com.belmenix.muzodajnia.js2p.StreamingStatInfo;

public class StreamingStatInfoWrapper {

  private final long mId;
  private final StreamingStatInfo mStatInfo;

  public StreamingStatInfoWrapper(long id, StreamingStatInfo statInfo) {
    mId = id;
    mStatInfo = statInfo;
  }

  public long getId() {
    return mId;
  }

  public StreamingStatInfo getStatInfo() {
    return mStatInfo;
  }

  @Override
  public String toString() {
    return "StreamingStatInfoWrapper{" +
        "mId=" + mId +
        ", mStatInfo=" + mStatInfo +
        '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    StreamingStatInfoWrapper that = (StreamingStatInfoWrapper) o;

    if (mId != that.mId) return false;
    return mStatInfo != null ? mStatInfo.equals(that.mStatInfo) : that.mStatInfo == null;
  }

  @Override
  public int hashCode() {
    // Folds the 64-bit id into an int by XORing its high and low halves, so id 5 gives 5, then
    // mixes in the stat as 31*5 + statHash.
    int result = (int) (mId ^ (mId >>> 32));
    result = 31 * result + (mStatInfo != null ? mStatInfo.hashCode() : 0);
    return result;
  }
}
