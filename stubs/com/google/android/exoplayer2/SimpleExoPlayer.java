package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for ExoPlayer 2.4's SimpleExoPlayer (no registry serves ExoPlayer 2.4): the members
 * ExoMediaPlayer calls. The playing is handed on to the platform's android.media.MediaPlayer:
 * prepare gives it the source's Uri and prepares it asynchronously (STATE_BUFFERING), then
 * prepared is STATE_READY, a seek is STATE_BUFFERING until it completes, completion is STATE_ENDED,
 * and an error is a TYPE_SOURCE ExoPlaybackException followed by STATE_IDLE. As from the real
 * player, a change of play-when-ready is reported at once, and the other state changes and errors
 * are posted to the looper that created the player. Only onPlayerStateChanged and onPlayerError
 * are raised: the platform player reports no timeline, tracks, loading or parameters.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private final Context context;
    private final Handler eventHandler;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    /** Whether the platform player holds prepared media (it then has a position and duration). */
    private boolean prepared;
    /** A seek asked for while the media is being prepared, made once it is. */
    private long pendingSeekMs;
    private int streamType = AudioManager.STREAM_MUSIC;
    private float volume = 1;

    SimpleExoPlayer(Context context) {
        this.context = context;
        Looper looper = Looper.myLooper();
        eventHandler = new Handler(looper != null ? looper : Looper.getMainLooper());

        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (pendingSeekMs > 0) {
                mp.seekTo((int) pendingSeekMs);
            } else {
                ready();
            }
        });
        mediaPlayer.setOnSeekCompleteListener(mp -> {
            if (playbackState == STATE_BUFFERING) {
                ready();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> setState(STATE_ENDED));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail(new IOException("MediaPlayer error what=" + what + " extra=" + extra));
            return true;
        });
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        mediaPlayer.reset();
        prepared = false;
        pendingSeekMs = 0;
        setState(STATE_BUFFERING);
        try {
            mediaSource.setDataSourceOf(mediaPlayer, context);
            mediaPlayer.setAudioStreamType(streamType);
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | SecurityException e) {
            fail(e instanceof IOException ? (IOException) e : new IOException(e));
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            if (playbackState == STATE_READY) {
                if (playWhenReady) {
                    mediaPlayer.start();
                } else {
                    mediaPlayer.pause();
                }
            }
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        if (!prepared) {
            pendingSeekMs = positionMs;
            return;
        }
        mediaPlayer.seekTo((int) positionMs);
        setState(STATE_BUFFERING);
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : pendingSeekMs;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : C.TIME_UNSET;
    }

    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    /** The platform player takes the stream type before it prepares: it applies from the next prepare. */
    public void setAudioStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        mediaPlayer.setVolume(volume, volume);
    }

    public void stop() {
        mediaPlayer.reset();
        prepared = false;
        pendingSeekMs = 0;
        setState(STATE_IDLE);
    }

    public void release() {
        eventHandler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
        prepared = false;
        playbackState = STATE_IDLE;
    }

    private void ready() {
        setState(STATE_READY);
        if (playWhenReady) {
            mediaPlayer.start();
        }
    }

    private void fail(IOException cause) {
        mediaPlayer.reset();
        prepared = false;
        ExoPlaybackException error = ExoPlaybackException.createForSource(cause);
        eventHandler.post(() -> {
            for (EventListener listener : listeners) {
                listener.onPlayerError(error);
            }
        });
        setState(STATE_IDLE);
    }

    private void setState(int state) {
        if (playbackState != state) {
            playbackState = state;
            eventHandler.post(() -> {
                for (EventListener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, state);
                }
            });
        }
    }
}
