/*
 * Runs the full-screen player screen: it mirrors the shared PlayerController and Queue state into
 * its views and sends button, seek bar and queue-row taps back to them. onCreateView binds the
 * views, wires the controls, draws the current state once by calling its own callbacks and then
 * registers as queue and audio listener. From then on the callbacks redraw the play button, seek
 * bar, toolbar titles, images, shuffle, repeat and queue list. onDestroyView unregisters first,
 * brings back the mini player and sets mUnbinder to null, which every callback checks before
 * touching views. An optional LocalTrack argument is handed to playPause once, in onCreate.
 */
package com.belmenix.muzodajnia.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.audio.PlayerController;
import com.belmenix.audio.custominterfaces.AudioInterface;
import com.belmenix.audio.queue.Queue;
import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.adapter.TrackHolder;
import com.belmenix.muzodajnia.track.LocalTrack;
import com.belmenix.muzodajnia.util.FormatUtils;
import com.belmenix.muzodajnia.util.Utils;
import com.belmenix.muzodajnia.views.AutoImageView;
import com.belmenix.muzodajnia.views.ImageButtonWithToolTip;

import java.util.LinkedList;

/**
 * Full-screen player: the current track's images and titles, the seek bar, play/next/prev, shuffle
 * and repeat, and the queue. The mini player is hidden while this fragment is shown.
 */
public class FragmentPlayer extends Fragment implements AudioInterface,
        Queue.OnQueueStateChangedListener, SeekBar.OnSeekBarChangeListener {

    /**
     * A logging tag that nothing in the code shown here reads.
     */
    private static final String TAG = "n7.FragmentPlayer";
    /**
     * The argument key under which getInstance stores the track and onCreate reads it back.
     */
    public static final String TRACK = "TRACK";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.header)
    AutoImageView mBackdropImage;
    @BindView(android.R.id.icon)
    AutoImageView mHeaderImage;
    @BindView(R.id.seekbar)
    SeekBar mSeekBar;
    @BindView(R.id.play)
    ImageButton mBtnPlay;
    @BindView(R.id.next)
    ImageButton mBtnNext;
    @BindView(R.id.prev)
    ImageButton mBtnPrev;
    @BindView(R.id.shuffle)
    ImageButtonWithToolTip mBtnShuffle;
    @BindView(R.id.repeat)
    ImageButtonWithToolTip mBtnRepeat;
    /**
     * Also used as the "view exists" flag: non-null only between onCreateView and the end of
     * onDestroyView.
     */
    private Unbinder mUnbinder;
    /**
     * Recreated with each view and dropped with it, so callbacks may only reach it after the
     * mUnbinder check.
     */
    private QueueAdapter mAdapter;

    public static FragmentPlayer getInstance() {
        return new FragmentPlayer();
    }

    /**
     * Plays the given track (a local file opened from outside the app) when the fragment is
     * created.
     */
    public static FragmentPlayer getInstance(LocalTrack track) {
        // The track travels in the arguments bundle, so it must be Serializable and survives the
        // fragment being recreated.
        FragmentPlayer fragment = new FragmentPlayer();
        Bundle args = new Bundle();
        args.putSerializable(TRACK, track);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on the first creation, so a restored fragment does not toggle playback again.
        if (savedInstanceState == null && getArguments() != null) {
            // The cast assumes the argument was stored by getInstance(LocalTrack).
            PlayerController.getInst().playPause((LocalTrack) getArguments().getSerializable(TRACK));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        mAdapter = new QueueAdapter();
        // The layout manager must be set here because the list gets no other one.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        // onProgressChanged below only seeks on user drags, so the same listener can also receive
        // progress set by code.
        mSeekBar.setOnSeekBarChangeListener(this);
        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerController.getInst().playPause();
            }
        });
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerController.getInst().next();
            }
        });
        mBtnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerController.getInst().prev();
            }
        });
        mBtnShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Queue queue = Queue.getInst();
                // Any mode other than OFF turns shuffle off; OFF turns it on.
                queue.setShuffleMode(queue.getShuffleMode() == Queue.ShuffleMode.OFF
                        ? Queue.ShuffleMode.ON : Queue.ShuffleMode.OFF);
            }
        });
        // Repeat cycles OFF, ALL, SINGLE and back to OFF.
        mBtnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Queue queue = Queue.getInst();
                Queue.RepeatMode[] modes = Queue.RepeatMode.values();
                // The ordinal plus one wraps with the modulo, so from the last constant the index
                // goes back to 0, the first one.
                queue.setRepeatMode(modes[(queue.getRepeatMode().ordinal() + 1) % modes.length]);
            }
        });

        Queue queue = Queue.getInst();
        // Calls its own callbacks once, since the listeners registered below only report later
        // changes and the views would otherwise start blank.
        onCurrentTrackChanged(queue.getCurrentTrackData(), queue.getCurrentIndex());
        onShuffleChanged(queue.getShuffleMode());
        onRepeatChanged(queue.getRepeatMode());
        onPlaybackStateChanged(PlayerController.getInst().getState());
        // After the title is set: a toolbar that has one keeps it when it becomes the action bar.
        ((AbsActivityDrawer) getActivity()).onToolbarWithBackCreated(mToolbar);

        // Undone in onDestroyView. A bound controller answers at once with the current progress.
        queue.addOnQueueStateChangedListener(this);
        // Registering last means no callback can arrive while the views above are still being set
        // up.
        PlayerController.getInst().addAudioListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((AbsActivityDrawer) getActivity()).setMiniPlayerVisibility(false);
    }

    @Override
    public void onDestroyView() {
        Queue.getInst().removeOnQueueStateChangedListener(this);
        PlayerController.getInst().removeAudioListener(this);
        ((AbsActivityDrawer) getActivity()).setMiniPlayerVisibility(true);
        // Detaches the adapter so the list stops asking a queue adapter that is about to be
        // dropped.
        mRecyclerView.setAdapter(null);
        super.onDestroyView();
        // After unbind, the null below makes any late callback return at its first line.
        mUnbinder.unbind();
        mUnbinder = null;
        mAdapter = null;
    }

    @Override
    public void onPlaybackStateChanged(State state) {
        // Callbacks already posted to the main thread may arrive after the view is gone.
        if (mUnbinder == null) return;
        // Any state other than PLAYING shows the play icon and the "play" description.
        boolean playing = state == State.PLAYING;
        mBtnPlay.setImageResource(playing ? R.drawable.ic_pause_white : R.drawable.ic_play_white);
        mBtnPlay.setContentDescription(getString(playing ? R.string.pause : R.string.play));
        // The queue rows are rebound too, since each row is drawn against the current track.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPlaybackProgressChanged(int progress, int duration, boolean isSeek) {
        if (mUnbinder == null) return;
        // Max first, so the progress is not clamped by the previous track's duration.
        if (duration > 0) mSeekBar.setMax(duration);
        mSeekBar.setProgress(progress);
    }

    @Override
    public void onCurrentTrackChanged(TrackInterface track, int index) {
        if (mUnbinder == null) return;
        mAdapter.notifyDataSetChanged();
        // With no current track the titles are emptied and the bar reset, while the images are
        // left as they were.
        if (track == null) {
            mToolbar.setTitle("");
            mToolbar.setSubtitle("");
            mSeekBar.setProgress(0);
            return;
        }
        mToolbar.setTitle(FormatUtils.getTrackTitle(track));
        mToolbar.setSubtitle(FormatUtils.getArtistAlbumPair(track));
        String image = FormatUtils.getAlbumImage(track, Utils.ImageSize.LARGE);
        mHeaderImage.setImageURI(image);
        mBackdropImage.setImageURI(image);
        // Reset first so the new max never clamps the old track's position.
        mSeekBar.setProgress(0);
        // The millisecond duration is cast to int, matching the seek bar's int range and the ms
        // values sent to seekTo.
        mSeekBar.setMax((int) track.getDurationMillis());
    }

    @Override
    public void onRepeatChanged(Queue.RepeatMode repeatMode) {
        if (mUnbinder == null) return;
        // OFF is dimmed; both ALL and SINGLE are full opacity, and only SINGLE also shows the
        // selected state.
        mBtnRepeat.setAlpha(repeatMode == Queue.RepeatMode.OFF ? 0.4F : 1.0F);
        mBtnRepeat.setSelected(repeatMode == Queue.RepeatMode.SINGLE);
        mBtnRepeat.setContentDescription(getString(repeatMode == Queue.RepeatMode.OFF ? R.string.repeat_off
                : repeatMode == Queue.RepeatMode.ALL ? R.string.repeat_all : R.string.repeat_single));
    }

    @Override
    public void onShuffleChanged(Queue.ShuffleMode shuffleMode) {
        if (mUnbinder == null) return;
        // Only ON shows full opacity; every other mode is dimmed.
        boolean on = shuffleMode == Queue.ShuffleMode.ON;
        mBtnShuffle.setAlpha(on ? 1.0F : 0.4F);
        mBtnShuffle.setContentDescription(getString(on ? R.string.shuffle_on : R.string.shuffle_off));
    }

    @Override
    public void onQueueChanged(LinkedList<TrackInterface> queue, boolean isInternalChange) {
        if (mUnbinder == null) return;
        // The whole list is redrawn because the callback gives no position of the change.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from playback callbacks must not seek back.
        if (fromUser) PlayerController.getInst().seekTo(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The queue as it is now; a tap plays the track at that position.
     */
    private class QueueAdapter extends RecyclerView.Adapter<TrackHolder> {

        @Override
        public TrackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Queue rows hide their overflow menu.
            TrackHolder holder = new TrackHolder(parent);
            holder.menu.setVisibility(View.GONE);
            return holder;
        }

        @Override
        public void onBindViewHolder(final TrackHolder holder, int position) {
            Queue queue = Queue.getInst();
            // Each row gets the current track, so the holder can mark the one playing.
            holder.bind(queue.getTrackForAbsolutePosition(position), queue.getCurrentTrackData(), position);
            // Set after bind, which sets its own row click.
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not captured at bind, so a row moved since
                    // binding still plays the track it now shows.
                    Queue.getInst().setCurrentIndex(holder.getAdapterPosition());
                    PlayerController.getInst().play();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows the live queue, so every queue change must reach
            // notifyDataSetChanged through the callbacks above.
            return Queue.getInst().size();
        }
    }
}
