/*
 * Adapts an ExoPlayer SimpleExoPlayer to the MediaPlayer-style contract of BaseMediaPlayer. The
 * constructor builds the player, a data-source factory, an extractor factory and one event
 * listener. That listener turns ExoPlayer state changes into the prepared, completion and error
 * callbacks. setDataSource only builds a MediaSource, and loading begins when prepareAsync hands
 * that source to the player, so setDataSource must come first. Start, pause and stop all map onto
 * the play-when-ready flag, and several engine features are accepted but ignored.
 */
package com.belmenix.audio.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

public class ExoMediaPlayer extends BaseMediaPlayer {
	
	protected SimpleExoPlayer mPlayer;
	
	protected DataSource.Factory mDataSourceFactory;
	protected ExtractorsFactory mExtractorsFactory;
	
	protected ExoPlayer.EventListener mEventListener;
	
	protected OnErrorListener mOnErrorListener;
	protected OnPreparedListener mOnPreparedListener;
	protected OnCompletionListener mOnCompletionListener;
	
	/**
	 * Built by setDataSource and used by prepareAsync; it stays null until a path has been given.
	 */
	protected MediaSource mMediaSource;
	
	public ExoMediaPlayer(Context context) {
		super(context);
		
		mPlayer = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector());
		
		// Sources get a user agent derived from the context and the label "Player"; the null
		// listener means no transfer events are reported.
		mDataSourceFactory = new DefaultDataSourceFactory(context,
				Util.getUserAgent(context, "Player"), null);
		
		mExtractorsFactory = new DefaultExtractorsFactory();
		
		mEventListener = new ExoPlayer.EventListener() {
			@Override
			public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
				// STATE_READY can be entered again after a seek or rebuffer, so the prepared
				// callback may fire more than once per source. The listeners are used directly, so
				// they must be registered before prepareAsync lets the state change.
				if(playbackState == ExoPlayer.STATE_READY) {
					mOnPreparedListener.onPrepared(ExoMediaPlayer.this); }
				else if(playbackState == ExoPlayer.STATE_ENDED) {
					mOnCompletionListener.onCompletion(ExoMediaPlayer.this); } }
			
			@Override
			public void onPlayerError(ExoPlaybackException e) {
				// The exception's type is passed as the what code with extra set to 0, and the
				// matching cause is passed as the Throwable; any other type value produces no
				// callback.
				switch(e.type) {
					case ExoPlaybackException.TYPE_RENDERER:
						mOnErrorListener.onError(ExoMediaPlayer.this, e.type, 0, e.getRendererException());
						break;
					case ExoPlaybackException.TYPE_SOURCE:
						mOnErrorListener.onError(ExoMediaPlayer.this, e.type, 0, e.getSourceException());
						break;
					case ExoPlaybackException.TYPE_UNEXPECTED:
						mOnErrorListener.onError(ExoMediaPlayer.this, e.type, 0, e.getUnexpectedException());
						break; } }
			
			// The remaining events have no counterpart in the callback contract and are left
			// empty.
			@Override public void onTimelineChanged(Timeline timeline, Object manifest) { }
			@Override public void onTracksChanged(TrackGroupArray trackGroups,
					TrackSelectionArray trackSelections) { }
			
			@Override public void onLoadingChanged(boolean isLoading) { }
			@Override public void onPositionDiscontinuity() { }
			@Override public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) { } };
		
		mPlayer.addListener(mEventListener); }
	
	public int getAudioSessionId() { return mPlayer.getAudioSessionId(); }
	public int getCurrentPosition() { return (int)mPlayer.getCurrentPosition(); }
	public int getDuration() {
		long duration = mPlayer.getDuration();
		// C.TIME_UNSET, reported while the duration is still unknown, becomes -1; any other value
		// is narrowed from a millisecond long to int.
		return duration == C.TIME_UNSET ? -1 : (int)duration; }
	
	/**
	 * Reports the requested play state rather than actual progress, so it returns true while
	 * buffering after start.
	 */
	public boolean isPlaying() throws IllegalStateException { return mPlayer.getPlayWhenReady(); }
	
	/**
	 * These engine features have no mapping here and do nothing.
	 */
	public void attachAuxEffect(int effectId) { }
	public void setAudioSessionId(int sessionId) { }
	public void setAuxEffectSendLevel(float level) { }
	public void setNextMediaPlayer(BaseMediaPlayer next) { }
	public void setWakeMode(Context context, int mode) { }
	
	public void setVolume(float leftVolume, float rightVolume) {
		// The player has a single volume, so the two channels are averaged; for example, 1.0 and
		// 0.0 give 0.5.
		mPlayer.setVolume((leftVolume +rightVolume)/2); }
	
	public void setDataSource(String path)
			throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
		// Only constructs the source; nothing is opened until prepareAsync passes it to the
		// player.
		mMediaSource = new ExtractorMediaSource(
				Uri.parse(path), mDataSourceFactory, mExtractorsFactory, null, null); }
	
	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener; }
	
	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener; }
	
	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener; }
	
	public void setAudioStreamType(int streamType) { mPlayer.setAudioStreamType(streamType); }
	public void seekTo(int msec) throws IllegalStateException { mPlayer.seekTo(msec); }
	public void start() throws IllegalStateException { mPlayer.setPlayWhenReady(true); }
	public void pause() throws IllegalStateException { mPlayer.setPlayWhenReady(false); }
	/**
	 * Like pause, this only clears play-when-ready; reset is what halts the player.
	 */
	public void stop() throws IllegalStateException { mPlayer.setPlayWhenReady(false); }
	public void prepareAsync() throws IllegalStateException { mPlayer.prepare(mMediaSource); }
	/**
	 * ExoPlayer's stop halts playback and drops the loaded source, so prepareAsync is needed again
	 * before playing.
	 */
	public void reset() { mPlayer.stop(); }
	public void release() { mPlayer.release(); }
}
