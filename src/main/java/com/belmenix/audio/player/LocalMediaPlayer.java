/*
 * Wraps Android's MediaPlayer to fit the BaseMediaPlayer contract, forwarding most calls directly.
 * Position and duration queries catch IllegalStateException and return 0, so callers can poll in
 * any state. Each listener registration wraps the callback so it receives this wrapper instead of
 * the framework player. Content URIs are opened through the application context from AudioModule;
 * other paths are passed on as strings.
 */
package com.belmenix.audio.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.belmenix.audio.AudioModule;

import java.io.IOException;

public class LocalMediaPlayer extends BaseMediaPlayer {
	
	protected MediaPlayer mPlayer;
	
	/**
	 * Lets another LocalMediaPlayer reach the framework player so the two can be chained.
	 */
	private MediaPlayer getEncapsulatedMediaPlayer() { return mPlayer; }
	
	public LocalMediaPlayer(Context context) {
		super(context);
		mPlayer = new MediaPlayer(); }
	
	public int getAudioSessionId() {
		int result = 0;
		// Audio sessions exist from Gingerbread on; older releases report 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			result = mPlayer.getAudioSessionId();
		return result; }
	
	public void setAudioSessionId(int sessionId) {
		mPlayer.setAudioSessionId(sessionId); }
	
	public int getCurrentPosition() {
		int result;
		// In an invalid state, such as before preparation, this yields 0 instead of throwing;
		// getDuration does the same.
		try { result = mPlayer.getCurrentPosition(); }
		catch(IllegalStateException e) { result = 0; }
		return result; }
	
	public int getDuration() {
		int result;
		try { result = mPlayer.getDuration(); }
		catch (IllegalStateException e) { result = 0; }
		return result; }
	
	public boolean isPlaying() throws IllegalStateException {
		return mPlayer.isPlaying(); }
	
	public void attachAuxEffect(int effectId) {
		mPlayer.attachAuxEffect(effectId); }
	
	public void setAuxEffectSendLevel(float level) {
		mPlayer.setAuxEffectSendLevel(level); }
	
	public void setNextMediaPlayer(BaseMediaPlayer next) {
		// Only another LocalMediaPlayer can be chained; any other subclass, or null, is ignored.
		if(next instanceof LocalMediaPlayer) {
			mPlayer.setNextMediaPlayer(((LocalMediaPlayer)next).getEncapsulatedMediaPlayer()); } }
	
	public void setWakeMode(Context context, int mode) {
		mPlayer.setWakeMode(context, mode); }
	
	public void setVolume(float leftVolume, float rightVolume) {
		mPlayer.setVolume(leftVolume, rightVolume); }
	
	public void setDataSource(String path)
			throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
		// Content URIs are opened read-only through the content resolver. Errors in this branch
		// are passed on to the caller.
		if(path.startsWith("content:/")) {
			ParcelFileDescriptor pfd = AudioModule.getContext()
					.getContentResolver().openFileDescriptor(Uri.parse(path), "r");
			// The descriptor is closed whether setDataSource returns or throws.
			try { mPlayer.setDataSource(pfd.getFileDescriptor()); }
			finally { pfd.close(); } }
		else { mPlayer.setDataSource(path); } }
	
	public void setOnCompletionListener(final OnCompletionListener listener) {
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override public void onCompletion(MediaPlayer mp) {
				// A null listener is tolerated here and in the error wrapper.
				if(listener != null) { listener.onCompletion(LocalMediaPlayer.this); } } }); }
	
	public void setOnPreparedListener(final OnPreparedListener listener) {
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override public void onPrepared(MediaPlayer mediaPlayer) {
				// This wrapper calls the listener without a null check, so a listener must be
				// given before preparation completes.
				listener.onPrepared(LocalMediaPlayer.this); } }); }
	
	public void setOnErrorListener(final OnErrorListener listener) {
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
				// Returning false when no listener exists lets MediaPlayer go on to call the
				// completion listener, as its documented behaviour. The framework supplies no
				// Throwable, so null is passed.
				return (listener != null) && listener.onError(LocalMediaPlayer.this, what, extra, null); } }); }
	
	public void setAudioStreamType(int streamType) { mPlayer.setAudioStreamType(streamType); }
	public void seekTo(int msec) throws IllegalStateException { mPlayer.seekTo(msec); }
	public void start() throws IllegalStateException { mPlayer.start(); }
	public void pause() throws IllegalStateException { mPlayer.pause(); }
	public void stop() throws IllegalStateException { mPlayer.stop(); }
	public void prepareAsync() throws IllegalStateException { mPlayer.prepareAsync(); }
	public void reset() { mPlayer.reset(); }
	public void release() { mPlayer.release(); }
}
