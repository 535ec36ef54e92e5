/*
 * Uploads queued stats one at a time, oldest first, removing each from the shared queue once the
 * server accepts it. A pass stops at the first failure, leaving that stat at the head for the next
 * attempt. Every pass that can't start, runs out of stats or fails ends by notifying the finished
 * listener.
 */
package com.belmenix.muzodajnia.stats;

import android.util.Log;

import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.util.Utils;

public class StreamingStatsSender {

  private static final String TAG = StreamingStatsSender.class.getSimpleName();

  private final StreamingStatsQueue mStatsQueue;
  private OnSendingFinishedListener mFinishedListener;

  /**
   * True while a pass runs, so extra calls are ignored; stats added meanwhile are still sent
   * because each step re-reads the queue head.
   */
  private boolean mIsSending;

  public StreamingStatsSender(StreamingStatsQueue statsQueue) {
    mStatsQueue = statsQueue;
  }

  public void setOnSendingFinishedListener(
      OnSendingFinishedListener finishedListener) {
    mFinishedListener = finishedListener;
  }

  public void sendStatsIfPossible() {
    if (!mIsSending) {
      mIsSending = true;
      if (canSendStats()) {
        sendNextStat();
      } else {
        // Even a pass that cannot start reports finishing, so the manager's save check still runs.
        onSendingFinished();
      }
    }
  }

  private boolean canSendStats() {
    return Utils.hasNetworkConnection(MuzodajniaApp.getContext()) &&
        LoginHelper.getInstance().isLogged();
  }

  private void sendNextStat() {
    final StreamingStatInfoWrapper firstStatInfo = mStatsQueue.getFirstStatInfo();
    if (firstStatInfo == null) {
      onSendingFinished();
    } else {
      sendStat(firstStatInfo);
    }
  }

  private void sendStat(final StreamingStatInfoWrapper stat) {
    new RemoteCaller<>(new RemoteQueries.SendStreamingStatInfo(stat.getStatInfo()))
        .withOnCallCompleted(new RemoteCaller.OnCallCompleted<Void>() {
          @Override
          public void onCallSuccess(Void data) {
            Log.i(TAG, "Sending stat success: " + stat);
            // Removing by id rather than position takes out the exact stat sent, even if the list
            // changed meanwhile.
            mStatsQueue.removeStatInfo(stat.getId());
            sendNextStat();
          }

          @Override
          public void onCallFailed(Throwable e) {
            Log.w(TAG, "Failed to send stat:  " + stat);
            onSendingFinished();
          }
        })
        .query();
  }

  private void onSendingFinished() {
    mIsSending = false;
    if (mFinishedListener != null) {
      mFinishedListener.onSendingFinished();
    }
  }

  public interface OnSendingFinishedListener {

    void onSendingFinished();
  }
}
