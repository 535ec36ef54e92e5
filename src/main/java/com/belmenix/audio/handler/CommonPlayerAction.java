/*
 * Wires one player control view to playback actions according to the Type given at construction.
 * attach installs listeners on the view: play/pause, shuffle and repeat act on a click, while next
 * and previous treat a short tap as a track skip and a long press as repeated seeking. The
 * long-press fields below are shared by the touch listener, the long-click listener and the seek
 * runnable of one instance, which together drive the seek loop.
 */
package com.belmenix.audio.handler;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.belmenix.audio.R;
import com.belmenix.audio.audio.AudioService;
import com.belmenix.audio.audio.PlayerController;
import com.belmenix.audio.queue.Queue;

public class CommonPlayerAction {

    private Type mType;

    public CommonPlayerAction(Type type) {
        mType = type;
    }

    public enum Type {
        PLAY_PAUSE,
        NEXT,
        PREV,
        SHUFFLE,
        REPEAT,
        SAVE_QUEUE
    }

    /**
     * Seek step for the current long press, reset to 5000 ms at each press and raised to 20000 ms
     * after 20 steps.
     */
    private int mLongSeekMilis = 5000;
    /**
     * Number of seek steps already done in the current long press.
     */
    private int mLongNumberOfSeeks = 0;
    /**
     * True from the long press until the gesture ends; it keeps the seek loop running and stops
     * the release from also counting as a tap.
     */
    private boolean mLongClicking;

    public void attach(final View view) {
        final Context ctx = view.getContext();
        switch (mType) {
            case PLAY_PAUSE:
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Clears the paused-by-call flag on every tap, even when the queue is
                        // empty and nothing is toggled.
                        PreferenceManager.getDefaultSharedPreferences(ctx)
                                .edit().putBoolean(AudioService.AUDIO_PAUSED_DUE_TO_CALL, false).apply();
                        // An empty queue shows an error toast instead of toggling playback.
                        if (Queue.getInst().size() == 0) {
                            Toast.makeText(ctx, R.string.error_playing, Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        PlayerController.getInst().playPause();
                    }
                });
                break;

            case NEXT:
                // One step of the forward long-press seek, reposting itself every 300 ms while the
                // press lasts.
                final Runnable seekNextRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // Steps 0 to 19 move 5000 ms and later ones 20000 ms, so roughly six
                        // seconds into a hold each step jumps twenty seconds.
                        if (mLongNumberOfSeeks >= 20) {
                            mLongSeekMilis = 20000;
                        }

                        final int currentPosition = PlayerController.getInst().getCurrentPosition();
                        final int currentDuration = PlayerController.getInst().getCurrentDuration();
                        // If the jump would reach or pass the end, skip to the next track instead;
                        // e.g. at 170000 of 180000 it seeks to 175000, while at 176000 it calls
                        // next.
                        if (mLongSeekMilis + currentPosition < currentDuration) {
                            PlayerController.getInst().seekTo(currentPosition
                                    + mLongSeekMilis);
                        } else {
                            PlayerController.getInst().next();
                        }

                        // Reposts only while the press lasts; the touch listener also removes any
                        // pending step on release.
                        if (mLongClicking) {
                            view.postDelayed(this, 300); // Do at most every 300ms.
                        }
                        // Counted after the step, so the larger step first applies on the 21st
                        // run.
                        ++mLongNumberOfSeeks;
                    }
                };

                view.setClickable(true);
                view.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // On release a short tap skips to the next track, but not after a long
                        // press, so a hold does not also skip when the finger lifts.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (Queue.getInst().size() == 0) {
                                Toast.makeText(ctx, R.string.error_playing,
                                        Toast.LENGTH_SHORT).show();
                            } else if (!mLongClicking) { // Only for short click.
                                PlayerController.getInst().next();
                            }
                        }

                        // Any end of the gesture cancels the pending seek step and clears the
                        // flag; this must follow the release check above, which still reads the
                        // flag.
                        if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() == MotionEvent.ACTION_CANCEL
                                || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            view.removeCallbacks(seekNextRunnable);
                            mLongClicking = false;
                        }
                        // Returning false leaves the event to the view, so its own long-click
                        // detection still fires.
                        return false;
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // Resets the step size and count for this hold, then starts the seek loop
                        // at once.
                        mLongClicking = true;
                        mLongSeekMilis = 5000;
                        mLongNumberOfSeeks = 0;
                        view.post(seekNextRunnable);
                        return false;
                    }
                });
                break;

            case PREV:
                // Backward counterpart of the forward seek runnable, using the same step sizes and
                // timing.
                final Runnable seekPrevRunnable = new Runnable() {

                    @Override
                    public void run() {
                        if (mLongNumberOfSeeks >= 20) {
                            mLongSeekMilis = 20000;
                        }

                        final int currentPosition = PlayerController.getInst().getCurrentPosition();
                        // Seeks back only while the result stays above 0, otherwise goes to the
                        // previous track; e.g. at 4000 or exactly 5000 ms with a 5000 ms step it
                        // calls prev.
                        if (currentPosition - mLongSeekMilis > 0) {
                            PlayerController.getInst().seekTo(currentPosition
                                    - mLongSeekMilis);
                        } else {
                            PlayerController.getInst().prev();
                        }

                        if (mLongClicking) {
                            view.postDelayed(this, 300); // Do at most every 300ms.
                        }
                        ++mLongNumberOfSeeks;
                    }
                };

                view.setClickable(true);
                view.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Same release handling as the forward button, calling prev on a short
                        // tap.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (Queue.getInst().size() == 0) {
                                Toast.makeText(ctx, R.string.error_playing,
                                        Toast.LENGTH_SHORT).show();
                            } else if (!mLongClicking) { // Only for short click.
                                PlayerController.getInst().prev();
                            }
                        }

                        if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() == MotionEvent.ACTION_CANCEL
                                || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            view.removeCallbacks(seekPrevRunnable);
                            mLongClicking = false;
                        }
                        return false;
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        mLongClicking = true;
                        mLongSeekMilis = 5000;
                        mLongNumberOfSeeks = 0;
                        view.post(seekPrevRunnable);
                        return false;
                    }
                });
                break;

            case SHUFFLE:
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Toggles between OFF and ON; any other shuffle mode is written back
                        // unchanged.
                        Queue.ShuffleMode shuffleMode = Queue.getInst().getShuffleMode();
                        if (shuffleMode == Queue.ShuffleMode.OFF) {
                            shuffleMode = Queue.ShuffleMode.ON;
                        } else if (shuffleMode == Queue.ShuffleMode.ON) {
                            shuffleMode = Queue.ShuffleMode.OFF;
                        }
                        Queue.getInst().setShuffleMode(shuffleMode);
                    }
                });
                break;

            case REPEAT:
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cycles OFF to ALL to SINGLE and back to OFF on each click.
                        Queue.RepeatMode repeatMode = Queue.getInst().getRepeatMode();
                        if (repeatMode == Queue.RepeatMode.OFF) {
                            repeatMode = Queue.RepeatMode.ALL;
                        } else if (repeatMode == Queue.RepeatMode.ALL) {
                            repeatMode = Queue.RepeatMode.SINGLE;
                        } else if (repeatMode == Queue.RepeatMode.SINGLE) {
                            repeatMode = Queue.RepeatMode.OFF;
                        }
                        Queue.getInst().setRepeatMode(repeatMode);
                    }
                });
                break;

            case SAVE_QUEUE:
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
        }
    }
}
