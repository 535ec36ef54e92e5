/*
 * Holds one track's download state and a progress fraction, and is serializable so it is saved
 * inside DownloadQueue's State.
 */
package com.belmenix.muzodajnia.download;

import java.io.Serializable;

/**
 * This class contains state of download for download button view.
 */
public class DownloadState implements Serializable {
    private float progress;
    private State state;

    public DownloadState(State state) {
        setState(state);
        // Any state built this way reports full progress.
        setProgress(1.0f);
    }

    public DownloadState(State state, final float progress) {
        setState(state);
        setProgress(progress);
        // Progress is kept only for IN_PROGRESS: (FINISHED, 0.3) ends with progress 1.0.
        if(state != State.IN_PROGRESS) {
            setProgress(1.0f);
        }
    }

    public float getProgress() {
        return progress;
    }

    public State getState() {
        return state;
    }

    public void setProgress(final float progress) {
        this.progress = progress;
    }

    public void setState(final State state) {
        this.state = state;
    }

    public enum State {
        IDLE,
        ACCEPT_REQUIRED,
        ADDED,
        IN_PROGRESS,
        FINISHED,
        FAILED,
    }
}
