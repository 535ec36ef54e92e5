/*
 * Callback contract for playback: one call per state change and one per position update with
 * progress and duration.
 */
package com.belmenix.audio.custominterfaces;

public interface AudioInterface {

    public enum State {

        IDLE,
        PREPARING,
        ERROR,
        END_OF_DATA,
        PLAYING,
        PAUSED,
        STOPPED;

        public boolean killNotif = false;

        /**
         * The flag lives on the shared enum constant, so it stays set for every later use of that
         * constant until reset; returning this allows chaining.
         */
        public State setKillNotif(boolean val) {
            killNotif = val;
            return this;
        }
    }

    public void onPlaybackStateChanged(State state);

    public void onPlaybackProgressChanged(int progress, int duration, boolean lockscreenUpdateNeeded);

}
