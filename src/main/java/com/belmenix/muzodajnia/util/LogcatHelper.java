/*
 * Captures the device's logcat output into a fixed-capacity in-memory buffer so it can be read
 * back later as a list of lines. init first clears the existing logcat log, then starts a
 * background thread that runs logcat and inserts each line it reads into the shared static buffer
 * until mExiting is set. I/O errors are inserted into the same buffer as text. getAllLogcatLogs
 * reads its lines from a clone of that buffer.
 */
package com.belmenix.muzodajnia.util;

import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class LogcatHelper {

    private static final int CAPACITY = 800;
    private static final CircularBuffer<String> mBuffer = new CircularBuffer<>(CAPACITY);
    private static boolean mExiting = false;

    private LogcatHelper() {
    }

    public static void init() {
        try {
            // Clear logcat buffer
            Runtime.getRuntime().exec("logcat -c");
        } catch (IOException e) {
            // A failed clear is recorded in the buffer as text instead of aborting, so collection
            // still starts.
            mBuffer.insert(e.toString());
        }

        // Collect logcat entries in background
        ThreadingUtility.runOnSeparateThread(new Runnable() {
            @Override
            public void run() {
                BufferedReader reader = null;
                try {
                    Process process = Runtime.getRuntime().exec("logcat");
                    reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                    String line;
                    // readLine returns null at end of stream; the loop then sleeps 100 ms and
                    // tries again instead of leaving, so only mExiting or an IOException ends it.
                    while (!mExiting) {
                        line = reader.readLine();
                        if (line != null) {
                            mBuffer.insert(line);
                        } else {
                            SystemClock.sleep(100);
                        }
                    }
                } catch (IOException e) {
                    mBuffer.insert(e.toString());
                } finally {
                    Utils.closeSilently(reader);
                }
            }
        }, "LogcatBuffer-Thread");
    }

    @Override
    protected void finalize() throws Throwable {
        mExiting = true;
        super.finalize();
    }

    public static List<String> getAllLogcatLogs() {
        List<String> result = new ArrayList<>();
        // size is read once and removeFront is called exactly that many times on the clone, so
        // mBuffer itself is not drained and lines come out front to back.
        CircularBuffer<String> buffer = mBuffer.clone();
        int size = buffer.size();
        for (int i = 0; i < size; ++i) {
            result.add(buffer.removeFront());
        }
        return result;
    }
}
