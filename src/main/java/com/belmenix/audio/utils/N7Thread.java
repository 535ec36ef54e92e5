/*
 * Thread subclass whose constructors default the priority to Thread.MIN_PRIORITY; only the
 * constructor with a priority argument sets another, and AudioStreamService uses it with
 * NORM_PRIORITY.
 */
package com.belmenix.audio.utils;

public class N7Thread extends Thread {

    public N7Thread() {
        super();
        setPriority(Thread.MIN_PRIORITY);
    }

    public N7Thread(Runnable runnable, String threadName) {
        super(runnable, threadName);
        setPriority(Thread.MIN_PRIORITY);
    }

    public N7Thread(Runnable runnable, String threadName, int priority) {
        super(runnable, threadName);
        setPriority(priority);
    }

    public N7Thread(ThreadGroup group, String threadName) {
        super(group, threadName);
        setPriority(Thread.MIN_PRIORITY);
    }

    public N7Thread(ThreadGroup group, Runnable runnable, String threadName) {
        super(group, runnable, threadName);
        setPriority(Thread.MIN_PRIORITY);
    }
}
