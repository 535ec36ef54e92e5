/*
 * Shows a compact playback bar that mirrors the queue's current track and the player's state, and
 * passes taps on to the player controller or the full player screen. On attach it registers with
 * the shared Queue and PlayerController instances, syncs the play icon, then either hides itself
 * or renders the current track through onCurrentTrackChanged; on detach it unregisters and drops
 * the controller. Track changes go through updateTrackData, which picks one of three layouts and
 * fills in the title, subtitle, seek bar and image. State changes adjust the subtitle, the icon
 * and visibility.
 */
package com.belmenix.muzodajnia.miniplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.audio.PlayerController;
import com.belmenix.audio.custominterfaces.AudioInterface;
import com.belmenix.audio.queue.Queue;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.network.ActivityNetwork;
import com.belmenix.muzodajnia.player.FragmentPlayer;
import com.belmenix.muzodajnia.radio.RadioHelper;
import com.belmenix.muzodajnia.track.AudioTrack;
import com.belmenix.muzodajnia.track.StreamingTrack;
import com.belmenix.muzodajnia.util.Config;
import com.belmenix.muzodajnia.util.CrashlyticsLog;
import com.belmenix.muzodajnia.util.FormatUtils;
import com.belmenix.muzodajnia.util.Utils;
import com.belmenix.muzodajnia.views.BackdropAutoImageView;
import com.belmenix.muzodajnia.views.DownloadButtonView;
import com.belmenix.ripple.RippleUtils;

import java.util.LinkedList;

public class MiniPlayerView extends FrameLayout implements
	SeekBar.OnSeekBarChangeListener, Queue.OnQueueStateChangedListener, AudioInterface {

private static final String TAG = "n7.MiniPlayerView";

public void hide() {
	setVisibility(GONE);
}

/**
 * Stays hidden while the full player fragment is already present in a drawer activity, so the bar
 * and the full player are not shown together.
 */
public void show() {
	if (getContext() instanceof AbsActivityDrawer) {
		AbsActivityDrawer activity = (AbsActivityDrawer) getContext();
		if (activity.getSupportFragmentManager().findFragmentByTag(FragmentPlayer.class.getName()) != null)
			return;
	}
	setVisibility(View.VISIBLE);
}

@BindView(R.id.play)
ImageView mPlayIcon;
@BindView(R.id.seekbar)
SeekBar mSeekBar;
@BindView(android.R.id.text1)
TextView mTitleView;
@BindView(android.R.id.text2)
TextView mSubtitleView;
@BindView(android.R.id.icon)
BackdropAutoImageView mImage;
@BindView(R.id.download)
DownloadButtonView mDownloadView;
@BindView(R.id.miniplayer_back)
ImageView mBack;
@BindView(R.id.section_text)
View mSectionText;
@BindView(R.id.ripple_holder)
View mRippleHolder;

private TrackInterface mCurrentTrack;

public MiniPlayerView(Context context) {
	super(context);
	init(context);
}

public MiniPlayerView(Context context, AttributeSet attrs) {
	super(context, attrs);
	init(context);
}

public MiniPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
	super(context, attrs, defStyleAttr);
	init(context);
}

public MiniPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
	super(context, attrs, defStyleAttr, defStyleRes);
	init(context);
}

/**
 * Every constructor funnels here. The layout must be inflated into this view before
 * ButterKnife.bind can find the children. The seek bar starts on a 0–100 scale at zero and is
 * disabled while RadioHelper reports radio; updateTrackData later replaces the max with the track
 * duration.
 */
private void init(Context context) {
	inflate(context, R.layout.mini_player, this);
	ButterKnife.bind(this);
	mSeekBar.setOnSeekBarChangeListener(this);
	mSeekBar.setClickable(true);
	mSeekBar.setMax(100);
	mSeekBar.setProgress(0);
	mSeekBar.setEnabled(!RadioHelper.isRadio());
	RippleUtils.setRippleDrawable(getContext(), mRippleHolder, R.drawable.ripple_button_rect);
}

/**
 * Samples and radio toggle playback in place. Other tracks open the full player, as a fragment
 * when the host is an AbsActivityDrawer and otherwise through ActivityNetwork. An
 * IllegalStateException from the fragment transaction is logged and swallowed.
 */
@OnClick(R.id.ripple_holder)
public void onRippleClick() {
	if (mCurrentTrack == null)
		return;
	if (Utils.isTrackSampleOrRadio(mCurrentTrack))
		mPlayerController.playPause();
	else {
		// The context may be a ContextWrapper around the activity, so it is unwrapped first; the
		// result can be null.
		Activity activity = scanForActivity(getContext());
		if (activity instanceof AbsActivityDrawer)
			try {
				((AbsActivityDrawer) activity).loadFragment(FragmentPlayer.getInstance(), FragmentPlayer.class.getName());
			} catch (IllegalStateException e) {
				CrashlyticsLog.logException(e);
			}
		else
			ActivityNetwork.launchPlayer(activity);
	}
}

@OnClick(R.id.miniplayer_back)
public void onBackClick() {
	// Playback is stopped and cancelled before the bar hides.
	mPlayerController.stop();
	mPlayerController.cancel();
	hide();
}

@OnClick(R.id.play)
public void onPlayClick() {
	mPlayerController.playPause();
}

@Override
protected void onAttachedToWindow() {
	super.onAttachedToWindow();
	Queue.getInst().addOnQueueStateChangedListener(this);
	// In the layout editor no controller is fetched, so mPlayerController stays null there.
	if (!isInEditMode()) {
		mPlayerController = PlayerController.getInst();
		mPlayerController.addAudioListener(this);
		// A selected icon means "not playing", so it is selected for every state except PLAYING.
		if (mPlayerController.getState() == State.PLAYING)
			mPlayIcon.setSelected(false);
		else
			mPlayIcon.setSelected(true);
	}
	TrackInterface track = Queue.getInst().getCurrentTrackData();
	State state = PlayerController.getInst().getState();

	// A sample or radio that is stopped, idle, in error or at end of data hides the bar. Anything
	// else is rendered, with index 0 passed because onCurrentTrackChanged ignores the index.
	if (Utils.isTrackSampleOrRadio(track)
			&& (state == State.STOPPED || state == State.IDLE || state == State.ERROR || state == State.END_OF_DATA))
		hide();
	else
		onCurrentTrackChanged(track, 0);
}

@Override
public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	// Only user drags seek. Programmatic updates from onPlaybackProgressChanged also reach this
	// callback, but with fromUser false, so they are ignored. The null check covers callbacks that
	// arrive while detached.
	if (fromUser && mPlayerController != null && !RadioHelper.isRadio()) // prevent NPE
		mPlayerController.seekTo(progress);
}

@Override
public void onStartTrackingTouch(SeekBar seekBar) {

}

@Override
public void onStopTrackingTouch(SeekBar seekBar) {

}

@Override
protected void onDetachedFromWindow() {
	super.onDetachedFromWindow();
	Queue.getInst().removeOnQueueStateChangedListener(this);
	if (!isInEditMode()) {
		mPlayerController.removeAudioListener(this);
		mPlayerController = null;
	}
}

/**
 * Set in onAttachedToWindow and cleared in onDetachedFromWindow, so it is null while detached or
 * in edit mode.
 */
private PlayerController mPlayerController;

@Override
public void onQueueChanged(LinkedList<TrackInterface> queue, boolean newQueue) {
}

@Override
public void onRepeatChanged(Queue.RepeatMode repeatMode) {
}

@Override
public void onShuffleChanged(Queue.ShuffleMode shuffleMode) {
}

@Override
public void onCurrentTrackChanged(TrackInterface current, int index) {
	// A null track means nothing is current, so playback is cancelled and the cached track is
	// forgotten. Because of that, updateTrackData will not skip the next track as a duplicate.
	if (current == null) {
		mPlayerController.cancel();
		MiniPlayerView.this.mCurrentTrack = null;
		hide();
	} else {
		updateTrackData(current);
	}
}

@Override
public void onPlaybackProgressChanged(int current, int max, boolean interpolated) {
	// Both values come straight from the controller and replace the scale that updateTrackData
	// set.
	mSeekBar.setProgress(current);
	mSeekBar.setMax(max);
}

@Override
public void onPlaybackStateChanged(State state) {
	// The track is read fresh from the queue rather than from mCurrentTrack.
	TrackInterface current = Queue.getInst().getCurrentTrackData();
	if (current == null || (Utils.isTrackSampleOrRadio(current)
			&& (state == State.STOPPED || state == State.IDLE || state == State.ERROR || state == State.END_OF_DATA))) {
		hide();
		return;
	}
	
	// IDLE only restores the normal subtitle, because the check below returns early for IDLE.
	if (state == State.IDLE)
		if (RadioHelper.isRadio())
			mSubtitleView.setText(FormatUtils.getTrackArtistPair(current));
		else
			mSubtitleView.setText(FormatUtils.getArtistAlbumPair(current));
	
	// Only preparing, playing or paused make the bar visible; every other state returns here and
	// leaves visibility unchanged.
	if (state == State.PREPARING || state == State.PLAYING || state == State.PAUSED) {
		show();
	} else
		return;
	
	// While a network track prepares, the subtitle shows the buffering text. For the radio whose
	// id equals Config.MUZO_FM_ID, the download button is also hidden.
	if (state == State.PREPARING && Utils.isTrackFromNetwork(current)) {
		if (RadioHelper.isRadio() && RadioHelper.getRadioId(current) == Config.MUZO_FM_ID)
			mDownloadView.setVisibility(INVISIBLE);
		mSubtitleView.setText(R.string.buffering);
	} else if (RadioHelper.isRadio()) {
		mSubtitleView.setText(FormatUtils.getTrackArtistPair(current));
	} else
		mSubtitleView.setText(FormatUtils.getArtistAlbumPair(current));
	
	if (state == State.PLAYING)
		mPlayIcon.setSelected(false);
	else
		mPlayIcon.setSelected(true);
}

/**
 * Returns early when trackSoundEquals matches the cached track, so repeated notifications do not
 * reload the image or reset the seek bar. The cache is updated before the null or path check, so a
 * track without a path is still remembered and only hides the bar.
 */
private void updateTrackData(TrackInterface newTrack) {
	if (Utils.trackSoundEquals(newTrack, mCurrentTrack))
		return;

	mCurrentTrack = newTrack;
	if (newTrack == null || newTrack.getPath() == null) {
		hide();
		return;
	}
	// Three layouts follow: the radio matching Config.MUZO_FM_ID, a network sample or radio, and
	// every other track. Margins are dp values scaled by density; for example, 15 at density 2.0
	// gives 30 px.
	if (RadioHelper.isRadio() && RadioHelper.getRadioId(newTrack) == Config.MUZO_FM_ID) {
		mDownloadView.setVisibility(INVISIBLE);
		mImage.setVisibility(GONE);
		mPlayIcon.setVisibility(GONE);
		mBack.setVisibility(VISIBLE);
		((RelativeLayout.LayoutParams) mSectionText.getLayoutParams()).leftMargin = (int) (getResources().getDisplayMetrics().density * 15);
		((RelativeLayout.LayoutParams) mSectionText.getLayoutParams()).rightMargin = (int) (getResources().getDisplayMetrics().density * 5);
		// sample or radio from network
	} else if (Utils.isTrackFromNetwork(newTrack) && Utils.isTrackSampleOrRadio(newTrack)) {
		mDownloadView.setVisibility(View.VISIBLE);
		mDownloadView.setData(((AudioTrack) newTrack));
		mImage.setVisibility(GONE);
		mPlayIcon.setVisibility(GONE);
		mBack.setVisibility(VISIBLE);
		((RelativeLayout.LayoutParams) mSectionText.getLayoutParams()).leftMargin = 0;
		((RelativeLayout.LayoutParams) mSectionText.getLayoutParams()).rightMargin = (int) (getResources().getDisplayMetrics().density * 5);
	} else {
		// In the ordinary layout, only streaming tracks get a download button.
		if (newTrack instanceof StreamingTrack) {
			mDownloadView.setVisibility(View.VISIBLE);
			mDownloadView.setData(((AudioTrack) newTrack));
		} else
			mDownloadView.setVisibility(View.GONE);
		mImage.setVisibility(VISIBLE);
		mPlayIcon.setVisibility(VISIBLE);
		mBack.setVisibility(GONE);
		((RelativeLayout.LayoutParams) mSectionText.getLayoutParams()).leftMargin = (int) (getResources().getDisplayMetrics().density * 15);
		((RelativeLayout.LayoutParams) mSectionText.getLayoutParams()).rightMargin = (int) (getResources().getDisplayMetrics().density * 15);
	}
	
	// For radio, the title shows the station name instead of the track title.
	if (RadioHelper.isRadio()) {
		mTitleView.setText(RadioHelper.getRadioName(newTrack));
		mSeekBar.setEnabled(false);
	} else
		mTitleView.setText(FormatUtils.getTrackTitle(newTrack));
	
	mSubtitleView.setText(FormatUtils.getArtistAlbumPair(newTrack));
	mSeekBar.setEnabled(!RadioHelper.isRadio());
	
	mSeekBar.setProgress(0);
	// The max becomes the duration in milliseconds, cast to int, until onPlaybackProgressChanged
	// sets another.
	mSeekBar.setMax((int) newTrack.getDurationMillis());
	mImage.loadFrom(FormatUtils.getAlbumImage(newTrack, Utils.ImageSize.MEDIUM));
	// The bar can still stay hidden if the full player fragment is present.
	show();
}

/**
 * Walks down ContextWrapper base contexts recursively until an Activity is found. It returns null
 * for a null context or for one that is neither an Activity nor a wrapper.
 */
private static Activity scanForActivity(Context cont) {
	if (cont == null)
		return null;
	else if (cont instanceof Activity)
		return (Activity) cont;
	else if (cont instanceof ContextWrapper)
		return scanForActivity(((ContextWrapper) cont).getBaseContext());
	
	return null;
}
}
