/*
 * Process-wide registry that tells listeners when clipboard albums or tracks change. Listeners are
 * kept in one HashSet per type, so adding the same listener twice to a type stores it once.
 * notifyClipboardChanged calls every listener of the given type, and unsubscribing removes a
 * listener from both sets.
 */
package com.belmenix.muzodajnia.clipboard;

import java.util.HashSet;
import java.util.Set;

public class ClipboardChangeManager {
    private static ClipboardChangeManager mInstance;

    /**
     * Clipboard has two types of elements: album & track.
     * Listeners can be added specifically to type or to both.
     */
    public enum Type {
        ALBUM, TRACK
    }

    private Set<ClipboardChangeListener> mAlbumListeners = new HashSet<>();
    private Set<ClipboardChangeListener> mTrackListeners = new HashSet<>();

    public static ClipboardChangeManager getInstance() {
        // Created lazily on the first call; every later call returns the same instance.
        if (mInstance == null) {
            mInstance = new ClipboardChangeManager();
        }

        return mInstance;
    }

    public void subscribeForClipboardChangeInfo(final ClipboardChangeListener listener, Type type) {
        if (type == Type.ALBUM) {
            mAlbumListeners.add(listener);
        } else if (type == Type.TRACK) {
            mTrackListeners.add(listener);
        } else {
            // Only reachable with a null type, since both enum values are handled above; the
            // message then reads "Unknown data type: null".
            throw new IllegalArgumentException("Unknown data type: " + type);
        }
    }

    public void subscribeForAllClipboardChangeInfo(final ClipboardChangeListener listener) {
        mAlbumListeners.add(listener);
        mTrackListeners.add(listener);
    }

    public void unsubscribeFromClipboardChangeInfo(final ClipboardChangeListener listener) {
        // Removing a listener that was never added is a no-op on a HashSet.
        mAlbumListeners.remove(listener);
        mTrackListeners.remove(listener);
    }

    public void notifyClipboardChanged(Type type) {
        if (type == Type.ALBUM) {
            notifyAll(mAlbumListeners);
        } else if (type == Type.TRACK) {
            notifyAll(mTrackListeners);
        } else {
            // As in subscribe, a null type ends up here and throws.
            throw new IllegalArgumentException("Unknown data type: " + type);
        }
    }

    private void notifyAll(Set<ClipboardChangeListener> listeners) {
        // Call order follows HashSet iteration, not subscription order. A listener must not
        // subscribe or unsubscribe inside onClipboardChanged, because changing the set mid-loop
        // makes the iterator throw ConcurrentModificationException.
        for (ClipboardChangeListener listener : listeners) {
            listener.onClipboardChanged();
        }
    }


    public interface ClipboardChangeListener {
        /** Should update clipboard state. */
        void onClipboardChanged();
    }
}
