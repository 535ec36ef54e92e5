/*
 * Static helpers that move work between background threads and the Android main thread.
 * Main-thread posts go through one Handler on the main Looper, created lazily by
 * SingletonizedHandler and dropped by cleanup. The busy helpers start a worker and post a delayed
 * main-thread check that shows a toast or progress dialog only if the worker is still alive.
 * runWithTimeLimit waits on a shared monitor for a worker, and runDefferableThreadForKey keeps at
 * most one pending deferred task per key in a static map guarded by sDefferableThreadsMutex.
 */
package com.belmenix.muzodajnia.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.regex.Pattern;

public final class ThreadingUtility {

	protected final static String TAG = "ThreadingUtility";
	
	/**
	 * Maps a caller key to its latest DeferrableThread; created on first use, set to null by
	 * cleanup, and touched only while holding sDefferableThreadsMutex.
	 */
	protected static HashMap<Object, DeferrableThread> sDeferrableThreads;
	protected static Object sDefferableThreadsMutex = new Object();
	
	/**
	 * Gets the number of cores available in this device, across all processors. 
	 * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu" 
	 * 
	 * @return The number of cores, or 1 if failed to get result 
	 */
	public static int getNumberOfCores() {

	    class CpuFilter implements FileFilter {
	        @Override
	        public boolean accept(File pathname) {
	            //Check if filename is "cpu", followed by one or more digits
	            if(Pattern.matches("cpu[0-9]+", pathname.getName())) {
	                return true;
	            }
	            return false;
	        }      
	    }

	    try {
	        //Get directory containing CPU info
	        File dir = new File("/sys/devices/system/cpu/");
	        //Filter to only list the devices we care about
	        File[] files = dir.listFiles(new CpuFilter());
	        //Return the number of cores (virtual CPU devices)
	        return files.length;
	    } catch(Exception e) {
	        //Default to return 1 core
	        return 1;
	    }
	}	
	
	public static void sleep(long milis){
		try {
			Thread.sleep(milis);
		} catch (InterruptedException e) {
			// An interrupt ends the sleep early; the exception is only printed and the method
			// returns normally.
			e.printStackTrace();
		}
	}
	
	/**
	 * One background thread posts the segments in list order with a pause after each, so the main
	 * thread can handle other messages between them; with three segments and delay 100, posts
	 * happen at about 0, 100 and 200 ms.
	 */
	public static void runCodeSegmentsOnMainThreadYielding(final LinkedList<Runnable> code_segments, final int delay){
		ThreadingUtility.runOnSeparateThread(new Runnable(){
			public void run() {
				for(int i = 0; i < code_segments.size(); ++i){
					ThreadingUtility.runOnMainThread(code_segments.get(i));
					ThreadingUtility.sleep(delay);
				}							        	
			}			
		}, "RunCodeSegmentsOnMainThreadYielding Thread");
	}
	
	/**
	 * gui_code is posted only after off_gui_code returns on the worker; the toast for busy_res_id
	 * appears only if the worker is still running after delay ms.
	 */
	public static void runYieldingPartFromGUI(final Context ctx, final Runnable off_gui_code, final Runnable gui_code, final int busy_res_id, final long delay){
		ThreadingUtility.runOnSeparateThreadAndShowBusyNotification(
				ctx,
				new Runnable(){
					@Override
					public void run() {
						off_gui_code.run();
						ThreadingUtility.runOnMainThread(gui_code);
					}								        						
				}, 
				busy_res_id, 
				delay);			
	}
	
	public static void runOnSeparateThreadAndShowBusyNotification(final Context ctx, final Runnable r, final int busy_res_id, final long delay){
		final Thread worker = new Thread(r, "runOnSeparateThreadAndShowBusyNotification Thread");
		worker.start();
		// A negative delay turns the notification off; a worker that ends before delay elapses
		// shows nothing.
		if(delay >= 0){
			SingletonizedHandler.get().postDelayed(new Runnable(){
				@Override
				public void run() {						
					if(worker.isAlive()){
						Toast.makeText(ctx, ctx.getString(busy_res_id), Toast.LENGTH_SHORT).show();
					}						
				}				
			}, delay);
		}
	}
	
	public static void runOnSeparateThreadAndShowBusyDialog(final Context ctx, final Runnable r, final int busy_res_id, final long delay){
		final ProgressDialog dialog = new ProgressDialog(ctx);
		dialog.setTitle(busy_res_id);	    	
		Runnable async = new Runnable(){
			@Override
			public void run() {
				r.run();
				ThreadingUtility.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						ThreadingUtility.dismissDialog(dialog);					    						
					}
				});	
				
			}				        		
		};    		
		final Thread worker = new Thread(async, "runOnSeparateThreadAndShowBusyDialog Thread");
		// The dialog is dismissed from the worker after r returns, so a dialog shown by this check
		// closes when the work ends.
		if(delay >= 0){
			SingletonizedHandler.get().postDelayed(new Runnable(){
				@Override
				public void run() {						
					if(worker.isAlive()){
						dialog.show();
					}						
				}				
			}, delay);
		}
		worker.start();			
	}
	
	public static void runOnSeparateThread(final Runnable r, final String threadName){
		new Thread(r, threadName).start();
	}
	
	public static void runOnMainThreadDelayed(final Runnable r, long delay){
		SingletonizedHandler.get().postDelayed(r, delay);
	}
	
	public static void runOnMainThread(final Runnable r){
		SingletonizedHandler.get().post(r);
	}
	
	/**
	 * The wait happens on a new background thread rather than in the Handler queue; a delay of
	 * zero or less posts at once, and an interrupt cuts the wait short.
	 */
	public static void runOnMainThreadAsync(final Runnable r, final long delay){
		new Thread(new Runnable(){
			@Override
			public void run() {
				if(delay > 0){
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {							
					}
				}					
				runOnMainThread(r);				
			}				
		   }, "runOnMainThreadAsync Thread").start();
	}
	
	/**
	 * Returns true if r finished within delay ms, false otherwise, after interrupting the worker;
	 * an exception from r caught before the wait ended is rethrown. Object.wait(0) waits without
	 * limit, so a delay of 0 waits until r finishes.
	 */
	public static boolean runWithTimeLimit(final Runnable r, final long delay) throws Exception{
		
		// finished and exception are written by the worker and read by the caller under barrier;
		// exited tells the worker whether the caller has stopped waiting.
		final Marker finished = new Marker(false);
		final Wrapping<Exception> exception = new Wrapping<Exception>(null);
		final Object barrier = new Object();
		final Marker exited = new Marker(false); 
		Thread t = new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					r.run();
				} catch (Exception e) {
					if(exited.mMark){
						Log.e(TAG, "Exception thrown in runWithTimeLimit -> ignoring" + e.toString());
						e.printStackTrace();
					}
					else{
						Log.e(TAG, "Exception thrown in runWithTimeLimit -> passing " + e.toString());
						exception.mObject = e;
					}						
				}
				// Setting finished and notifying under the caller's lock keeps a completion from
				// slipping between the caller's check and its wait.
				synchronized(barrier){				
					finished.mMark = true;
					barrier.notifyAll();
				}
			}				
		}, "runWithTimeLimit Thread");
		t.start();
		
		boolean to_return;
		// Wait until the worker signals completion or the delay expires,
		// then re-check whether it actually finished.
		synchronized(barrier){
			try{
				// the worker may already have finished before the lock was taken
				if(!finished.mMark){
					barrier.wait(delay);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			to_return = finished.mMark;
			// Once exited is set, exceptions the worker throws later are only logged.
			exited.mMark = true;
			if(exception.mObject != null){
				Log.e(TAG, "Exception stored in runWithTimeLimit -> retrowing " + exception.mObject.getLocalizedMessage());
				throw exception.mObject;
			}
		}
		if(!to_return){
			// the time limit expired, so try to stop the worker by interrupting it
			t.interrupt();
		}
		return to_return;
	}	
	
	/**
	 * wakeup is an absolute System.currentTimeMillis() time. If the key's thread is still waiting,
	 * only its wakeup moves and pld is dropped; e.g. a call at t with wakeup t+500, then one at
	 * t+200 with wakeup t+700, runs the first payload once at t+700.
	 */
	public static void runDefferableThreadForKey(Runnable pld, long wakeup, Object key){
		synchronized(sDefferableThreadsMutex){
			if(sDeferrableThreads == null){
				sDeferrableThreads = new HashMap<Object, DeferrableThread>();
			}
			DeferrableThread old = sDeferrableThreads.get(key);
			boolean should_start = false;
			if(old != null){
				// Checking and rescheduling under old's lock keeps run from leaving its wait in
				// between, so a thread past its wait is replaced rather than extended.
				synchronized(old){
					if(old.isWaiting()){						
						old.setWakeupTime(wakeup);
					}
					else{
						should_start = true;	
					}								
				}					
			}					
			else{
				should_start = true;
			}
			if(should_start){
				DeferrableThread new_thread = new DeferrableThread(pld, wakeup, key);					
				sDeferrableThreads.put(key, new_thread);
				ThreadingUtility.runOnSeparateThread(new_thread, "DeferrableThread for " + key);	
			}	
		}							
	}	
	
	
	static class DeferrableThread implements Runnable{

		private Runnable mPayload;
		private Long mWakeupTime;		
		private boolean mWaiting;


		public DeferrableThread(Runnable pld, long wakeup, Object key){
			mPayload = pld;
			mWakeupTime = wakeup;
			// Starting as waiting lets a thread that is created but not yet running still be
			// rescheduled.
			mWaiting = true;
		}
		
		public boolean isWaiting(){
			synchronized(this){
				return mWaiting;
			}			
		}		
		
		public void setWakeupTime(long time){
			synchronized(this){
				mWakeupTime = time;		
				this.notifyAll();
			}			
		}
		
		public void run(){						
			synchronized(this){
				long remaining;
				// mWakeupTime is re-read after every wake, so setWakeupTime can lengthen or
				// shorten the wait; a time already past runs the payload at once.
				while((remaining = mWakeupTime - System.currentTimeMillis()) > 0){
					try{
						this.wait(remaining);
					}catch(Exception e){
						// interrupted before timeout
					}						
				}
				mWaiting = false;
			}			
			// The payload runs outside the lock so isWaiting and setWakeupTime callers are not
			// blocked while it works.
			mPayload.run();
		}
				
	}
	
	/**
	 * Mutable holders let anonymous classes pass results back through final locals.
	 */
	public static class Wrapping<T>{
		public T mObject;
		public Wrapping(T o){
			mObject = o;
		}
	}
	
	public static class Marker{
		public Marker(boolean m){
			mMark = m;
		}
		public boolean mMark = false;		
	}
	
	/**
	 * Only references are dropped; threads already started keep running.
	 */
	public static void cleanup(){
		SingletonizedHandler.cleanup();
		synchronized(sDefferableThreadsMutex){
			if(sDeferrableThreads != null){
				sDeferrableThreads.clear();
			}
			sDeferrableThreads = null;
		}
	}
	
	protected static class SingletonizedHandler{
		
		protected static Handler sHandler;
		
		/**
		 * Later posts reuse this Handler until cleanup nulls it, after which the next call creates
		 * another.
		 */
		public static Handler get(){
			if(sHandler == null){
				sHandler = new Handler(Looper.getMainLooper());
			}
			return sHandler;
		}
		
		public static void cleanup(){
			sHandler = null;
		}
	}
	
	public static void dismissDialog(final DialogInterface dialog) {
		if (dialog == null) {return;}
		// Sending through a main-looper Handler makes dismissal run on the main thread whatever
		// thread calls this.
		@SuppressLint("HandlerLeak") Handler handler = new Handler(Looper.getMainLooper()) { 
			@Override
			public void handleMessage(Message msg) { 
				try{
					dialog.dismiss();
				} catch(IllegalArgumentException e) { 
					// dialog detached from window manager
				}
			}
		};
		handler.sendEmptyMessage(0);
	}
	
	public static boolean currentThreadIsMainThread(){
		// A thread without a Looper gets null from myLooper, so this returns false.
		return Looper.getMainLooper() == Looper.myLooper();
	}
}
