/*
 * Joins the playback callbacks and the queue state-change callbacks into one base type that a
 * listener can extend.
 */
package com.belmenix.audio.custominterfaces;

import com.belmenix.audio.queue.Queue;

public abstract class AudioQueueInterface implements AudioInterface, Queue.OnQueueStateChangedListener {

}
