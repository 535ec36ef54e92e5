/*
 * Keeps one process-wide controller that binds to AudioService, forwards playback commands to the
 * bound AudioBinder and mirrors what the binder reports into listeners, the notification and a
 * MediaSessionCompat. Commands that arrive before binding completes are queued and replayed in
 * arrival order once onServiceConnected runs. Commands issued on the main thread are handed to a
 * named pool executor; commands issued on other threads run inline. Binder callbacks fan out to
 * the registered AudioInterface listeners, then update the notification and the session. Queue
 * callbacks rebuild gapless playback and refresh the notification and metadata. A deferred check,
 * re-armed on every command, unbinds and releases the session once nothing outside the default
 * listeners is attached and nothing is playing.
 */
package com.belmenix.audio.audio;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import com.belmenix.audio.AudioModule;
import com.belmenix.audio.R;
import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.custominterfaces.AudioInterface;
import com.belmenix.audio.custominterfaces.AudioQueueInterface;
import com.belmenix.audio.custominterfaces.StandardBroadcast;
import com.belmenix.audio.queue.Queue;
import com.belmenix.audio.utils.Logz;
import com.belmenix.audio.utils.NotificationMgr;
import com.belmenix.audio.utils.ThreadingUtility;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class PlayerController implements ServiceConnection, AudioInterface, Queue.OnQueueStateChangedListener {

	private final static String TAG = "n7.PlayerController";
  private static final boolean DEBUG = false;
	private static final String PLAYER_CMD_EXECUTOR = "PlayerCommandExecutor";
	/**
	 * Delay of the idle check in scheduleControllerDestroy: 1000 * 60 * 2 = 120000 ms, i.e. two
	 * minutes.
	 */
	private static final int KILL_INTERVAL = 1000 * 60 * 2;

  /**
   * Static and shared by every controller instance. Entries are registered as audio and queue
   * listeners in onServiceConnected and removed in onServiceDisconnected, so an entry added while
   * bound takes effect only on the next connection. Its size is the baseline for "no external
   * listener" in scheduleControllerDestroy.
   */
  private static List<AudioQueueInterface> DEFAULT_AUDIO_LISTENERS = new LinkedList<>();
	
	/**
	 * Created lazily by getInst.
	 */
	private static PlayerController mInst;

	/**
	 * NEW before any bind request or after a disconnect, BONDING while bindService is pending,
	 * BOUND once an AudioBinder arrives. Commands run at once only in BOUND.
	 */
	private enum BondingState {NEW, BONDING, BOUND}
	
    private AudioBinder mServicePlayer;
    /**
     * The session is created lazily, released by the idle check and recreated on the next access.
     */
    private MediaSessioner mMediaSesioner = new MediaSessioner();
	private final LinkedList<AudioInterface> mPlayerStateListeners = new LinkedList<>();
	/**
	 * Commands received while not BOUND. Guarded by its own monitor, replayed in order on connect
	 * and then cleared.
	 */
	private final List<Runnable> mRedeliverOnBound = new LinkedList<>();
	/**
	 * A set, so registering the same listener twice has no effect.
	 */
	private final HashSet<PlayerControllerConnectionListener> mConnectionListeners = new HashSet<>();
	
	/**
	 * Written only by onPlaybackStateChanged. The progress task reads it to choose between playing
	 * and paused.
	 */
	public AudioInterface.State mLastState = State.IDLE;
	public State getState() {return mLastState;}
	private BondingState mBound = BondingState.NEW;
	/**
	 * Drop-repeat guards for next() and prev(). Each is set before the command is queued and
	 * cleared in the command's finally block.
	 */
	private boolean mNextExecuting;
	private boolean mPrevExecuting;

	public static void addDefaultAudioListener (AudioQueueInterface b) {
		DEFAULT_AUDIO_LISTENERS.add(b);
	}

    /**
     * Binding is asynchronous, so the instance is usable at once. Commands issued before the
     * connection arrives go into mRedeliverOnBound.
     */
    private PlayerController() {
    	addDefaultAudioListener(StandardBroadcast.getInstance());
        bindService();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Any other binder type is ignored, which leaves the state at BONDING.
        if (service instanceof AudioBinder) {
          Log.d(TAG, "onServiceConnected");

            mServicePlayer = (AudioBinder) service;
            mBound = BondingState.BOUND;
            mServicePlayer.addListener(this);
            Queue.getInst().addOnQueueStateChangedListener(PlayerController.this);

            // add wrapper for broadcast
            for (AudioQueueInterface b : DEFAULT_AUDIO_LISTENERS) {
                addAudioListener(b);
                Queue.getInst().addOnQueueStateChangedListener(b);
            }

            // synchronize state
            updateMediaSessionState(State.IDLE);
            broadcastControllerConnected();
            // Runs queued commands directly on the thread delivering this callback rather than
            // through checkBindAndRun. Because mBound is already BOUND here, commands queued
            // during replay would not be re-queued.
            synchronized (mRedeliverOnBound) {
                for (Runnable runnable : mRedeliverOnBound) {
                    runnable.run();
                }
                mRedeliverOnBound.clear();
            }

            // Arms the idle timer, so an unused connection is dropped after KILL_INTERVAL.
            scheduleControllerDestroy();


        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      // Also invoked by hand from scheduleControllerDestroy with a null name. Resetting to NEW
      // makes the next getInst rebind.
      Log.d(TAG, "onServiceDisconnected");
        mServicePlayer.removeListener(PlayerController.this);
        Queue.getInst().removeOnQueueStateChangedListener(this);
        mServicePlayer = null;
        mBound = BondingState.NEW;
        broadcastControllerDisconnected();

        for (AudioQueueInterface b : DEFAULT_AUDIO_LISTENERS) {
            removeAudioListener(b);
            Queue.getInst().removeOnQueueStateChangedListener(b);
        }
    }


	/**
	 * A repeat change can change which track follows, so the binder rebuilds gapless playback.
	 * Passing IDLE leaves a visible notification as it is, because updateNotification ignores
	 * IDLE. Passing null shows the notification whenever a track is current.
	 */
	@Override
	public void onRepeatChanged(Queue.RepeatMode repeatMode) {
		AudioBinder servicePlayer = mServicePlayer;
		if (servicePlayer != null) {
			Log.d(TAG, "Attempting gapless playback reinitialization due to repeat mode change");
			servicePlayer.reinitializeGaplessPlaybackIfNeeded();
			updateNotification(servicePlayer.isPlaying() ? State.PLAYING : State.IDLE);
		} else {
			updateNotification(null);
		}
	}

	@Override
	public void onShuffleChanged(Queue.ShuffleMode shuffleMode) {
		AudioBinder servicePlayer = mServicePlayer;
		if (servicePlayer != null) {
			Log.d(TAG, "Attempting gapless playback reinitialization due to shuffle change");
			servicePlayer.reinitializeGaplessPlaybackIfNeeded();
			updateNotification(servicePlayer.isPlaying() ? State.PLAYING : State.IDLE);
		} else {
			updateNotification(null);
		}
	}
	
	@Override
	public void onQueueChanged(LinkedList<TrackInterface> tracks, boolean isInternalChange) {
		AudioBinder servicePlayer = mServicePlayer;
		if (servicePlayer != null) {
			Log.d(TAG, "Attempting gapless playback reinitialization due to queue change");
			servicePlayer.reinitializeGaplessPlaybackIfNeeded();
		}
	}

	@Override
	public void onCurrentTrackChanged(TrackInterface data, int queuePos) {
		AudioBinder servicePlayer = mServicePlayer;
		if (data != null) {
			if (servicePlayer != null) {
				updateNotification(servicePlayer.isPlaying() ? State.PLAYING : State.IDLE);
			} else {
				updateNotification(null);
			}

			updateMediaSessionMetadata(data);
		}
	}

	@Override
	public void onPlaybackStateChanged(final AudioInterface.State state) {
		mLastState = state;
		synchronized(mPlayerStateListeners) {
			for (AudioInterface listener : mPlayerStateListeners) {
				listener.onPlaybackStateChanged(state);
			}
		}

		updateNotification(state);
		if (state == State.PLAYING) {
			updateMediaSessionMetadata(Queue.getInst().getCurrentTrackData());
		}
		updateMediaSessionState(state);
	}

	@Override
	public void onPlaybackProgressChanged(final int currentMilis, final int maxMilis, final boolean isSeek) {
        ThreadingUtility.runOnThreadPoolExecutor(PlayerController.this, new Runnable() {
            @Override
            public void run() {
                MediaSessionCompat mediaSession = mMediaSesioner.getMediaSession();

                // Only an active session is updated. getMediaSession recreates a released session,
                // which starts active.
                if (mediaSession.isActive()) {
                    try {
                        PlaybackStateCompat.Builder pstate = new PlaybackStateCompat.Builder()
                                .setActions(PlaybackStateCompat.ACTION_PLAY |
                                        PlaybackStateCompat.ACTION_PAUSE |
                                        PlaybackStateCompat.ACTION_PLAY_PAUSE |
                                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);

                        // While playing, the speed of 1.0 and the elapsedRealtime timestamp let session clients
                        // extrapolate the position between updates.
                        boolean playing = mLastState == State.PLAYING;
                        // Example: playing at 42000 ms reports STATE_PLAYING, 42000 and speed 1.0.
                        // Any state other than PLAYING, including STOPPED, is reported here as
                        // STATE_PAUSED with speed 0.
                        pstate.setState(playing ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED,
                                currentMilis, playing ? 1.0f : 0.0f, SystemClock.elapsedRealtime());

                        mediaSession.setPlaybackState(pstate.build());
                    } catch (IllegalStateException e) {
                        Log.w(TAG,"Cannot setPlaybackState, because it crashes in system internals", e);
                    }
                }

                StandardBroadcast.getInstance().onFastPlaybackProgressChanged(currentMilis, maxMilis, isSeek);
            }
        }, 1);

        synchronized(mPlayerStateListeners) {
			for (AudioInterface listener : mPlayerStateListeners) {
				listener.onPlaybackProgressChanged(currentMilis, maxMilis, isSeek);
			}
		}
	}
	
	/**
	 * The constructor already starts binding, so the NEW check fires only on later calls, after
	 * the idle check or a disconnect has reset the state. Example: the first call constructs the
	 * instance (now BONDING) and skips the rebind.
	 */
	public static PlayerController getInst() {
    if (mInst == null)
      mInst = new PlayerController();
		if (mInst.mBound == BondingState.NEW)
			mInst.bindService();
		
		return mInst;
	}
	
	public void addConnectionListener(PlayerControllerConnectionListener l) {
		synchronized(mConnectionListeners) {
			mConnectionListeners.add(l);
		}
	}
	
	public void removeConnectionListener(PlayerControllerConnectionListener l) {
		synchronized(mConnectionListeners) {
			if (mConnectionListeners.contains(l))
				mConnectionListeners.remove(l);
		}
	}
	
	/**
	 * Callbacks run on a snapshot taken under the lock, so a listener may add or remove listeners
	 * from inside its callback and no lock is held while callbacks run.
	 */
	public void broadcastControllerConnected() {
		if (mConnectionListeners.size() == 0)
			return;
		
		HashSet<PlayerControllerConnectionListener> listeners = new HashSet<PlayerControllerConnectionListener>();
		synchronized(mConnectionListeners) {
			listeners.addAll(mConnectionListeners);
		}
		
		for (PlayerControllerConnectionListener pcl : listeners) {
			pcl.onPlayerControllerConnected();
		}
	}
	
	public void broadcastControllerDisconnected() {
		if (mConnectionListeners.size() == 0)
			return;
		
		HashSet<PlayerControllerConnectionListener> listeners = new HashSet<PlayerControllerConnectionListener>();
		synchronized(mConnectionListeners) {
			listeners.addAll(mConnectionListeners);
		}
		
		for (PlayerControllerConnectionListener pcl : listeners) {
			pcl.onPlayerControllerDisconnected();
		}
	}
	
	/**
	 * Null and duplicate listeners are ignored. A new listener is sent the current position and
	 * duration once, on the main thread and flagged as a seek, so it can draw progress at once. If
	 * the service is not bound yet, that lookup waits in mRedeliverOnBound.
	 */
	public void addAudioListener(final AudioInterface listener) {
		if (listener == null)
			return;
		
		synchronized(mPlayerStateListeners) {
			if (!mPlayerStateListeners.contains(listener)) {
				mPlayerStateListeners.add(listener);
	
				checkBindAndRun("addAudioListener", new Runnable() {
					@Override
					public void run() {
						final int position = mServicePlayer.getCurrentPosition();
						final int duration = mServicePlayer.getCurrentDuration();
						ThreadingUtility.runOnMainThread(new Runnable() {
							
							@Override
							public void run() {
								listener.onPlaybackProgressChanged(position, duration, true);
							}
						});
					}
				});
			}
		}
	}

	/**
	 * May create and activate a new session if the idle check released the previous one.
	 */
	public MediaSessionCompat.Token getMediaSessionToken() {
		return mMediaSesioner.getMediaSession().getSessionToken();
	}


	public void removeAudioListener(AudioInterface listener) {
		synchronized(mPlayerStateListeners) {
			mPlayerStateListeners.remove(listener);
		}
	}
	
	/**
	 * Null or empty lists are rejected before anything is queued. Playback starts from index 0.
	 */
	public void playAll(final List<TrackInterface> tracks) {
		if (tracks == null || tracks.size() == 0) {
			Log.w(TAG, "Ignoring playAll for null/emtpy list");
			return;
		}
		
		checkBindAndRun("playAll", new Runnable() {

			@Override
			public void run() {
				Queue.getInst().setTracks(tracks);
				Queue.getInst().setCurrentIndex(0);
				mServicePlayer.play();
			}
		});
	}
	
	/**
	 * The position is passed to Queue unchecked.
	 */
	public void playAll(final List<TrackInterface> tracks, final int position) {
		if (tracks == null || tracks.size() == 0) {
			Log.w(TAG, "Ignoring playAll for null/emtpy list");
			return;
		}
		
		checkBindAndRun("playAll", new Runnable() {
			@Override
			public void run() {
				Queue.getInst().setTracks(tracks);
				Queue.getInst().setCurrentIndex(position);
				mServicePlayer.play();
			}
		});
	}
	
	/**
	 * Same list at the same index toggles between play and pause; anything else replaces the queue
	 * and plays. Example: the queue already holds these tracks at index 3, position is 3 and
	 * playback is running, so the call pauses.
	 */
	public void playPauseAll(final List<TrackInterface> tracks, final int position) {
		Log.d(TAG, "playPauseAll()");
		checkBindAndRun("playPauseAll", new Runnable() {
			@Override
			public void run() {
				if (Queue.getInst().isTrackListIdentical(tracks) && Queue.getInst().getCurrentIndex() == position) {
					if (mServicePlayer.isPlaying()) {
						mServicePlayer.pause();
					} else {
						mServicePlayer.play();
					}
				} else {
					Queue.getInst().setTracks(tracks);
					Queue.getInst().setCurrentIndex(position);
					mServicePlayer.play();
				}
			}
		});
	}
	
	public void play() {
		Log.d(TAG, "play()");
		checkBindAndRun("play", new Runnable() {
			@Override
			public void run() {
				// Re-checked inside the command because a queued command may run after a
				// disconnect has cleared the binder.
				if ((mServicePlayer == null)) return;
				mServicePlayer.play();
			}
		});
	}
	
	public void playPause() {
		Log.d(TAG, "playPause()");
		checkBindAndRun("playPause", new Runnable() {
			@Override
			public void run() {
				if ((mServicePlayer == null)) return;
				if (mServicePlayer.isPlaying()) {
					mServicePlayer.pause();
				} else {
					mServicePlayer.play();
				}
			}
		});
	}

	/**
	 * The queue is always replaced by this single track at index 0, even when the call ends in a
	 * pause. It pauses only when this exact track is both prepared and playing; otherwise it
	 * plays.
	 */
	public void playPause(final TrackInterface track) {
		Log.d(TAG, "playPause(track)");
		if (track == null) return;
		checkBindAndRun("playPause", new Runnable() {
			@Override
			public void run() {
				if ((mServicePlayer == null)) return;
				Queue.getInst().setTrack(track);
				Queue.getInst().setCurrentIndex(0);
				if (!mServicePlayer.isPlaying() || mServicePlayer.getPreparedTrack() == null
						|| !track.equals(mServicePlayer.getPreparedTrack())) {
					mServicePlayer.play();
				} else {
					mServicePlayer.pause();
				}
			}
		});
	}

	/**
	 * Taps are dropped while an earlier next() is still waiting to run. The flag clears once the
	 * queued command has run.
	 */
	public void next() {
		// While the service is unbound, the flag stays set until the queued command is replayed,
		// so every tap before then is dropped.
		Log.d(TAG, "next(): " + mNextExecuting);
		if (mNextExecuting) return;
		mNextExecuting = true;
		
		checkBindAndRun("next", new Runnable() {
			@Override
			public void run() {
				try {
					if ((mServicePlayer == null)) return;
					Queue.getInst().nextIndex(false);
					mServicePlayer.play();
				} finally {
					mNextExecuting = false;
				}
			}
		});
	}
	
	/**
	 * Same drop-repeat guard as next(), using its own flag.
	 */
	public void prev() {
		if (mPrevExecuting) return;
		mPrevExecuting = true;
		
		checkBindAndRun("prev", new Runnable() {
			@Override
			public void run() {
				try {
					if ((mServicePlayer == null)) return;
					// Example: at 7000 ms with the rewind preference on, the track restarts from
					// 0; at 3000 ms, or with the preference off, the previous track plays.
					if (mServicePlayer.getCurrentPosition() > 5000 
							&& PrefsUtils.isPrevUsedAsRewind(AudioModule.getContext())) {
						mServicePlayer.seekTo(0);
					} else {
						Queue.getInst().prevIndex();
						mServicePlayer.play();
					}
				} finally {
					mPrevExecuting = false;
				}
			}
		});
	}
	
	/**
	 * Pauses first with hideNotification set to true, then asks the queue to undo the last
	 * setTrack.
	 */
	public void cancel() {
		checkBindAndRun("cancel", new Runnable() {
			@Override
			public void run() {
				mServicePlayer.pause(true);
				Queue.getInst().undoSetTrack();
			}
		});
	}
	
	public void stop() {
		checkBindAndRun("stop", new Runnable() {
			@Override
			public void run() {
				mServicePlayer.stop();
			}
		});
	}
	
	public void stopAfterCurrent() {
		checkBindAndRun("stopAfterCurrent", new Runnable() {
			@Override
			public void run() {
				mServicePlayer.stopAfterCurrent();
			}
		});
	}
	
	public void pause() {
		checkBindAndRun("pause", new Runnable() {
			@Override
			public void run() {
				mServicePlayer.pause();
			}
		});
	}
	
	public void pause(final boolean hideNotification) {
		checkBindAndRun("pause", new Runnable() {
			@Override
			public void run() {
				mServicePlayer.pause(hideNotification);
			}
		});
	}
	
	public void restorePosition() {
		checkBindAndRun("restorePosition", new Runnable() {
			public void run() {
				mServicePlayer.restorePosition();
			}
		});
	}
	
	/**
	 * Like the other plain forwards here, this command has no null check on the binder and relies
	 * on being run while it is present.
	 */
	public void seekTo(final int milis) {
		checkBindAndRun("seekTo", new Runnable() {
			
			public void run() {
				mServicePlayer.seekTo(milis);
			}
		});
	}
	
	public void saveSeek() {
		checkBindAndRun("saveSeek", new Runnable() {
			public void run() {
				mServicePlayer.saveSeek();
			}
		});
	}
	
	/**
	 * Returns 0 when unbound instead of queueing, because the caller needs a value now.
	 * getCurrentDuration does the same.
	 */
	public int getCurrentPosition() {
		if (!checkBind("getCurrentPosition")) return 0;
		
		return mServicePlayer.getCurrentPosition();
	}
	
	public int getCurrentDuration() {
		if (!checkBind("getCurrentDuration")) return 0;
		
		return mServicePlayer.getCurrentDuration();
	}
	
	public boolean isPlaying() {
		// The field is read once into a local, so a disconnect that clears it between the check
		// and the call cannot cause a null dereference.
		AudioBinder playerService = mServicePlayer;
		if (this.mBound != BondingState.BOUND || playerService == null) return false;
		return playerService.isPlaying();
	}

	public boolean isBound() {
		return this.mBound == BondingState.BOUND;
	}

	public void reinit() {
      checkBindAndRun("reinit", new Runnable() {
        @Override
        public void run() {
          mServicePlayer.reinit();
        }
      });
    }

	/**
	 * BIND_AUTO_CREATE starts the service if it is not running. The state stays BONDING until
	 * onServiceConnected.
	 */
	private void bindService() {
		this.mBound = BondingState.BONDING;
		
		Context context = AudioModule.getContext();
		Intent intent = new Intent(context, AudioService.class);
		context.bindService(intent, this, Context.BIND_AUTO_CREATE);
	}
	
	private int getAudioListenersCount() {
		synchronized (mPlayerStateListeners) {
			return mPlayerStateListeners.size();
		}
	}

	
	private void updateMediaSessionMetadata(final TrackInterface track) {
		// Runs on its own named thread because album art may be read from disk or the network.
		ThreadingUtility.runOnSeparateThread(new Runnable() {

			@Override
			public void run() {
				MediaMetadataCompat.Builder bob = new MediaMetadataCompat.Builder();
				// With a null track only the art fields are filled, which here means the default
				// icon.
				if (track != null) {
					bob.putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.getTrackTitle());
					bob.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, track.getTrackTitle());
					bob.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, track.getAlbumTitle());
					bob.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, track.getArtistName());
					bob.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, track.getArtistName());
					bob.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, track.getArtistName());
					bob.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, track.getTrackTitle());
					bob.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, String.valueOf(track.getId()));
					bob.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, track.getDurationMillis());
					bob.putString(MediaMetadataCompat.METADATA_KEY_GENRE, track.getGenreTitle());
					bob.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, track.getNumber());
				}

		        Bitmap art = null;
		        String albumarturl = null;
		        if (track != null) {
		        	albumarturl = track.getAlbumImage();
		        }
		        
		        boolean gotart = false;
				if (albumarturl != null) {
					try {
			  			if(!(albumarturl.startsWith("http://") || albumarturl.startsWith("https://"))) {
			  				art = loadBitmapFromFile(albumarturl);
			  			} else {
			  				art = loadBitmapFromUrl(albumarturl);
			  			}
			  			// Stretched to 512x512 without keeping the aspect ratio. If decoding
			  			// produced no bitmap, this call fails inside the try, art stays null and
			  			// the default icon is used.
			  			art = Bitmap.createScaledBitmap(art, 512, 512, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
		        }

                // hand a RGB_565 copy of the art to the session
                if (art != null && art.getWidth() > 0 && art.getHeight() > 0) {
                    // RGB_565 uses 2 bytes per pixel instead of 4, so the 512x512 art takes 524288
                    // bytes in the metadata. The copy is immutable.
                    art = art.copy(Bitmap.Config.RGB_565, false);
                    if (art != null) {
                        gotart = true;

                        bob.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, art);
                        bob.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, art);
                        bob.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, albumarturl);
                        bob.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, art);
                        bob.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, albumarturl);
                    }
                }

				// fall back to the default icon
    			if (!gotart) {
                    // Used whenever no track art could be loaded, including a null track or an
                    // image URL that failed to load.
                    art = BitmapFactory.decodeResource(AudioModule.getContext().getResources(), R.drawable.default_icon_b);
                    if (art != null && art.getHeight() > 0 && art.getWidth() > 0) {
                        bob.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, art);
                        bob.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, art);
                        bob.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, "android.resource://com.belmenix.nplayer/"+R.drawable.default_icon_b);
                        bob.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, art);
                        bob.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, "android.resource://com.belmenix.nplayer/"+R.drawable.default_icon_b);
                    }
                }

				// Runtime failures from the session are swallowed so this worker thread ends
				// quietly.
				try {
                    mMediaSesioner.getMediaSession().setMetadata(bob.build());
					Log.d(TAG, "mMediaSession.setMetadata(bob.build());");
				} catch (RuntimeException e) {
					// runtime errors from the media session are ignored
				}
			}
		}, "MediaSessionRefresher-Thread");
	}
	
	/**
	 * Returns null on an IOException or on data that cannot be decoded. The stream is closed and
	 * the connection disconnected in every case.
	 */
	private Bitmap loadBitmapFromUrl(String url) {
        HttpURLConnection conn = null;
        InputStream is = null;
        Bitmap bmImg = null;
        try {
            conn= (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.connect();
             is = conn.getInputStream();

            bmImg = BitmapFactory.decodeStream(is);
         } catch (IOException e) {
        	 Logz.w(TAG, "Could not load bitmap from "+url);
        } finally {
        	try {
        	if (is != null)
        		is.close();
        	} catch (IOException e) {}
        	if (conn != null) {
        		conn.disconnect();
        	}
        }
        
        return bmImg;
	}
	
	private Bitmap loadBitmapFromFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	private void updateMediaSessionState(State state) {
		// Every call activates the session first, so a state update revives a session released by
		// the idle check.
		PlaybackStateCompat.Builder bob = new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY |
                        PlaybackStateCompat.ACTION_PAUSE |
                        PlaybackStateCompat.ACTION_PLAY_PAUSE |
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);
    	mMediaSesioner.activate();

    	switch (state) {
			case END_OF_DATA:
			case STOPPED:
				bob.setState(PlaybackStateCompat.STATE_STOPPED,
						PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0.0f, SystemClock.elapsedRealtime());
				break;
			case IDLE:
				bob.setState(PlaybackStateCompat.STATE_NONE,
						PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0.0f, SystemClock.elapsedRealtime());
				break;
			case PLAYING:
				// PLAYING reports position 0. onPlaybackProgressChanged sends the real position on
				// its next update.
				bob.setState(PlaybackStateCompat.STATE_PLAYING,
						0L, 1.0f, SystemClock.elapsedRealtime());
				break;
			case PAUSED:
				bob.setState(PlaybackStateCompat.STATE_PAUSED,
						PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0.0f, SystemClock.elapsedRealtime());
				break;
			case ERROR:
				bob.setState(PlaybackStateCompat.STATE_ERROR,
						PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0.0f, SystemClock.elapsedRealtime());
				break;
			// States not listed leave the builder's state unset.
			default:
				break;
		}

		try {
            mMediaSesioner.getMediaSession().setPlaybackState(bob.build());
		} catch (IllegalStateException e) {
		}
		Log.d(TAG, "mMediaSession.setPlaybackState(pstate.build());");
	}
	
	/**
	 * Does not start binding itself; getInst does that. Every command that runs while bound
	 * re-arms the idle timer. Work is moved off the main thread to the shared command executor,
	 * while other threads run it inline.
	 */
	private void checkBindAndRun(String callerName, final Runnable whatToRun) {
		if (mBound != BondingState.BOUND) {
			Log.w(TAG, "Service not bound. Ignoring "+callerName+"(), but will try to execute once service is bound");
			synchronized(mRedeliverOnBound) {
				mRedeliverOnBound.add(whatToRun);
			}
		} else {
            scheduleControllerDestroy();
			if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
				ThreadingUtility.runOnThreadPoolExecutor(PLAYER_CMD_EXECUTOR, whatToRun);
			} else {
				whatToRun.run();
			}
		}
	}
	
	/**
	 * Unlike checkBindAndRun, nothing is queued; the caller falls back to a default value.
	 */
	private boolean checkBind(String callerName) {
		if (mBound != BondingState.BOUND) {
			Log.w(TAG, "Service not bound. Ignoring "+callerName+"()");
			return false;
		}
		return true;
	}

	/**
	 * Without a current track the notification is always cancelled. Otherwise PLAYING or a null
	 * state shows it, the stop-like states cancel it using the state's killNotif value, and IDLE
	 * leaves it alone.
	 */
	private void updateNotification(final State state) {
		if (Queue.getInst().getCurrentTrackData() == null) {
			NotificationMgr.cancel(true);
		} else {
			if (state != null) {
				switch (state) {
				case PAUSED:
				case STOPPED:
				case ERROR:
				case END_OF_DATA:
					NotificationMgr.cancel(state.killNotif);
					break;
				case PLAYING:
					NotificationMgr.show();
					break;
				default:
					break;
				}
			} else {
				NotificationMgr.show();
			}
		}
	}

    /**
     * Does not tear down at once; it only re-arms the deferred idle check.
     */
    public void destroy() {
        scheduleControllerDestroy();
    }

	/**
	 * After KILL_INTERVAL the check either re-arms itself or tears down. Example: one default
	 * listener and two registered listeners means one external listener, so it re-checks two
	 * minutes later. Teardown unbinds, then calls onServiceDisconnected on the main thread by
	 * hand, because unbinding does not deliver that callback. Finally it deactivates and releases
	 * the session.
	 */
	private void scheduleControllerDestroy() {
		ThreadingUtility.runDefferableThreadForKey(new Runnable() {	
			
			@Override
			public void run() {
				try {
					final int listenerCount = getAudioListenersCount();
					// mBound remains BOUND until the main-thread disconnect runs, so a check that
					// fires in between may still read a binder here. The catch below logs any
					// failure.
					final boolean isPlaying = (mBound == BondingState.BOUND && PlayerController.this.mServicePlayer.isPlaying());


					// the default listeners (StandardBroadcast among them) are always
					// registered, so only listeners beyond that default set count
					// as external ones

					if ((listenerCount > DEFAULT_AUDIO_LISTENERS.size()) || isPlaying) {
						Log.d(TAG, "We are still active due to external listener count = "+(listenerCount- DEFAULT_AUDIO_LISTENERS.size())+" and isPlaying = "+isPlaying);
						synchronized (mPlayerStateListeners) {
							for (AudioInterface listener : mPlayerStateListeners) {
								Log.d(TAG, "Listener: "+listener);
							}
						}
                        scheduleControllerDestroy();
					} else {
						if (mBound == BondingState.BOUND) {
							Context context = AudioModule.getContext();
							context.unbindService(PlayerController.this);
							final PlayerController self = PlayerController.this;

                            ThreadingUtility.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    self.onServiceDisconnected(null);
                                }
                            });
                        }

                        mMediaSesioner.deactivate();
                        mMediaSesioner.nulifyMediaSession();
                        Log.d(TAG, "mMediaSession.release();");
                    }
				} catch (Exception e) {
					Log.w(TAG, "Exception when trying to unbind", e);
				}
			}
		}, KILL_INTERVAL, this);
	}
	
	/**
	 * Callbacks delivered by broadcastControllerConnected and broadcastControllerDisconnected.
	 */
	public interface PlayerControllerConnectionListener {
		void onPlayerControllerConnected();
		void onPlayerControllerDisconnected();
	}

    /**
     * All public methods synchronize on this holder, so creating, activating and releasing the
     * session do not interleave across the executor, worker and main threads. Every public method
     * except nulifyMediaSession recreates a released session.
     */
    private static class MediaSessioner {

        private MediaSessionCompat mMediaSession;

        public synchronized MediaSessionCompat getMediaSession() {
            if (mMediaSession == null) {
                initMediaSession();
            }

            return mMediaSession;
        }

        public synchronized void nulifyMediaSession() {
            if (mMediaSession != null) {
                mMediaSession.release();
                mMediaSession = null;
            }
        }

        public synchronized void activate() {
            MediaSessionCompat mediaSession = getMediaSession();

            if (!mediaSession.isActive()) {
                mediaSession.setActive(true);
            }
        }

        public synchronized void deactivate() {
            MediaSessionCompat mediaSession = getMediaSession();

            if (mediaSession.isActive()) {
                mediaSession.setActive(false);
            }
        }

        /**
         * Media buttons reach MediaButtonsReceiver through a broadcast PendingIntent. The session
         * activity opens the module's main activity with request code 99.
         */
        private void initMediaSession() {
            ComponentName mediaButtonReceiver = new ComponentName(AudioModule.getContext(),
                    MediaButtonsReceiver.class);
            Intent press_play = new Intent(Intent.ACTION_MEDIA_BUTTON); // android.intent.action.MEDIA_BUTTON
            press_play.setComponent(mediaButtonReceiver);

            PendingIntent pp_press_play = PendingIntent.getBroadcast(AudioModule.getContext(), 0, press_play, 0);

            Intent startActivityIntent = new Intent(AudioModule.getContext(), AudioModule.getMainActivity());
            PendingIntent pp_startActivityIntent = PendingIntent.getActivity(AudioModule.getContext(), 99, startActivityIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // This can run on a pool or worker thread through getMediaSession, so a Looper is
            // prepared when the thread has none.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            mMediaSession = new MediaSessionCompat(AudioModule.getContext(),
                    AudioModule.getContext().getString(R.string.app_name), mediaButtonReceiver, pp_press_play);
            mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS | MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS);

            mMediaSession.setPlaybackToLocal(AudioManager.STREAM_MUSIC);
            mMediaSession.setCallback(MediaSessionCallback.getInst().getCallback());
            mMediaSession.setMediaButtonReceiver(pp_press_play);
            mMediaSession.setSessionActivity(pp_startActivityIntent);
            // A newly created session starts active, so activate() finds it already active.
            mMediaSession.setActive(true);

            Log.d(TAG, "mMediaSession.setActive(true); // init");
        }
    }
}
