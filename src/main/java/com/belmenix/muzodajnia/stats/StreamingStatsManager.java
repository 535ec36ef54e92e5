/*
 * Turns each finished playback reported by the track monitor into a streaming stat, queues it,
 * sends it to the server and persists the queue to disk. start() registers a connectivity
 * receiver, asks for the profile and loads the saved queue; only when that load completes are the
 * playback monitor and the sender set up, so the queue and sender stay null until then. Each new
 * playback, while logged in, becomes a stat that is appended to the shared queue and triggers a
 * send attempt. When a send pass ends, the queue is saved only if its hash has changed.
 */
package com.belmenix.muzodajnia.stats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.js2p.MusicQuality;
import com.belmenix.muzodajnia.js2p.StreamingStatInfo;
import com.belmenix.muzodajnia.local.database.ConditionalDownloadLocalTrack;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.profile.ProfileHolder;
import com.belmenix.muzodajnia.profile.ProfileWrapper;
import com.belmenix.muzodajnia.radio.RadioTrack;
import com.belmenix.muzodajnia.track.StreamingTrack;
import com.belmenix.muzodajnia.util.ThreadingUtility;
import com.belmenix.muzodajnia.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This class manages saving and sending streaming statistics.
 **/
public class StreamingStatsManager {

  private static final String TAG = StreamingStatsManager.class.getSimpleName();
  private static final SimpleDateFormat DATE_FORMAT =
      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

  /**
   * Single shared instance, created on the first getInstance() call.
   */
  private static StreamingStatsManager sInstance;

  private final TrackPlaybackMonitor mTrackPlaybackMonitor = TrackPlaybackMonitor.getInst();
  private final StreamingStatsRepository mStatsRepository = StreamingStatsRepository.getInstance();

  /**
   * Quality stamped on new stats; stays HIGH until a profile with a mobile quality setting
   * arrives.
   */
  private StreamingStatInfo.Quality mQuality = StreamingStatInfo.Quality.HIGH;
  /**
   * Stays 0 until the profile callback supplies the user's id, so stats built before then carry 0.
   */
  private long mUserId = 0;

  private StreamingStatsQueue mStatsQueue;
  /**
   * Hash of the queue as last loaded or saved; compared after each send pass to skip writing an
   * unchanged queue.
   */
  private int mLastQueueHash;
  private StreamingStatsSender mStatsSender;

  /**
   * Used both for the one-off profile request and as a lasting listener, so every profile update
   * refreshes quality and user id; the update itself is posted to the main thread.
   */
  private ProfileHolder.OnProfileCallback mProfileCallback = new ProfileHolder.OnProfileCallback() {
    @Override
    public void onProfileGrabbed(final ProfileWrapper profile) {
      ThreadingUtility.runOnMainThread(new Runnable() {
        @Override
        public void run() {
          if (profile != null && profile.profile != null) {
            // Quality changes only when the mobile setting is present, while the user id is taken
            // whenever a profile exists.
            if (profile.profile.musicQuality != null &&
                profile.profile.musicQuality.onMobile != null) {
              updateMusicQuality(profile);
            }
            mUserId = profile.profile.id;
          }
        }
      });
    }
  };

  /**
   * Retries sending when connectivity returns; before the queue has loaded the sender is still
   * null, so this does nothing.
   */
  private BroadcastReceiver mReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent != null) {
        final String action = intent.getAction();

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

          boolean hasInternetConnection = Utils.hasNetworkConnection(context);
          if (hasInternetConnection && mStatsSender != null) {
            Log.i(TAG, "Network connection has appeared -> try to send stats");
            mStatsSender.sendStatsIfPossible();
          }
        }
      }
    }
  };

  public static StreamingStatsManager getInstance() {
    if (sInstance == null) {
      sInstance = new StreamingStatsManager();
    }
    return sInstance;
  }

  private StreamingStatsManager() {}

  /**
   * Nothing is recorded until the queue load started here completes and onQueueLoaded runs.
   */
  public void start() {
    // connectivity receiver
    MuzodajniaApp.getContext().registerReceiver(mReceiver,
        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    // profile
    ProfileHolder.getInst().getProfileInfo(mProfileCallback);
    // Registered in addition to the initial request so later profile changes also update quality
    // and user id.
    ProfileHolder.getInst().addProfileListener(mProfileCallback);

    // load queue from disk
    mStatsRepository.loadStatsQueueFromDisk(new RemoteCaller.OnCallCompleted<StreamingStatsQueue>() {
      @Override
      public void onCallSuccess(StreamingStatsQueue data) {
        onQueueLoaded(data);
      }

      @Override
      public void onCallFailed(Throwable e) {
        // A read failure, including a missing file before the first save, falls back to an empty
        // queue so collection still starts.
        onQueueLoaded(new StreamingStatsQueue());
      }
    });
  }

  private void onQueueLoaded(StreamingStatsQueue data) {
    mStatsQueue = data;
    // Baseline hash, so the first send pass does not re-save a queue identical to the one just
    // loaded.
    mLastQueueHash = data.hashCode();

    mTrackPlaybackMonitor.start(new TrackPlaybackMonitor.TrackPlaybackInfoListener() {
      @Override
      public void onNewTrackPlaybackInfo(TrackPlaybackInfo playbackInfo) {
        // Playback by a logged-out user yields no stat at all, rather than one queued for later.
        if (LoginHelper.getInstance().isLogged()) {
          StreamingStatInfo info = buildStreamingStatInfo(playbackInfo);
          // Null means the track type is not one that is reported.
          if (info != null) {
            Log.i(TAG, "New stat info: " + info);
            if (mStatsQueue != null) {
              mStatsQueue.addStatInfo(info);
            }
            if (mStatsSender != null) {
              mStatsSender.sendStatsIfPossible();
            }
          }
        }
      }
    });

    // Created last so the sender gets the loaded queue instance, which it shares with the monitor
    // callback above.
    initStatsSender();
  }

  private void initStatsSender() {
    mStatsSender = new StreamingStatsSender(mStatsQueue);
    mStatsSender.setOnSendingFinishedListener(new StreamingStatsSender.OnSendingFinishedListener() {
      @Override
      public void onSendingFinished() {
        // Comparing hashes avoids a disk write when the pass changed nothing, for example when
        // there was no network and nothing was sent.
        if (mStatsQueue != null && mStatsQueue.hashCode() != mLastQueueHash) {
          mLastQueueHash = mStatsQueue.hashCode();
          mStatsRepository.saveStatsQueue(mStatsQueue);
        }
      }
    });
    // Attempts at once to send stats left over in the loaded queue.
    mStatsSender.sendStatsIfPossible();
  }

  private void updateMusicQuality(ProfileWrapper profile) {
    // Any mobile setting other than HIGH maps to LOW.
    if (profile.profile.musicQuality.onMobile == MusicQuality.OnMobile.HIGH) {
      mQuality = StreamingStatInfo.Quality.HIGH;
    } else {
      mQuality = StreamingStatInfo.Quality.LOW;
    }
  }

  private StreamingStatInfo buildStreamingStatInfo(TrackPlaybackInfo playbackInfo) {
    // Track class picks the source: streamed tracks are ONLINE/STREAMING, conditionally downloaded
    // local tracks CACHE/STREAMING, radio tracks ONLINE/RADIO.
    if (playbackInfo.getTrackInterface() instanceof StreamingTrack) {
      return buildStreamingStatInfo(playbackInfo,
          StreamingStatInfo.StreamingSource.ONLINE,
          StreamingStatInfo.StreamingSourceType.STREAMING);
    } else if (playbackInfo.getTrackInterface() instanceof ConditionalDownloadLocalTrack) {
      return buildStreamingStatInfo(playbackInfo,
          StreamingStatInfo.StreamingSource.CACHE,
          StreamingStatInfo.StreamingSourceType.STREAMING);
    } else if (playbackInfo.getTrackInterface() instanceof RadioTrack) {
      return buildStreamingStatInfo(playbackInfo,
          StreamingStatInfo.StreamingSource.ONLINE,
          StreamingStatInfo.StreamingSourceType.RADIO);
    }
    // Any other track type produces no stat.
    return null;
  }

  private StreamingStatInfo buildStreamingStatInfo(
      TrackPlaybackInfo playbackInfo,
      StreamingStatInfo.StreamingSource streamingSource,
      StreamingStatInfo.StreamingSourceType streamingSourceType) {
    // The start time is used as epoch milliseconds and formatted in the device's default time
    // zone.
    final String datetime = DATE_FORMAT.format(new Date(playbackInfo.getStreamingStartTime()));

    final long trackId = playbackInfo.getTrackInterface().getId();
    // Played time is sent in whole seconds; integer division truncates, so 2999 ms becomes 2.
    return new StreamingStatInfo(
        StreamingStatInfo.ChannelType.ANDROID,
        trackId,
        mQuality,
        streamingSource,
        streamingSourceType,
        datetime,
        playbackInfo.getMillisPlayed() / 1000,
        mUserId);
  }

  /**
   * Call to remove all stats.
   */
  public void clearAllStats() {
    ThreadingUtility.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        if (mStatsQueue != null) {
          mStatsQueue.clear();
        }
        // Resetting to 0 makes the next finished pass save the emptied queue, because an empty
        // list's hash is 1 under the List hashCode contract; the repository call deletes the file
        // and drops saves already queued.
        mLastQueueHash = 0;
        mStatsRepository.clear();
      }
    });
  }
}
