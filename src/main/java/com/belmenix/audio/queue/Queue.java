/*
 * Keeps one shared play queue: an ordered track list, a current index, repeat and shuffle modes,
 * and a shuffled order of positions that is used when shuffle is on. Each mutating method adjusts
 * the current index, reports what changed through OR-ed flag bits in notifyQueueStateChanged, and
 * calls saveQueueAsync. Listener callbacks are posted through ThreadingUtility, and a
 * CURRENT_CLEARED flag also pauses the player. saveQueue writes the list, index, shuffle mode,
 * repeat mode, shuffled order and shuffled position in that order, and restoreQueue reads them
 * back in the same order, so the two must change together. Each navigation and probe method first
 * rebuilds the shuffled order whenever its size no longer matches the queue size.
 */
package com.belmenix.audio.queue;

import android.content.Context;
import android.util.Log;

import com.belmenix.audio.AudioModule;
import com.belmenix.audio.TrackInterface;
import com.belmenix.audio.audio.PlayerController;
import com.belmenix.audio.utils.Logz;
import com.belmenix.audio.utils.StreamUtils;
import com.belmenix.audio.utils.ThreadingUtility;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Queue implementation you can use.
 */
public class Queue {

    private static final String TAG = "n7.Queue";
    /**
     * The same private file name is written by saveQueue, read by restoreQueue and deleted by
     * restoreQueue when a class cannot be found during deserialization.
     */
    private static final String QUEUE_FILE = "queue.bin";

    /**
     * OR these int values to build the change flags passed to notifyQueueStateChanged.
     */
    public static final int REPEAT = 0x2;
    public static final int SHUFFLE = 0x4;
    public static final int INDEX = 0x8;
    public static final int QUEUE = 0x10;
    /**
     * Each flag is a single distinct bit, so flags combine with OR and are tested with AND; this
     * one is set only by removeInternal and swapInternal, and it reaches listeners as
     * isInternalChange == true.
     */
    public static final int QUEUE_INTERNAL = 0x20;
    /**
     * Makes notifyQueueStateChanged pause PlayerController on the calling thread before any
     * listener is told.
     */
    public static final int CURRENT_CLEARED = 0x40;

    /**
     * Guarded by its own monitor in add, remove and the copy taken for notification; add skips a
     * listener already present by equals, so one listener gets each callback once.
     */
    @SuppressWarnings("CanBeFinal")
    private final LinkedList<OnQueueStateChangedListener> mQueueStateListeners = new LinkedList<OnQueueStateChangedListener>();

    /**
     * Playback order when shuffle is off; restoreQueue replaces this object outright, so a list
     * obtained earlier from getTracks no longer reflects the queue after a restore.
     */
    private LinkedList<TrackInterface> mQueue = new LinkedList<TrackInterface>();
    /**
     * Absolute position into mQueue; it can be -1 after restoring an invalid index, and
     * getCurrentTrackData returns null whenever it is outside the list.
     */
    private int mIndex = 0;
    private RepeatMode mRepeatMode = RepeatMode.OFF;
    private ShuffleMode mShuffleMode = ShuffleMode.OFF;
    /** The indices to the queue. At time when shuffle is generated it's [1, 0, 2, 3] and shuffledIndex will point to one of those values*/
    @SuppressWarnings({"CollectionWithoutInitialCapacity", "CollectionDeclaredAsConcreteClass"})
    private ArrayList<Integer> mShuffledIndices = new ArrayList<Integer>();
    /**
     * Position inside mShuffledIndices, not inside mQueue; in shuffle mode mIndex is set to
     * mShuffledIndices.get(mShuffledIndex).
     */
    private int mShuffledIndex;

    //previous queue and index kept for undoSetTrack
    private LinkedList<TrackInterface> mLastList = new LinkedList<TrackInterface>();
    private int mLastIndex = 0;

    /**
     * Created lazily by getInst with no locking, so first use is expected from one thread.
     */
    private static Queue mInst;

    public enum RepeatMode implements Serializable {
        OFF, ALL, SINGLE
    }

    public enum ShuffleMode implements Serializable {
        OFF, ON
    }

    public static Queue getInst() {
        if (mInst == null) {
            mInst = new Queue();
        }
        return mInst;
    }

    private Queue() {
    }

    public void addOnQueueStateChangedListener(OnQueueStateChangedListener listener) {
        synchronized (mQueueStateListeners) {
            if(!mQueueStateListeners.contains(listener)) {
                mQueueStateListeners.add(listener);
            }
        }
    }

    public void removeOnQueueStateChangedListener(OnQueueStateChangedListener listener) {
        synchronized (mQueueStateListeners) {
            mQueueStateListeners.remove(listener);
        }
    }

    public int size() {
        return mQueue.size();
    }

    public boolean contains(TrackInterface toCheck) {
        return mQueue.contains(toCheck);
    }

    /**
     * Replaces the whole queue with one track and keeps a copy of the non-empty previous queue for
     * undoSetTrack. Because the queue is empty when addTrack runs, that call already sends QUEUE |
     * INDEX and schedules a save, and the last two lines send both again.
     */
    public void setTrack(TrackInterface newTrack) {
        //save last stuff for undo
        if (mQueue.size() > 0) {
            // clone makes a new list holding the same track objects, so later edits to mQueue
            // leave the undo copy unchanged.
            mLastList = (LinkedList<TrackInterface>) (mQueue.clone());
            mLastIndex = mIndex;
        }
        mQueue.clear();
        mIndex = 0;
        addTrack(newTrack);
        notifyQueueStateChanged(QUEUE | INDEX);
        saveQueueAsync();
    }

    public void undoSetTrack() {
        // Restores only a non-empty saved list that differs element by element from the current
        // queue. Example: setTrack(X) on [A, B] at index 1 saves [A, B] and 1, and undo brings
        // back [A, B] at index 1. A second undo finds the lists equal, takes the else branch and
        // empties both the queue and the undo copy.
        if (mLastList != null && mLastList.size() != 0 && !mLastList.equals(mQueue)) {
            mQueue.clear();
            mQueue.addAll(mLastList);
			mIndex = mLastIndex;
            notifyQueueStateChanged(QUEUE | INDEX);
            saveQueueAsync();
        } else {
            // Listeners are told only when tracks were actually dropped, so undoing on an empty
            // queue stays silent.
            boolean hadTracks = mQueue.size() > 0;
            mLastList = new LinkedList<TrackInterface>();
            mQueue.clear();
            mIndex = 0;
            if (hadTracks) {
                notifyQueueStateChanged(QUEUE | CURRENT_CLEARED | INDEX);
                saveQueueAsync();
            }
        }
    }

    public void addTrack(TrackInterface newTrack) {
        int flag = QUEUE;
        // The first track added becomes current, so INDEX is added and listeners receive it
        // through onCurrentTrackChanged.
        if (mQueue.size() == 0) {
            mIndex = 0;
            flag = QUEUE | INDEX;
        }
        mQueue.add(newTrack);
        notifyQueueStateChanged(flag);
        saveQueueAsync();
    }

    public void addTrackAtPosition(TrackInterface newTrack, int position) {
        mQueue.add(position, newTrack);
        int flag = QUEUE;
        // Inserting at or before the current position pushes the current track right, so the index
        // follows it. The size check excludes insertion into an empty queue, where index 0 must
        // name the new track. Example: [A, B, C] at index 1, insert X at 1, giving [A, X, B, C],
        // and the index becomes 2, still B.
        if (position <= mIndex && mQueue.size() > 1) {
            mIndex++;
            flag = QUEUE | INDEX;
        }

        notifyQueueStateChanged(flag);
        saveQueueAsync();
    }

    public void addTracksAtPosition(List<TrackInterface> newTracks, int position) {
        mQueue.addAll(position, newTracks);
        int flag = QUEUE;
        // The size comparison is true only when the queue held tracks before the insert. Example:
        // index 2 and three tracks inserted at 0 give index 5, still the same track.
        if (position <= mIndex && mQueue.size() > newTracks.size()) {
            mIndex += newTracks.size();
            flag = QUEUE | INDEX;
        }
        notifyQueueStateChanged(flag);
        saveQueueAsync();
    }

    public void addTracks(List<TrackInterface> newTracks) {
        int flag = QUEUE;
        if (mQueue.size() == 0) {
            mIndex = 0;
            flag = QUEUE | INDEX;
        }
        mQueue.addAll(newTracks);
        notifyQueueStateChanged(flag);
        saveQueueAsync();
    }

    public void removeTrack(TrackInterface track) {
        TrackInterface currentToBeRemoved = null;
        // The current track is captured before removal so the flag below can tell whether it was
        // the one removed.
        if (mIndex >= 0 && mIndex < mQueue.size()) {
            currentToBeRemoved = mQueue.get(mIndex);
        }
        // indexOf and remove(Object) both act on the first equal element, so removedIndex names
        // the element actually removed, or is -1 when the track is absent.
        int removedIndex = mQueue.indexOf(track);
        mQueue.remove(track);
        int flag = mQueue.size() == 0 || track.equals(currentToBeRemoved) ? QUEUE | CURRENT_CLEARED : QUEUE;
        // Only removals before the current position shift it; removing the current track leaves
        // mIndex in place, so the track after it becomes current.
        if (removedIndex >= 0 && removedIndex < mIndex) {
            mIndex--;
            flag |= INDEX;
        }
        notifyQueueStateChanged(flag);
        saveQueueAsync();
    }

    public void removeTracks(LinkedList<TrackInterface> tracks) {
        // Counts how many tracks before the current position will be removed, so the index can
        // keep pointing at the same track afterwards.
        int removedBefore = 0;
        int i = 0;
        for (TrackInterface t : mQueue) {
            if (i++ >= mIndex) break;
            if (tracks.contains(t)) removedBefore++;
        }
        // removeAll drops every occurrence equal to any given track. Example: [A, B, C, D] at
        // index 2, removing [A, D] gives removedBefore 1, so the index becomes 1 and still names
        // C.
        mQueue.removeAll(tracks);
        int flag = mQueue.size() == 0 ? QUEUE | CURRENT_CLEARED : QUEUE;
        if (removedBefore > 0) {
            mIndex -= removedBefore;
            flag |= INDEX;
        }
        notifyQueueStateChanged(flag);
        saveQueueAsync();
    }

    public TrackInterface removeTrack(int position) {
        TrackInterface removedTrack = null;
        if (position >= 0 && position < mQueue.size()) {
            removedTrack = mQueue.remove(position);

            int flag = QUEUE;
            // Flags are computed after the removal, so size 0 means the last track just went;
            // removing the current position always reports the current track as cleared.
            if (mQueue.size() == 0 || position == mIndex) {//position == mIndex is a last track + it was last = cleared current
                flag = QUEUE | CURRENT_CLEARED | INDEX;
            }

            // An index of 0 is never decremented. Example: [A, B, C] at index 2, remove 2 gives
            // index 1 (B); removing position 0 at index 0 keeps 0, which now names the next track.
            if (position <= mIndex && mIndex != 0) {
                mIndex--;
            }

            notifyQueueStateChanged(flag);
            saveQueueAsync();
        } else {
            // An out-of-range position changes nothing, sends no notification and returns null.
            Logz.w(TAG, "Called removeTrack for position: " + position + ", which is < 0 or >= size(). Size: " + mQueue.size());
        }
        return removedTrack;
    }

    public TrackInterface removeInternal(int position) {
        TrackInterface removedTrack = null;
        if (position >= 0 && position < mQueue.size()) {
            int flag = QUEUE_INTERNAL;
            // Here the flags are computed before the removal, unlike removeTrack(int).
            if (mQueue.size() == 0 || position == mIndex) {//position == mIndex is a last track + it was last = cleared current
                flag = QUEUE_INTERNAL | CURRENT_CLEARED | INDEX;
            }
            removedTrack = mQueue.remove(position);

            // Strictly less than, so removing the current track keeps the index and the following
            // track becomes current.
            if (position < mIndex && mIndex != 0) {
                mIndex--;
            }

            // When the removed current track was the last one, the index now equals the size and
            // steps back onto the new last track. Example: [A, B, C] at index 2, remove 2 gives
            // size 2, so the index becomes 1. An emptied queue keeps 0.
            if (position == mIndex && mIndex == mQueue.size()) {//was last and not an only one
                if (mIndex != 0) {
                    mIndex--;
                }
            }

            notifyQueueStateChanged(flag);
            saveQueueAsync();
        } else {
            Logz.w(TAG, "Called removeTrack for position: " + position + ", which is < 0 or >= size(). Size: " + mQueue.size());
        }
        return removedTrack;
    }

    /**
     * Collections.swap throws for an out-of-range position before any state changes. The current
     * index follows its track. Example: index 3, swapInternal(3, 0) moves the index to 0.
     */
    public void swapInternal(int firstPosition, int secondPosition) {
        Collections.swap(mQueue, firstPosition, secondPosition);
        int flag = QUEUE_INTERNAL;
        if (mIndex == firstPosition) {//swap the current too
            mIndex = secondPosition;
            flag |= INDEX;
        } else if (mIndex == secondPosition) {
            mIndex = firstPosition;
            flag |= INDEX;
        }

        notifyQueueStateChanged(flag);
        saveQueueAsync();
    }

    /**
     * mIndex is left as it is; with an empty list getCurrentTrackData returns null anyway.
     */
    public void clear() {
        mQueue.clear();
        notifyQueueStateChanged(QUEUE | CURRENT_CLEARED | INDEX);
        saveQueueAsync();
    }

    public TrackInterface getCurrentTrackData() {
        if ((mIndex < mQueue.size() && mIndex >= 0)) {
            return mQueue.get(mIndex);
        }
        return null;
    }

    /**
     * Returns the live list; edits made through it skip notifications and saving.
     */
    public LinkedList<TrackInterface> getTracks() {
        return mQueue;
    }

    /**
     * Unlike setTrack, nothing is kept for undoSetTrack.
     */
    public void setTracks(List<TrackInterface> tracks) {
        mIndex = 0;
        mQueue.clear();
        mQueue.addAll(tracks);
        notifyQueueStateChanged(QUEUE | INDEX);
        saveQueueAsync();
    }

    @SuppressWarnings("UnusedDeclaration")
    public boolean isTrackListIdentical(List<TrackInterface> tracks) {
        if (tracks == null || mQueue == null) return false;
        if (tracks.size() != mQueue.size()) return false;
        Iterator<TrackInterface> i1 = tracks.iterator();
        Iterator<TrackInterface> i2 = mQueue.iterator();
        TrackInterface o1;
        TrackInterface o2;
        while (i1.hasNext() && i2.hasNext()) {
            o1 = i1.next();
            o2 = i2.next();
            if (!o1.equals(o2)) return false;
        }
        return true;
    }

    public int getCurrentIndex() {
        return mIndex;
    }

    public void setCurrentIndex(int index) {
        // A stale shuffled order is rebuilt with index first. mShuffledIndex then takes index's
        // position in that order, which is -1 when index is not present.
        if (mShuffledIndices == null || mShuffledIndices.size() != mQueue.size()) {
            generateShuffledIndicesList(index);
        }
        mIndex = index;
        mShuffledIndex = mShuffledIndices.indexOf(index); //keep the index to shuffled indices the same
        notifyQueueStateChanged(INDEX);
        saveQueueAsync();
    }

    /**
     * This can return:
     * a) true if current index was properly set but it was last
     * b) true if queue is empty (which is also basically last)
     * c) false otherwise
     * (everything fails or returns something which is not the last track
     */
    public boolean nextIndex(boolean wrapAround) {
        // Returns true when playback ran past the end or the queue is empty. With wrapAround,
        // SINGLE leaves the index unchanged, and only the end of the queue under repeat OFF counts
        // as last. Without wrapAround, the repeat mode is ignored and every wrap counts as last.
        // Example: three tracks, shuffle off, index 2: repeat OFF gives index 0 and true, repeat
        // ALL gives index 0 and false.
        if (mShuffledIndices == null || mShuffledIndices.size() != mQueue.size()) {
            generateShuffledIndicesList(mIndex);
        }
        boolean gotLastTrack = false;
        if (mQueue.size() == 0) {
            mIndex = 0;
            mShuffledIndex = 0;
            return true;
        }
        if (wrapAround) {
            if (mRepeatMode != RepeatMode.SINGLE) {
                if (mShuffleMode != ShuffleMode.OFF) {
                    if (++mShuffledIndex >= mShuffledIndices.size()) {
                        mShuffledIndex = 0;
                        // With -1 no position is pinned first, so the new order's first entry can
                        // even be the track that just played.
                        generateShuffledIndicesList(-1);//random everything (don't start at 0
                        if (mRepeatMode != RepeatMode.ALL) {
                            gotLastTrack = true;
                        }
                    }
                    mIndex = mShuffledIndices.get(mShuffledIndex);
                } else {
                    if (++mIndex >= mQueue.size()) {
                        mIndex = 0;
                        if (mRepeatMode != RepeatMode.ALL) {
                            gotLastTrack = true;
                        }
                    }
                }
            }
        } else {
            if (mShuffleMode != ShuffleMode.OFF) {
                if (++mShuffledIndex >= mShuffledIndices.size()) {
                    // Here a new order is also generated when it runs out, but the end is always
                    // reported as the last track.
                    generateShuffledIndicesList(-1);
                    mShuffledIndex = 0;
                    gotLastTrack = true;
                }
                mIndex = mShuffledIndices.get(mShuffledIndex);
            } else {
                if (++mIndex >= mQueue.size()) {
                    mIndex = 0;
                    gotLastTrack = true;
                }
            }
        }
        // Sent even under SINGLE with wrapAround, where the index did not move.
        notifyQueueStateChanged(INDEX);
        saveQueueAsync();
        return gotLastTrack;
    }

    public void prevIndex() {
        // Ignores the repeat mode and always wraps. With shuffle off it wraps from 0 to the last
        // track; with shuffle on it steps back in the shuffled order. An out-of-range position
        // such as -1 jumps to the last entry. Example: order [2, 0, 1] at position 0 goes to
        // position 2, so mIndex becomes 1.
        if (mShuffledIndices == null || mShuffledIndices.size() != mQueue.size()) {
            generateShuffledIndicesList(mIndex);
        }
        if (mQueue.size() == 0) {
            mIndex = 0;
            mShuffledIndex = 0;
            return;
        }
        if (mShuffleMode == ShuffleMode.OFF) {
            if (--mIndex < 0) mIndex = mQueue.size() - 1;
        } else {
            if (--mShuffledIndex < 0 || mShuffledIndex >= mShuffledIndices.size()) {
                mShuffledIndex = mShuffledIndices.size() - 1;
            }
            mIndex = mShuffledIndices.get(mShuffledIndex);
        }
        notifyQueueStateChanged(INDEX);
        saveQueueAsync();
    }

    /**
     * The following tracks are counted from the current index, not from the given track; the list
     * stops at the first position that is not available.
     */
    public LinkedList<TrackInterface> getTrackPlusNNext(TrackInterface track, int n) {
        if (track == null) {
            return null;
        }
        LinkedList<TrackInterface> result = new LinkedList<TrackInterface>();
        result.add(track);
        addNNextTracks(n, result);
        return result;
    }

    /**
     * Returns the probed next index following the rules.
     *
     * @return a -1 if next track is not available
     */
    public int probeNextIndex(int step) {
        // index and shuffledIndex are copied before any rebuild of the shuffled order, which is
        // the only state this probe can change.
        final int index = mIndex;
        final int shuffledIndex = mShuffledIndex;
        if (mShuffledIndices == null || mShuffledIndices.size() != mQueue.size()) {
            generateShuffledIndicesList(index);
        }
        if (mRepeatMode == RepeatMode.SINGLE) {
            return index;
        }
        int result;
        if (mShuffleMode == ShuffleMode.OFF) {
            result = index + step;
            // With shuffle off and repeat not ALL the result may be at or past the end; callers
            // must check it. Example: size 5, index 3, step 4, repeat ALL gives 7 % 5 = 2.
            if (mRepeatMode == RepeatMode.ALL && result >= mQueue.size() && mQueue.size() > 0) {
                result %= mQueue.size();
            }
        } else {
            // In shuffle mode the probe never wraps; past the end of the order it returns -1 even
            // under repeat ALL.
            int nextShuffledIndex = shuffledIndex + step;
            if (nextShuffledIndex >= mShuffledIndices.size()) {
                return -1; // will not wrap around
            }
            result = mShuffledIndices.get(nextShuffledIndex);
        }
        return result;
    }

    /**
     * Under SINGLE every probe returns the current index, so the current track is appended n
     * times; the loop stops at the first missing track.
     */
    private int addNNextTracks(int n, LinkedList<TrackInterface> list) {
        int added = 0;
        for (int i = 1; i <= n; i++) {
            int nextIndex = probeNextIndex(i);
            TrackInterface nextTrack = null;
            if (nextIndex >= 0 && nextIndex < mQueue.size()) {
                nextTrack = getTrackForAbsolutePosition(nextIndex);
            }
            if (nextTrack != null) {
                added++;
                list.add(nextTrack);
            } else {
                break;
            }
        }
        return added;
    }

    /**
     * Basically next internal index (without changing anything).
     */
    @SuppressWarnings("UnusedDeclaration")
    public int probeNextIndex() {
        // Unlike probeNextIndex(int), this returns the current index instead of -1 at the end of
        // the shuffled order. With shuffle off and repeat not ALL it can return size(). Example:
        // three tracks at index 2 give 3.
        final int index = mIndex;
        int shuffledIndex = mShuffledIndex;
        if (mShuffledIndices == null || mShuffledIndices.size() != mQueue.size()) {
            generateShuffledIndicesList(index);
        }
        //repeat single will repeat the same (doesn't matter if in shuffle
        if (mRepeatMode == RepeatMode.SINGLE) {
            return index;
        }
        if (mShuffleMode == ShuffleMode.OFF) {
            int nextIndex = index + 1;
            if (mRepeatMode == RepeatMode.ALL && nextIndex >= mQueue.size()) {
                nextIndex = 0;
            }
            return nextIndex;
        } else {
            int nextShuffledIndex = shuffledIndex + 1;
            if (nextShuffledIndex >= mShuffledIndices.size()) {
                // will not wrap around
                return index;
            }
            return mShuffledIndices.get(nextShuffledIndex);
        }
    }


    public TrackInterface getTrackForAbsolutePosition(int position) {
        // Out-of-range positions give null rather than an exception.
        if (mQueue.size() == 0 || position < 0 || position >= mQueue.size()) {
            return null;
        }

        return mQueue.get(position);
    }

    /**
     * Returns a track id for an absolute position.
     */
    public Long getTrackIdForAbsolutePosition(int position) {
        if (mQueue.size() == 0 || position < 0 || position >= mQueue.size()) {
            return null;
        }
        return mQueue.get(position).getId();
    }

    public RepeatMode getRepeatMode() {
        return mRepeatMode;
    }

    /**
     * Changing repeat leaves both indices and the shuffled order as they are.
     */
    public void setRepeatMode(RepeatMode repeatMode) {
        mRepeatMode = repeatMode;
        notifyQueueStateChanged(REPEAT);
        saveQueueAsync();
    }

    public ShuffleMode getShuffleMode() {
        return mShuffleMode;
    }

    public void setShuffleMode(ShuffleMode shuffleMode) {
        mShuffleMode = shuffleMode;
        // Turning shuffle on rebuilds the order with the current track first and the position at
        // 0, so the current track stays current. Turning it off keeps the old order, and
        // navigation then uses mIndex directly.
        if (mShuffleMode == ShuffleMode.ON) {
            mShuffledIndex = 0;
            generateShuffledIndicesList(mIndex);
        }
        notifyQueueStateChanged(SHUFFLE);
        saveQueueAsync();
    }

    /**
     * Builds a random permutation of 0 to size - 1; the id list only supplies the count. An empty
     * queue gives an empty order.
     */
    private void generateShuffledIndicesList(int startAtIndex) {
        Log.d(TAG, "generateShuffledIndicesList with startAtIndex == "+startAtIndex);
        LinkedList<Long> ids = new LinkedList<Long>();
        for (TrackInterface track : mQueue) {
            ids.add(track.getId());
        }
        if (ids.size() == 0) {
            mShuffledIndices = new ArrayList<Integer>();
            return;
        }

        ArrayList<Integer> result = new ArrayList<Integer>(ids.size());

        for (int i = 0; i < ids.size(); i++) {
            result.add(i);
        }

        Collections.shuffle(result);

        //sometimes we want to start at a given position
        if (startAtIndex >= 0) {
            int startAtIndexPosition = result.indexOf(startAtIndex);
            if (startAtIndexPosition >= 0 && startAtIndexPosition < result.size()) {
                //add this value at position 0 and remove from it's current position
                result.remove(result.get(startAtIndexPosition));
                result.add(0, startAtIndex);
            }
        }
        mShuffledIndices = result;
    }

    /**
     * Reads the fields back in the order saveQueue wrote them. Fields read before a failure keep
     * what was read. Listeners get all four flags even when the file is missing or unreadable, and
     * nothing is saved back.
     */
    public void restoreQueue() {
        FileInputStream restoreFile = null;
        ObjectInputStream in = null;
        try {
            Log.d(TAG, "Restoring queue");
            restoreFile = AudioModule.getContext().openFileInput(QUEUE_FILE);
            in = new ObjectInputStream(restoreFile);

            //noinspection unchecked
            mQueue = (LinkedList<TrackInterface>) in.readObject();
            mIndex = in.readInt();
            mShuffleMode = (ShuffleMode) in.readObject();
            mRepeatMode = (RepeatMode) in.readObject();
            //noinspection unchecked
            mShuffledIndices = (ArrayList<Integer>) in.readObject();
            mShuffledIndex = in.readInt();

            //probe that the loaded index points into the loaded queue
            try {
                // LinkedList.get throws when mIndex is outside the loaded list; -1 then makes
                // getCurrentTrackData return null.
                mQueue.get(mIndex);
            } catch (Throwable e) {
                Log.w(TAG, "Loaded index is invalid.");
                mIndex = -1;
            }

            Log.d(TAG, "Restored queue with index " + mIndex + " shuffle mode " + mShuffleMode + " repeat mode " + mRepeatMode + " shuffled index " + mShuffledIndex);
        } catch (FileNotFoundException e) {
            //this is really a normal behaviour when used for the first time or cache was cleaned
            Log.d(TAG, "No last queue available.");
        } catch (IOException e) {
            Log.w(TAG, "Cannot deserialize current queue", e);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "Cannot find class for deserialization. Probably data model has changed. Clearing cache.", e);
            // Deleting the file means later starts find no saved queue.
            AudioModule.getContext().deleteFile(QUEUE_FILE);
        } catch (Exception e) {
            Log.w(TAG, "Other exception occcured during deserialization", e);
        } finally {
            StreamUtils.close(restoreFile);
            StreamUtils.close(in);
        }

        notifyQueueStateChanged(INDEX | QUEUE | REPEAT | SHUFFLE);
    }


    /**
     * Called by every mutator; it hands saveQueue to ThreadingUtility under a fixed key with a
     * 2000 ms argument.
     */
    private void saveQueueAsync() {
        Log.d(TAG, "saveQueueAsync");
        ThreadingUtility.runDefferableThreadForKey(new Runnable() {
            @Override
            public void run() {
                saveQueue();
            }
        }, 2000L, "QueueSaverAsync");
    }

    /**
     * synchronized on this instance, so only one thread writes the file at a time; the mutators
     * are not synchronized.
     */
    public synchronized void saveQueue() {
        FileOutputStream saveFile = null;
        ObjectOutputStream os = null;
        try {
            Log.d(TAG, "Saving queue with index " + mIndex + " shuffle mode " + mShuffleMode + " repeat mode " + mRepeatMode + " shuffled index " + mShuffledIndex);
            saveFile = AudioModule.getContext().openFileOutput(QUEUE_FILE, Context.MODE_PRIVATE);
            os = new ObjectOutputStream(saveFile);

            // The clones snapshot the list and shuffled order for writing; an empty queue is
            // written as a fresh empty list.
            if (mQueue.size() > 0) {
                //noinspection unchecked,CloneDoesntCallSuperClone
                os.writeObject(mQueue.clone());
            } else {
                os.writeObject(new LinkedList<TrackInterface>());
            }
            // The write order must match the read order in restoreQueue.
            os.writeInt(mIndex);
            os.writeObject(mShuffleMode);
            os.writeObject(mRepeatMode);
            //noinspection unchecked,CloneDoesntCallSuperClone
            os.writeObject(mShuffledIndices.clone());
            os.writeInt(mShuffledIndex);
            os.flush();
            Log.d(TAG, "Saving queue with index " + mIndex + " shuffle mode " + mShuffleMode + " repeat mode " + mRepeatMode + " shuffled index " + mShuffledIndex + " FLUSHED!");
        } catch (IOException e) {
            Log.e(TAG, "Cannot serialize current queue", e);
        } finally {
            StreamUtils.close(saveFile);
            StreamUtils.close(os);
        }
    }

    /**
     * Decodes the flag bits and copies the listener list under its lock, so callbacks may add or
     * remove listeners without disturbing the loops below.
     */
    private void notifyQueueStateChanged(final int changeFlags) {
        //extract which one
        final boolean changedRepeat = (changeFlags & REPEAT) == REPEAT;
        final boolean changedShuffle = (changeFlags & SHUFFLE) == SHUFFLE;
        final boolean changedIndex = (changeFlags & INDEX) == INDEX;
        final boolean changedQueue = (changeFlags & QUEUE) == QUEUE;
        final boolean changedQueueInternal = (changeFlags & QUEUE_INTERNAL) == QUEUE_INTERNAL;
        final boolean currentCleared = (changeFlags & CURRENT_CLEARED) == CURRENT_CLEARED;
        final LinkedList<OnQueueStateChangedListener> listeners;
        synchronized (mQueueStateListeners) {
            //noinspection CloneDoesntCallSuperClone,unchecked
            listeners = (LinkedList<OnQueueStateChangedListener>) mQueueStateListeners.clone();
        }

        // For index changes a separate thread reads the current track, then each listener gets
        // onQueueChanged, when queue flags are set, and then onCurrentTrackChanged on the main
        // thread. The extra hop means this code sets no order between these callbacks and those
        // posted below.
        if (changedIndex) {
            ThreadingUtility.runOnSeparateThread(new Runnable() {
                @Override
                public void run() {
                    final TrackInterface currentTrack = getCurrentTrackData();
                    ThreadingUtility.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            //notify all
                            for (OnQueueStateChangedListener l : listeners) {
                                if (changedQueue || changedQueueInternal) {
                                    l.onQueueChanged(mQueue, changedQueueInternal);
                                }
                                // mIndex and mQueue are read when the callback runs, not when the
                                // change happened.
                                l.onCurrentTrackChanged(currentTrack, mIndex);
                            }
                        }
                    });
                }
            }, "IndexChangeInformer-Thread");
        }

        if (currentCleared) {
            PlayerController.getInst().pause();
        }

        ThreadingUtility.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                //finally, notify the rest
                for (OnQueueStateChangedListener l : listeners) {
                    if (changedRepeat) {
                        l.onRepeatChanged(mRepeatMode);
                    }
                    if (changedShuffle) {
                        l.onShuffleChanged(mShuffleMode);
                    }
                    // When INDEX is set, onQueueChanged is already sent by the index path above,
                    // so it is skipped here to avoid calling it twice.
                    if (!changedIndex && (changedQueue || changedQueueInternal)) {
                        l.onQueueChanged(mQueue, changedQueueInternal);
                    }
                }
            }
        });

    }

    /**
     * Callbacks are delivered through ThreadingUtility.runOnMainThread.
     */
    public interface OnQueueStateChangedListener {

        /**
         * Called when current track changes or is cleared.
         * It's good to handle both cases.
         *
         * @param ti      TrackInterface that is now the current one.
         * @param curInd  Index of the current track (if TrackInterface is null, this doesn't matter).
         */
        void onCurrentTrackChanged(TrackInterface ti, int curInd);

        /**
         * Called when repeat changes.
         */
        void onRepeatChanged(RepeatMode repeatMode);

        /**
         * Called when shuffle changes.
         */
        void onShuffleChanged(ShuffleMode shuffleMode);

        /**
         * Called when queue changes.
         *
         * @param queue             LinkedList with the new queue.
         * @param isInternalChange  true if the change was an internal one (internal removal or swap).
         */
        void onQueueChanged(LinkedList<TrackInterface> queue, boolean isInternalChange);
    }

}
