/*
 * Defines one playback contract, shaped like Android's MediaPlayer, so callers can drive either
 * backing engine through a single type. The usual order is to set a data source, register the
 * listeners, call prepareAsync, and then start, pause, seek, stop, reset and release. Subclasses
 * own the real player. This class only keeps an integer external state that callers read and write
 * freely. Listeners receive the wrapper itself rather than the engine's object, and error
 * callbacks carry an optional Throwable next to the numeric codes.
 */
package com.belmenix.audio.player;

import android.content.Context;

import java.io.IOException;

public abstract class BaseMediaPlayer {
	
	/**
	 * Set to 0 by the constructor and otherwise changed only through setExternalState or by
	 * subclasses; this class gives the value no meaning.
	 */
	protected int mExternalState;
	
	public BaseMediaPlayer(Context context) {
		mExternalState = 0;
	}
	
	public int getExternalState() { return mExternalState; }
	public void setExternalState(int state) { mExternalState = state; }
	/**
	 * The ID is the int hash code widened to long, so two players share an ID only if their hash
	 * codes collide.
	 */
	public long getPlayerID() { return hashCode(); }
	
	public abstract int getAudioSessionId();
	public abstract void setAudioSessionId(int sessionId);
	public abstract void attachAuxEffect(int effectId);
	public abstract void setAuxEffectSendLevel(float level);
	public abstract void setNextMediaPlayer(BaseMediaPlayer next);
	public abstract void setAudioStreamType(int streamType);
	public abstract void setWakeMode(Context context, int mode);
	public abstract void setVolume(float leftVolume, float rightVolume);
	public abstract void setDataSource(String path)
			throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;
	public abstract void setOnCompletionListener(OnCompletionListener listener);
	public abstract void setOnPreparedListener(OnPreparedListener listener);
	public abstract void setOnErrorListener(OnErrorListener listener);
	public abstract int getCurrentPosition();
	public abstract int getDuration();
	public abstract void seekTo(int msec) throws IllegalStateException;
	public abstract boolean isPlaying() throws IllegalStateException;
	public abstract void start() throws IllegalStateException;
	public abstract void pause() throws IllegalStateException;
	public abstract void stop() throws IllegalStateException;
	public abstract void prepareAsync() throws IllegalStateException;
	public abstract void reset();
	public abstract void release();
	
	public interface OnCompletionListener {
		void onCompletion(BaseMediaPlayer mp);
	}
	
	public interface OnPreparedListener {
		void onPrepared(BaseMediaPlayer mp);
	}
	
	public interface OnErrorListener {
		boolean onError(BaseMediaPlayer mp, int what, int extra, Throwable exception);
	}
}
