/*
 * Relays playback events to other apps as system-wide broadcasts using the standard music-player
 * action strings. Track changes send metadata actions and state or fast-progress changes send
 * play-state actions, each under two action names; notifyChange builds the Intent from the track's
 * metadata and sends it through the module-wide Context. A single instance is created lazily by
 * getInstance, and the shuffle, repeat, queue and normal progress callbacks do nothing.
 */
package com.belmenix.audio.custominterfaces;

import android.content.Intent;

import com.belmenix.audio.AudioModule;
import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.queue.Queue;

import java.util.LinkedList;

public class StandardBroadcast extends AudioQueueInterface {

    public static final String META_CHANGED = "com.android.music.metachanged";
    public static final String META_CHANGED_MIUI = "com.miui.player.metachanged";

    public static final String PLAYSTATE_CHANGED = "com.android.music.playstatechanged";
    public static final String PLAYSTATE_CHANGED_MIUI = "com.miui.player.playstatechanged";

    public static final String PLAYBACK_COMPLETE = "com.android.music.playbackcomplete";

    protected static StandardBroadcast sInstance;

    private StandardBroadcast() {
    }

    @Override
    public void onCurrentTrackChanged(TrackInterface newTrack, int trackIndex) {
        // A track change is always reported with the playing flag set.
        notifyChange(META_CHANGED, newTrack, State.PLAYING);
        notifyChange(META_CHANGED_MIUI, newTrack, State.PLAYING);
    }

    @Override
    public void onPlaybackStateChanged(State state) {
        // The current track comes from the queue singleton; if it is null, notifyChange sends
        // nothing.
        notifyChange(PLAYSTATE_CHANGED, Queue.getInst().getCurrentTrackData(), state);
        notifyChange(PLAYSTATE_CHANGED_MIUI, Queue.getInst().getCurrentTrackData(), State.PLAYING);
    }

    @Override
    public void onShuffleChanged(Queue.ShuffleMode shuffle) {

    }

    @Override
    public void onRepeatChanged(Queue.RepeatMode repeat) {

    }

    @Override
    public void onQueueChanged(LinkedList<TrackInterface> queue, boolean jumpToStart) {

    }

    public static StandardBroadcast getInstance() {
        if (sInstance == null) {
            sInstance = new StandardBroadcast();
        }
        return sInstance;
    }

    @Override
    public void onPlaybackProgressChanged(int progress, int duration, boolean lockscreenUpdateNeeded) {

    }

    /**
     * Fast progress updates go out as play-state broadcasts carrying the real position and
     * duration, flagged as playing.
     */
    public void onFastPlaybackProgressChanged(int progress, int duration, boolean lockscreenUpdateNeeded) {
        notifyChange(PLAYSTATE_CHANGED, Queue.getInst().getCurrentTrackData(), State.PLAYING, progress, duration);
        notifyChange(PLAYSTATE_CHANGED_MIUI, Queue.getInst().getCurrentTrackData(), State.PLAYING);
    }

    private void notifyChange(String type, TrackInterface track, State state) {
        // -1 marks position and duration as unknown, so the full overload falls back to defaults.
        notifyChange(type, track, state, -1, -1);
    }

    private void notifyChange(String type, TrackInterface track, State state,
                              int position, int duration) {
        // Without a track there is no metadata to send, so the broadcast is dropped.
        if (track == null) {
            return;
        }
        Intent intent = new Intent(type);
        intent.putExtra("id", track.getId());
        intent.putExtra("artist", track.getArtistName());
        intent.putExtra("album", track.getAlbumTitle());
        intent.putExtra("track", track.getTrackTitle());
        // The playing flag is written under three key spellings so a receiver reading any one of
        // them gets it.
        intent.putExtra("playing", state == State.PLAYING);
        intent.putExtra("isplaying", state == State.PLAYING);
        intent.putExtra("isPlaying", state == State.PLAYING);
        // -1 falls back to the track's own length and, below, to position 0; e.g. a state change
        // reports 0 and the track length, while fast progress at 42000 of 180000 reports exactly
        // those.
        intent.putExtra("duration", (duration != -1) ? duration : track.getDurationMillis());
        intent.putExtra("position", (position != -1) ? position : 0);
        // Extra naming the sending player on every broadcast.
        intent.putExtra("com.belmenix.nplayer.source", "com.belmenix.nplayer");
        AudioModule.getContext().sendBroadcast(intent);
    }

}
