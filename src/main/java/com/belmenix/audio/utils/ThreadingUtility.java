/*
 * Static helpers for moving work between the Android main thread and background threads.
 * Main-thread work is posted through one lazily built Handler on the main Looper. Background work
 * runs on freshly started worker threads, or on per-key executors kept in a shared map, or on
 * per-key deferrable threads whose start time later calls can push back. runWithTimeLimit blocks
 * its caller on a shared monitor until the worker signals or the timeout passes. cleanup drops the
 * cached Handler and forgets the deferrable threads.
 */
package com.belmenix.audio.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class ThreadingUtility {

	protected static final String TAG = "ThreadingUtility";

	/**
	 * Counts entries in the sysfs cpu directory whose whole name is "cpu" plus digits, so cpu0 to
	 * cpu7 gives 8 while names like cpufreq are skipped; any exception, including a null listing,
	 * yields 1.
	 */
	public static int getNumberOfCores() {
		int cores;
		try
		{
			cores = new File("/sys/devices/system/cpu/").listFiles(new FileFilter()
			{
				@Override
				public boolean accept(File file)
				{
					if (Pattern.matches("cpu[0-9]+", file.getName()))
					{
						return true;
					}
					return false;
				}
			}).length;
		}
		catch (Exception e)
		{
			cores = 1;
		}
		return cores;
	}

	/**
	 * Keyed executors, touched only under this map's own monitor. The first call for a key fixes
	 * that pool's size.
	 */
	protected static final HashMap<Object, ThreadPoolExecutor> sThreadPools = new HashMap<Object, ThreadPoolExecutor>();

	/**
	 * One thread with an unbounded queue, so tasks under the same key run one at a time in
	 * submission order.
	 */
	public static void runOnThreadPoolExecutor(Object key, Runnable run_me)
	{
		synchronized (sThreadPools)
		{
			ThreadPoolExecutor exec = sThreadPools.get(key);
			if (exec == null)
			{
				exec = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
				sThreadPools.put(key, exec);
			}
			exec.execute(run_me);
		}
	}

	/**
	 * If the key already has a pool, including a one-thread pool from the other overload, n_cores
	 * is ignored.
	 */
	public static void runOnThreadPoolExecutor(Object key, Runnable run_me, int n_cores)
	{
		synchronized (sThreadPools)
		{
			ThreadPoolExecutor exec = sThreadPools.get(key);
			if (exec == null)
			{
				exec = new ThreadPoolExecutor(n_cores, n_cores, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
				sThreadPools.put(key, exec);
			}
			exec.execute(run_me);
		}
	}

	/**
	 * shutdown lets queued tasks finish but refuses new ones; removing the key makes the next run
	 * call for it build a fresh pool.
	 */
	public static void shutdownPool(Object key) {
		synchronized (sThreadPools) {
			ThreadPoolExecutor exec = sThreadPools.get(key);
			if (exec != null) {
				exec.shutdown();
				sThreadPools.remove(key);
			}
		}
	}

	/**
	 * Caches one Handler bound to the main Looper; cleanup only clears the reference, so the next
	 * get builds a new one.
	 */
	protected static class SingletonizedHandler {

		protected static Handler sHandler;
		public static Handler get()
		{
			if (sHandler == null)
				sHandler = new Handler(Looper.getMainLooper());
			return sHandler;
		}

		public static void cleanup() {
			sHandler = null;
		}
	}

	public static void sleep(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	// TO BE USED WITH CAUTION - EXECUTION CAN BE VERY SLOW ! DOES NOT BLOCK APP !!!
	public static void runCodeSegmentsOnMainThreadYielding(final LinkedList<Runnable> code_segments, final int delay)
	{
		// A background thread posts each segment and then sleeps, leaving the main thread free
		// between segments; 5 segments with delay 100 span at least 500 ms.
		runOnSeparateThread(new Runnable()
		{
			@Override
			public void run()
			{
				for (int i = 0; i < code_segments.size(); i++)
				{
					runOnMainThread(code_segments.get(i));
					sleep(delay);
				}
			}
		}, "RunCodeSegmentsOnMainThreadYielding Thread");
	}

	/**
	 * gui_code is posted to the main thread only after off_gui_code has returned on the worker.
	 */
	public static void runYieldingPartFromGUI(Context ctx, final Runnable off_gui_code, final Runnable gui_code, int busy_res_id, long delayToShowBusy)
	{
		runOnSeparateThreadAndShowBusyNotification(ctx, new Runnable()
		{
			@Override
			public void run()
			{
				off_gui_code.run();
				runOnMainThread(gui_code);
			}
		}, busy_res_id, delayToShowBusy);
	}

	public static void runOnSeparateThreadAndShowBusyNotification(final Context ctx, final Runnable runnable, final int busy_res_id, final long delayToShowBusy)
	{
		final N7Thread worker = new N7Thread(runnable, "runOnSeparateThreadAndShowBusyNotification Thread");
		worker.start();
		// A negative delay means no busy notice at all.
		if (delayToShowBusy >= 0)
		{
			Runnable r = new Runnable()
			{
				@Override
				public void run()
				{
					// The toast shows only if the worker is still running when the delay ends, so
					// quick jobs show nothing.
					if (worker.isAlive())
						Toast.makeText(ctx, ctx.getString(busy_res_id), Toast.LENGTH_SHORT).show();
				}
			};
			SingletonizedHandler.get().postDelayed(r, delayToShowBusy);
		}
	}

	public static void runOnSeparateThread(Runnable runnable, String thread_name)
	{
		new N7Thread(runnable, thread_name).start();
	}

	public static void runOnSeparateThread(Runnable runnable, String thread_name, int priority)
	{
		new N7Thread(runnable, thread_name, priority).start();
	}

	public static void runOnMainThreadDelayed(Runnable runnable, long delay)
	{
		SingletonizedHandler.get().postDelayed(runnable, delay);
	}

	public static void runOnMainThread(Runnable runnable)
	{
		SingletonizedHandler.get().post(runnable);
	}

	/**
	 * Waits on a worker thread instead of the Handler; an interrupted sleep ends early but the
	 * runnable is still posted.
	 */
	public static void runOnMainThreadAsync(final Runnable r, final long delay)
	{
		(new N7Thread(new Runnable() {
			@Override
			public void run() {
				if (delay > 0)
				{
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {}
				}
				runOnMainThread(r);
			}
		}, "runOnMainThreadAsync Thread")).start();
	}

	/**
	 * Mutable holder, so anonymous classes can write through a final reference.
	 */
	public static class Marker {
		public boolean mMark = false;
		public Marker(boolean initial) {
			mMark = initial;
		}
	}

	/**
	 * Same holder idea for any object, used here to pass an exception out of a worker.
	 */
	public static class Wrapping<T> {
		public T mObject = null;
		public Wrapping(T wrapping)
		{
			mObject = wrapping;
		}
	}

	// Runs the runnable on a separate thread and waits up to timeout ms; returns whether it finished in time.
	public static boolean runWithTimeLimit(final Runnable runnable, final long timeout) throws Exception {
		// finished is set by the worker under barrier; exited is set by the caller once it stops
		// waiting, telling a late failing worker to log the exception instead of storing it.
		final Marker finished = new Marker(false);
		final Wrapping<Exception> exception = new Wrapping<Exception>(null);
		final Object barrier = new Object();
		final Marker exited = new Marker(false);
		N7Thread t = new N7Thread(new Runnable() {
			@Override
			public void run() {
				try {
					runnable.run();
				}
				catch (Exception e) {
					if (exited.mMark) {
						Logz.e(TAG, "Exception thrown in runWithTimeLimit -> ignoring" + e.toString());
						e.printStackTrace();
					}
					else {
						Logz.e(TAG, "Exception thrown in runWithTimeLimit -> passing " + e.toString());
						exception.mObject = e;
					}
				}
				synchronized (barrier) {
					finished.mMark = true;
					barrier.notifyAll();
				}
			}
		}, "runWithTimeLimit Thread");
		t.start();
		boolean ret;
		// Checking finished under the lock before waiting covers a worker that ends before the
		// caller gets here; otherwise the caller would sit out the whole timeout.
		synchronized (barrier) {
			try {
				if (!finished.mMark)
					barrier.wait(timeout);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ret = finished.mMark;
			exited.mMark = true;
			// An exception stored before the wait ended is thrown to the caller in place of the
			// result.
			if (exception.mObject != null) {
				Logz.e(TAG, "Exception stored in runWithTimeLimit -> retrowing " + exception.mObject.getLocalizedMessage());
				throw exception.mObject;
			}
		}
		// On timeout the worker is interrupted, which stops it only if the runnable reacts to
		// interruption.
		if (!ret) {
			t.interrupt();
		}
		return ret;
	}

	/**
	 * Waits on its own monitor until mWakeupTime, then runs the payload once. mWaiting turns false
	 * before the payload runs; after that, moving the wakeup time has no effect.
	 */
	static class DeferrableThread implements Runnable {

		private Long mWakeupTime;
		private Runnable mPayload;
		private boolean mWaiting;

		public DeferrableThread(Runnable payload, long wakeupTime, Object key)
		{
			mPayload = payload;
			mWakeupTime = Long.valueOf(wakeupTime);
			mWaiting = true;
		}

		public boolean isWaiting()
		{
			synchronized (this)
			{
				return mWaiting;
			}
		}

		public void setWakeupTime(long wakeupTime)
		{
			synchronized (this)
			{
				mWakeupTime = Long.valueOf(wakeupTime);
				notifyAll();
			}
		}

		@Override
		public void run()
		{
			synchronized (this)
			{
				// The clock is rechecked after each wake, so a moved wakeup time and early wakeups
				// both lead back to the right wait.
				while (System.currentTimeMillis() < mWakeupTime.longValue())
				{
					try
					{
						long remaining = mWakeupTime.longValue() - System.currentTimeMillis();
						if (remaining > 0)
							wait(remaining);
					}
					catch (Exception e)
					{
					}
				}
				mWaiting = false;
			}
			mPayload.run();
		}
	}

	protected static final Object sDefferableThreadsMutex = new Object();
	protected static HashMap<Object, DeferrableThread> sDeferrableThreads;

	/**
	 * Debounces per key: with delay 500, calls at 0 and 300 move the wakeup to 800 and the payload
	 * runs once. While a thread waits, a later call's payload is dropped; only the time changes.
	 */
	public static void runDefferableThreadForKey(Runnable payload, long delay, Object key)
	{
		synchronized (sDefferableThreadsMutex)
		{
			long wakeup_time = System.currentTimeMillis() + delay;
			if (sDeferrableThreads == null)
				sDeferrableThreads = new HashMap<Object, DeferrableThread>();
			boolean startNewThread = false;
			DeferrableThread t = sDeferrableThreads.get(key);
			if (t != null)
			{
				synchronized(t)
				{
					if (t.isWaiting())
					{
						t.setWakeupTime(wakeup_time);
					}
					else
					{
						// The old thread has left its wait, so a new thread is started and
						// replaces it in the map.
						startNewThread = true;
					}
				}
			}
			else
			{
				startNewThread = true;
			}
			if (startNewThread)
			{
				t = new DeferrableThread(payload, wakeup_time, key);
				sDeferrableThreads.put(key, t);
				runOnSeparateThread(t, "DeferrableThread for " + key);
			}
		}
	}

	/**
	 * Waiting threads are not stopped; clearing the map only forgets them.
	 */
	public static void cleanup() {
		SingletonizedHandler.cleanup();
		synchronized (sDefferableThreadsMutex) {
			if (sDeferrableThreads != null) {
				sDeferrableThreads.clear();
			}
			sDeferrableThreads = null;
		}
	}
}
