/*
 * Runs as the long-lived playback service. onCreate hands itself to an AudioBinder and then
 * registers several handlers: the call-state helper, the headset-plug and media-button receivers,
 * two receivers that answer audio-session-id and replay-gain requests, and a local stop receiver.
 * It also takes a partial wake lock and a Wi-Fi lock. onStartCommand puts the service in the
 * foreground with the current-track notification and returns START_STICKY. onDestroy undoes each
 * registration and releases the locks, and every bind gets the same AudioBinder.
 */
package com.belmenix.audio.audio;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belmenix.audio.queue.Queue;
import com.belmenix.audio.utils.Logz;
import com.belmenix.audio.utils.NotificationMgr;

public class AudioService extends Service
{
    private static final String TAG = "n7.AudioService";

    public static final String INTENT_GET_AUDIO_SESSION_ID = "com.belmenix.nplayer.GET_AUDIO_SESSION_ID";
    public static final String INTENT_AUDIO_SESSION_ID = "com.belmenix.nplayer.AUDIO_SESSION_ID";
    public static final String INTENT_FORCE_REPLAY_GAIN_MODE = "com.belmenix.nplayer.FORCE_REPLAY_GAIN_MODE";
    public static final String AUDIO_PAUSED_DUE_TO_CALL = "AUDIO_PAUSED_DUE_TO_CALL";
    public static final String INTENT_STOP_ME = "com.belmenix.nplayer.STOP_ME";

    private PowerManager.WakeLock mWakeLock;
    private WifiManager.WifiLock mWifiLock;
    private CallStateHelper mCallHelper;

    private BroadcastReceiver mAudioSessionIdRequestReceiver;
    private BroadcastReceiver mForceReplayGainModeReceiver;
    private HeadsetPlugReceiver mHeadsetReceiver;
    private MediaButtonsReceiver mMediaButtonsReceiver;

    /**
     * Created with the service object and returned from every onBind, so all clients share one
     * binder; its onCreate, onBind, onUnbind and onDestroy are driven from the matching service
     * callbacks.
     */
    private AudioBinder mBinder = new AudioBinder();

    /**
     * Static so other classes such as MediaButtonsReceiver can read it without a service
     * reference; true from the end of receiver setup in onCreate until onDestroy.
     */
    private static boolean sIsRunning;


    @Override
    public void onCreate()
    {
        Log.d(TAG, "onCreate service");
        // The binder is initialised before any receiver that calls getBinder is registered, so a
        // broadcast arriving during setup finds it ready.
        mBinder.onCreate(this);

        mCallHelper = new CallStateHelper();

        // Pausing and resuming around calls happen inside CallStateHelper itself, so the extra
        // incoming-call hook needs no action here.
        mCallHelper.register(new CallStateHelper.CallListener()
        {
            @Override
            public void onIncomingCall()
            {
            }
        });

        IntentFilter headsetReceiverFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // Maximum priority puts this receiver first when the broadcast is delivered in order.
        headsetReceiverFilter.setPriority(Integer.MAX_VALUE);
        mHeadsetReceiver = new HeadsetPlugReceiver();
        registerReceiver(mHeadsetReceiver, headsetReceiverFilter);

        IntentFilter audioSessionIdRequestFilter = new IntentFilter(INTENT_GET_AUDIO_SESSION_ID);

        mAudioSessionIdRequestReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                AudioBinder binder = getBinder();
                if (binder != null)
                {
                    int sessionId = binder.getPlayerAudioSessionId();
                    // A reply is sent only while playing, otherwise the request gets no answer at
                    // all; the id travels in the AudioSessionId extra of an
                    // INTENT_AUDIO_SESSION_ID broadcast.
                    if (binder.isPlaying())
                    {
                        Logz.d(TAG, "Received INTENT_GET_AUDIO_SESSION_ID, responding with " + sessionId);
                        Intent responseIntent = new Intent(INTENT_AUDIO_SESSION_ID);
                        responseIntent.putExtra("AudioSessionId", sessionId);
                        sendBroadcast(responseIntent);
                    }
                    else
                    {
                        Logz.d(TAG, "Received INTENT_GET_AUDIO_SESSION_ID, but no music is playing. Ignoring");
                    }
                }
            }
        };
        registerReceiver(mAudioSessionIdRequestReceiver, audioSessionIdRequestFilter);


        IntentFilter forceReplayGainFilter = new IntentFilter(INTENT_FORCE_REPLAY_GAIN_MODE);

        mForceReplayGainModeReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                Logz.e(TAG, "mForceReplayGainModeReceiver - received intent");
                AudioBinder binder = getBinder();
                if (binder == null)
                {
                    Logz.e(TAG, "mForceReplayGainModeReceiver - binder is null");
                    return;
                }

                binder.forceRefreshReplayGain();
            }
        };
        registerReceiver(mForceReplayGainModeReceiver, forceReplayGainFilter);

        IntentFilter mediaButtonReceiverFilter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
        // First in line for ordered media-button broadcasts, which lets MediaButtonsReceiver abort
        // them after handling a key.
        mediaButtonReceiverFilter.setPriority(Integer.MAX_VALUE);
        mMediaButtonsReceiver = new MediaButtonsReceiver();
        registerReceiver(mMediaButtonsReceiver, mediaButtonReceiverFilter);

        sIsRunning = true;

        // A SecurityException from either lock is swallowed so the service still starts; a lock
        // that was never acquired is skipped by the isHeld checks in onDestroy.
        try
        {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "n7:AudioServiceWakeLock");
            mWakeLock.acquire();

            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm != null)
            {
                mWifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "AudioServiceWiFiLock");
                mWifiLock.acquire();
            }
        }
        catch (SecurityException e)
        {
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(INTENT_STOP_ME);
        // Registered through LocalBroadcastManager, so only INTENT_STOP_ME broadcasts sent inside
        // this process reach mStopReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mStopReceiver, filter);
    }

    /**
     * A field initialiser, so it exists before onCreate registers it; on INTENT_STOP_ME it removes
     * the foreground notification, stops the service and calls destroy on
     * PlayerController.getInst().
     */
    private final BroadcastReceiver mStopReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d(TAG, "Got intent stopMe");
            stopForeground(true);
            stopSelf();
            PlayerController.getInst().destroy();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.d(TAG, "Received start id " + startId + ": " + intent);

        // The notification is built synchronously from the queue's current track; when it comes
        // back null the service is not moved to the foreground.
        Notification notification = NotificationMgr.buildNotificationSync(Queue.getInst().getCurrentTrackData());
        if (null != notification)
            startForeground(NotificationMgr.NOTFICATION_ID, notification);

        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        Log.d(TAG, "onDestroyService");
        // Each receiver registered unconditionally in onCreate is unregistered here, matching each
        // register call once.
        mBinder.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mStopReceiver);

        unregisterReceiver(mForceReplayGainModeReceiver);
        unregisterReceiver(mAudioSessionIdRequestReceiver);

        unregisterReceiver(mHeadsetReceiver);

        unregisterReceiver(mMediaButtonsReceiver);

        mCallHelper.unregister();

        // The service is no longer used and is being destroyed
        stopForeground(true);
        sIsRunning = false;

        // Locks are released only if held, covering the case where acquisition failed in onCreate.
        if (mWakeLock != null && mWakeLock.isHeld())
            mWakeLock.release();
        if (mWifiLock != null && mWifiLock.isHeld())
            mWifiLock.release();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        Log.d(TAG, "Service onBind from: " + intent);
        mBinder.onBind();

        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        Log.d(TAG, "Service onUnbind from: " + intent);
        mBinder.onUnbind();
        // Returning false means onRebind is not called when clients bind again.
        return false;
    }

    public static boolean isRunning()
    {
        return sIsRunning;
    }

    public AudioBinder getBinder()
    {
        return mBinder;
    }
}
