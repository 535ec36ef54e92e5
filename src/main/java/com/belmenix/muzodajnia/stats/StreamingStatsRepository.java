/*
 * Persists the stats queue as pretty-printed JSON in one file in the app's files directory. Saves
 * take a snapshot and are written on a single background thread in submission order, while loading
 * runs through RemoteCaller and reports through its callbacks. A clear generation counter, checked
 * under the instance lock that also guards file writes and clear(), stops saves queued before a
 * clear from recreating the file afterwards.
 */
package com.belmenix.muzodajnia.stats;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belmenix.muzodajnia.adapter.SingleDataRequestInterface;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.exceptions.MuzodajniaServerException;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.util.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StreamingStatsRepository {

  private static final String TAG = StreamingStatsRepository.class.getSimpleName();
  private static final String FILE_NAME = "streaming-stats.json";

  /**
   * Created on the first getInstance() call and then shared.
   */
  private static StreamingStatsRepository sInstance;

  /**
   * One worker thread runs saves one at a time in the order they were queued.
   */
  private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

  /**
   * Bumped by clear(), so saves queued before a clear are not written after it.
   */
  private volatile int mClearGeneration;

  public static StreamingStatsRepository getInstance() {
    if (sInstance == null) {
      sInstance = new StreamingStatsRepository();
    }
    return sInstance;
  }

  private StreamingStatsRepository() {}

  public void saveStatsQueue(StreamingStatsQueue statsQueue) {
    // Snapshot taken on the caller's thread so the worker serializes the list as it was now, even
    // if the sender keeps adding or removing stats.
    final StreamingStatsQueue queueCopy = new StreamingStatsQueue(statsQueue);
    // Generation captured now; if clear() runs before the task does, the values differ and this
    // write is skipped.
    final int generation = mClearGeneration;
    mExecutor.execute(new Runnable() {
      @Override
      public void run() {
        // Holding the lock across the check and the write means clear() cannot run between them.
        synchronized (StreamingStatsRepository.this) {
          if (generation == mClearGeneration) {
            saveStatsToFile(queueCopy);
          }
        }
      }
    });
  }

  /**
   * Loading from file can fail. In such situation the listener's failure callback is called instead.
   */
  public void loadStatsQueueFromDisk(RemoteCaller.OnCallCompleted<StreamingStatsQueue> listener) {
    new RemoteCaller<>(new SingleDataRequestInterface<StreamingStatsQueue>() {
      @Override
      public StreamingStatsQueue getData() throws IOException, MuzodajniaServerException {
        StreamingStatsQueue statsQueue = loadStatsQueueFromFile();
        // A null parse result becomes an empty queue, so the success callback never receives null.
        if (statsQueue == null) {
          statsQueue = new StreamingStatsQueue();
        }
        return statsQueue;
      }
    }).withOnCallCompleted(listener).query();
  }

  public synchronized void clear() {
    Log.d(TAG, "Clearing streaming stats");
    // Incremented before deleting, so any save still queued sees a newer generation and does not
    // bring the file back.
    mClearGeneration++;
    File file = getFile();
    if (file.exists()) {
      file.delete();
    }
  }

  private synchronized void saveStatsToFile(StreamingStatsQueue statsQueue) {
    File file = getFile();
    // The whole file is overwritten on each save with the full queue.
    String json = LazyGson.INSTANCE.toJson(statsQueue);
    BufferedWriter writer = null;
    try {
      writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
      writer.write(json);
      Log.d(TAG, "Successfully saved streaming statsQueue to file: " + statsQueue);
    } catch (IOException e) {
      // Errors are only logged; nothing is reported back to the caller.
      Log.e(TAG, "Failed to save streaming statsQueue to file: " + file.getAbsolutePath(), e);
    } finally {
      Utils.closeSilently(writer);
    }
  }

  private synchronized StreamingStatsQueue loadStatsQueueFromFile() throws IOException {
    File file = getFile();
    BufferedReader reader = null;
    StreamingStatsQueue statsQueue = null;
    try {
      reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
      String json = readText(reader);
      statsQueue = LazyGson.INSTANCE.fromJson(json, StreamingStatsQueue.class);
      if (statsQueue != null) {
        Log.d(TAG, "Loaded stats queue from file: " + statsQueue);
      }
    } catch (Throwable e) {
      // A missing file is expected before the first save, so only a failure on an existing file is
      // logged; the error is still rethrown so the failure callback runs.
      if (file.exists()) {
        Log.e(TAG, "Failed to read streaming statsQueue from file: " + file.getAbsolutePath());
      }
      throw e;
    } finally {
      Utils.closeSilently(reader);
    }
    return statsQueue;
  }

  private File getFile() {
    return new File(MuzodajniaApp.getContext().getFilesDir(), FILE_NAME);
  }

  private String readText(BufferedReader reader) throws IOException {
    StringBuilder text = new StringBuilder();
    String line;

    while ((line = reader.readLine()) != null) {
      // Line breaks are normalized to a newline; the JSON parse does not depend on them.
      text.append(line).append("\n");
    }

    return text.toString();
  }

  private static class LazyGson {
    /**
     * Holder class, so the Gson instance is built on first use of INSTANCE rather than when the
     * repository class loads.
     */
    private static final Gson INSTANCE = new GsonBuilder().setPrettyPrinting().create();
  }
}
