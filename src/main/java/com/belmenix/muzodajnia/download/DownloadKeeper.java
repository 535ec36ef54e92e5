/*
 * DownloadKeeper is a single process-wide object that binds to ServiceDownload when it is created
 * and passes each queue operation on to that service's DownloadQueue. When the connection arrives,
 * the callback registers the queue as a download-state listener, loads the saved queue from a file
 * and wakes any waiting threads. getInstance blocks background callers until the service connects,
 * but lets main-thread callers through at once, so every public method first checks isBound and
 * falls back to a default. Changes to the queue are made under mLock and then hand
 * saveDownloadQueue to ThreadingUtility. Removals notify OnQueueChanged listeners.
 */
package com.belmenix.muzodajnia.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.belmenix.audio.utils.Logz;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.track.AudioTrack;
import com.belmenix.muzodajnia.util.ThreadingUtility;
import com.belmenix.muzodajnia.views.DownloadButtonView;
import com.belmenix.muzodajnia.views.StreamingStatusButtonView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Static singleton class keeping download queue and manages service bindings.
 */
public class DownloadKeeper {
   private final static String TAG = DownloadKeeper.class.getCanonicalName();
   /**
    * Passed to the queue's load and save, and to Context.deleteFile, which removes a file of this
    * name from the app's private files.
    */
   private final static String DOWNLOAD_QUEUE_FILE = "download_queue.bin";

   /**
    * Callback for queue changes (notifies on removing tracks).
    */
   public interface OnQueueChanged {
      void onAllTracksRemoved();
      void onTrackRemoved(int index);
   }

   /**
    * Downloading service connection state callback.
    */
   private class DownloadServiceConnection implements ServiceConnection {
      /**
       * Null until onServiceConnected and again after onServiceDisconnected; isBound is simply a
       * non-null check on this field, read without the connection's monitor.
       */
      private ServiceDownload mDownloadService;

      @Override
      public synchronized void onServiceConnected(ComponentName className, IBinder service) {
         // Only the local binder type is accepted; any other binder leaves the keeper unbound and
         // wakes no waiting thread.
         if(service instanceof ServiceDownload.LocalBinder) {
            Logz.d(TAG, "Service connected");
            mDownloadService = ((ServiceDownload.LocalBinder)service).getService();
            if (getDownloadService() != null) {
               // The queue itself receives the service's download state callbacks for as long as
               // the connection lasts.
               getDownloadService().addOnDownloadStateListener(getDownloadService().getQueue());
            }
            // The saved queue is loaded before notifyAll, so threads released from getInstance see
            // the restored contents. This runs while the connection monitor is held, and
            // restoreDownloadQueue then also takes the keeper's monitor.
            restoreDownloadQueue();
            // Wake up threads waiting for the service connection.
            notifyAll();
         }
      }

      @Override
      public synchronized void onServiceDisconnected(ComponentName arg0) {
         Logz.d(TAG,"Service disconnected");
         // The queue is unregistered before the reference is cleared, because after that the
         // service can no longer be reached.
         getDownloadService().removeOnDownloadStateListener(getDownloadService().getQueue());
         mDownloadService = null;
      }

      public ServiceDownload getDownloadService() {
         return mDownloadService;
      }

      public boolean isBound() {
         return getDownloadService() != null;
      }

      public synchronized void waitForConnection() throws InterruptedException {
         // Wait for service connection only on background threads
         if(!isBound() && !ThreadingUtility.currentThreadIsMainThread()) {
            Logz.w(TAG, "Waiting for service...");
            wait();
         }
      }
   };

   // Singleton holder
   private final static class Holder {
      /**
       * The holder class is initialised on the first getInstance call, and JVM class
       * initialisation runs the constructor, and so starts the binding, exactly once.
       */
      private final static DownloadKeeper INSTANCE = new DownloadKeeper();
   }

   private final DownloadServiceConnection mServiceConnection;
   /**
    * Guards adds, removals, clears, size and track reads on the service queue; the listener list
    * below is guarded by its own monitor instead.
    */
   private final Object mLock = new Object();
   private final LinkedList<OnQueueChanged> mOnQueueChangedListeners = new LinkedList<OnQueueChanged>();

   private DownloadKeeper() {
      Context context = MuzodajniaApp.getContext();

      mServiceConnection = new DownloadServiceConnection();

      Logz.d(TAG, "Bind");
      // BIND_AUTO_CREATE starts the service if needed; the result arrives asynchronously in
      // onServiceConnected.
      context.bindService(new Intent(context, ServiceDownload.class),
                          mServiceConnection,
                          Context.BIND_AUTO_CREATE);
   }

   private ServiceDownload getDownloadService() {
      return mServiceConnection.getDownloadService();
   }

   private boolean isBound() {
      return mServiceConnection.isBound();
   }

   private void saveQueueAsync() {
      // Hands the save to ThreadingUtility with a delay argument of 2000 under the key
      // "QueueSaver" instead of writing the file on the caller's thread.
      ThreadingUtility.runDefferableThreadForKey(new Runnable() {
         @Override
         public void run() {
            saveDownloadQueue();
         }
      }, 2000, "QueueSaver");
   }

   private void waitForServiceConnection() {
      try {
         mServiceConnection.waitForConnection();
      } catch (InterruptedException e) {
      }
   }

   public static DownloadKeeper getInstance() {
      DownloadKeeper downloadKeeper = Holder.INSTANCE;
      // Once bound, callers never touch the connection monitor.
      if (!downloadKeeper.isBound()) {
         downloadKeeper.waitForServiceConnection();
      }
      return downloadKeeper;
   }

   void add(AudioTrack track) {
      if (!isBound()) {
         Log.w(TAG, "Not bound, Ignoring add()");
         return;
      }
      synchronized (mLock) {
         getDownloadService().getQueue().add(track);
      }
      saveQueueAsync();
   }

   /**
    * Add a list of tracks.
    * @param tracks List of tracks
    */
   void addAll(List<AudioTrack> tracks) {
      if (!isBound()) {
         Log.w(TAG, "Not bound, Ignoring addAll()");
         return;
      }
      // The lock is taken per track, so other threads can interleave between items; a single save
      // is scheduled after the whole list.
      for (int i = 0; i < tracks.size(); i++) {
         synchronized (mLock) {
            getDownloadService().getQueue().add(tracks.get(i));
         }
      }
      saveQueueAsync();
   }

   public void addOnDownloadStateListener(
      ServiceDownload.OnDownloadStateListener listener) {
      if (!isBound()) {
         Log.w(TAG, "Not bound, ignoring addOnDownloadStateListener()");
         return;
      }
      getDownloadService().addOnDownloadStateListener(listener);
   }

   public void addOnQueueChangedListener(OnQueueChanged listener) {
      synchronized (mOnQueueChangedListeners) {
         mOnQueueChangedListeners.add(listener);
      }
   }

   public void addWithConfirmation(AudioTrack track) {
      if (!isBound()) {
         Log.w(TAG, "Not bound, Ignoring addWithConfirmation()");
         return;
      }
      synchronized (mLock) {
         getDownloadService().getQueue().addWithConfirmation(track);
      }
      saveQueueAsync();
   }

   private List<OnQueueChanged> copyQueueChangedListeners() {
      synchronized (mOnQueueChangedListeners) {
         return new ArrayList<OnQueueChanged>(mOnQueueChangedListeners);
      }
   }

   public void clear() {
      if (!isBound()) {
         Log.w(TAG, "Not bound, ignoring clear()");
         return;
      }      
      synchronized (mLock) {
         getDownloadService().getQueue().clear();
      }
      saveQueueAsync();
      // Iterating a copy lets a listener add or remove listeners during the callback without a
      // ConcurrentModificationException; callbacks run on the caller's thread after the save is
      // scheduled.
      for (OnQueueChanged listener : copyQueueChangedListeners()) {
         listener.onAllTracksRemoved();
      }
   }

   public boolean getDownloadStopped() throws Exception{
      if (!isBound()) {
         Log.w(TAG, "Not bound, assume downloading is stopped");
         // While unbound, the download is reported as stopped rather than raising an error.
         return true;
      }
      if (getDownloadService() == null) {
         throw new Exception("Service state bound but service is null!");
      }
      return getDownloadService().getQueue().isDownloadStopped();
   }

   public int getIndex(AudioTrack track) {
      if (!isBound()) {
         Log.w(TAG, "Not bound, getIndex() returns -1");
         return -1;
      }
      return getDownloadService().getQueue().getIndex(track);
   }

   public List<AudioTrack> getQueue() {
      if (!isBound()) {
         Log.w(TAG, "Not bound, getQueue() returns null");
         return null;
      }

      // Callers get a new list, so changing it does not change the service's queue.
      return new ArrayList<AudioTrack>(getDownloadService().getQueue().getList());
   }

   public int getSize() {
      if (!isBound()) {
         Log.w(TAG, "Not bound, getSize() returns 0");
         return 0;
      }

      synchronized (mLock) {
         return getDownloadService().getQueue().size();
      }
   }

   public DownloadState.State getState(AudioTrack track) {
      if (!isBound()) {
         Log.w(TAG, "Not bound, getState() returns IDLE");
         return DownloadState.State.IDLE;
      }
      // A null state means the queue does not know the track, and that is reported as IDLE.
      return getDownloadService().getQueue().getDownloadState(track) != null ?
         getDownloadService().getQueue().getDownloadState(track).getState() : DownloadState.State.IDLE;
   }

   public AudioTrack getTrack(int position) {
      if (!isBound()) {
         Log.w(TAG, "Not bound, getTrack() returns null");
         return null;
      }

      synchronized (mLock) {
         return getDownloadService().getQueue().getTrack(position);
      }
   }

   /**
    * Called on payment dialog dismiss.
    */
   public void onPaymentDialogHidden() {
      if (!isBound()) {
         Log.w(TAG, "Not bound, ignoring onPaymentDialogHidden()");
         return;
      }
      getDownloadService().getQueue().onPaymentDialogHidden();
   }

   /**
    * Called on payment dialog show.
    */
   public void onPaymentDialogShown() {
      if (!isBound()) {
         Log.w(TAG, "Not bound, ignoring onPaymentDialogShown()");
         return;
      }
      getDownloadService().getQueue().onPaymentDialogShown();
   }

   public void onScrolled() {
      if (!isBound()) {
         Log.w(TAG, "Not bound, Ignoring onScrolled()");
         return;
      }
      getDownloadService().getQueue().onScrolled();
   }

   /**
    * Request download job pause.
    */
   public void pauseDownload() {
      if (!isBound()) {
         Log.w(TAG, "Not bound, Ignoring pauseDownload()");
         return;
      }
      getDownloadService().getQueue().pauseDownload();
   }

   public DownloadState registerDownloadButtonView(AudioTrack track, DownloadButtonView downloadButtonView) {
      if (!isBound()) {
         Log.w(TAG, "Not bound, registerDownloadButtonView() ignored, returns IDLE");
         // A fresh IDLE state is returned, and the view is not registered anywhere, so it will
         // receive no updates.
         return new DownloadState(DownloadState.State.IDLE);
      }
      return getDownloadService().getQueue().registerDownloadButtonView(track, downloadButtonView);
   }

   public DownloadState registerStreamingStatusButtonView(AudioTrack track,
      StreamingStatusButtonView streamingStatusButtonView) {
      if (!isBound()) {
         Log.w(TAG, "Not bound, registerStreamingStatusButtonView() ignored, returns IDLE");
         return new DownloadState(DownloadState.State.IDLE);
      }
      return getDownloadService().getQueue().registerStreamingStatusButtonView(track, streamingStatusButtonView);
   }

   /**
    * Remove audio track with given index from queue.
    * @param index position of the track in the queue
    */
   public void remove(int index) {
      if (!isBound()) {
         Log.w(TAG, "Not bound, Ignoring remove()");
         return;
      }
      synchronized (mLock) {
         getDownloadService().getQueue().remove(index);
      }
      saveQueueAsync();
      for (OnQueueChanged listener : copyQueueChangedListeners()) {
         // Listeners receive the index the caller passed; for example, after remove(2) the former
         // track 3 is now at position 2.
         listener.onTrackRemoved(index);
      }
   }

   /**
    * Remove download state listener.
    */
   public void removeOnDownloadStateListener(ServiceDownload.OnDownloadStateListener listener) {
      if (!isBound()) {
         Log.w(TAG, "Not bound, ignoring removeOnDownloadStateListener()");
         return;
      }
      
      getDownloadService().removeOnDownloadStateListener(listener);
   }

   public void removeOnQueueChangedListener(OnQueueChanged listener) {
      synchronized (mOnQueueChangedListeners) {
         mOnQueueChangedListeners.remove(listener);
      }
   }

   /**
    * Synchronised on the keeper, the same monitor as saveDownloadQueue, so a load and a save never
    * overlap.
    */
   public synchronized void restoreDownloadQueue() {
      Log.v(TAG, "restoreDownloadQueue()");
      ServiceDownload serviceDownload = getDownloadService();
      if (serviceDownload != null) {
         serviceDownload.getQueue().load(MuzodajniaApp.getContext(), DOWNLOAD_QUEUE_FILE);
      }
   }

   /**
    * Request download resume.
    */
   public void resumeDownload() {
      if (!isBound()) {
         Log.w(TAG, "Not bound, Ignoring resumeDownload()");
         return;
      }
      getDownloadService().getQueue().resumeDownload();
   }

   public synchronized void saveDownloadQueue() {
      Log.v(TAG, "saveDownloadQueue()");
      synchronized (mLock) {
         Context context = MuzodajniaApp.getContext();
         // The service reference is read here without an isBound check.
         DownloadQueue downloadQueue = getDownloadService().getQueue();
         if(downloadQueue != null) {
            downloadQueue.save(context, DOWNLOAD_QUEUE_FILE);
         } else {
            // With no queue, the file is deleted, so the next restoreDownloadQueue does not load
            // stale contents.
            context.deleteFile(DOWNLOAD_QUEUE_FILE);
         }
      }
   }

   public void unregisterDownloadButtonView(AudioTrack track, DownloadButtonView downloadButtonView) {
      if (!isBound()) {
         Log.w(TAG, "Not bound, ignoring unregisterDownloadButtonView()");
         return;
      }
      // This undoes registerDownloadButtonView; while unbound, nothing is unregistered.
      getDownloadService().getQueue().unregisterDownloadButtonView(track, downloadButtonView);
   }

   public void unregisterStreamingStatusButtonView(AudioTrack track,
      StreamingStatusButtonView streamingStatusButtonView) {
      if (!isBound()) {
         Log.w(TAG, "Not bound, ignoring unregisterStreamingStatusButtonView()");
         return;
      }
      // This undoes registerStreamingStatusButtonView for the same track and view pair.
      getDownloadService().getQueue().unregisterStreamingStatusButtonView(track, streamingStatusButtonView);
   }
}
